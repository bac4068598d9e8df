// Stand-in for the Google Mobile Ads SDK, which is not served: every load succeeds at once.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

/** Native ad loader: loadAd hands a native ad to the listener given to its builder. */
public class AdLoader {
  private final NativeAd.OnNativeAdLoadedListener listener;

  AdLoader(NativeAd.OnNativeAdLoadedListener listener) {
    this.listener = listener;
  }

  public void loadAd(AdRequest request) {
    if (listener != null) {
      listener.onNativeAdLoaded(new NativeAd());
    }
  }

  public static class Builder {
    private NativeAd.OnNativeAdLoadedListener listener;

    /**
     * Context and ad unit ID are ignored.
     */
    public Builder(Context context, String adUnitId) {}

    public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
      this.listener = listener;
      return this;
    }

    public Builder withNativeAdOptions(NativeAdOptions options) {
      return this;
    }

    /**
     * The listener is dropped, so no failure callback ever fires.
     */
    public Builder withAdListener(AdListener adListener) {
      return this;
    }

    public AdLoader build() {
      return new AdLoader(listener);
    }
  }
}
