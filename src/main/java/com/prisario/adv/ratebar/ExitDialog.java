/*
 * Shows an exit confirmation sheet at the bottom of the screen with a gift card or a native ad
 * inside, and runs the caller's confirm action when the user leaves. showExitDialog decides
 * whether a dialog is needed; when exit dialogs are off, the activity is null or finishing, or no
 * content layout can be built, it runs the confirm action at once instead. The live dialog is kept
 * in a static field that dismissExit and onDismiss clear. Content is rebuilt from the DialogLayout
 * on each configuration change and recoloured by walking the view tree.
 */
package com.prisario.adv.ratebar;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prisario.adv.AdManager;
import com.prisario.adv.dialog.layout.DialogLayout;
import com.prisario.adv.dialog.layout.GiftDialogLayout;
import com.prisario.adv.request.AdConfig;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.strategy.adv.RateStrategy;
import com.lb.library.LogUtil;
import com.lb.library.ViewUtil;
import com.lb.library.configuration.ConfigurationFrameLayout;
import com.lb.library.configuration.OnConfigurationChangedListener;
import com.prisario.ringtone.view.NativeAdDialogLayout;

import java.util.LinkedList;

import app.ringtone.util.RingtoneUtil;
import tool.audio.cutter.ringtonemaker.R;

/**
 * 退出dialog界面
 * 
 */
public class ExitDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener, DialogInterface.OnShowListener, OnConfigurationChangedListener {

	/**
	 * The dialog shown through showExitDialog, or null; read by dismissExit and
	 * setCancelableIfShowing.
	 */
	private static ExitDialog instance;

	private final Activity activity;
	private final Runnable confirmAction;
	private boolean blueTheme;

	private final ConfigurationFrameLayout container;
	private final View adFlag;

	/**
	 * Supplies the content view per orientation; a null view hides the ad flag instead.
	 */
	private final DialogLayout layout;

	public ExitDialog(Activity activity, boolean blueTheme, Runnable confirmAction, DialogLayout layout) {
		super(activity, android.R.style.Theme_Holo_Dialog_NoActionBar);
		this.confirmAction = confirmAction;
		this.blueTheme = blueTheme;
		this.activity = activity;
		this.layout = layout;

		setContentView(R.layout.adv_exit_dialog);

		adFlag = findViewById(R.id.appwall_layout_ad_flag);
		container = (ConfigurationFrameLayout) findViewById(R.id.appwall_layout_container);
		container.setOnConfigurationChangedListener(this);

		// Fills the container for the current orientation right away; this needs layout and
		// container assigned first, so the order of the lines above matters.
		onConfigurationChanged(this.activity.getResources().getConfiguration());

		findViewById(R.id.appwall_exit_cancel).setOnClickListener(this);
		findViewById(R.id.appwall_exit_confirm).setOnClickListener(this);
		setOnDismissListener(this);
		setOnShowListener(this);
	}

	public static void dismissExit() {
		try {
			if (instance != null) {
				instance.dismiss();
			}
		} catch (Exception e) {
			LogUtil.error("RateDialog", e);
		} finally {
			// Cleared in finally so a failed dismiss still drops the reference.
			instance = null;
		}
	}

	/**
	 * Does nothing when no exit dialog is held.
	 */
	public static void setCancelableIfShowing(boolean cancelable) {
		if (instance != null) {
			instance.setCancelable(cancelable);
		}
	}

