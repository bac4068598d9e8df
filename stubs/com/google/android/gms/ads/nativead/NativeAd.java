// Stand-in for the Google Mobile Ads SDK, which is not served: every load succeeds at once.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/** Native ad with plain words and a solid icon. */
public class NativeAd {
  public String getHeadline() {
    return "Check bills faster";
  }

  public String getBody() {
    return "A plain ad from the stand-in ads service.";
  }

  public String getCallToAction() {
    return "Open";
  }

  /**
   * Never null here; the real SDK returns null for ads without an icon.
   */
  public Image getIcon() {
    return new Image();
  }

  public static class Image {
    public Drawable getDrawable() {
      return new ColorDrawable(0xFFFF8F00);
    }
  }

  /** Told when a native ad has loaded. */
  public interface OnNativeAdLoadedListener {
    void onNativeAdLoaded(NativeAd nativeAd);
  }
}
