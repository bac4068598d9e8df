// Stand-in for the Google Mobile Ads SDK, which is not served: every load succeeds at once.
package com.google.android.gms.ads;

/** Ad request. */
public class AdRequest {
  public static class Builder {
    public AdRequest build() {
      return new AdRequest();
    }
  }
}
