/*
 * Shows a full-screen, dimmed progress popup while a media operation runs, with a wave view and
 * percent text that setProgress updates, and five images that animate in a loop. The constructor
 * inflates the layout, starts the image animations through initView, sets up the back button to
 * open a stop-confirmation dialog, and builds the CustomPopWindow. showAtLocation then displays
 * it. Confirming the dialog calls the registered OnCancelMergeListener, so without a listener the
 * confirmation only closes the dialog. dismiss closes the popup and any confirmation dialog that
 * is still open.
 */
package com.prisario.ffmpegtrimlib.view.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;

import com.prisario.ffmpegtrimlib.R;
import com.prisario.ffmpegtrimlib.view.DynamicWave;
import com.lb.library.ViewUtil;

import app.ringtone.util.RingtoneUtil;

public class MergePopWindow {

  private final Context mContext;
  private final CustomPopWindow mMergePopWindow;
  private DynamicWave mDynamicWave;

  /**
   * Half the screen width and height, filled in initView. The width half is the base for the
   * sideways travel of the side images.
   */
  private final int[] waveLocation = new int[2];
  private TextView mProgressText;
  /**
   * Kept so dismiss can close it. Each showBackDialog call replaces it with a new dialog.
   */
  AlertDialog mCancelDialog;

  MergePopWindow.OnCancelMergeListener mOnOperationListener;

  /**
   * Told when the user confirms stopping the running operation.
   */
  public interface OnCancelMergeListener {
    void onCancel();
  }

