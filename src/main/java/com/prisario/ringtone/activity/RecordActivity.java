/*
 * Records audio through the shared AudioRecordController and shows its waveform and elapsed time.
 * The start/pause button asks for RECORD_AUDIO, then starts a recording or finishes one longer
 * than a second; the stop button toggles between pause and resume. Discard and back both pause a
 * running capture and ask for confirmation through dialog listeners. Controller callbacks drive
 * the screen: onClipsReady redraws the wave and restarts the timer task, onStateChanged marks the
 * stop button, and onAudioReady saves the result and opens its preview. Handler callbacks are
 * cleared whenever capture pauses, finishes, is discarded or the activity ends, so no timer task
 * outlives the recording.
 */
package com.prisario.ringtone.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.app.ActivityCompat;

import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.model.soundclip.RecordWaveView;
import com.lb.library.ViewUtil;
import com.lb.library.dialog.DialogParams;
import com.lb.library.dialog.DialogUtil;
import com.lb.library.permission.PermissionUtil;
import com.lb.library.permission.SettingsDialogBuilder;

import app.ringtone.action.AppHelper;
import app.audio.player.AudioRecordController;
import app.audio.player.AudioSelection;
import app.audio.player.ClipCallback;
import app.database.dao.AudioInsertDao;
import app.ringtone.util.RingtoneUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import tool.audio.cutter.ringtonemaker.R;

public class RecordActivity extends BaseActivity implements View.OnClickListener, ClipCallback {

    private ImageView stopButton, discardButton;
    MotionLayout motionLayout;

    TextView durationText;
    Handler handler;
    /**
     * recordDuration and elapsedMillis are reset on every onClipsReady call, together with the
     * timer task posted there.
     */
    int recordDuration = 0;
    int elapsedMillis = 0;

    /**
     * The same array serves both the permission check and the request, so they cannot diverge.
     */
    static final String[] recordPermissions = new String[]{"android.permission.RECORD_AUDIO"};
    private RecordWaveView waveView;
    ImageView startPauseButton;

    // Applies the status bar height to both the start and end states of the motion layout
    static void applyStatusBarHeight(RecordActivity activity, int height) {
        // Both constraint sets get the height because MotionLayout applies each state's set on its
        // own; changing only the start set would make the bar jump when the layout moves to the
        // end state.
        ConstraintSet startSet = activity.motionLayout.getConstraintSet(R.id.record_start);
        startSet.constrainHeight(R.id.status_bar_space, height);
        startSet.applyTo(activity.motionLayout);
        ConstraintSet endSet = activity.motionLayout.getConstraintSet(R.id.record_end);
        endSet.constrainHeight(R.id.status_bar_space, height);
        endSet.applyTo(activity.motionLayout);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.record_start_pause:
                boolean permissionGranted;
                // A missing permission triggers the request and nothing else on this tap; the user
                // must tap again once it is granted, and denials arrive in onPermissionsDenied.
                if (!PermissionUtil.hasPermissions(this, recordPermissions)) {
                    ActivityCompat.requestPermissions(this, recordPermissions, 12306);
                    permissionGranted = false;
                } else {
                    permissionGranted = true;
                }
                if (permissionGranted){
                    if (AudioRecordController.getInstance().isRecording()) {
                        // Recordings shorter than 1000 ms are refused with a toast and keep
                        // running.
                        if (AudioRecordController.getInstance().getDuration() < 1000) {
                            ViewUtil.showToast(this, Toast.LENGTH_SHORT, getResources().getString(R.string.record_error_tip));
                            return;
                        }
                        // Finishing passes this activity as the callback; the saved result comes
                        // back through onAudioReady.
                        AudioRecordController.getInstance().stop(this);
                    } else {
                        // If the recorder cannot be opened the UI stays in its idle state;
                        // otherwise capture begins, stop is enabled and the layout animates to its
                        // recording state.
                        if (!AudioRecordController.getInstance().startRecording(this)) {
                            ViewUtil.showToast(this, Toast.LENGTH_SHORT, getResources().getString(R.string.open_record_failed));
                            return;
                        }

                        AudioRecordController.getInstance().resumeRecording();
                        stopButton.setEnabled(true);
                        motionLayout.transitionToEnd();
                        startPauseButton.setSelected(true);
                    }
                }
                break;
            case R.id.record_stop:
                // The controller's isPlaying serves as the running-versus-paused test: running
                // capture is paused, with pending timer callbacks cleared, and paused capture is
                // resumed.
                if (AudioRecordController.getInstance().isRecording()) {
                    if (AudioRecordController.getInstance().isPlaying()) {
                        handler.removeCallbacksAndMessages(null);
                        AudioRecordController.getInstance().pauseRecording();
                    }else {
                        AudioRecordController.getInstance().resumeRecording();
                    }
                }
                break;
            case R.id.record_discard:
                if (AudioRecordController.getInstance().isRecording()) {
                    handler.removeCallbacksAndMessages(null);
                    // recordResumed records whether capture was running before the dialog, so the
                    // "no" listener receives that state; "yes" goes to ResetRecordListener.
                    final AtomicBoolean recordResumed = new AtomicBoolean(false);
                    if (AudioRecordController.getInstance().isPlaying()) {
                        AudioRecordController.getInstance().pauseRecording();
                        recordResumed.set(true);
                    }
                    DialogParams config = RingtoneUtil.buildDefaultConfig(this);
                    config.message = getString(R.string.recording_discard);
                    config.positiveText = getString(R.string.yes);
                    config.negativeText = getString(R.string.no);
                    config.negativeListener = new ConfirmDiscardListener(this, config, recordResumed);
                    config.positiveListener = new ResetRecordListener(this, config);
                    DialogUtil.show(this, config);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        View statusBarSpace = findViewById(R.id.status_bar_space);
        String device = Build.DEVICE;
        // The posted status-bar task runs except on devices whose Build.DEVICE matches the regex,
        // which needs at least one character before "_cheets" or after "cheets_".
        if (!(device != null && device.matches(".+_cheets|cheets_.+"))) {
            statusBarSpace.post(new RecordStatusBarTask(this, rootView));
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.record);
        toolbar.setNavigationOnClickListener(new RecordBackListener(this));
        motionLayout = findViewById(R.id.motionLayout);
        durationText = findViewById(R.id.record_duration);
        startPauseButton = findViewById(R.id.record_start_pause);
        stopButton = findViewById(R.id.record_stop);
        discardButton = findViewById(R.id.record_discard);
        waveView = rootView.findViewById(R.id.soundWaveView);
        startPauseButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        discardButton.setOnClickListener(this);

        // Stop stays disabled until a recording actually starts.
        stopButton.setEnabled(false);
        AudioRecordController.getInstance().addListener(this);

        // The stop button's selected state mirrors whether capture is running, as onStateChanged
        // does later, so reopening mid-recording shows the right state.
        boolean isRecording = AudioRecordController.getInstance().isPlaying();
        stopButton.setSelected(isRecording);

        // A main-looper handler makes the posted timer tasks run on the UI thread, where they may
        // touch views.
        handler = new Handler(getMainLooper());
        if (savedInstanceState == null) {
            AppHelper.showInterstitialAd(this, false);
        }
    }

    @Override
    public void showPermissionRationale(int requestCode, List<String> deniedPermissions) {
        // shouldShowRequestPermissionRationale is false after a permanent denial, so the settings
        // dialog opens with the same request code; otherwise an explanatory dialog offers a retry.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.RECORD_AUDIO")) {
            DialogParams config = RingtoneUtil.buildDefaultConfig(this);
            config.title = this.getString(R.string.permission_title);
            config.message = this.getString(R.string.permissions_record_ask_again);
            SettingsDialogBuilder builder = new SettingsDialogBuilder(this);
            builder.setDialogParams(config);
            builder.setRequestCode(12306);
            builder.build().show();
        } else {
            DialogParams config = RingtoneUtil.buildDefaultConfig(this);
            config.title = this.getString(R.string.permission_title);
            config.message = this.getString(R.string.permissions_record_ask);
            config.positiveText = this.getString(R.string.ok);
            config.negativeText = this.getString(R.string.cancel);
            config.positiveListener = new PermissionRetryListener(this, config);
            DialogUtil.show(this, config);
        }
    }

