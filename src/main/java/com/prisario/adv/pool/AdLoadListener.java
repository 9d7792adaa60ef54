/*
 * Callback that receives an ad once one is ready for its group.
 */
package com.prisario.adv.pool;

import com.prisario.adv.ads.BaseAd;

public interface AdLoadListener {
   void onLoaded(BaseAd ad);
}
