/*
 * Shows a bottom-sheet rating prompt with a star bar, an emoji that reacts to the chosen rating,
 * Rate and Later buttons and, when enabled, a gift card. The constructor picks the gift and
 * orientation, then setupLayout inflates the matching layout, wires the RateBar and buttons and
 * recolours the tree; an orientation flip rebuilds all of it. onRate treats 3 or more as a high
 * rating: it opens the app rating, disables ads and closes the dialog at once. Lower ratings wait
 * for a button press.
 */
package com.prisario.adv.ratebar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.adv.AdImageLoader;
import com.prisario.adv.AdManager;
import com.prisario.adv.limit.AdvPreferences;
import com.prisario.adv.request.AdConfig;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.strategy.adv.RateStrategy;
import com.lb.library.SelectorUtil;
import com.lb.library.LogUtil;
import com.lb.library.ViewUtil;
import com.lb.library.configuration.ConfigurationLinearLayout;
import com.lb.library.configuration.OnConfigurationChangedListener;

import java.util.LinkedList;

import app.ringtone.util.RingtoneUtil;
import tool.audio.cutter.ringtonemaker.R;

/**
 * 评分的dialog
 * 
 */
public class RateDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener, StarRatingListener, DialogInterface.OnShowListener, OnConfigurationChangedListener {

	private static RateDialog instance;

	/**
	 * Emoji drawables indexed by rating; onRate wraps larger ratings with modulo and maps negative
	 * ones to the last entry.
	 */
	private final int[] emojiIds = new int[] { R.drawable.adv_emoji_0, R.drawable.adv_emoji_1, R.drawable.adv_emoji_2, R.drawable.adv_emoji_3, R.drawable.adv_emoji_4 };

	private ImageView emojiView;
	private RateBar starRating;
	private TextView rateButton;

	private final OnRateListener listener;
	private final Activity activity;

	private boolean blueTheme;
	private boolean skipAdsAfterRate;

	// 礼物相关
	private final boolean hasGift;
	private final GiftEntity gift;

	/**
	 * Orientation of the layout currently inflated; onConfigurationChanged compares against it to
	 * skip rebuilds.
	 */
	private boolean landscape;

	/**
	 * Built on the first rating and reused afterwards.
	 */
	private ScaleAnimation emojiAnimation;

	private void applyTheme(View view, int id, boolean nightMode) {

		if (id == R.id.adv_flag) {
			GradientDrawable bg = new GradientDrawable();
			bg.setColor(nightMode ? 0x1affffff : 0x1a000000);
			int radius = RingtoneUtil.dipToPx(view.getContext(), 10f);
			float[] radii;
			// GradientDrawable radii come in x,y pairs for top-left, top-right, bottom-right and
			// bottom-left. So landscape rounds only the top-left corner and portrait only the
			// top-right, each by 10 dp.
			if (landscape) {
				radii = new float[] { radius, radius, 0, 0, 0, 0, 0, 0 };
			} else {
				radii = new float[] { 0, 0, radius, radius, 0, 0, 0, 0 };
			}
			bg.setCornerRadii(radii);
			view.setBackground(bg);
			((TextView) view).setTextColor(nightMode ? 0x66ffffff : 0xffffffff);
		} else if (id == R.id.adv_gift_title) {
			((TextView) view).setTextColor(RingtoneUtil.getColorById(view.getContext(), nightMode ? R.color.rate_dialog_title_w : R.color.rate_dialog_title_b));
		} else if (id == R.id.adv_gift_des) {
			((TextView) view).setTextColor(RingtoneUtil.getColorById(view.getContext(), nightMode ? R.color.rate_dialog_message_w : R.color.rate_dialog_message_b));
		} else if (id == R.id.adv_gift_skip) {
			int radius = RingtoneUtil.dipToPx(view.getContext(), 40f);
			Drawable bg = RingtoneUtil.createRippleRoundRect(RingtoneUtil.getColorById(view.getContext(), nightMode ? R.color.appwall_color_install_blue : R.color.appwall_color_install_green), 0x27ffffff, radius);
			view.setBackground(bg);
		} else if (id == R.id.adv_rate_title) {
			((TextView) view).setTextColor(RingtoneUtil.getColorById(view.getContext(), nightMode ? R.color.rate_dialog_title_w : R.color.rate_dialog_title_b));
		} else if (id == R.id.adv_rate_details) {
			((TextView) view).setTextColor(RingtoneUtil.getColorById(view.getContext(), nightMode ? R.color.rate_dialog_message_w : R.color.rate_dialog_message_b));
		} else if (id == R.id.adv_rate_rate || id == R.id.adv_rate_later) {
			// Rate and Later share a rounded ripple background with an 8 dp radius.
			view.setBackground(RingtoneUtil.createRippleRoundRect(nightMode ? 0x1affffff : 0xffeeeeee, nightMode ? 0x1affffff : 0x1a000000, RingtoneUtil.dipToPx(activity, 8f)));
			((TextView) view).setTextColor(nightMode ? SelectorUtil.createEnabledColors(0xffffffff, 0x80ffffff) : SelectorUtil.createEnabledColors(0xff4d4d4d, 0x604d4d4d));
		}

	}

