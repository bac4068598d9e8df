// Stand-in for the Google Mobile Ads SDK, which is not served: every load succeeds at once.
package com.google.android.gms.ads.a0;

import com.google.android.gms.ads.m;

/** Interstitial load callback: a() failed, b() loaded. */
public abstract class b_2 {
  public void a(m loadAdError) {}

  public void b(a_2 interstitialAd) {}
}
