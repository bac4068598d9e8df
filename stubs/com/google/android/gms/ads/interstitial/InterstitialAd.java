// Stand-in for the Google Mobile Ads SDK, which is not served: every load succeeds at once.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

/** Interstitial ad: showing it reports shown, then dismissed, at once. */
public class InterstitialAd {
  private FullScreenContentCallback callback;

  /** Loads an interstitial and hands it to the load callback. */
  public static void load(Context context, String adUnitId, AdRequest request,
      InterstitialAdLoadCallback loadCallback) {
    loadCallback.onAdLoaded(new InterstitialAd());
  }

  public void setFullScreenContentCallback(FullScreenContentCallback callback) {
    this.callback = callback;
  }

  /**
   * The activity is ignored and no screen opens; without a callback, show does nothing.
   */
  public void show(Activity activity) {
    if (callback != null) {
      callback.onAdShowedFullScreenContent();
      callback.onAdDismissedFullScreenContent();
    }
  }
}
