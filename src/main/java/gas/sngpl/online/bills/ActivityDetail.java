/*
 * Loads the bill page for the reference in the REF extra into a WebView and closes with a
 * FROM_DETAIL result code. The codes are 0 for success, 1 for no network, 2 for a load error, 3
 * for a page still loading after the timeout and 4 for not found. The WebViewClient callbacks and
 * a delayed Handler check share the pageLoaded, timedOut and delayed flags to pick the outcome. A
 * successful reference is saved in preferences, and a width-sized banner ad follows the activity's
 * lifecycle.
 */
package gas.sngpl.online.bills;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class ActivityDetail extends ActivityBase {

  private WebView webView;
  private TextView titleView, tickerView;
  private FrameLayout bannerContainer;
  private RelativeLayout progressLayout;
  private AdView adView;
  private Context context;
  private Intent resultIntent;
  private String reference = null;
  private Handler handler;
  private Runnable timeoutRunnable;
  private int timeoutSeconds;
  /**
   * pageLoaded is false from a page start until its finish; timedOut and delayed record that the
   * activity is already closing with code 2 or 3, so later callbacks repeat that finish.
   */
  private boolean pageLoaded, timedOut, delayed;

  /**
   * Cancels the pending timeout check so it cannot fire after closing, stops the load and hides
   * the progress layout.
   */
  private void resetLoading() {
    handler.removeCallbacks(timeoutRunnable);
    webView.stopLoading();
    progressLayout.setVisibility(View.GONE);
  }

  private AdSize createAdSize(Context context) {

    // Get the display width.
    Display display = getWindowManager().getDefaultDisplay();
    DisplayMetrics outMetrics = new DisplayMetrics();
    display.getMetrics(outMetrics);
    float widthPixels = outMetrics.widthPixels;
    float density = outMetrics.density;
    // Pixels divided by density give dp, truncated: 1080 px at density 2.75 is 392 dp.
    int adWidth = (int) (widthPixels / density);

    // Build the banner size from the width in dp.
    return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
  }

  @SuppressLint("SetJavaScriptEnabled")
  private void initViews() {
    resultIntent = new Intent();

    tickerView = findViewById(R.id.tvDetailTicker);
    tickerView.setSelected(true);

    titleView = findViewById(R.id.tvDetail);
    titleView.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(context, R.drawable.ic_back), null, null, null);
    bannerContainer = findViewById(R.id.flDetailBnr);
    progressLayout = findViewById(R.id.layoutDetailProgress);

    adView = new AdView(context);
    setupBanner();

    handler = new Handler();
    webView = findViewById(R.id.wvDetail);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setBuiltInZoomControls(true);
    webView.getSettings().setSupportZoom(true);
    webView.getSettings().setDisplayZoomControls(false);
    webView.getSettings().setLoadWithOverviewMode(true);
    webView.getSettings().setUseWideViewPort(true);

    // A touch on the left drawable of the title acts as back.
    titleView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
          float locX = event.getRawX();
          Rect rBounds = titleView.getCompoundDrawables()[0].getBounds();
          // Raw X is a screen coordinate, so a touch counts as back when it lies within the
          // drawable's width of the screen's left edge.
          if (locX <= rBounds.width()) {
            onBackPressed();
            return true;
          }
        }
        return false;
      }
    });
  }

  private void loadPage() {
    // Without a REF extra the activity closes with no result set.
    if (getIntent() != null && getIntent().getStringExtra("REF") != null) {
      reference = getIntent().getStringExtra("REF");
      if (NetworkUtil.isConnected(context)) {
        timeoutSeconds = 35;
        timedOut = false;
        pageLoaded = true;
        delayed = false;
        progressLayout.setVisibility(View.VISIBLE);
        webView.setWebViewClient(new WebViewClient() {
          @Override
          public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (timedOut) {
              finishAfterTimeout();
            } else if (delayed) {
              finishOnDelay();
            } else {
              progressLayout.setVisibility(View.GONE);
              pageLoaded = true;
              if (url.contains("notfound")) {
                // Not found
                resultIntent.putExtra("FROM_DETAIL", "4");
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
              } else if (reference != null && reference.length() == 11) {
                // Success: remember the reference
                if (PrefsHelper.getString(context, "saved", null) != null) {
                  String refs = PrefsHelper.getString(context, "saved", null);
                  // Every entry ends with a comma, so searching for the reference plus a comma
                  // matches only a whole entry when all entries are 11 characters: saved
                  // 12345678901, plus 10987654321 becomes 12345678901,10987654321, and adding
                  // 12345678901 again leaves it unchanged.
                  if (!refs.contains(reference + ",")) {
                    PrefsHelper.putString(context, "saved", refs + reference + ",");
                  }
                } else {
                  PrefsHelper.putString(context, "saved", reference + ",");
                }
                resultIntent.putExtra("FROM_DETAIL", "0");
                // Clearing the reference makes later page finishes skip both branches below, so
                // the bill stays on screen and is not saved twice.
                reference = null;
                webView.setVisibility(View.VISIBLE);
                tickerView.setVisibility(View.VISIBLE);
              } else if (reference != null) {
                // Something went wrong; a page finished after the bill was shown is left on screen
                finishAfterTimeout();
              }
            }
          }

          @Override
          public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (timedOut) {
              finishAfterTimeout();
            }
            pageLoaded = false;
            // Each page start marks loading and posts a fresh check: 35 seconds is 35000 ms, and
            // if the page has not finished by then the activity closes with code 3.
            timeoutRunnable = new Runnable() {
              @Override
              public void run() {
                if (timedOut) {
                  finishAfterTimeout();
                } else if (!pageLoaded) {
                  finishOnDelay();
                }
              }
            };
            handler.postDelayed(timeoutRunnable, timeoutSeconds * 1000);
          }

          @Override
          public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Something went wrong
            finishAfterTimeout();
          }
        });
        // The request URL is the url string, then the reference, then the url_check string.
        webView.loadUrl(context.getResources().getString(R.string.url) + reference + context.getResources().getString(R.string.url_check));
      } else {
        finishWithFallback();
      }
    } else {
      finish();
    }
  }

  private void finishWithFallback() {
    // Code 1 reports that no network was available when loading began.
    pageLoaded = true;
    progressLayout.setVisibility(View.GONE);
    resultIntent.putExtra("FROM_DETAIL", "1");
    setResult(Activity.RESULT_OK, resultIntent);
    finish();
  }

  private void finishAfterTimeout() {
    // Setting timedOut first makes any later page callback or pending check repeat this code 2
    // finish rather than show the page.
    timedOut = true;
    resetLoading();
    resultIntent.putExtra("FROM_DETAIL", "2");
    setResult(Activity.RESULT_OK, resultIntent);
    finish();
  }

  private void finishOnDelay() {
    // Code 3 marks a page that had not finished within the timeout; the delayed flag makes a late
    // onPageFinished close again instead of showing it.
    delayed = true;
    resetLoading();
    resultIntent.putExtra("FROM_DETAIL", "3");
    setResult(Activity.RESULT_OK, resultIntent);
    finish();
  }

  @Override
  public void onBackPressed() {
    // Returns whatever FROM_DETAIL the result intent already holds, which is 0 after a successful
    // load and absent otherwise.
    setResult(Activity.RESULT_OK, resultIntent);
    finish();
    super.onBackPressed();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_detail);
    context = ActivityDetail.this;
    // initViews must run before loadPage, which uses the views, the Handler and the result intent
    // it creates.
    initViews();
    loadPage();
  }

  @Override
  protected void onDestroy() {
    if (adView != null) {
      adView.destroy();
    }
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    if (adView != null) {
      adView.pause();
    }
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (adView != null) {
      adView.resume();
    }
  }

  /**
   * Needs bannerContainer and context set, so initViews calls it only after finding the container;
   * the ad size comes from the current screen width.
   */
  protected void setupBanner() {
    adView.setAdUnitId(getResources().getString(R.string.banner_detail));
    bannerContainer.addView(adView);
    AdRequest adRequest = new AdRequest.Builder().build();
    AdSize adSize = createAdSize(context);
    adView.setAdSize(adSize);
    // Load the ad.
    adView.loadAd(adRequest);
  }
}
