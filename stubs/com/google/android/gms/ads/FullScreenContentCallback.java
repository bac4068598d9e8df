// Stand-in for the Google Mobile Ads SDK, which is not served: every load succeeds at once.
package com.google.android.gms.ads;

/** Full-screen ad callback. */
public abstract class FullScreenContentCallback {
  /**
   * Never called: InterstitialAd.show here cannot fail.
   */
  public void onAdFailedToShowFullScreenContent(AdError adError) {}

  public void onAdShowedFullScreenContent() {}

  public void onAdDismissedFullScreenContent() {}
}
