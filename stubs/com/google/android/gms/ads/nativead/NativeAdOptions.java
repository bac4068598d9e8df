// Stand-in for the Google Mobile Ads SDK, which is not served: every load succeeds at once.
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.VideoOptions;

/** Native ad options. */
public class NativeAdOptions {
  public static class Builder {
    /**
     * Dropped; build returns an options object holding nothing.
     */
    public Builder setVideoOptions(VideoOptions videoOptions) {
      return this;
    }

    public NativeAdOptions build() {
      return new NativeAdOptions();
    }
  }
}
