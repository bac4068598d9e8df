// Stand-in for the Google Mobile Ads SDK, which is not served: every load succeeds at once.
package com.google.android.gms.ads;

/** Ad listener. */
public abstract class AdListener {
  /**
   * Never called: AdLoader drops the listener.
   */
  public void onAdFailedToLoad(LoadAdError adError) {}
}