	/**
	 * confirmAction may be null. When an ADMOB_NATIVE ad is ready, a gift still takes precedence
	 * over the ad; when none is ready, a native ad load is requested and only a gift can fill this
	 * dialog.
	 */
	public static void showExitDialog(Activity activity, boolean blueTheme, boolean showGift, Runnable confirmAction) {

		final boolean hasActivity = activity != null;
		// 检查广告
		if (!AdConfig.isExitDialogEnabled() || !hasActivity || activity.isFinishing()) {
			if (confirmAction != null) {
				confirmAction.run();
			}
			return;
		}
		boolean useAdmobNative = AdManager.getInstance().isAdReady("ADMOB_NATIVE");

		DialogLayout layout = null;

		// 检查可用的礼物
		GiftEntity giftEntity = showGift ? (GiftEntity) AppWallManager.getInstance().getGiftManager().selectGift(new RateStrategy(true)) : null;

		if (useAdmobNative) {
			// 优先显示Admob Native广告
			if (giftEntity != null) {
				layout = new GiftDialogLayout(activity, giftEntity);
			} else {
				layout = new NativeAdDialogLayout(activity);
			}
		} else {
			AdManager.getInstance().loadAds(new String[] { "ADMOB_NATIVE" });
			if (giftEntity != null) {
				layout = new GiftDialogLayout(activity, giftEntity);
			}
		}

		// With no layout there is nothing to show, so the exit goes ahead as if confirmed.
		if (layout != null) {
			instance = new ExitDialog(activity, blueTheme, confirmAction, layout);
			instance.show();
		} else {
			if (confirmAction != null) {
				confirmAction.run();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Confirm dismisses first and then runs the action; cancel only dismisses.
		if (R.id.appwall_exit_confirm == v.getId()) {
			dismissExit();
			if (confirmAction != null) {
				confirmAction.run();
			}
		} else if (R.id.appwall_exit_cancel == v.getId()) {
			dismissExit();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Clears instance however the dialog closed, including back presses when it is cancelable.
		AdConfig.onDialogDismissed();
		instance = null;
	}

	@Override
	public void onShow(DialogInterface dialog) {
		AdConfig.onDialogShown();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Old content is removed before the orientation-specific view is added, so the container
		// holds at most one view from the layout.
		container.removeAllViews();
		View layoutView = layout.getView(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
		if (layoutView != null) {
			container.addView(layoutView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
			// Theming starts at the container's parent so the container's siblings are recoloured
			// too; blueTheme is passed as nightMode.
			applyTheme((ViewGroup) container.getParent(), blueTheme);
		}
		ViewUtil.setGone(adFlag, layoutView == null);
	}

	@Override
	public void show() {
		// After showing, the window is stretched to full width at content height, pinned to the
		// bottom and dims what lies behind by 0.6; the last call swaps the transparent background
		// for the theme's drawable.
		super.show();
		if (getWindow() != null) {
			Window window = getWindow();
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.horizontalMargin = 0;
			lp.gravity = Gravity.BOTTOM;
			lp.dimAmount = 0.6f;
			window.setAttributes(lp);
			window.setBackgroundDrawableResource(blueTheme ? R.drawable.adv_exit_dialog_bg_b : R.drawable.adv_exit_dialog_bg);
		}
	}

	/**
	 * Breadth-first walk from viewGroup: each dequeued group is styled, then each of its children
	 * with a non-zero id, and child groups are queued. A child group is therefore styled twice
	 * with the same values, once as a child and once when dequeued.
	 */
	private void applyTheme(ViewGroup viewGroup, boolean nightMode) {
		LinkedList<View> viewsQueue = new LinkedList<View>();
		viewsQueue.add(viewGroup);
		while (!viewsQueue.isEmpty()) {
			ViewGroup setupView = (ViewGroup) viewsQueue.remove(0);

			if (setupView.getId() != 0) {
				applyTheme(setupView, setupView.getId(), nightMode);
			}

			int childCount = setupView.getChildCount();
			View childAt = null;
			for (int i = 0; i < childCount; i++) {
				childAt = setupView.getChildAt(i);
				if (childAt.getId() != 0) {
					applyTheme(childAt, childAt.getId(), nightMode);
				}
				if (childAt instanceof ViewGroup) {
					viewsQueue.add((ViewGroup) childAt);
				}
			}
		}
	}

	/**
	 * Styles one view by its id; ids not listed are left unchanged. Views matched as text targets
	 * must be TextViews or the casts throw.
	 */
	private void applyTheme(View view, int id, boolean nightMode) {
		if (id == R.id.appwall_exit_admob_container || id == R.id.adv_exit_gift_container) {
			view.setBackgroundResource(nightMode ? R.drawable.adv_exit_container_bg_b : R.drawable.adv_exit_container_bg);
		} else if (id == R.id.appwall_layout_container_2) {
			view.setBackgroundColor(nightMode ? 0x1a000000 : 0xffffffff);
		} else if (id == R.id.appwall_exit_message) {
			((TextView) view).setTextColor(nightMode ? 0xffffffff : 0xff000000);
		} else if (id == R.id.appwall_exit_confirm || id == R.id.appwall_exit_cancel) {
			Drawable drawable = RingtoneUtil.createColorRipple(0, nightMode ? 0x33ffffff : 0x1a000000);
			view.setBackground(drawable);
			((TextView) view).setTextColor(nightMode ? 0xffffffff : 0xff000000);
		} else if (id == R.id.appwall_exit_divider) {
			view.setBackgroundColor(nightMode ? 0x27ffffff : 0x1a000000);
		} else if (id == R.id.appwall_divider) {
			view.setBackgroundColor(nightMode ? 0xfff1f1f1 : 0x99000000);
		} else if (id == R.id.appwall_name || id == R.id.appwall_rate || id == R.id.admob_native_item_headline) {
			((TextView) view).setTextColor(RingtoneUtil.getColorById(view.getContext(), nightMode ? R.color.rate_dialog_title_w : R.color.rate_dialog_title_b));
		} else if (id == R.id.appwall_details || id == R.id.admob_native_item_body) {
			((TextView) view).setTextColor(RingtoneUtil.getColorById(view.getContext(), nightMode ? R.color.rate_dialog_message_w : R.color.rate_dialog_message_b));
		} else if (id == R.id.appwall_dialog_install || id == R.id.admob_native_item_action) {
			// A 40 dp corner radius, converted to pixels for the ripple round rect.
			int radius = RingtoneUtil.dipToPx(view.getContext(), 40f);
			Drawable bg = RingtoneUtil.createRippleRoundRect(RingtoneUtil.getColorById(view.getContext(), nightMode ? R.color.appwall_color_install_blue : R.color.appwall_color_install_green), 0x27ffffff, radius);
			view.setBackground(bg);
		}
	}
}
