// Stand-in for the Google Mobile Ads SDK, which is not served: every load succeeds at once.
package com.google.android.gms.ads;

import android.content.Context;

/** Banner size in dp. */
public class g {
  final int width;
  final int height;

  private g(int width, int height) {
    this.width = width;
    this.height = height;
  }

  /** An anchored banner as wide as widthDp, 50 dp high. */
  public static g a(Context context, int widthDp) {
    return new g(widthDp, 50);
  }
}
