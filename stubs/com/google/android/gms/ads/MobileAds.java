// Stand-in for the Google Mobile Ads SDK, which is not served: every load succeeds at once.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/** Ad service entry point. */
public class MobileAds {
  /** Initialises the ads service and reports completion at once. */
  public static void initialize(Context context, OnInitializationCompleteListener listener) {
    // Context is ignored and the status holds no adapter states.
    listener.onInitializationComplete(new InitializationStatus());
  }
}