    @Override
    public void onClipsReady(LinkedList clips, int currentClipStartIndex, int currentClipEndIndex) {
        // The wave is drawn from the current clip's start index and the text shows the end index
        // formatted by formatTimeHms; clearing callbacks first keeps a single timer chain,
        // restarted 10 ms later.
        waveView.setWaveData(clips, currentClipStartIndex);
        handler.removeCallbacksAndMessages(null);
        elapsedMillis = 0;
        recordDuration = currentClipEndIndex;
        durationText.setText(AppHelper.formatTimeHms(currentClipEndIndex));
        handler.postDelayed(new RecordTimerTask(this),10);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> deniedPermissions) {
        // The rationale is shown only if the permission is still missing when the denial arrives.
        if (!PermissionUtil.hasPermissions(this, recordPermissions)) {
            showPermissionRationale(requestCode, deniedPermissions);
        }
    }

    @Override
    public void onStateChanged(boolean isRecording) {
        stopButton.setSelected(isRecording);
    }

    @Override
    public void onAudioReady(Audio bean) {
        // Resets the screen to idle before saving: timer cleared, buttons reset, layout animated
        // back to its start state.
        handler.removeCallbacksAndMessages(null);
        startPauseButton.setSelected(false);
        stopButton.setEnabled(false);
        motionLayout.transitionToStart();
        // The recording is inserted into the database and other screens are told to refresh before
        // the preview opens.
        AudioInsertDao.getInstance().insert(bean);
        AudioSelection.getInstance().notifyRefresh();
        AudioPreviewActivity.start(this, bean);
    }

    @Override
    public void onBackPressed() {
        // Backing out mid-recording asks the same question as discard but through its own
        // listeners; when not recording the normal back behavior runs.
        if (AudioRecordController.getInstance().isRecording()) {
            final AtomicBoolean recordResumed = new AtomicBoolean(false);
            if (AudioRecordController.getInstance().isPlaying()) {
                AudioRecordController.getInstance().pauseRecording();
                recordResumed.set(true);
            }
            DialogParams config = RingtoneUtil.buildDefaultConfig(this);
            config.message = getString(R.string.recording_discard);
            config.positiveText = getString(R.string.yes);
            config.negativeText = getString(R.string.no);
            config.negativeListener = new ConfirmDiscardRecordListener(this, config, recordResumed);
            config.positiveListener = new DeleteRecordAndExitListener(this, config);
            DialogUtil.show(this, config);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super. onDestroy();
        // Running capture is only paused here, not stopped, and the listener and pending callbacks
        // are removed so nothing calls back into the destroyed screen.
        if (AudioRecordController.getInstance().isRecording() && AudioRecordController.getInstance().isPlaying()) {
            AudioRecordController.getInstance().pauseRecording();
        }
        AudioRecordController.getInstance().removeListener(this);
        handler.removeCallbacksAndMessages(null);
    }
}
