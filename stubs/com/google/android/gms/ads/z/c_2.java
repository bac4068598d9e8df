// Stand-in for the Google Mobile Ads SDK, which is not served: every load succeeds at once.
package com.google.android.gms.ads.z;

/** Told when initialisation completes. */
public interface c_2 {
  void a(b_2 initializationStatus);
}
