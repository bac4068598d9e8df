// Stand-in for the Google Mobile Ads SDK, which is not served: every load succeeds at once.
package com.google.android.gms.ads;

import android.content.Context;

/** Banner size in dp. */
public class AdSize {
  final int width;
  final int height;

  private AdSize(int width, int height) {
    this.width = width;
    this.height = height;
  }

  /** An anchored banner as wide as widthDp, 50 dp high. */
  public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
    // Always 50 dp high; the real SDK sizes it by screen.
    return new AdSize(widthDp, 50);
  }
}
