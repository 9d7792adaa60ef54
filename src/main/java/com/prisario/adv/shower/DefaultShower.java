/*
 * Shows an interstitial and acts as its listener, running the close callback on close and
 * finishing the activity on open when asked. With no ad it may show an app wall gift instead,
 * which reports back to the same listener. Otherwise it finishes and calls back directly. canShow
 * always returns true here; LimitShower overrides it.
 */
package com.prisario.adv.shower;

import android.app.Activity;
import android.util.Log;

import com.prisario.adv.ads.AdStateListener;
import com.prisario.adv.ads.InterstitialAgent;
import com.prisario.adv.request.RequestBuilder;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.display.GiftDisplayActivity;
import com.prisario.appwall.strategy.adv.InterstitialStrategy;
import com.lb.library.LogUtil;

public class DefaultShower extends AdShower implements AdStateListener {
   public Activity activity;
   private Runnable closeCallback;
   private boolean finishOnOpen;
   private boolean showGift = true;

   public DefaultShower(Activity activity) {
      this.activity = activity;
   }

   public DefaultShower setCloseCallback(Runnable closeCallback) {
      this.closeCallback = closeCallback;
      return this;
   }

   @Override
   public void onAdUsed() {
      if (LogUtil.DEBUG) {
         Log.v("DefaultShower", "onAdUsed");
      }
   }

   @Override
   public void show(InterstitialAgent agent, boolean allowDelay) {
      if (agent != null) {
         // Registering as listener before show makes sure the open and close events come back
         // here.
         agent.addListener(this);
         agent.show(activity);
      } else {
         boolean showed = false;
         // No ad available: fall back to an app wall gift
         if (allowDelay && showGift && RequestBuilder.isAppWallEnabled()) {
            GiftEntity gift = (GiftEntity) AppWallManager.getInstance().getGiftManager()
                  .selectGift(new InterstitialStrategy(true));
            if (gift != null) {
               // The gift activity gets this as its listener, so its open and close drive
               // finishOnOpen and the close callback just as an ad would.
               GiftDisplayActivity.start(activity, gift, this);
               showed = true;
            }
         }
         // With neither an ad nor a gift, the flow ends here, in the same order as onAdOpened then
         // onAdClosed: finish first if requested, then the callback.
         if (!showed) {
            if (finishOnOpen && activity != null) {
               activity.finish();
            }
            if (closeCallback != null) {
               closeCallback.run();
            }
         }
      }
   }

   @Override
   public void onAdLoaded(boolean loaded) {
      if (LogUtil.DEBUG) {
         Log.v("DefaultShower", "onAdLoaded:" + loaded);
      }
   }

   public DefaultShower setFinishOnOpen(boolean finishOnOpen) {
      this.finishOnOpen = finishOnOpen;
      return this;
   }

   @Override
   public boolean canShow() {
      return true;
   }

   public boolean isFinishOnOpen() {
      return finishOnOpen;
   }

   public boolean isShowGift() {
      return showGift;
   }

   @Override
   public void onAdClosed() {
      if (closeCallback != null) {
         closeCallback.run();
      }
      if (LogUtil.DEBUG) {
         Log.v("DefaultShower", "onAdClosed");
      }
   }

   @Override
   public void onAdOpened() {
      // Finishing on open lets the ad cover the activity's exit; the close callback still runs
      // later from onAdClosed.
      if (finishOnOpen && activity != null) {
         activity.finish();
      }
      if (LogUtil.DEBUG) {
         Log.v("DefaultShower", "onAdOpened");
      }
   }
}
