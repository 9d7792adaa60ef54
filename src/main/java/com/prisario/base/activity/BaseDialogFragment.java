package com.prisario.base.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

/**
 * Dialog template: a title-less dialog whose window takes the subclass's background (one hook
 * under three names: createWindowBackground, createBackground, getWindowBackground), its width
 * (full, or a share of the screen) and its cancel rules. The host is kept in activity.
 */
public abstract class BaseDialogFragment extends DialogFragment {

	public BActivity activity;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof BActivity) {
			activity = (BActivity) context;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, Math.max(0, getThemeResId(getResources().getConfiguration())));
		setCancelable(isCancelable());
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside());
		return dialog;
	}

	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		Window window = dialog == null ? null : dialog.getWindow();
		if (window == null) {
			return;
		}
		window.setBackgroundDrawable(createWindowBackground());
		if (isFullScreen()) {
			window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int width = isFullWidth() ? ViewGroup.LayoutParams.MATCH_PARENT
				: (int) (Math.min(metrics.widthPixels, metrics.heightPixels) * getWidthRatio());
		window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setSoftInputMode(getSoftInputMode());
		if (shouldDimBehind()) {
			window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			window.setDimAmount(getDimAmount());
		} else {
			window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
	}

	/** The dialog's theme for the configuration; 0 or less keeps the host's dialog theme. */
	protected int getThemeResId(Configuration configuration) {
		return 0;
	}

	protected int getSoftInputMode() {
		return WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED;
	}

	protected boolean shouldDimBehind() {
		return true;
	}

	protected float getDimAmount() {
		return 0.6f;
	}

	protected Drawable createWindowBackground() {
		return createBackground();
	}

	protected Drawable createBackground() {
		return getWindowBackground();
	}

	protected Drawable getWindowBackground() {
		return new ColorDrawable(0xFFFFFFFF);
	}

	/** By default the dialog hides the status bar when its host does. */
	protected boolean isFullScreen() {
		return activity != null
				&& (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
	}

	protected boolean isFullWidth() {
		return false;
	}

	/** The dialog's width as a share of the screen's shorter side. */
	protected float getWidthRatio() {
		return 0.85f;
	}

	/** Touch-outside cancelling, under its two names. */
	protected boolean isCanceledOnTouchOutside() {
		return isTouchOutsideEnabled();
	}

	protected boolean isTouchOutsideEnabled() {
		return true;
	}
}
