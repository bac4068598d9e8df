// Stand-in for the Google Mobile Ads SDK, which is not served: every load succeeds at once.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/** Native ad with plain words and a solid icon. */
public class b_2 {
  /** Headline. */
  public String c() {
    return "Check bills faster";
  }

  /** Body. */
  public String a() {
    return "A plain ad from the stand-in ads service.";
  }

  /** Call to action. */
  public String b() {
    return "Open";
  }

  /** Icon. */
  public b d() {
    return new b();
  }

  public static class b {
    public Drawable a() {
      return new ColorDrawable(0xFFFF8F00);
    }
  }

  /** Told when a native ad has loaded. */
  public interface c_2 {
    void a(b_2 nativeAd);
  }
}
