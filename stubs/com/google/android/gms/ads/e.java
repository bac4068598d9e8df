// Stand-in for the Google Mobile Ads SDK, which is not served: every load succeeds at once.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.b_2;

/** Native ad loader: a(f) hands a native ad to the listener given to its builder. */
public class e {
  private final b_2.c_2 listener;

  e(b_2.c_2 listener) {
    this.listener = listener;
  }

  public void a(f request) {
    if (listener != null) {
      listener.a(new b_2());
    }
  }

  public static class a_2 {
    private b_2.c_2 listener;

    public a_2(Context context, String adUnitId) {}

    public a_2 c(b_2.c_2 listener) {
      this.listener = listener;
      return this;
    }

    public a_2 g(com.google.android.gms.ads.nativead.c_2 options) {
      return this;
    }

    public a_2 e(c_2 adListener) {
      return this;
    }

    public e a() {
      return new e(listener);
    }
  }
}
