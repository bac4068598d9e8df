// Stand-in for the Google Mobile Ads SDK, which is not served: every load succeeds at once.
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.u;

/** Native ad options. */
public class c_2 {
  public static class a_2 {
    public a_2 g(u videoOptions) {
      return this;
    }

    public c_2 a() {
      return new c_2();
    }
  }
}
