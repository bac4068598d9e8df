// Stand-in for the Google Mobile Ads SDK, which is not served: every load succeeds at once.
package com.google.android.gms.ads;

/** Full-screen ad callback: c() failed to show, e() shown, b() dismissed. */
public abstract class l {
  public void c(a_2 adError) {}

  public void e() {}

  public void b() {}
}
