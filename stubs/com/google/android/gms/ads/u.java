// Stand-in for the Google Mobile Ads SDK, which is not served: every load succeeds at once.
package com.google.android.gms.ads;

/** Video options. */
public class u {
  public static class a_2 {
    public u a() {
      return new u();
    }
  }
}
