/*
 * Runs the exit flow when the user leaves. Unless an exit ad was already shown, it chooses between
 * a rate dialog, the exit interstitial and an exit dialog. The rate dialog hands control to
 * ExitShowCallback, and the interstitial to ExitCloseListener and then DelayedCallback. Those
 * helpers read the package fields, so the setters must be called before show.
 */
package com.prisario.adv.shower;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.prisario.adv.ads.InterstitialAgent;
import com.prisario.adv.limit.AdvPreferences;
import com.prisario.adv.ratebar.ExitDialog;
import com.prisario.adv.ratebar.RateDialog;
import com.prisario.adv.request.AdConfig;
import com.prisario.adv.request.RequestBuilder;
import com.lb.library.LogUtil;
import com.lb.library.ViewUtil;

import app.ringtone.util.RingtoneUtil;

public class ExitShower extends AdShower {
	Activity activity;
	Handler handler;
	Runnable closeCallback;
	/**
	 * Wait in ms between the ad closing and the close callback: 2000 by default and 0 when loading
	 * is off. Above 0, a leaving dialog covers the wait.
	 */
	int delayMs;
	boolean forceShow;
	boolean disabled;
	boolean nativeEnabled;
	boolean interstitialEnabled;
	private boolean exitPopupEnabled;
	private boolean requestEnabled;
	private boolean skipRequest;
	boolean cancelable = true;

	public ExitShower(Activity activity) {
		disabled = false;
		exitPopupEnabled = true;
		nativeEnabled = true;
		delayMs = 2000;
		forceShow = false;
		skipRequest = false;
		interstitialEnabled = true;
		handler = new Handler(Looper.getMainLooper());
		requestEnabled = true;
		this.activity = activity;
	}

	/**
	 * With no ad, the exit is marked shown and the callback runs at once, so the exit flow still
	 * ends.
	 */
	void showAd(InterstitialAgent agent) {
		if (agent != null) {
			agent.addListener(new ExitCloseListener(this));
			agent.show(activity);
		} else {
			AdConfig.setExitAdShown(true);
			if (this.closeCallback != null) {
				closeCallback.run();
			}
		}
	}

	@Override
	public void show(InterstitialAgent agent, boolean allowDelay) {
		Activity act;
		String msg;

		// This debug-only toast gives the first matching reason why no exit interstitial is used.
		if (LogUtil.DEBUG && !disabled) {
			if (!nativeEnabled) {
				act = activity;
				msg = "当前未使用退出插页广告并且不显示退出弹窗!";
			} else if (!AdConfig.isAdTypeEnabled(4, true)) {
				act = activity;
				msg = "当前未使用退出插页广告并且原生广告也被禁用!";
			} else if (RequestBuilder.getIdCount("ADMOB_NATIVE") == 0) {
				act = activity;
				msg = "当前未使用退出插页广告并且没有原生广告id!";
			} else {
				act = activity;
				msg = "当前未使用退出插页广告";
			}
			ViewUtil.showToast(act, Toast.LENGTH_LONG, msg);
		}
		// Once the exit ad has been shown, any later exit request goes straight to the callback.
		if (AdConfig.isExitAdShown()) {
			if (closeCallback != null) {
				closeCallback.run();
			}
		} else {
			boolean hasNet = RingtoneUtil.isNetworkConnected(activity);
			if (LogUtil.DEBUG) {
				StringBuilder sb = new StringBuilder("con1:");
				sb.append(exitPopupEnabled);
				sb.append(" con2:");
				sb.append(AdConfig.isRateEnabled());
				sb.append(" con3:");
				sb.append(AdvPreferences.isAdvRateEnabled());
				sb.append(" con4:");
				sb.append(hasNet);
				Log.i("ExitShower", sb.toString());
			}
			// hasNet is captured now, and ExitShowCallback uses this value later even if
			// connectivity has changed.
			ExitShowCallback callback = new ExitShowCallback(this, hasNet, agent);
			// Example: with network on and rating enabled in both config and preferences, the rate
			// dialog opens. With network off, the flow always reaches showAd. With network on, no
			// agent and native enabled, the exit dialog opens.
			if (exitPopupEnabled && AdConfig.isRateEnabled() && AdvPreferences.isAdvRateEnabled() && hasNet) {
				RateDialog.showRateDialog(activity, callback, forceShow, requestEnabled, disabled);
				RateDialog.setCancelableIfShowing(cancelable);
			} else if (agent != null || !nativeEnabled || !hasNet) {
				showAd(agent);
			} else {
				ExitDialog.showExitDialog(activity, forceShow, true, closeCallback);
				ExitDialog.setCancelableIfShowing(cancelable);
			}
		}
	}

	public ExitShower setCallback(Runnable runnable) {
		closeCallback = runnable;
		return this;
	}

	public ExitShower setForceShow(boolean forceShow) {
		this.forceShow = forceShow;
		return this;
	}

	/**
	 * Same effect as setCallback.
	 */
	public ExitShower setListener(Runnable runnable) {
		return setCallback(runnable);
	}

	/**
	 * The rate and exit dialogs of this flow keep their own two palettes; the colour is not used.
	 */
	public ExitShower setThemeColor(int color) {
		return this;
	}

	/**
	 * Without loading, no "leaving" overlay covers the wait after the exit ad, and there is no wait.
	 */
	public ExitShower setShowLoading(boolean show) {
		delayMs = show ? 2000 : 0;
		return this;
	}

	/**
	 * Whether back may dismiss the rate or exit dialog (which then leaves the app open).
	 */
	public ExitShower setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
		return this;
	}

	@Override
	public boolean canShow() {
		// Returns true only when disabled is set and no exit ad has been marked shown.
		return disabled && !AdConfig.isExitAdShown();
	}

	public int getDelay() {
		return delayMs;
	}

	public ExitShower setSkipRequest(boolean skip) {
		skipRequest = skip;
		return this;
	}

	public ExitShower setDisabled(boolean disabled) {
		this.disabled = disabled;
		return this;
	}

	public boolean isForceShow() {
		return forceShow;
	}

	public boolean isSkipRequest() {
		return skipRequest;
	}

	public boolean isNativeEnabled() {
		return nativeEnabled;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public boolean isInterstitialEnabled() {
		return interstitialEnabled;
	}

	public boolean isExitPopupEnabled() {
		return exitPopupEnabled;
	}

	public boolean isRequestEnabled() {
		return requestEnabled;
	}
}
