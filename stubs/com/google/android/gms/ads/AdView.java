// Stand-in for the Google Mobile Ads SDK, which is not served: every load succeeds at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/** Banner view: a loaded banner is a plain grey box of its size with the word "Ad". */
public class AdView extends FrameLayout {
  private AdSize adSize;

  public AdView(Context context) {
    super(context);
  }

  public void setAdUnitId(String adUnitId) {}

  public void setAdSize(AdSize adSize) {
    this.adSize = adSize;
  }

  /**
   * Ignores the request and unit ID; a null adSize throws NullPointerException, where the real SDK
   * raises IllegalStateException.
   */
  public void loadAd(AdRequest request) {
    TextView box = new TextView(getContext());
    box.setText("Ad");
    box.setGravity(Gravity.CENTER);
    box.setBackgroundColor(Color.LTGRAY);
    box.setTextColor(Color.BLACK);
    float density = getResources().getDisplayMetrics().density;
    removeAllViews();
    addView(box, new LayoutParams((int) (adSize.width * density), (int) (adSize.height * density)));
  }

  public void destroy() {
    removeAllViews();
  }

  public void pause() {}

  public void resume() {}
}
