/*
 * BannerAgent that requests the medium rectangle size and reports type 3. When closed, it tells a
 * RectangleAdsContainer instead of releasing itself.
 */
package com.prisario.adv.ads;

import android.content.Context;

import com.google.android.gms.ads.AdSize;
import com.prisario.adv.RectangleAdsContainer;

public class RectangleAgent extends BannerAgent {
   protected RectangleAgent(final Context context, final String groupName, final String admobId, final int admobIdIndex, final int idCount) {
      super(context, groupName, admobId, admobIdIndex, idCount);
   }

   @Override
   public int getType() {
      return 3;
   }

   @Override
   protected void onRelease() {
      if (this.container instanceof RectangleAdsContainer) {
         ((RectangleAdsContainer)this.container).onAdClosed();
      }

   }

   @Override
   protected AdSize getAdSize() {
      return AdSize.MEDIUM_RECTANGLE;
   }
}
