// Stand-in for the Google Mobile Ads SDK, which is not served: every load succeeds at once.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.z.b_2;
import com.google.android.gms.ads.z.c_2;

/** Ad service entry point. */
public class o {
  /** Initialises the ads service and reports completion at once. */
  public static void a(Context context, c_2 listener) {
    listener.a(new b_2());
  }
}
