/*
 * Shows a full-screen guide overlay that frames one target view and animates a gesture image. A
 * tap anywhere on the overlay closes the fragment. The animation set is built and started in
 * onStart, then cancelled and dropped in onStop, so it plays from the beginning each time the
 * fragment starts again.
 */
package com.prisario.ringtone.activity.audiooutput;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import app.ringtone.util.RingtoneUtil;

import com.prisario.ringtone.activity.base.ThemedFragmentBase;
import com.prisario.ringtone.view.MainGuideBgFrameLayout;
import com.lb.library.ViewUtil;

import tool.audio.cutter.ringtonemaker.R;

public class PlayGuideFragment extends ThemedFragmentBase implements View.OnClickListener {
    private AnimatorSet animatorSet;
    private ImageView gestureImage;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_play_guide;
    }

    @Override
    protected void initView(View view, LayoutInflater layoutInflater, Bundle bundle) {
        ViewUtil.fitStatusBar(view.findViewById(R.id.status_bar_space));
        // The click listener is on the fragment's root, so a tap on any part of the overlay that
        // does not consume clicks itself closes the guide.
        view.setOnClickListener(this);
        MainGuideBgFrameLayout mainGuideBgFrameLayout = (MainGuideBgFrameLayout) view.findViewById(R.id.root);
        mainGuideBgFrameLayout.setBackgroundColor(-939524096);
        // The 8 dp padding is converted to pixels for the screen density before being passed on.
        mainGuideBgFrameLayout.setRadiusPadding(RingtoneUtil.dipToPx(this.activity, 8.0f));
        mainGuideBgFrameLayout.setTargetView(view.findViewById(R.id.music_item_view_by));
        this.gestureImage = (ImageView) view.findViewById(R.id.gesture_image);
    }

    @Override
    public void onStart() {
        super.onStart();
        float dipToPx = RingtoneUtil.dipToPx(this.activity, 30.0f);
        // The null check stops a second set from starting if onStart runs again before onStop has
        // cleared the field.
        if (this.animatorSet == null) {
            this.animatorSet = new AnimatorSet();
            ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(this.gestureImage, "translationX", new float[]{0.0f, -dipToPx}).setDuration(1000);
            ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(this.gestureImage, "translationY", new float[]{0.0f, -dipToPx}).setDuration(1000);
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this.gestureImage, "alpha", new float[]{0.0f, 1.0f}).setDuration(700);
            alphaAnimator.setRepeatCount(4);
            alphaAnimator.setRepeatMode(2);
            // The image first slides 30 dp up and left over 1000 ms, with both axes moving
            // together. It then fades in over 700 ms, and with repeat count 4 in reverse mode it
            // plays five passes (in, out, in, out, in), so it ends fully opaque.
            this.animatorSet.play(translationXAnimator).with(translationYAnimator).before(alphaAnimator);
            this.animatorSet.start();
        }
    }

    @Override
    public void onClick(View view) {
        if (ViewUtil.isClickAllowed()) {
            closeFragment();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        AnimatorSet animatorSet = this.animatorSet;
        if (animatorSet != null) {
            // Cancelling stops whichever animator in the sequence is running, and nulling the
            // field lets the next onStart build a new set.
            animatorSet.cancel();
            this.animatorSet = null;
        }
    }
}
