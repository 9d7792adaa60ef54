package com.prisario.adv;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The slot a medium rectangle banner shows in; it empties when the ad is closed.
 */
public class RectangleAdsContainer extends FrameLayout {
   public RectangleAdsContainer(Context context) {
      super(context);
   }

   public void onAdClosed() {
      removeAllViews();
   }
}