  @SuppressLint("InflateParams")
  public MergePopWindow(Context context) {
    mContext = context;
    View contentView = LayoutInflater.from(mContext).inflate(R.layout.vt_murge_video_aimation_layout, null);
    initView(contentView);
    AppCompatImageView cancelImg = contentView.findViewById(R.id.murge_back);
    // Below API 23 the back button gets a 26dp top margin. The cast assumes its parent is a
    // RelativeLayout.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cancelImg.getLayoutParams();
      layoutParams.topMargin = RingtoneUtil.dipToPx(mContext, 26f);
      cancelImg.setLayoutParams(layoutParams);
    }
    cancelImg.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showBackDialog();
      }
    });
    // -1 is MATCH_PARENT, so the popup fills the screen. It is not focusable and dims what lies
    // behind it to half alpha.
    mMergePopWindow = new CustomPopWindow.PopupWindowBuilder(mContext).setView(contentView)
            .enableBackgroundDark(true)
            .setFocusable(false)
            .setBgDarkAlpha(0.5f)
            .size(-1, -1)
            .setShowStatusBar(false)
            .create();
  }

  /**
   * Moves the view by (endX, endY) while fading it in and out, starting after the given delay.
   */
  private void handleAnimate(final View view, int endX, int endY, long dalay) {
    // All three animators last 800 ms. X moves linearly while Y accelerates, so the image speeds
    // up downward as it travels sideways.
    ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "translationX", 0, endX).setDuration(800);
    translationX.setInterpolator(new LinearInterpolator());
    ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "translationY", 0, endY).setDuration(800);
    translationY.setInterpolator(new AccelerateInterpolator());
    // Alpha goes 0 to 0.98 and back to 0, so the image fades in and out within each pass.
    ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0, 0.98f, 0).setDuration(800);
    alpha.setInterpolator(new LinearInterpolator());
    final AnimatorSet set = new AnimatorSet();
    set.play(translationX).with(translationY).with(alpha);
    set.setStartDelay(dalay);
    // Each set starts again when it ends, after its own delay, so the images keep falling. The
    // restart is posted so that a zero animator duration scale cannot recurse.
    set.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        view.post(new Runnable() {
          @Override
          public void run() {
            set.start();
          }
        });
      }
    });
    set.start();
  }

  private void initView(View contentView) {
    mDynamicWave = contentView.findViewById(R.id.wave_view);
    mProgressText = contentView.findViewById(R.id.txt_progress);
    AppCompatImageView imgOneLeft = contentView.findViewById(R.id.img_one_left);
    AppCompatImageView imgOneRight = contentView.findViewById(R.id.img_one_right);
    AppCompatImageView imgTwoLeft = contentView.findViewById(R.id.img_two_left);
    AppCompatImageView imgTwoRight = contentView.findViewById(R.id.img_two_right);
    AppCompatImageView imgThreeCenter = contentView.findViewById(R.id.img_three_center);
    waveLocation[0] = ViewUtil.getScreenWidth(mContext) / 2;
    waveLocation[1] = ViewUtil.getScreenHeight(mContext) / 2;

    // Example: a screen 1080 px wide at density 2 gives 540 - 156 = 384 px to the right and 344 px
    // down. The right image mirrors this with -384.
    handleAnimate(imgOneLeft, waveLocation[0] - RingtoneUtil.dipToPx(mContext, 78f), RingtoneUtil.dipToPx(mContext, 172f), 0);
    handleAnimate(imgOneRight, -waveLocation[0] + RingtoneUtil.dipToPx(mContext, 78f), RingtoneUtil.dipToPx(mContext, 172f), 0);

    // The second pair starts 1000 ms after the first and the centre image 2000 ms after it. With
    // 800 ms passes, the pairs appear one after another.
    handleAnimate(imgTwoLeft, waveLocation[0] - RingtoneUtil.dipToPx(mContext, 94f), RingtoneUtil.dipToPx(mContext, 223f), 1000);
    handleAnimate(imgTwoRight, -waveLocation[0] + RingtoneUtil.dipToPx(mContext, 94f), RingtoneUtil.dipToPx(mContext, 223f), 1000);

    // The centre image moves only vertically.
    handleAnimate(imgThreeCenter, 0, RingtoneUtil.dipToPx(mContext, 274f), 2000);
  }

  public void dismiss() {
    mMergePopWindow.dismiss();
    // The confirmation dialog exists only after showBackDialog has run, hence the null check.
    if (mCancelDialog != null && mCancelDialog.isShowing()) {
      mCancelDialog.dismiss();
    }
  }

  public boolean isShowing() {
    return mMergePopWindow != null && mMergePopWindow.getPopupWindow().isShowing();
  }

  public void setOnCancelMergeListener(MergePopWindow.OnCancelMergeListener onCancelMergeListener) {
    mOnOperationListener = onCancelMergeListener;
  }

  @SuppressLint("SetTextI18n")
  public void setProgress(int progress) {
    // The value is shown as given, for example 42 becomes "42%". No clamping is done here.
    mProgressText.setText(progress + "%");
    mDynamicWave.updateProgress(progress);
  }

  public void showAtLocation(View parent) {
    mMergePopWindow.showAtLocation(parent, Gravity.BOTTOM, 0, -ViewUtil.getStatusBarHeight(mContext));
  }

  public void showBackDialog() {
    View dialogContent = LayoutInflater.from(mContext).inflate(R.layout.vt_dialog_save_draft_layout, null);
    AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.Theme_AppCompat_Dialog_Alert);
    TextView ok = dialogContent.findViewById(R.id.ok);
    TextView cancel = dialogContent.findViewById(R.id.cancel);
    TextView message = dialogContent.findViewById(R.id.message);
    message.setText(mContext.getResources().getString(R.string.vt_export_stop));
    builder.setView(dialogContent);
    // A new dialog is built on every call, so repeated back taps each create their own.
    mCancelDialog = builder.create();
    ok.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The dialog closes before the listener runs. With no listener set, confirming only closes
        // the dialog.
        mCancelDialog.dismiss();
        if (mOnOperationListener != null) {
          mOnOperationListener.onCancel();
        }
      }
    });
    cancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Declining just closes the dialog and leaves the operation running.
        mCancelDialog.dismiss();
      }
    });
    mCancelDialog.show();
  }
}
