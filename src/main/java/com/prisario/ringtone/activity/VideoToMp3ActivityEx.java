/*
 * Wraps the library's video-to-MP3 screen with app theming, status-bar spacing and language
 * handling, and adds a static launcher. openVideoToMp3 packs one source path, the output path and
 * the source duration into extras. Each lifecycle and configuration step is passed on to
 * LanguageHelper. When conversion ends, the result is scanned into the media store and a save task
 * runs 500 ms later.
 */
package com.prisario.ringtone.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.ffmpegtrimlib.view.VideoToMp3Activity;
import com.lb.library.ViewUtil;
import com.lb.library.UiHandler;

import app.language.LanguageHelper;
import app.theme.manager.ThemeManager;

import java.util.ArrayList;

import tool.audio.cutter.ringtonemaker.R;

public class VideoToMp3ActivityEx extends VideoToMp3Activity {

    public static void openVideoToMp3(Context context, String tempPath, String resultPath, long originTime) {
        Intent intent = new Intent(context, VideoToMp3ActivityEx.class);
        // The source travels as a one-item list under "origin_path_list", with "origin_total_time"
        // taken from the entity duration in SelectVideoActivity.
        ArrayList<String> originPathList = new ArrayList<>();
        originPathList.add(tempPath);
        intent.putStringArrayListExtra("origin_path_list", originPathList);
        intent.putExtra("result_path", resultPath);
        intent.putExtra("origin_total_time", originTime);
        context.startActivity(intent);
    }

    @Override
    protected void initUI() {
        super.initUI();
        toolbar.setTitle(R.string.video_to_mp3);
        View rootView = findViewById(R.id.rl_container);
        // Both layouts are null-checked, so the theme background and status-bar margin apply only
        // when the inherited layout contains them.
        if (null != rootView) {
            rootView.setBackground(ThemeManager.getInstance().getStyle().getBackgroundDrawable());
            toolbar.setBackground(ThemeManager.getInstance().getStyle().getBackgroundDrawable());
        }
        View mToolbar = findViewById(R.id.rl_toolbar_layout);
        if (null != mToolbar) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mToolbar.getLayoutParams();
            // The top margin equals the status bar height, pushing the toolbar below the status
            // bar.
            lp.topMargin = ViewUtil.getStatusBarHeight(this);
            mToolbar.setLayoutParams(lp);
        }
    }

    @Override
    public void setContentViewEx() {
        // Language setup and dark status-bar icons are applied before the superclass sets the
        // content view.
        LanguageHelper.onActivityCreated(this);
        ViewUtil.setStatusBarLightMode(this, false);
        super.setContentViewEx();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped before attach, so resources resolve with the app's language
        // choice.
        super.attachBaseContext(LanguageHelper.wrapContext(newBase));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LanguageHelper.applyToActivity(this, newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LanguageHelper.onActivityDestroyed(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LanguageHelper.onActivityResumed(this);
    }

    @Override
    public void setOperationFinish() {
        setOperationProgress(100);
        // The success flag is set before showResultActivity starts the media scan.
        isSaveSuccessful = true;
        showResultActivity();
        UiHandler.getInstance().postDelayed(new VideoToMp3SaveTask(this), 500L);
    }

    @Override
    public void showResultActivity() {
        // The listener receives the length of the selected trim range, max minus min; e.g. a range
        // of 2000 to 12000 passes 10000.
        MediaScannerConnection.scanFile(this, new String[]{mResultPath}, null,
                new RingtoneScanListener(this, mVideoTrimView.getMaxRange() - mVideoTrimView.getMinRange()));
    }
}
