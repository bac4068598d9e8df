// Stand-in for the Google Mobile Ads SDK, which is not served: every load succeeds at once.
package com.google.android.gms.ads;

/** Video options. */
public class VideoOptions {
  public static class Builder {
    public VideoOptions build() {
      return new VideoOptions();
    }
  }
}
