// Stand-in for the Google Mobile Ads SDK, which is not served: every load succeeds at once.
package com.google.android.gms.ads;

/** Ad request. */
public class f {
  public static class a_2 {
    public f c() {
      return new f();
    }
  }
}
