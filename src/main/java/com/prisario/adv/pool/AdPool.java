/*
 * Keeps one AdCache per group name and a queue of ads waiting to load, and spaces the loads out on
 * the main thread. request and take hand out an already loaded ad at once when the cache has one,
 * and then both call loadAd. A caller that gets nothing can wait in a per-group listener list,
 * which LoadCallback serves when a load succeeds. loadAd creates an ad for a slot, stores it in
 * the cache and the queue, and schedules message 0 for LoadHandler, which pops the queue and
 * stamps lastLoadTime.
 */
package com.prisario.adv.pool;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.prisario.adv.ads.BaseAd;
import com.prisario.adv.request.RequestBuilder;
import com.lb.library.AppContextHolder;
import com.lb.library.LogUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AdPool {
	/**
	 * Maps a group name to its list of AdLoadListener waiting for an ad; LoadCallback serves the
	 * last-added one first.
	 */
	final Map listenerMap = new HashMap();
	private final Map cacheMap = new HashMap();
	/**
	 * Ads created but not yet loaded, in creation order; LoadHandler removes them from the front.
	 */
	final List loadQueue = new LinkedList();
	int intervalMs = 500;
	long lastLoadTime;
	private final Handler handler = new LoadHandler(this, Looper.getMainLooper());

	public void request(String groupName, boolean defaultSlot, AdLoadListener listener) {
		AdCache cache = cacheFor(groupName);
		BaseAd ad = cache.takeLoaded();
		if (ad != null) {
			listener.onLoaded(ad);
		} else if (!defaultSlot) {
			List list = (List) listenerMap.get(groupName);
			if (list == null) {
				list = new LinkedList();
				listenerMap.put(groupName, list);
			}
			if (!list.contains(listener)) {
				list.add(listener);
			}
		}
		loadAd(groupName, -1, null);
	}

	void loadAd(String groupName, int index, int[] otherIndices) {
		if (!RequestBuilder.isGroupEnabled(groupName)) {
			return;
		}
		Application app = AppContextHolder.getInstance().getApplication();
		BaseAd ad;

		if (app == null) {
			if (LogUtil.DEBUG) {
				Log.e("AdmobAdPool", "loadAdmobAd context is null");
			}
			return;
		}
		AdCache cache = cacheFor(groupName);
		if (-1 == index) {
			index = cache.firstFreeIndex();
		}
		ad = BaseAd.create(app, groupName, index);
		if (ad != null) {
			ad.setOtherIndices(otherIndices);
			loadQueue.add(ad);
			cache.setItem(index, ad);
			// Example with intervalMs 500: a load 200 ms ago gives a delay of 300; a load 800 ms
			// ago gives -300, which becomes 0. No message is added while one is pending, because
			// LoadHandler reschedules itself as long as the queue is non-empty.
			if (!loadQueue.isEmpty() && !handler.hasMessages(0)) {
				// Keep at least intervalMs between two loads
				long elapsed = SystemClock.elapsedRealtime();
				long delay = intervalMs - (elapsed - lastLoadTime);
				if (delay >= 0) {
					long interval = intervalMs;
					if (delay > interval) {
						delay = interval;
					}
				} else {
					delay = 0;
				}
				handler.sendEmptyMessageDelayed(0, delay);
			}
			if (LogUtil.DEBUG) {
				StringBuilder sb = new StringBuilder("loadAdmobAd 组名:");
				sb.append(ad.getGroupName());
				sb.append(" id位置:");
				sb.append(ad.getAdmobIdIndex() + 1);
				sb.append(" 总数:");
				int total = 0;
				// The total counts occupied slots across all groups and is used only for the log.
				for (AdCache c : (Collection<AdCache>) cacheMap.values()) {
					total += (c == null ? 0 : c.count());
				}
				sb.append(total);
				Log.i("AdmobAdPool", sb.toString());
			}
		}
	}

	final AdCache cacheFor(String groupName) {
		AdCache cache = (AdCache) cacheMap.get(groupName);
		if (cache == null) {
			// The capacity is the group's configured id count, fixed when the cache is first
			// created.
			cache = new AdCache(RequestBuilder.getIdCount(groupName));
			cacheMap.put(groupName, cache);
		}
		return cache;
	}

	public BaseAd take(String groupName) {
		AdCache cache = cacheFor(groupName);
		BaseAd ad = cache.takeLoaded();
		loadAd(groupName, -1, null);
		return ad;
	}

	public void setIntervalMs(int interval) {
		intervalMs = interval;
	}

	public void removeListener(String groupName, AdLoadListener listener) {
		List list = (List) listenerMap.get(groupName);
		if (list != null) {
			list.remove(listener);
		}
	}

	public boolean hasLoaded(String groupName) {
		AdCache cache = (AdCache) cacheMap.get(groupName);
		return cache != null && cache.hasLoaded();
	}

	public boolean hasListener(String groupName, AdLoadListener listener) {
		List list = (List) listenerMap.get(groupName);
		return list.contains(listener);
	}

	public void preload(String groupName) {
		AdCache cache = cacheFor(groupName);
		BaseAd ad = cache.getItem(0);
		// preload only targets slot 0, and only when that slot is empty or holds an expired ad.
		if (ad == null || ad.getState() > 2) {
			loadAd(groupName, 0, null);
		}
	}
}
