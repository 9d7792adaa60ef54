/*
 * Shows an entry interstitial over an activity, then runs a callback and optionally finishes the
 * activity. show records the request, marks the enter ad as shown and starts a 3 second
 * ShowTimeout. ActivityShowerListener and ShowTimeout share the handler, callback, pending ad and
 * closed flag, so the activity is finished at most once.
 */
package com.prisario.adv.shower;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.prisario.adv.ads.AdStateListener;
import com.prisario.adv.ads.InterstitialAgent;
import com.prisario.adv.request.AdConfig;
import com.lb.library.LogUtil;
import com.lb.library.ViewUtil;

public class ActivityShower extends AdShower {
	Handler handler;
	Runnable callback;
	InterstitialAgent pendingAd;
	Activity activity;
	Runnable timeoutTask;
	boolean finishOnClose;
	private boolean canShow = true;
	boolean closed = false;
	AdStateListener closeListener;

	@Override
	public void show(InterstitialAgent agent, boolean allowDelay) {
		if (LogUtil.DEBUG) {
			ViewUtil.showToast(activity, Toast.LENGTH_SHORT, "LogUtil.DEBUG=true,日志打印未关闭");
		}
		AdConfig.onEnterShowRequested();
		if (agent == null) {
			// With no ad, the timeout task runs at once, so the callback and the finish happen
			// before show returns.
			timeoutTask.run();
		} else {
			pendingAd = agent;
			AdConfig.setEnterAdShown(true);
			agent.addListener(closeListener);
			agent.show(activity);
			// If neither open nor close arrives within 3000 ms, ShowTimeout detaches the listener
			// and ends the flow.
			handler.postDelayed(timeoutTask, 3000);
		}
	}

	public ActivityShower(Activity activity) {
		handler = new Handler(Looper.getMainLooper());
		timeoutTask = new ShowTimeout(this);
		closeListener = new ActivityShowerListener(this);
		this.activity = activity;
	}

	public ActivityShower setCallback(Runnable runnable) {
		callback = runnable;
		return this;
	}

	public ActivityShower setFinishOnClose(boolean finishOnClose) {
		this.finishOnClose = finishOnClose;
		return this;
	}

	@Override
	public boolean canShow() {
		// Returns false once any enter ad has been marked shown.
		return !AdConfig.isEnterAdShown() && canShow;
	}

	public boolean isFinishOnClose() {
		return finishOnClose;
	}

	public boolean isEnabled() {
		return canShow;
	}
}
