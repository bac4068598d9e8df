/*
 * Consent screen: it renders a bundled HTML policy summary, links to the full policy page, and
 * enables the accept button only while the checkbox is ticked. Accepting stores PRIVACY_VAL as 1,
 * which ActivitySplash reads to pick the next screen, then moves on to ActivityMain. An
 * interstitial is loaded on create. If one is ready, the move to ActivityMain waits until it is
 * dismissed or fails to show; otherwise it happens at once. This screen finishes when it leaves,
 * so back does not return to it.
 */
package gas.sngpl.online.bills;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class ActivityPrivacy extends ActivityBase implements View.OnClickListener {

  private TextView acceptView;
  private TextView privacyTextView;
  private TextView privacyLinkView;
  private CheckBox privacyCheckBox;
  /**
   * Policy text as an HTML fragment, turned into styled text by Html.fromHtml in initViews;
   * paragraph, bold and line-break tags become formatting.
   */
  private String privacyHtml = "Example Studio built the <strong>SNGPL Gas Bills</strong> app as\n" +
      "                    a Free app. This SERVICE is provided by\n" +
      "                    Example Studio at no cost and is intended for\n" +
      "                    use as is.\n" +
      "                  </p> <p>\n" +
      "                    This page is used to inform visitors regarding\n" +
      "                    our policies with the collection, use, and\n" +
      "                    disclosure of Personal Information if anyone decided to use\n" +
      "                    our Service.\n" +
      "                  </p> <p>\n" +
      "                    If you choose to use our Service, then you agree\n" +
      "                    to the collection and use of information in relation to this\n" +
      "                    policy. The Personal Information that we collect is\n" +
      "                    used for providing and improving the Service.\n" +
      "                    We will not use or share your\n" +
      "                    information with anyone except as described in this Privacy\n" +
      "                    Policy.\n" +
      "                  </p> <p>\n" +
      "                    The terms used in this Privacy Policy have the same meanings\n" +
      "                    as in our Terms and Conditions, which is accessible at\n" +
      "                    SNGPL Gas Bills unless otherwise defined in this Privacy\n" +
      "                    Policy.\n" +
      "                  </p> <p><strong>Information Collection and Use</strong></p> <p>\n" +
      "                    For a better experience, while using our Service,\n" +
      "                    we may require you to provide us with certain\n" +
      "                    personally identifiable information, including but not limited to None. The\n" +
      "                    information that we request will be\n" +
      "                    retained by us and used as described in this privacy policy.\n" +
      "                  </p> <p>\n" +
      "                    The app does use third party services that may collect\n" +
      "                    information used to identify you.\n" +
      "                  </p> <div><p>\n" +
      "                      Link to privacy policy of third party service providers\n" +
      "                      used by the app\n" +
      "                    </p> <p><b>Google Play Services<br>AdMob<br>Firebase Crashlytics</b></p></div>\n" +
      "<p> Click on link provided in privacy policy to read more</p>";
  private Context context;
  /**
   * Null until an ad loads, and set back to null once one is shown or fails, so proceedToMain
   * falls back to plain navigation.
   */
  private InterstitialAd interstitialAd;

  private void initViews() {
    acceptView = findViewById(R.id.tvPrivacyAccept);
    privacyTextView = findViewById(R.id.tvPrivacyText);
    privacyLinkView = findViewById(R.id.tvPrivacyLink);
    privacyCheckBox = findViewById(R.id.cb_privacy);
    privacyTextView.setText(Html.fromHtml(privacyHtml));
    // Lets the long policy text scroll inside the text view itself.
    privacyTextView.setMovementMethod(new ScrollingMovementMethod());
    // Underlined so the label reads as a link; tapping it is handled in onClick.
    privacyLinkView.setText(Html.fromHtml("<u>Privacy Policy</u>"));
  }

  /**
   * With an ad loaded, navigation happens in the ad's dismiss or failure callback; otherwise
   * ActivityMain starts now and this screen finishes.
   */
  private void proceedToMain() {
    if (interstitialAd != null)
      interstitialAd.show(this);
    else {
      Intent intent = new Intent(context, ActivityMain.class);
      startActivity(intent);
      finish();
    }
  }

  /**
   * Checked gives primary colours and an enabled button. Unchecked greys it out and disables it,
   * so taps on it don't reach onClick.
   */
  private void updateAcceptButton(CompoundButton compoundButton, boolean isChecked) {
    if (isChecked) {
      acceptView.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
      acceptView.setTextColor(context.getResources().getColor(R.color.colorWhite));
      acceptView.setEnabled(true);
    } else {
      acceptView.setBackgroundColor(context.getResources().getColor(R.color.colorHomeBg));
      acceptView.setTextColor(context.getResources().getColor(R.color.colorDisable));
      acceptView.setEnabled(false);
    }
  }

  private void bindListeners() {
    acceptView.setOnClickListener(this);
    privacyLinkView.setOnClickListener(this);
    // Until the box is first toggled, the button keeps whatever state the layout gives it.
    privacyCheckBox.setOnCheckedChangeListener((compoundButton, isChecked) -> updateAcceptButton(compoundButton, isChecked));
  }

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
            // Callbacks are attached as soon as the ad loads, before proceedToMain can show it.
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
              @Override
              public void onAdFailedToShowFullScreenContent(AdError adError) {
                // An ad that fails to show is dropped, and navigation goes on without it.
                interstitialAd = null;
                proceedToMain();
              }

              @Override
              public void onAdShowedFullScreenContent() {
                // With the reference cleared, a later proceedToMain navigates directly instead of
                // showing this ad again.
                interstitialAd = null;
              }

              @Override
              public void onAdDismissedFullScreenContent() {
                // When an ad was shown, this is the only place navigation happens, matching the
                // no-ad path in proceedToMain.
                Intent intent = new Intent(context, ActivityMain.class);
                startActivity(intent);
                finish();
              }
            });
          }
        });
  }

  @Override
  public void onClick(View v) {

    switch (v.getId()) {
      case R.id.tvPrivacyAccept:
        // Stored before leaving, so the next launch through ActivitySplash goes straight to
        // ActivityMain.
        PrefsHelper.putInt(context, "PRIVACY_VAL", 1);
        proceedToMain();
        break;
      case R.id.tvPrivacyLink:
        // Opens the full policy page in whatever app handles the view intent; with none available,
        // a toast is shown.
        try {
          Intent browserIntent = new Intent(Intent.ACTION_VIEW);
          browserIntent.setData(Uri.parse("https://policy-pages.example/gasbills/home"));
          startActivity(browserIntent);
        } catch (ActivityNotFoundException anfe) {
          Toast.makeText(context, "Can't open the link, try later", Toast.LENGTH_SHORT).show();
        }
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_privacy);
    context = this;
    // initViews must run before bindListeners, which attaches listeners to the views it finds.
    initViews();
    loadInterstitialAd();
    bindListeners();
  }
}
