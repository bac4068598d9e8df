// Stand-in for the Google Mobile Ads SDK, which is not served: every load succeeds at once.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

/** Interstitial load callback. */
public abstract class InterstitialAdLoadCallback {
  /**
   * Never called: load here cannot fail.
   */
  public void onAdFailedToLoad(LoadAdError loadAdError) {}

  public void onAdLoaded(InterstitialAd interstitialAd) {}
}
