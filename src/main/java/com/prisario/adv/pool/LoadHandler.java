/*
 * Runs the pool's queued ad loads one at a time on the looper it is given. Each message 0 takes
 * the oldest queued ad, attaches a LoadCallback, stamps lastLoadTime and starts the load. While
 * ads remain, it schedules the next message intervalMs later.
 */
package com.prisario.adv.pool;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.prisario.adv.ads.BaseAd;
import com.lb.library.LogUtil;

class LoadHandler extends Handler {
   final AdPool pool;

   LoadHandler(AdPool pool, Looper looper) {
      super(looper);
      this.pool = pool;
   }

   @Override
   public void handleMessage(Message msg) {
      if (msg.what == 0) {
         BaseAd ad = (BaseAd) pool.loadQueue.remove(0);
         ad.addListener(new LoadCallback(pool, ad, null));
         try {
            // The time is stamped before load, so a load that throws still counts toward the
            // spacing.
            pool.lastLoadTime = SystemClock.elapsedRealtime();
            ad.load();
         } catch (Exception e) {
            LogUtil.error("AdmobLoadQueue", e);
         }
         if (!pool.loadQueue.isEmpty() && !this.hasMessages(0)) {
            sendEmptyMessageDelayed(0, pool.intervalMs);
         }
      }
   }
}
