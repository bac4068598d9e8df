/*
 * Home screen where the user enters an 11-digit account id, or picks one saved in preferences, and
 * asks for a bill, which opens ActivityDetail. Bill requests and results from the detail screen go
 * through pendingAction. A code is stored and showInterstitialOrProceed shows a loaded
 * interstitial if there is one. handlePendingAction then runs the code when the ad is dismissed or
 * fails to show, or at once when none is loaded. A new interstitial is loaded after each
 * dismissal, and a native ad fills a container on the page. Removing a suggestion through
 * SuggestionAdapter rewrites the comma-joined "saved" preference.
 */
package gas.sngpl.online.bills;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActivityMain extends ActivityBase implements View.OnClickListener, SuggestionAdapter.RemoveListener {

    private TextView billButton;
    private AppCompatImageView rateButton;
    private AppCompatImageView shareButton;
    private TextInputLayout accountInputLayout;
    private AutoCompleteTextView accountInput;
    private Context context;
    /**
     * Saved account ids read from the comma-joined "saved" preference. The adapter built in
     * bindSuggestions holds this same list object, so removals here also change the rows it shows
     * while unfiltered.
     */
    private List<String> suggestions;
    private InterstitialAd interstitialAd;
    /**
     * Queued action code: "0" reloads suggestions, "1" to "4" show an error toast and "5" requests
     * a bill. "-1" marks it done and "" is the start value; neither matches a case in
     * handlePendingAction, so they do nothing.
     */
    private String pendingAction;
    private SuggestionAdapter suggestionAdapter;
    private FrameLayout nativeAdContainer;
    private AdapterView.OnItemClickListener suggestionClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Fills the field with the tapped suggestion's text; with a null parent nothing
            // changes.
            if (parent != null) {
                accountInput.setText(parent.getItemAtPosition(position).toString());
            }
        }
    };

    // Runs the action that was queued before an interstitial ad was shown.
    private void handlePendingAction() {
        // Each case resets the code to "-1" before acting, so a later showInterstitialOrProceed
        // with no new code runs nothing a second time.
        switch (pendingAction) {
            case "1":
                pendingAction = "-1";
                Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                return;
            case "2":
                pendingAction = "-1";
                Toast.makeText(context, "Unable to load data from server", Toast.LENGTH_SHORT).show();
                return;
            case "3":
                pendingAction = "-1";
                Toast.makeText(context, "Time out !!!", Toast.LENGTH_SHORT).show();
                return;
            case "4":
                pendingAction = "-1";
                Toast.makeText(context, "No record found", Toast.LENGTH_SHORT).show();
                return;
            case "5":
                pendingAction = "-1";
                // Going through requestBill checks the 11-digit length and the connection at the
                // moment the ad closes, not when the button was tapped.
                requestBill(billButton);
                return;
            // "0" reloads the saved ids from preferences into a new adapter, since the old one
            // holds the previous list or, once the field was typed in, its filter's results.
            case "0":
                pendingAction = "-1";
                // String.split drops trailing empty strings, so a stored
                // "12345678901,10987654321," yields two ids and no empty one.
                suggestions = new ArrayList<>(Arrays.asList(PrefsHelper.getString(context, "saved", null).split(",")));
                bindSuggestions();
                return;
        }
    }

    // Hands the field a new adapter over suggestions, with this screen as its remove listener.
    private void bindSuggestions() {
        suggestionAdapter = new SuggestionAdapter(context, R.layout.row_suggestions, suggestions);
        // The listener is set before the adapter is attached, so rows built once the field shows
        // them already report removals to this screen.
        suggestionAdapter.setRemoveListener(this);
        accountInput.setAdapter(suggestionAdapter);
    }

    /**
     * Checks the typed length, then starts ActivityDetail with the id as the "REF" extra under
     * request code 1001, which onActivityResult matches; offline it only shows a toast. Example:
     * "1234567890" has 10 digits and stops at the length toast.
     */
    private void requestBill(View view) {

        if (accountInput.getText().length() != 11) {
            Toast.makeText(context, "Enter 11 digits account id", Toast.LENGTH_SHORT).show();
            return;
        }
        if (NetworkUtil.isConnected(context)) {
            hideKeyboard(view);
            startActivityForResult(
                    new Intent(context, ActivityDetail.class).putExtra("REF", accountInput.getText().toString()),
                    1001);
        } else {
            showNoInternetToast();
        }

    }

    /**
     * Clearing focus also closes the drop-down through the focus listener. The soft keyboard is
     * then hidden using v's window token; a null v only clears focus.
     */
    private void hideKeyboard(View v) {
        accountInput.clearFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        // Starts empty, so a missing "saved" preference still leaves a list for the adapter.
        suggestions = new ArrayList<>();
        pendingAction = "";
        nativeAdContainer = findViewById(R.id.frameHomeNative);
        billButton = findViewById(R.id.tvGetBill);
        billButton.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(context, R.drawable.ic_get), null, null, null);
        rateButton = findViewById(R.id.btnRate);
        shareButton = findViewById(R.id.btnShare);
        if (PrefsHelper.getString(context, "saved", null) != null) {
            suggestions = new ArrayList<>(Arrays.asList(PrefsHelper.getString(context, "saved", null).split(",")));
        }
        accountInputLayout = findViewById(R.id.tvHomeHint);
        accountInput = findViewById(R.id.tvHomeInput);
        // Prefills the field with the last saved id.
        if (suggestions != null && suggestions.size() > 0) accountInput.setText(suggestions.get(suggestions.size() - 1));
        bindSuggestions();
        try {
            // The drop-down opens when the field gains focus and closes when it loses it. Focus
            // changes that arrive while the window isn't visible are ignored.
            accountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (v.getWindowVisibility() != View.VISIBLE) {
                        return;
                    }
                    if (hasFocus) {
                        accountInput.showDropDown();
                    } else {
                        accountInput.dismissDropDown();
                    }
                }
            });
        } catch (Exception e) {
            Toast.makeText(context, "Unable to load suggestions right now", Toast.LENGTH_SHORT).show();
        }
        accountInput.setOnItemClickListener(suggestionClickListener);
        // bindListeners runs after this in onCreate and sets a new editor-action listener, which
        // takes this one's place, so the GO key ends up queuing code "5" behind the interstitial.
        accountInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    requestBill(view);
                    return true;
                }
                return false;
            }
        });
        billButton.setOnClickListener(this);
        // Touching any non-text view under this root hides the keyboard; onCreate does the same
        // for the parent layout.
        setupHideKeyboardOnTouch(findViewById(R.id.rlHomeRoot));
        configureInputField();
    }

    /**
     * The queued action runs from the same callback that requests a new ad, not straight after
     * showing. So it follows the ad, and the next action can show a fresh one. The other overrides
     * clear the reference so showInterstitialOrProceed falls back to running actions at once; an
     * ad that fails to show runs the queued action straight away.
     */
    private void setInterstitialCallback() {
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                interstitialAd = null;
                handlePendingAction();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                interstitialAd = null;
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                loadInterstitialAd();
                handlePendingAction();
            }
        });
    }

    /**
     * With no loaded ad the queued code runs at once; otherwise it waits for the ad's dismiss or
     * failure callback.
     */
    private void showInterstitialOrProceed() {
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            handlePendingAction();
        }
    }

    private void loadNativeAd() {
        try {
            // The ad unit id comes from a string resource.
            AdLoader.Builder adLoader = new AdLoader.Builder(context, getResources().getString(R.string.native_main));
            adLoader.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                          @Override
                          public void onNativeAdLoaded(NativeAd nativeAd) {
                              if (context == null) return;
                              NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.native_main, null);
                              // This method sets the text, images and the native ad, etc into the ad
                              populateNativeAd(nativeAd, adView);
                              // Any earlier ad view is removed first, so the container holds only
                              // the newest one.
                              nativeAdContainer.removeAllViews();
                              nativeAdContainer.addView(adView);
                          }
                      }
            );

            VideoOptions videoOptions = new VideoOptions.Builder()
                    .build();

            NativeAdOptions.Builder nativeAdOptions = new NativeAdOptions.Builder();
            nativeAdOptions.setVideoOptions(videoOptions);

            adLoader.withNativeAdOptions(nativeAdOptions.build());

            // A failed load leaves the container as it was.
            adLoader.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                }
            }).build().loadAd(new AdRequest.Builder().build());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asset views are registered and filled first, and setNativeAd comes last. A missing body or
     * call to action is hidden with INVISIBLE, keeping its space. A missing icon leaves the icon
     * view's visibility as the layout set it.
     */
    private void populateNativeAd(NativeAd nativeAd, NativeAdView adView) {
        // Set the media view.
        MediaView mediaView = adView.findViewById(R.id.adMedia);
        // The media view is optional in the layout; without it no media is bound.
        if (mediaView != null) {
            adView.setMediaView(mediaView);
            adView.getMediaView().setVisibility(View.VISIBLE);
        }
        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.adHeadline));
        adView.setBodyView(adView.findViewById(R.id.adBody));
        adView.setCallToActionView(adView.findViewById(R.id.adCallToAction));
        adView.setIconView(adView.findViewById(R.id.adAppIcon));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() != null) {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);
    }

    /**
     * Opens this package's store page; if no app can handle the view intent, a toast is shown
     * instead.
     */
    private void rateApp() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(context, "Unable to open this link", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs after initViews because it uses the views found there. The GO key here queues code "5"
     * the same way the bill button does.
     */
    private void bindListeners() {
        billButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        rateButton.setOnClickListener(this);
        accountInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    pendingAction = "5";
                    showInterstitialOrProceed();
                    return true;
                }
                return false;
            }
        });
    }

    private void configureInputField() {
        accountInputLayout.setHint("Enter account id here");
        // Caps input at 11 characters, the same length requestBill requires.
        InputFilter[] lengthFilters = new InputFilter[]{new InputFilter.LengthFilter(11)};
        accountInput.setFilters(lengthFilters);
    }

    private void setupHideKeyboardOnTouch(final View view) {
        //Set up touch listener for non-text box views to hide keyboard.
        if (view != null) {

            // EditText views get no listener, so touching a text field keeps the keyboard.
            // Returning false lets the touch go on to the view's normal handling.
            if (!(view instanceof EditText)) {

                view.setOnTouchListener(new View.OnTouchListener() {

                    public boolean onTouch(View _v, MotionEvent event) {
                        hideKeyboard(view);
                        return false;
                    }

                });
            }
            //If a layout container, iterate over children and seed recursion.
            if (view instanceof ViewGroup) {

                // Recurses through every child, so nested layouts get the listener too.
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                    View innerView = ((ViewGroup) view).getChildAt(i);

                    setupHideKeyboardOnTouch(innerView);
                }
            }
        }
    }

    @Override
    public AssetManager getAssets() {
        return getResources().getAssets();
    }

    /**
     * Shares a plain-text message with this package's store link through the system chooser.
     */
    private void shareApp() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "SNGPL Gas Bills Checker Application");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Hello Everyone,\nNow you can check your gas bills on single tap through (SNGPL Gas Bills Checker) app\n\n" + Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName()));
        startActivity(Intent.createChooser(shareIntent, "Share link!"));
    }

    private void showNoInternetToast() {
        Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
    }

    /**
     * A failed load leaves the reference null, so showInterstitialOrProceed runs actions without
     * an ad. A loaded ad gets its callbacks before it can be shown.
     */
    public void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(context, getResources().getString(R.string.interstitial_main), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        setInterstitialCallback();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the detail screen, started with 1001, are handled, and among those
        // only RESULT_OK ones.
        if (requestCode != 1001) return;
        if (resultCode == RESULT_OK) {
            if (data != null) {
                String action = data.getStringExtra("FROM_DETAIL");
                if (action != null && !action.trim().isEmpty()) {
                    // Codes outside 0 to 5 keep the current code, and after a bill request sent
                    // through case "5" that is "-1": the ad may still show, but nothing runs after
                    // it. Example: "4" queues the "No record found" toast behind the ad.
                    if (Integer.parseInt(action) >= 0 && Integer.parseInt(action) <= 5)
                        pendingAction = action;
                }
            }
            showInterstitialOrProceed();
        }
    }

    @Override
    public void onClick(View view) {
        // Bill requests wait behind the interstitial; rate and share run at once.
        switch (view.getId()) {
            case R.id.tvGetBill:
                pendingAction = "5";
                showInterstitialOrProceed();
                break;
            case R.id.btnRate:
                rateApp();
                break;
            case R.id.btnShare:
                shareApp();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // context is set before initViews and the ad loads, which all use it.
        context = this;
        // The SDK is started with an empty completion callback, and the ad loads below are
        // requested right after.
        MobileAds.initialize(ActivityMain.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        initViews();
        loadInterstitialAd();
        loadNativeAd();
        bindListeners();
        // Hooks the whole layout, so touches anywhere outside a text field hide the keyboard.
        setupHideKeyboardOnTouch(findViewById(R.id.parentMain));

    }

    @Override
    public void onRemove(int position) {
        // The index comes from the adapter and may be -1 when indexOf finds no match; out-of-range
        // values change nothing.
        if (position >= suggestions.size() || position < 0) return;
        suggestions.remove(position);
        // The adapter either shares this list or has already dropped the row from its filtered
        // copy, so a refresh is enough to update the drop-down.
        suggestionAdapter.notifyDataSetChanged();
        // The stored string is the list's toString with "[" removed, ", " joined to "," and "]"
        // turned into ",". For example, ["12345678901", "10987654321"] becomes
        // "12345678901,10987654321,". An empty list stores null, so initViews starts with no
        // suggestions.
        PrefsHelper.putString(context, "saved", suggestions.size() > 0 ? suggestions.toString().replace("[", "").replace(", ", ",").replace("]", ",") : null);
    }
}
