// Stand-in for the Google Mobile Ads SDK, which is not served: every load succeeds at once.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** Holds a native ad's asset views. */
public class NativeAdView extends FrameLayout {
  private MediaView mediaView;
  private View headlineView, bodyView, callToActionView, iconView;

  public NativeAdView(Context context) {
    super(context);
  }

  public NativeAdView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public MediaView getMediaView() {
    return mediaView;
  }

  /**
   * Only stored; the real SDK fills this view with the ad's media on setNativeAd, but this stub
   * never does.
   */
  public void setMediaView(MediaView mediaView) {
    this.mediaView = mediaView;
  }

  public View getHeadlineView() {
    return headlineView;
  }

  public void setHeadlineView(View headlineView) {
    this.headlineView = headlineView;
  }

  public View getBodyView() {
    return bodyView;
  }

  public void setBodyView(View bodyView) {
    this.bodyView = bodyView;
  }

  public View getCallToActionView() {
    return callToActionView;
  }

  public void setCallToActionView(View callToActionView) {
    this.callToActionView = callToActionView;
  }

  public View getIconView() {
    return iconView;
  }

  public void setIconView(View iconView) {
    this.iconView = iconView;
  }

  /** Registers the ad with its filled-in views; the stand-in records no clicks or views. */
  public void setNativeAd(NativeAd nativeAd) {}
}
