/*
 * Receives the outcome of the AppOpenAd.load that AppOpenAgent.loadAd2 starts.
 */
package com.prisario.adv.ads;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Forwards app open load results to the agent's shared AdListener.
 */
class AppOpenLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {
   final AppOpenAgent agent;

   AppOpenLoadCallback(final AppOpenAgent agent) {
      this.agent = agent;
   }

   @Override
   public void onAdLoaded(AppOpenAd appOpenAd) {
      super.onAdLoaded(appOpenAd);
      // The ad is stored before the listener hears of the load, so a show started from onAdLoaded
      // already finds it.
      this.agent.appOpenAd = appOpenAd;
      this.agent.adListener.onAdLoaded();
   }

   @Override
   public void onAdFailedToLoad(LoadAdError error) {
      super.onAdFailedToLoad(error);
      this.agent.adListener.onAdFailedToLoad(error);
   }
}
