/*
 * Keeps up to two app-wide dialogs in static fields and closes them together so none stays
 * attached to a finished activity. showLeaveDialog first clears both fields through dismissAll,
 * then builds and shows a leave dialog. dismissForActivity closes only the dialogs whose context
 * is the given activity. Each dialog is its own dismiss listener, so closing either one also
 * dismisses and clears the other.
 */
package com.prisario.adv.ratebar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.WindowManager;

import com.lb.library.LogUtil;

import tool.audio.cutter.ringtonemaker.R;

/**
 * 自定义dialog，防止窗口泄露
 * 
 */
public class CustomProgressDialog extends Dialog implements DialogInterface.OnDismissListener {
	private static CustomProgressDialog progressDialog;
	private static CustomProgressDialog leaveDialog;

	/**
	 * With setDim, the window fills the screen with dimAmount 0, so nothing behind it is dimmed.
	 * In every case, back presses and outside touches cannot close it.
	 */
	public CustomProgressDialog(Context context, int resId, boolean setDim) {
		super(context, R.style.adv_custom_dialog);
		setContentView(resId);
		if (setDim) {
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.gravity = Gravity.CENTER;
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = WindowManager.LayoutParams.MATCH_PARENT;
			params.dimAmount = 0;
			getWindow().setAttributes(params);
		}
		setCancelable(false);
		setCanceledOnTouchOutside(false);

		setOnDismissListener(this);
	}

	public static void dismissAll() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

		} catch (Exception e) {
			LogUtil.error("CustomProgressDialog", e);
		}

		// Cleared even when dismiss threw, so a broken dialog is not kept.
		progressDialog = null;

		try {
			if (leaveDialog != null) {
				leaveDialog.dismiss();
			}
		} catch (Exception e) {
			LogUtil.error("CustomProgressDialog", e);
		}
		leaveDialog = null;
	}

	public static void dismissForActivity(Activity activity) {

		try {
			if (progressDialog != null) {
				// Compared by identity; the field is cleared only after a successful dismiss.
				if (progressDialog.getContext() == activity) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			}
		} catch (Exception e) {
			LogUtil.error("CustomProgressDialog", e);
		}

		try {
			if (leaveDialog != null) {
				if (leaveDialog.getContext() == activity) {
					leaveDialog.dismiss();
					leaveDialog = null;
				}
			}
		} catch (Exception e) {
			LogUtil.error("CustomProgressDialog", e);
		}

	}

	/**
	 * 显示退出界面
	 * 
	 * @param context
	 */
	public static void showLeaveDialog(Context context, boolean hasMessage) {
		dismissAll();
		leaveDialog = new CustomProgressDialog(context, hasMessage ? R.layout.adv_show_leave : R.layout.adv_show_leave_no_msg, true);
		if (context != null) {
			// context must be an Activity or this cast throws; when the activity is finishing, the
			// dialog is built and stored but not shown.
			Activity activity = (Activity) context;
			if (!activity.isFinishing()) {
				leaveDialog.show();
			}
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		dismissAll();
	}

}
