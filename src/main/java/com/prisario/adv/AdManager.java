package com.prisario.adv;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.prisario.adv.ads.ActivityShowable;
import com.prisario.adv.ads.BaseAd;
import com.prisario.adv.ads.InterstitialAgent;
import com.prisario.adv.ads.NativeAgent;
import com.prisario.adv.pool.AdPool;
import com.prisario.adv.ratebar.RateDialog;
import com.prisario.adv.request.RequestBuilder;
import com.prisario.adv.shower.AdShower;
import com.prisario.appwall.AppWallManager;

import java.lang.ref.WeakReference;
import java.util.Map;

import app.ringtone.util.RingtoneUtil;

/**
 * The app's entry to its ads: registers the ad keys, keeps their ads preloaded in the pool and
 * hands a loaded interstitial, or none, to the shower that decides what to show.
 */
public class AdManager {
   private static final AdManager instance = new AdManager();
   private final AdPool pool = new AdPool();
   private Context context;
   private ActivityShowable showableFilter;
   private WeakReference<Activity> resumedActivity = new WeakReference<>(null);

   public static AdManager getInstance() {
      return instance;
   }

   public void init(Context context) {
      init(context, null);
   }

   /**
    * The first call keeps the application context and starts following the resumed activity, for
    * the showable filter. A config sets the formats, test mode and the filters.
    */
   public void init(Context context, AdConfig config) {
      if (this.context == null) {
         this.context = context.getApplicationContext();
         if (this.context instanceof Application) {
            ((Application) this.context).registerActivityLifecycleCallbacks(new ResumedActivityTracker());
         }
      }
      if (config != null) {
         com.prisario.adv.request.AdConfig.setTestMode(config.testMode);
         for (Map.Entry<Integer, Boolean> option : config.options.entrySet()) {
            com.prisario.adv.request.AdConfig.setAdTypeEnabled(option.getKey(), option.getValue());
         }
         this.showableFilter = config.showableFilter;
         AppWallManager.getInstance().setActivityFilter(config.appWallFilter);
      }
   }

   public void registerAdKeys(String[] keys) {
      for (String key : keys) {
         RequestBuilder.register(key);
         this.pool.preload(key);
      }
   }

   /**
    * The shower is always called, with the loaded interstitial when ads may show now and one is
    * ready, else with null, so that every path reaches its callback.
    */
   public void showAd(String key, AdShower shower) {
      boolean allowed = canShowAds() && shower.canShow();
      InterstitialAgent agent = null;
      if (allowed) {
         BaseAd ad = this.pool.take(key);
         if (ad instanceof InterstitialAgent) {
            agent = (InterstitialAgent) ad;
         } else if (ad != null) {
            ad.release();
         }
      }
      shower.show(agent, allowed);
   }

   /**
    * The rate prompt, as the drawer's "rate for us" opens it.
    */
   public void showAd(Activity activity) {
      RateDialog.showRateDialog(activity, null, false, true, false);
   }

   public boolean isAdReady(String key) {
      return this.pool.hasLoaded(key);
   }

   public void loadAds(String[] keys) {
      for (String key : keys) {
         this.pool.preload(key);
      }
   }

   /**
    * Returns null when no native ad of the key is loaded; else a container with the ad bound.
    */
   public NativeAdsContainer getNativeAdsContainer(String key, int layoutRes) {
      BaseAd ad = this.pool.take(key);
      if (!(ad instanceof NativeAgent)) {
         if (ad != null) {
            ad.release();
         }
         return null;
      }
      NativeAdsContainer container = new NativeAdsContainer(ad.getContext(), layoutRes);
      ((NativeAgent) ad).setContainer(container);
      ad.showNoActivity();
      return container;
   }

   public void rateApp(Context context) {
      RingtoneUtil.openMarketUri(context, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
   }

   private boolean canShowAds() {
      if (!com.prisario.adv.request.AdConfig.isEnabled() || com.prisario.adv.request.AdConfig.isVip()) {
         return false;
      }
      Activity activity = this.resumedActivity.get();
      return this.showableFilter == null || activity == null || this.showableFilter.canShow(activity);
   }

   private class ResumedActivityTracker implements Application.ActivityLifecycleCallbacks {
      @Override
      public void onActivityResumed(Activity activity) {
         resumedActivity = new WeakReference<>(activity);
      }

      @Override
      public void onActivityPaused(Activity activity) {
         if (resumedActivity.get() == activity) {
            resumedActivity = new WeakReference<>(null);
         }
      }

      @Override
      public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
      }

      @Override
      public void onActivityStarted(Activity activity) {
      }

      @Override
      public void onActivityStopped(Activity activity) {
      }

      @Override
      public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
      }

      @Override
      public void onActivityDestroyed(Activity activity) {
      }
   }
}
