// Stand-in for the Google Mobile Ads SDK, which is not served: every load succeeds at once.
package com.google.android.gms.ads.a0;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.f;
import com.google.android.gms.ads.l;

/** Interstitial ad: showing it reports shown, then dismissed, at once. */
public class a_2 {
  private l callback;

  /** Loads an interstitial and hands it to the load callback. */
  public static void a(Context context, String adUnitId, f request, b_2 loadCallback) {
    loadCallback.b(new a_2());
  }

  public void b(l callback) {
    this.callback = callback;
  }

  public void d(Activity activity) {
    if (callback != null) {
      callback.e();
      callback.b();
    }
  }
}