	private void setupLayout(boolean nightMode) {
		// Replacing the content view discards the old views, so every field below is looked up
		// again and a new RateBar is built over the new star container. An earlier star choice is
		// not carried over, and Rate starts disabled again.
		setContentView(landscape ? R.layout.adv_rate_dialog_land : R.layout.adv_rate_dialog);

		emojiView = (ImageView) findViewById(R.id.adv_rate_emoji);
		starRating = new RateBar((ViewGroup) findViewById(R.id.adv_rate_star_container));
		starRating.setListener(this);
		rateButton = (TextView) findViewById(R.id.adv_rate_rate);
		rateButton.setEnabled(false);
		TextView latorButton = (TextView) findViewById(R.id.adv_rate_later);
		rateButton.setOnClickListener(this);
		latorButton.setOnClickListener(this);

		ConfigurationLinearLayout container = (ConfigurationLinearLayout) findViewById(R.id.adv_rate_container);
		container.setOnConfigurationChangedListener(this);

		// If the live orientation differs from landscape, this call flips the field and rebuilds.
		// onConfigurationChanged updates landscape before calling setupLayout, so the nested call
		// finds no change and does not loop.
		onConfigurationChanged(activity.getResources().getConfiguration());

		if (gift != null) {
			ViewStub stub = (ViewStub) findViewById(R.id.adv_rate_stub);
			View giftView = null;
			// A ViewStub leaves its parent once inflated, and inflating it again throws, so the
			// parent check prevents a second inflate.
			if (stub != null && stub.getParent() != null && (giftView = stub.inflate()) != null) {
				GiftEntity gift = this.gift;
				ImageView image = (ImageView) giftView.findViewById(R.id.adv_gift_icon);
				TextView title = (TextView) giftView.findViewById(R.id.adv_gift_title);
				TextView des = (TextView) giftView.findViewById(R.id.adv_gift_des);
				AdImageLoader.loadImage(image, gift.getIconUrl());

				title.setText(gift.getTitle());
				des.setText(gift.getDescription());

				giftView.setTag(R.id.adv_gift_icon, gift);
				giftView.setOnClickListener(this);
			}
		}

		// Breadth-first recolouring from the rate container: each dequeued group and each child
		// with a non-zero id is styled, and child groups are queued, so they are styled twice with
		// the same values.
		LinkedList<View> viewsQueue = new LinkedList<View>();
		viewsQueue.add(container);
		while (!viewsQueue.isEmpty()) {
			ViewGroup view = (ViewGroup) viewsQueue.remove(0);

			if (view.getId() != 0) {
				applyTheme(view, view.getId(), nightMode);
			}

			int childCount = view.getChildCount();
			View childAt = null;
			for (int i = 0; i < childCount; i++) {
				childAt = view.getChildAt(i);
				if (childAt.getId() != 0) {
					applyTheme(childAt, childAt.getId(), nightMode);
				}
				if (childAt instanceof ViewGroup) {
					viewsQueue.add((ViewGroup) childAt);
				}
			}
		}
	}

	public RateDialog(Activity activity, OnRateListener listener, boolean blueTheme, boolean hasGift, boolean skipAdsAfterRate) {
		super(activity, android.R.style.Theme_Holo_Dialog_NoActionBar);
		this.listener = listener;
		this.activity = activity;
		this.blueTheme = blueTheme;

		// A gift is used only when the caller asks for one and the gift config is enabled.
		this.hasGift = hasGift && AppWallManager.getInstance().getGiftConfig().isEnabled();
		this.skipAdsAfterRate = skipAdsAfterRate;

		// 检查可用的礼物
		this.gift = this.hasGift ? (GiftEntity) AppWallManager.getInstance().getGiftManager().selectGift(new RateStrategy(true)) : null;

		this.landscape = ViewUtil.isLandscape(activity.getResources().getConfiguration());

		setupLayout(blueTheme);
		setOnDismissListener(this);
		setOnShowListener(this);
	}

	public static void dismissRate() {
		try {
			if (instance != null) {
				instance.dismiss();
			}
		} catch (Exception e) {
			LogUtil.error("RateDialog", e);
		} finally {
			instance = null;
		}
	}

	public static void setCancelableIfShowing(boolean cancelable) {
		if (instance != null) {
			instance.setCancelable(cancelable);
		}
	}

