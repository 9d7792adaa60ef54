/*
 * Watches one queued ad's load result on behalf of the pool. On success it hands the ad to the
 * newest waiting listener of its group, frees the ad's slot and starts another load. If no one is
 * waiting, the ad stays in the cache as loaded. On failure it clears expired slots and retries at
 * the next free slot after the failed index in the ad's other-index list.
 */
package com.prisario.adv.pool;

import android.util.Log;

import com.prisario.adv.ads.AdStateListener;
import com.prisario.adv.ads.BaseAd;
import com.lb.library.LogUtil;

import java.util.LinkedList;
import java.util.List;

final class LoadCallback implements AdStateListener {
    private final BaseAd item;
    final AdPool pool;

    LoadCallback(AdPool adPool_, BaseAd baseAd_, LoadHandler adLoadHandler_) {
        pool = adPool_;
        item = baseAd_;
    }

    @Override
    public void onAdUsed() {
    }

    @Override
    public void onAdLoaded(boolean success) {
        // Detaching first means later state changes of this ad no longer reach this callback.
        item.removeListener(this);
        if (LogUtil.DEBUG) {
            StringBuilder sb = new StringBuilder("loadAdmobAd 组名:");
            sb.append(item.getGroupName());
            sb.append(" 位置:");
            sb.append(item.getAdmobIdIndex() + 1);
            Log.i("AdmobAdPool", sb.append(success ? " 成功" : " 失败").toString());
        }
        if (success) {
            List listeners = (List) pool.listenerMap.get(item.getGroupName());
            if (listeners == null) {
                listeners = new LinkedList();
                pool.listenerMap.put(item.getGroupName(), listeners);
            }
            if (listeners.isEmpty()) {
                return;
            }
            // Taking from the end serves the most recently added listener first. The slot is
            // cleared before onLoaded so the ad cannot also be taken from the cache.
            AdLoadListener listener = (AdLoadListener) listeners.remove(listeners.size() - 1);
            if (listener != null) {
                pool.cacheFor(item.getGroupName()).clearItem(item.getAdmobIdIndex());
                listener.onLoaded(item);
                pool.loadAd(item.getGroupName(), -1, null);
            }
        } else {
            AdCache cache = pool.cacheFor(item.getGroupName());
            cache.evictExpired();
            int[] indices = item.getOtherIndices();
            int currentIndex = item.getAdmobIdIndex();
            int count = indices.length;
            // Example: with indices {0,1,2} and failed index 1, index 0 is passed over, index 1
            // sets currentIndex to -1, and index 2 is loaded if it is free. If the failed index is
            // last or not in the list, nothing is retried.
            int i = 0;
            // Try the next free slot after the one that just failed
            while (i < count) {
                int index = indices[i];
                if (index == currentIndex) {
                    currentIndex = -1;
                } else if (currentIndex == -1) {
                    BaseAd ad = cache.getItem(index);
                    if (ad == null || ad.getState() > 2) {
                        pool.loadAd(item.getGroupName(), index, indices);
                        return;
                    }
                }
                ++i;
            }
        }
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdOpened() {
    }
}
