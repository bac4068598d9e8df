/*
 * Tests the home screen with Robolectric. It covers id entry and the get-bill request, the
 * saved-id dropdown and its filter, result toasts, the rate and share intents, and the native ad.
 * holdShow reaches into the screen's interstitial by reflection, so a test decides when the show
 * fails; PrivacyTest reuses it. waitForDropdown and the filter test poll the main looper because
 * an Android Filter does its filtering on a worker thread and posts the results back.
 */
package gas.sngpl.online.bills;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
  private static final String REF = "12345678901";

  /**
   * setup brings the activity to resumed, so its views, dropdown and ad are in place.
   */
  private static ActivityMain start() {
    return Robolectric.buildActivity(ActivityMain.class).setup().get();
  }

  private static AutoCompleteTextView input(Activity main) {
    return main.findViewById(R.id.tvHomeInput);
  }

  private static ListAdapter dropdown(Activity main) {
    return input(main).getAdapter();
  }

  /**
   * Takes the screen's callback off its loaded interstitial, so a show reports nothing until the
   * test calls the returned callback.
   */
  static FullScreenContentCallback holdShow(Activity screen) throws ReflectiveOperationException {
    // Both field names must match the declared fields exactly, or getDeclaredField throws
    // NoSuchFieldException.
    Field adField = screen.getClass().getDeclaredField("interstitialAd");
    adField.setAccessible(true);
    Object ad = adField.get(screen);
    // Reflected on the ad's runtime class, so that class must declare a field named callback.
    Field callbackField = ad.getClass().getDeclaredField("callback");
    callbackField.setAccessible(true);
    FullScreenContentCallback callback = (FullScreenContentCallback) callbackField.get(ad);
    callbackField.set(ad, null);
    return callback;
  }

  /** Types REF and asks for its bill; returns the request that opened ActivityDetail. */
  private static ShadowActivity.IntentForResult requestBill(ActivityMain main) {
    input(main).setText(REF);
    main.findViewById(R.id.tvGetBill).performClick();
    // getNextStartedActivityForResult removes the request it returns, so each call sees only
    // requests made since the previous call; null means none was made.
    return shadowOf(main).getNextStartedActivityForResult();
  }

  @Test
  public void getBillChecksTheIdAndNetworkThenOpensTheBillPage() throws ReflectiveOperationException {
    ActivityMain main = start();
    // Five digits fail the length check: a toast appears and no request is made.
    input(main).setText("12345");
    main.findViewById(R.id.tvGetBill).performClick();
    assertEquals("Enter 11 digits account id", ShadowToast.getTextOfLatestToast());
    assertNull(shadowOf(main).getNextStartedActivityForResult());

    ShadowActivity.IntentForResult request = requestBill(main);
    // Results arriving under request code 1001 produce toasts; one under 1002 shows none, as
    // checked further down.
    assertEquals(1001, request.requestCode);
    assertEquals(ActivityDetail.class.getName(), request.intent.getComponent().getClassName());
    assertEquals(REF, request.intent.getStringExtra("REF"));

    // The keyboard's Go action asks for the bill just as the button does.
    input(main).onEditorAction(EditorInfo.IME_ACTION_GO);
    assertEquals(REF, shadowOf(main).getNextStartedActivityForResult().intent.getStringExtra("REF"));

    // An interstitial that fails to show still lets the bill be asked for, then and after.
    FullScreenContentCallback shown = holdShow(main);
    main.findViewById(R.id.tvGetBill).performClick();
    // While the show is pending, the click requests nothing.
    assertNull(shadowOf(main).getNextStartedActivityForResult());
    // The failure callback is what opens the bill page.
    shown.onAdFailedToShowFullScreenContent(new AdError());
    assertEquals(REF, shadowOf(main).getNextStartedActivityForResult().intent.getStringExtra("REF"));
    // A later click opens the page directly.
    main.findViewById(R.id.tvGetBill).performClick();
    assertEquals(REF, shadowOf(main).getNextStartedActivityForResult().intent.getStringExtra("REF"));

    // With no active network the check fails and no request starts.
    shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE))
        .setActiveNetworkInfo(null);
    // Reset so that the toast read next can only be one that this action showed.
    ShadowToast.reset();
    input(main).onEditorAction(EditorInfo.IME_ACTION_GO);
    assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
    assertNull(shadowOf(main).getNextStartedActivityForResult());
  }

  @Test
  public void aSavedBillReachesTheDropdown() {
    ActivityMain main = start();
    ShadowActivity.IntentForResult request = requestBill(main);
    // The request's intent, which carries the id, starts the detail screen as the home screen
    // would.
    ActivityDetail detail = Robolectric.buildActivity(ActivityDetail.class, request.intent).setup().get();
    WebView web = detail.findViewById(R.id.wvDetail);
    // Finishing at the last loaded URL counts as a found bill, which saves the id.
    shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
    // Back finishes the detail screen; its result is handed to the home screen next.
    detail.onBackPressed();

    shadowOf(main).receiveResult(request.intent, shadowOf(detail).getResultCode(),
        shadowOf(detail).getResultIntent());
    // After the result the dropdown holds the one saved id.
    assertEquals(1, dropdown(main).getCount());
    assertEquals(REF, dropdown(main).getItem(0));
  }

  @Test
  public void resultCodesShowTheirToastsOnlyForAnOkBillResult() {
    ActivityMain main = start();
    // Each result code paired with the toast it must show.
    String[][] toasts = {{"1", "Please check your internet connection"},
        {"2", "Unable to load data from server"}, {"3", "Time out !!!"}, {"4", "No record found"}};
    for (String[] toast : toasts) {
      // receiveResult finds the request code by matching a started intent, so each round needs a
      // fresh request.
      ShadowActivity.IntentForResult request = requestBill(main);
      shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK,
          new Intent().putExtra("FROM_DETAIL", toast[0]));
      assertEquals(toast[1], ShadowToast.getTextOfLatestToast());
    }

    ShadowToast.reset();
    ShadowActivity.IntentForResult request = requestBill(main);
    // A cancel that carries a code, and an OK result under a different request code, must both
    // stay silent.
    shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED,
        new Intent().putExtra("FROM_DETAIL", "1"));
    shadowOf(main).callOnActivityResult(1002, Activity.RESULT_OK,
        new Intent().putExtra("FROM_DETAIL", "1"));
    assertNull(ShadowToast.getTextOfLatestToast());
  }

  /** Waits for the field's filter to show ids in the dropdown. */
  private static void waitForDropdown(Activity main, String... ids) throws InterruptedException {
    // Tries up to 250 times, 20 ms apart, about 5 s, then returns without failing; the caller's
    // assertions catch a dropdown that never matched.
    for (int i = 0; i < 250; i++) {
      // Idling first delivers any filter result already posted to the main looper.
      shadowOf(Looper.getMainLooper()).idle();
      ArrayList<Object> shown = new ArrayList<>();
      for (int row = 0; row < dropdown(main).getCount(); row++) shown.add(dropdown(main).getItem(row));
      if (shown.equals(Arrays.asList(ids))) return;
      Thread.sleep(20);
    }
  }

  private static void removeRow(Activity main, int position) {
    // Builds the row as the dropdown would, then clicks its close button, which removes that id
    // from the list and from preferences.
    View row = dropdown(main).getView(position, null, new FrameLayout(main));
    row.findViewById(R.id.btn_suggestion_close).performClick();
  }

  @Test
  public void savedIdsPrefillPickAndRemove() throws InterruptedException {
    // Saved ids are stored comma-separated with a trailing comma.
    PrefsHelper.putString(RuntimeEnvironment.getApplication(), "saved", "11111111111,22222222222,33333333333,");
    ActivityMain main = start();
    // The last saved id is prefilled in the field.
    assertEquals("33333333333", input(main).getText().toString());
    assertEquals(3, dropdown(main).getCount());

    input(main).requestFocus();
    input(main).showDropDown();
    shadowOf(Looper.getMainLooper()).idle();
    input(main).setListSelection(0);
    // Picking the first row only fills the field; no bill is requested.
    input(main).performCompletion();
    assertEquals("11111111111", input(main).getText().toString());
    assertNull(shadowOf(main).getNextStartedActivityForResult());

    // A row of the filtered dropdown removes its own id.
    input(main).setText("22");
    // Typing "22" narrows the list to the one matching id. Removing it empties the filtered view
    // and rewrites the saved list without it.
    waitForDropdown(main, "22222222222");
    removeRow(main, 0);
    assertEquals(0, dropdown(main).getCount());
    assertEquals("11111111111,33333333333,", PrefsHelper.getString(main, "saved", null));

    input(main).setText("");
    // An empty prefix shows every remaining id.
    waitForDropdown(main, "11111111111", "33333333333");
    removeRow(main, 0);
    assertEquals("33333333333,", PrefsHelper.getString(main, "saved", null));
    removeRow(main, 0);
    assertEquals(0, dropdown(main).getCount());
    // Removing the last id removes the key itself rather than leaving an empty string.
    assertNull(PrefsHelper.getString(main, "saved", null));
  }

  @Test
  public void filterMatchesAPrefixIgnoringCase() throws InterruptedException {
    // Three ids, two of which start with "ab" ignoring case; "xab3" contains "ab" but not at the
    // start, so it is left out.
    SuggestionAdapter adapter = new SuggestionAdapter(RuntimeEnvironment.getApplication(),
        R.layout.row_suggestions, new ArrayList<>(Arrays.asList("Abc1", "aBd2", "xab3")));
    boolean[] done = {false};
    // The listener sets done when the results are published, and the loop below waits for that
    // while idling the main looper.
    adapter.getFilter().filter("ab", count -> done[0] = true);
    for (int i = 0; i < 250 && !done[0]; i++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idle();
    }
    // Matches keep the order of the source list.
    assertEquals(2, adapter.getCount());
    assertEquals("Abc1", adapter.getItem(0));
    assertEquals("aBd2", adapter.getItem(1));
  }

  @Test
  public void rateOpensTheStorePageAndShareOffersTheText() {
    ActivityMain main = start();
    // Rate opens the store page for the app's own package.
    main.findViewById(R.id.btnRate).performClick();
    Intent rate = shadowOf(main).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, rate.getAction());
    assertEquals("http://play.google.com/store/apps/details?id=gas.sngpl.online.bills",
        rate.getDataString());

    main.findViewById(R.id.btnShare).performClick();
    // Share is wrapped in a chooser; the actual send intent sits in its EXTRA_INTENT.
    Intent chooser = shadowOf(main).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, share.getAction());
    assertEquals("text/plain", share.getType());
    assertEquals("SNGPL Gas Bills Checker Application", share.getStringExtra(Intent.EXTRA_SUBJECT));
    // The share text ends with the store link.
    assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(rate.getDataString()));

    // checkActivities(true) makes a start with no matching activity throw, so rate falls back to a
    // toast.
    shadowOf(main.getApplication()).checkActivities(true);
    main.findViewById(R.id.btnRate).performClick();
    assertEquals("Unable to open this link", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void homeShowsOneNativeAd() {
    ActivityMain main = start();
    FrameLayout frame = main.findViewById(R.id.frameHomeNative);
    assertEquals(1, frame.getChildCount());
    NativeAdView ad = (NativeAdView) frame.getChildAt(0);
    // A new NativeAd is expected to report the same headline, body and call to action as the ad
    // the screen shows, so its fields serve as the expected values.
    NativeAd shown = new NativeAd();
    assertEquals(shown.getHeadline(), ((TextView) ad.findViewById(R.id.adHeadline)).getText().toString());
    assertEquals(shown.getBody(), ((TextView) ad.findViewById(R.id.adBody)).getText().toString());
    assertEquals(shown.getCallToAction(), ((TextView) ad.findViewById(R.id.adCallToAction)).getText().toString());
    assertTrue(((ImageView) ad.findViewById(R.id.adAppIcon)).getDrawable() != null);
  }
}