	/**
	 * Closes the dialog only if it was created for this activity; instance stays set if dismiss
	 * throws.
	 */
	public static void dismissForActivity(Activity activity) {
		try {
			if (instance != null && instance.activity == activity) {
				instance.dismiss();
				instance = null;
			}
		} catch (Exception e) {
			LogUtil.error("RateDialog", e);
		}
	}

	public static void showRateDialog(Activity activity, OnRateListener listener, boolean blueTheme, boolean hasGift, boolean skipAdsAfterRate) {
		if (activity != null && !activity.isFinishing()) {
			instance = new RateDialog(activity, listener, blueTheme, hasGift, skipAdsAfterRate);
			instance.show();
		}
	}

	@Override
	public void onClick(View v) {
		if (R.id.adv_rate_later == v.getId()) {
			// The toast and low-rating record happen only when getSelected() is 0 or more;
			// dismissal and onRated(false, true) happen in every case.
			if (starRating.getSelected() >= 0) {// 有效评分才显示
				ViewUtil.showToast(getContext(), R.string.adv_rate_tip_2);
				AdvPreferences.setAdvRateEnabled(false);
				AdConfig.onRatedLow();
				AdConfig.setEnabled(!skipAdsAfterRate);
			}
			dismissRate();
			if (listener != null) {
				listener.onRated(false, true);
			}
		} else if (R.id.adv_rate_rate == v.getId()) {
			// Only onRate enables Rate, and onRate closes the dialog for ratings of 3 or more, so
			// a tap here normally follows a lower rating and is recorded as low.
			ViewUtil.showToast(getContext(), R.string.adv_rate_tip_2);
			AdvPreferences.setAdvRateEnabled(false);
			AdConfig.onRatedLow();
			AdConfig.setEnabled(!skipAdsAfterRate);
			dismissRate();
			if (listener != null) {
				listener.onRated(true, false);
			}
		} else {
			// Any other click counts as a gift tap when the view carries a GiftEntity tag, set in
			// setupLayout; otherwise nothing happens.
			Object object = v.getTag(R.id.adv_gift_icon);
			if (object instanceof GiftEntity) {
				GiftEntity gift = (GiftEntity) object;
				AppWallManager.getInstance().openGift(gift);
			}
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		AdConfig.onDialogDismissed();
		instance = null;
	}

	public void onRate(int rating) {
		if (LogUtil.DEBUG) {
			Log.i("RateDialog", "onRate index:" + rating);
		}
		// Default for negative ratings: rating -1 shows emojiIds[4], while rating 7 would show
		// emojiIds[7 % 5], which is emojiIds[2].
		int emnoId = emojiIds[emojiIds.length - 1]; // 兼容负数的情况

		if (rating >= 0) {
			emnoId = emojiIds[rating % emojiIds.length];
		}
		emojiView.setImageResource(emnoId);
		emojiView.startAnimation(emojiAnimation == null ? emojiAnimation = getEmojiAnimation() : emojiAnimation);
		rateButton.setEnabled(true);

		Context context = getContext();
		// Ads are disabled here whatever skipAdsAfterRate says, and the dialog closes before the
		// listener hears onRated(true, false).
		if (rating >= 3) {// 推荐评分的
			AdvPreferences.setAdvRateEnabled(true);
			AdConfig.onRatedHigh();
			AdConfig.setEnabled(false);
			AdManager.getInstance().rateApp(context);
			dismissRate();
			if (listener != null) {
				listener.onRated(true, false);
			}
		}
	}

	private ScaleAnimation getEmojiAnimation() {
		// Scales from 0 to 1 around the centre, but EmojiInterpolator maps time to 1, then 0.5,
		// then 1, so the emoji shrinks to half size and springs back over 300 ms.
		ScaleAnimation animation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new EmojiInterpolator(this));
		animation.setDuration(300);
		return animation;
	}

	@Override
	public void onShow(DialogInterface dialog) {
		AdConfig.onDialogShown();
	}

	@Override
	public void show() {
		// After showing, the window spans the full width at content height, sits at the bottom and
		// dims what lies behind by 0.6; the transparent background is then swapped for the theme's
		// drawable.
		super.show();
		if (getWindow() != null) {
			Window window = getWindow();
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.gravity = Gravity.BOTTOM;
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.horizontalMargin = 0;
			lp.dimAmount = 0.6f;
			window.setAttributes(lp);
			window.setBackgroundDrawableResource(blueTheme ? R.drawable.adv_rate_dialog_bg_b : R.drawable.adv_rate_dialog_bg);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		boolean isCur = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
		// Rebuilds only when the orientation really flips, since setupLayout recreates every view.
		if (landscape != isCur) {
			landscape = isCur;
			setupLayout(blueTheme);
		}
	}
}
