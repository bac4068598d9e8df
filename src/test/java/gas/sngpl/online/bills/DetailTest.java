/*
 * Drives the bill detail screen through Robolectric. It starts the activity with or without an
 * account id, replays the WebView client callbacks by hand, and reads the result code and the
 * "FROM_DETAIL" extra the screen finishes with. The tests cover a found bill saving its id once,
 * going back with "0", the not-found, error and timeout codes "4", "2" and "3", and starts that
 * are offline or have no id.
 */
package gas.sngpl.online.bills;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {
  /**
   * Eleven digits, the length the home screen accepts.
   */
  private static final String REF = "12345678901";

  private static ActivityDetail start(String ref) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityDetail.class);
    // A null ref leaves the extra out entirely, which the screen treats as a cancel.
    if (ref != null) intent.putExtra("REF", ref);
    // setup runs create, start, resume and visible, so the first load has already been requested
    // when it returns.
    return Robolectric.buildActivity(ActivityDetail.class, intent).setup().get();
  }

  private static WebView web(Activity detail) {
    return detail.findViewById(R.id.wvDetail);
  }

  /** Plays the page's events as the WebView would: it starts, then finishes at url. */
  private static void load(ActivityDetail detail, String url) {
    // Robolectric WebViews load nothing, so the test calls the client that the screen installed.
    WebViewClient client = shadowOf(web(detail)).getWebViewClient();
    client.onPageStarted(web(detail), url, null);
    client.onPageFinished(web(detail), url);
  }

  private static String result(Activity detail) {
    // Every outcome checked here finishes with RESULT_OK and carries its code in the extra.
    assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    return shadowOf(detail).getResultIntent().getStringExtra("FROM_DETAIL");
  }

  @Test
  public void aFoundPageSavesTheIdOnceAndShowsTheBill() {
    ActivityDetail detail = start(REF);
    // The page URL is the url resource, then the id, then url_check.
    String url = detail.getString(R.string.url) + REF + detail.getString(R.string.url_check);
    assertEquals(url, shadowOf(web(detail)).getLastLoadedUrl());
    assertEquals(View.VISIBLE, detail.findViewById(R.id.layoutDetailProgress).getVisibility());
    // A single child means one banner was added to the banner frame.
    assertEquals(1, ((FrameLayout) detail.findViewById(R.id.flDetailBnr)).getChildCount());

    load(detail, url);
    assertEquals(View.GONE, detail.findViewById(R.id.layoutDetailProgress).getVisibility());
    assertEquals(View.VISIBLE, web(detail).getVisibility());
    assertEquals(View.VISIBLE, detail.findViewById(R.id.tvDetailTicker).getVisibility());
    assertFalse(detail.isFinishing());
    // The id is stored with a trailing comma, the separator of the saved list.
    assertEquals(REF + ",", PrefsHelper.getString(detail, "saved", null));
    // A link followed in the bill page keeps the bill open.
    load(detail, url + "#next");
    assertFalse(detail.isFinishing());

    // The title's left icon is back.
    long now = SystemClock.uptimeMillis();
    // A touch near the title's left edge, where its left icon sits; an ACTION_DOWN alone is enough
    // to go back.
    detail.findViewById(R.id.tvDetail).dispatchTouchEvent(
        MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    assertTrue(detail.isFinishing());
    // Going back reports code "0".
    assertEquals("0", result(detail));

    ActivityDetail again = start(REF);
    load(again, url);
    // A second found page for the same id leaves the saved list unchanged, so an id is not stored
    // twice.
    assertEquals(REF + ",", PrefsHelper.getString(again, "saved", null));
  }

  @Test
  public void notFoundErrorAndTimeoutFinishWithTheirCodes() {
    ActivityDetail notFound = start(REF);
    // A finish at a URL other than the bill page counts as not found and saves nothing.
    load(notFound, "http://localhost:8080/notfound");
    assertTrue(notFound.isFinishing());
    assertEquals("4", result(notFound));
    assertNull(PrefsHelper.getString(notFound, "saved", null));

    ActivityDetail error = start(REF);
    // A load error reported to the client finishes the screen at once with code "2".
    shadowOf(web(error)).getWebViewClient().onReceivedError(web(error), -2, "failed", "url");
    assertTrue(error.isFinishing());
    assertEquals("2", result(error));

    ActivityDetail slow = start(REF);
    shadowOf(web(slow)).getWebViewClient().onPageStarted(web(slow), "url", null);
    // At 34 s after the page started the screen is still open, and by 35 s it has finished, so the
    // timeout falls in between.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(34));
    assertFalse(slow.isFinishing());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertTrue(slow.isFinishing());
    assertEquals("3", result(slow));
  }

  @Test
  public void noNetworkOrNoIdFinishesWithoutLoading() {
    // Without an id the screen cancels and never loads a URL.
    ActivityDetail noId = start(null);
    assertTrue(noId.isFinishing());
    assertEquals(Activity.RESULT_CANCELED, shadowOf(noId).getResultCode());
    assertNull(shadowOf(web(noId)).getLastLoadedUrl());

    // Clearing the active network makes the connectivity check fail before any load.
    shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    ActivityDetail offline = start(REF);
    assertTrue(offline.isFinishing());
    assertEquals("1", result(offline));
    assertNull(shadowOf(web(offline)).getLastLoadedUrl());
  }
}
