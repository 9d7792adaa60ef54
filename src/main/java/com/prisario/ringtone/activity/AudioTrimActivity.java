/*
 * Runs the trim editor: it reads an Audio from the launching intent, or from a VIEW intent, and
 * passes it to a WaveLoader that prepares a RangeAudioPlayer and fills an AudioWaveView with start
 * and end markers. Marker drags, typed times and button clicks are relayed between the wave view,
 * the time view and the player so that all three share one selection range. Loader callbacks show
 * or hide the progress bar and enable or disable the controls. The SoundClipboard singleton does
 * copy, cut, paste and export, and the results arrive in onAudioProgress, which reloads the edited
 * audio or opens a preview. initViews reads sourceAudio, so it depends on checkIntentData having
 * set it first.
 */
package com.prisario.ringtone.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.AutoSizeableTextView;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.FragmentTransaction;

import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.display.GiftActivity;
import com.prisario.base.activity.BaseDialogFragment;
import com.prisario.ringtone.activity.audiooutput.TrimTipsFragment;
import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.model.soundclip.AudioReader;
import com.prisario.ringtone.model.soundclip.AudioWaveView;
import com.prisario.ringtone.model.soundclip.TimeEditText;
import com.prisario.ringtone.model.soundclip.WaveController;
import com.prisario.ringtone.view.AudioEditModeListener;
import com.prisario.ringtone.view.AudioEditModeView;
import com.prisario.ringtone.view.AudioEditTimeListener;
import com.prisario.ringtone.view.AudioEditTimeView;
import com.prisario.ringtone.view.BubblePopupWindow;
import com.prisario.ringtone.view.MessageProgressBar;
import com.lb.library.LogUtil;
import com.lb.library.UiHandler;
import com.lb.library.ViewUtil;
import com.lb.library.dialog.DialogParams;
import com.lb.library.dialog.DialogUtil;

import app.ringtone.action.AppHelper;
import app.ringtone.action.Preferences;
import app.database.dao.AudioInsertDao;
import app.audio.player.AudioClipper;
import app.audio.player.AudioListener;
import app.audio.player.AudioSelection;
import app.audio.player.LoaderListener;
import app.audio.player.ProgressListener;
import app.audio.player.RangeAudioPlayer;
import app.audio.player.SoundClipboard;
import app.audio.player.WaveLoader;
import app.dialog.AudioPreviewFragment;
import app.dialog.FadeSettingDialog;
import app.dialog.SaveClipDialog;
import app.dialog.VolumeDialogFragment;
import app.event.AudioItemEvent;
import ui.popup.CopyPopup;
import ui.popup.ItemSelectListener;
import app.ringtone.util.RingtoneUtil;

import tool.audio.cutter.ringtonemaker.R;

/**
 * One object implements every listener, so wave view, mode view, time view, player, loader,
 * clipper and popup callbacks all land in this activity and share its fields.
 */
@SuppressLint("NonConstantResourceId")
public class AudioTrimActivity extends BaseActivity implements View.OnClickListener, WaveController, AudioEditModeListener, AudioEditTimeListener, AudioListener, LoaderListener, ProgressListener, ItemSelectListener {
    /**
     * Baseline audio that onBackPressed compares with sourceAudio to decide whether to ask before
     * leaving; onLoadFinished replaces it only when a load brings a different id.
     */
    private Audio originalAudio;
    /**
     * Audio currently shown and edited; replaced by every finished load, including reloads after
     * cut or paste.
     */
    private Audio sourceAudio;
    private View titleLayout;
    private TextView titleText;
    private View zoomLayout;
    private ImageView zoomInButton;
    private ImageView zoomOutButton;
    private AudioWaveView waveView;
    private TextView infoText;
    private MessageProgressBar progressBar;
    private View bottomControl;
    private ImageView playPauseButton;
    private AudioEditModeView editModeView;
    private AudioEditTimeView editTimeView;
    /**
     * Time at which an export with fade or volume started, or 0; onAudioProgress turns it into an
     * elapsed time for the preview screen.
     */
    private long renderStartTime;
    /**
     * Caller context from the intent extras, -1 when absent; fromType 0 makes a finished save
     * report back with index and close instead of opening a preview.
     */
    private int fromType = -1;
    private int index = -1;
    /**
     * Fade lengths and volume, where volume 1f means unchanged; each is pushed to the player for
     * preview and passed again to the export in saveClip.
     */
    private float fadeIn = 0f;
    private float fadeOut = 0f;
    private float volume = 1f;

    /**
     * Created in initViews before the loader, because the loader is built around it.
     */
    RangeAudioPlayer rangePlayer;
    WaveLoader waveLoader;

    @Override
    public void onLoadProgress(WaveLoader loader, int progress) {
        // The progress number is formatted into the string resource and a percent sign is
        // appended, so 42 shows the formatted text followed by "%".
        progressBar.setMessage(getString(R.string.wave_load_progress, progress) + "%");
    }

    @Override
    public void onError2(int what) {
        // Hides the spinner so the screen is not left blocked, then reports the failed clip.
        progressBar.setVisibility(View.GONE);
        ViewUtil.showToast(this, Toast.LENGTH_SHORT, getResources().getString(R.string.clip_failed));
    }

    @Override
    public void onLoadCancelled(WaveLoader loader) {
    }

    @Override
    public void onWaveReady(WaveLoader loader) {
        // Posted when transcoding the audio failed. Controls come back only if the player is still
        // prepared from an earlier audio. A failed new load then leaves the previous audio
        // editable.
        setControlsEnabled(rangePlayer.scheduleProgressUpdate());
        progressBar.setVisibility(View.GONE);
        ViewUtil.showToast(this, Toast.LENGTH_SHORT, getResources().getString(R.string.transcode_unknown_error));
    }

    @Override
    public void onError(int i) {
        // Playback failure only shows a toast; controls and progress bar are left as they are.
        ViewUtil.showToast(this, Toast.LENGTH_SHORT, getResources().getString(R.string.play_unknown_error));
    }

    @Override
    public void onLoadRetry(WaveLoader loader) {
        // Same recovery as onWaveReady, but the failure is shown as a dialog with only an OK
        // button, which needs an explicit dismiss.
        setControlsEnabled(rangePlayer.scheduleProgressUpdate());
        progressBar.setVisibility(View.GONE);
        DialogParams dialogBuilder = RingtoneUtil.buildDefaultConfig(this);
        dialogBuilder.message = getString(R.string.load_wave_error);
        dialogBuilder.positiveText = getString(R.string.ok);
        DialogUtil.show(this, dialogBuilder);
    }

    @Override
    @SuppressLint("ResourceType")
    protected void initViews(View rootView, Bundle savedInstanceState) {
        // Pads the status bar space so the toolbar sits below the system bar.
        ViewUtil.fitStatusBar(rootView.findViewById(R.id.status_bar_space));
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new AudioTrimBackListener(this));
        toolbar.findViewById(R.id.menu_save).setOnClickListener(this);
        toolbar.findViewById(R.id.menu_more).setOnClickListener(this);
        titleText = toolbar.findViewById(R.id.title);
        titleText.setText(sourceAudio.getFileName());
        if (titleText != null) {
            titleText.setSingleLine(false);
            titleText.setMaxLines(2);
            // Falls back to the current text size when no auto-size maximum is set, so the maximum
            // is never zero or negative.
            int titleAutoSize = TextViewCompat.getAutoSizeMaxTextSize(titleText);
            if (titleAutoSize <= 0) {
                titleAutoSize = (int) titleText.getTextSize();
            }
            // A 4sp step in pixels sets both the shrink range and the granularity; on a screen
            // where 4sp is 12px and the title is 48px, the size runs from 36px to 48px in 6px
            // steps.
            int autoSizeMinTextSize = RingtoneUtil.spToPx(this, 4f);
            try {
                // API 27 and later use the framework auto-size methods; older versions use them
                // only if the view implements AutoSizeableTextView, otherwise the title keeps a
                // fixed size.
                if (Build.VERSION.SDK_INT >= 27) {
                    titleText.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                } else if (titleText instanceof AutoSizeableTextView) {
                    ((AutoSizeableTextView) titleText).setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                }
                int minTextSize = titleAutoSize - autoSizeMinTextSize;
                int granularity = autoSizeMinTextSize / 2;
                if (Build.VERSION.SDK_INT >= 27) {
                    titleText.setAutoSizeTextTypeUniformWithConfiguration(minTextSize, titleAutoSize, granularity, TypedValue.COMPLEX_UNIT_PX);
                } else if (titleText instanceof AutoSizeableTextView) {
                    ((AutoSizeableTextView) titleText).setAutoSizeTextTypeUniformWithConfiguration(minTextSize, titleAutoSize, granularity, TypedValue.COMPLEX_UNIT_PX);
                }
                // Line height matches the text size so two lines stay tight in the toolbar.
                TextViewCompat.setLineHeight(titleText, (int) titleText.getTextSize());
            } catch (Exception e) {
                LogUtil.error("ToolbarUtils", e);
            }
        }
        titleLayout = toolbar.findViewById(R.id.title_layout);

        zoomLayout = findViewById(R.id.zoom_layout);
        zoomInButton = findViewById(R.id.audio_editor_zoom_in);
        zoomOutButton = findViewById(R.id.audio_editor_zoom_out);
        zoomInButton.setOnClickListener(this);
        zoomOutButton.setOnClickListener(this);

        waveView = findViewById(R.id.waveform);
        waveView.setListener(this);
        infoText = findViewById(R.id.audio_editor_info);
        progressBar = findViewById(R.id.loading);
        bottomControl = rootView.findViewById(R.id.audio_edit_bottom_control);
        playPauseButton = rootView.findViewById(R.id.audio_editor_play_pause);
        playPauseButton.setOnClickListener(this);
        rootView.findViewById(R.id.audio_editor_fade).setOnClickListener(this);
        rootView.findViewById(R.id.audio_editor_start).setOnClickListener(this);
        rootView.findViewById(R.id.audio_editor_seek_backward).setOnClickListener(this);
        rootView.findViewById(R.id.audio_editor_seek_forward).setOnClickListener(this);
        rootView.findViewById(R.id.audio_editor_end).setOnClickListener(this);
        rootView.findViewById(R.id.audio_editor_audio_list).setOnClickListener(this);
        rootView.findViewById(R.id.audio_editor_volume).setOnClickListener(this);
        rootView.findViewById(R.id.audio_edit_gift).setOnClickListener(this);
        editModeView = rootView.findViewById(R.id.audio_edit_mode);
        editTimeView = rootView.findViewById(R.id.audio_edit_time);
        editModeView.setListener(this);
        editTimeView.setOnTimeChangeListener(this);
        editTimeView.attachRepeatTouch(rootView);
        // Controls stay disabled until a load finishes and onLoadFinished enables them.
        setControlsEnabled(false);

        rangePlayer = new RangeAudioPlayer();
        rangePlayer.addListener(this);
        waveLoader = new WaveLoader(rangePlayer);
        waveLoader.addListener(this);

        // Loading starts at once; its progress and result come back through the LoaderListener
        // callbacks below.
        waveLoader.load(sourceAudio, true);
        // Clears clips held from an earlier editor session, since the clipboard is a shared
        // singleton.
        SoundClipboard.getInstance().clear();
        // Applies the mode view's initial mode with changeMode true, so the wave view's selection
        // style and the player's mode match it from the start.
        onModeChanged(editModeView, editModeView.getMode(), true);
        onPlayStateChanged(rangePlayer.isPlaying());
        // Tips appear only on a fresh launch, not when the activity is recreated from saved state.
        if (savedInstanceState == null) {
            showTips(false);
        }
        // Registers for clipper results; onDestroy removes this listener again.
        AudioClipper.getInstance().addListener(this);
    }

    /**
     * Switches all editing controls together, so a load in progress cannot be changed halfway; the
     * bottom bar is passed a filter built from this activity.
     */
    private void setControlsEnabled(boolean enabled) {
        waveView.setEnabled(enabled);
        ViewUtil.setViewEnabled(titleLayout, enabled, null);
        ViewUtil.setViewEnabled(zoomLayout, enabled, null);
        ViewUtil.setViewEnabled(editModeView, enabled, null);
        ViewUtil.setViewEnabled(editTimeView, enabled, null);
        ViewUtil.setViewEnabled(bottomControl, enabled, new AudioListIdFilter(this));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_trim;
    }

    @Override
    protected boolean checkIntentData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            sourceAudio = intent.getParcelableExtra("audio");
            fromType = intent.getIntExtra("from", -1);
            index = intent.getIntExtra("index", -1);
        }
        // A VIEW intent replaces the extra audio only when AppHelper can build an Audio from it;
        // otherwise the extra is kept.
        if (intent != null && intent.getAction() != null && intent.getAction().equals(Intent.ACTION_VIEW)) {
            Audio audio = AppHelper.getAudioFromIntent(this, intent);
            if (audio != null) {
                sourceAudio = audio;
            }
        }
        // Without any audio this returns true at once, with no baseline copy and no call to the
        // superclass check.
        if (sourceAudio == null) {
            return true;
        }
        // The baseline is taken here, before any edit, so a later change to sourceAudio shows up
        // in onBackPressed.
        originalAudio = sourceAudio.copy();
        return super.checkIntentData(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The update task is posted 230 ms after every result, whether or not a new audio was
        // picked.
        UiHandler.getInstance().postDelayed(new AudioTrimUpdateTask(this), 230);
        // 12345 is the request code that the audio list button uses; the picked audio is loaded
        // into this same editor.
        if (requestCode == 12345 && resultCode == Activity.RESULT_OK && data != null) {
            Audio audio = data.getParcelableExtra("audio");
            if (audio != null) {
                waveLoader.load(audio, true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        String showText;
        switch (v.getId()) {
            // Save checks the selection for the current mode first: mode 3 needs clips on the
            // clipboard, mode 2 checks the paste length against the full length, and other modes
            // check the clip length between the markers.
            case R.id.menu_save:
                if (ViewUtil.isClickAllowed()) {
                    if (editModeView.getMode() == 3 && !SoundClipboard.getInstance().hasClips()) {
                        ViewUtil.showToast(this, Toast.LENGTH_SHORT, getResources().getString(R.string.clipboard_null));
                        return;
                    } else if (editModeView.getMode() == 2) {
                        if (!SoundClipboard.getInstance().isValidPasteLength(this, waveView.getStartPos(), waveView.getEndPos(), waveView.getMaxPos())) {
                            return;
                        }
                    } else {
                        if (!SoundClipboard.getInstance().isValidClipLength(this, waveView.getStartPos(), waveView.getEndPos())) {
                            return;
                        }
                    }
                    Audio audio = sourceAudio;
                    boolean isEdit = false;
                    // Fade is offered in the save dialog when mode 1 has a fade set or the audio
                    // has a source URL; a changed volume alone does not enable it.
                    if ((editModeView.getMode() == 1)
                            && (fadeIn > 0 || fadeOut > 0)) {
                        isEdit = true;
                    }
                    if (sourceAudio.getSourceUrl() != null) {
                        isEdit = true;
                    }

                    SaveClipDialog dialog = new SaveClipDialog();
                    Bundle args = new Bundle();
                    args.putParcelable("audio", audio);
                    args.putBoolean("enableFade", isEdit);
                    dialog.setArguments(args);
                    dialog.show(getSupportFragmentManager(), null);
                }
                break;
            case R.id.menu_more:
                if (ViewUtil.isClickAllowed()) {
                    // Choices from this popup come back through onItemSelected.
                    CopyPopup popup = new CopyPopup(this, this);
                    popup.show(v);
                }
                break;
            case R.id.audio_editor_zoom_in:
                waveView.zoomIn();
                break;
            case R.id.audio_editor_zoom_out:
                waveView.zoomOut();
                break;
            case R.id.audio_editor_play_pause:
                // In mode 3 the play button previews the paste (the clipboard at the end marker)
                // instead of toggling playback.
                if (editModeView.getMode() == 3) {
                    SoundClipboard.getInstance().pasteClip(this, waveView.getWaveData(), sourceAudio.getDuration(), waveView.getStartPos(), waveView.getEndPos(), originalAudio.getTitle());
                } else {
                    rangePlayer.togglePlayback();
                }
                break;
            case R.id.audio_editor_fade:
                if (ViewUtil.isClickAllowed()) {
                    // Fade settings are only available in mode 1; other modes show a toast and
                    // return.
                    if (editModeView.getMode() != 1) {
                        ViewUtil.showToast(this, Toast.LENGTH_SHORT, getResources().getString(R.string.fade_failure));
                        return;
                    }
                    BaseDialogFragment volumeDialog = FadeSettingDialog.newInstance(fadeIn, fadeOut, volume);
                    volumeDialog.show(getSupportFragmentManager(), null);
                }
                break;
            case R.id.audio_editor_start:
                // While playing, the start marker jumps to the play head if that is before the end
                // marker; otherwise setSelection is called with the play position. With the end at
                // 8000 and the head at 5000, start becomes 5000; at 9000 setSelection(9000) is
                // used. Playback then restarts.
                if (rangePlayer.isPlaying()) {
                    if (rangePlayer.getPosition() < waveView.getEndPos()) {
                        waveView.setStartPos(rangePlayer.getPosition(), true);
                    } else {
                        waveView.setSelection(rangePlayer.getPosition());
                    }
                    rangePlayer.restartPlayback();
                    return;
                }
                showText = getResources().getString(R.string.audio_editor_no_playing);
                ViewUtil.showToast(this, Toast.LENGTH_SHORT, showText);
                break;
            case R.id.audio_editor_seek_backward:
                // Seeking back or forward only works during playback; when paused a toast explains
                // why nothing happened.
                if (rangePlayer.isPlaying()) {
                    rangePlayer.rewind();
                    return;
                }
                showText = getResources().getString(R.string.audio_editor_no_playing);
                ViewUtil.showToast(this, Toast.LENGTH_SHORT, showText);
                break;
            case R.id.audio_editor_seek_forward:
                if (rangePlayer.isPlaying()) {
                    rangePlayer.fastForward();
                    return;
                }
                showText = getResources().getString(R.string.audio_editor_no_playing);
                ViewUtil.showToast(this, Toast.LENGTH_SHORT, showText);
                break;
            case R.id.audio_editor_end:
                if (rangePlayer.isPlaying()) {
                    // The end marker moves to the play head only if the head is past the start
                    // marker, so the range never ends up inverted.
                    if (rangePlayer.getPosition() > waveView.getStartPos()) {
                        waveView.setEndPos(rangePlayer.getPosition(), true);
                        return;
                    }
                    showText = getResources().getString(R.string.audio_editor_end_error);
                    ViewUtil.showToast(this, Toast.LENGTH_SHORT, showText);
                } else {
                    showText = getResources().getString(R.string.audio_editor_no_playing);
                    ViewUtil.showToast(this, Toast.LENGTH_SHORT, showText);
                }
                break;
            case R.id.audio_editor_audio_list:
                // Playback is paused before the picker opens; the chosen audio returns in
                // onActivityResult.
                rangePlayer.pause();
                if (ViewUtil.isClickAllowed()) {
                    AudioSelectForTrimActivity.start(this, sourceAudio.getId(), 12345);
                }
                break;
            case R.id.audio_editor_volume:
                if (ViewUtil.isClickAllowed()) {
                    BaseDialogFragment volumeDialog = VolumeDialogFragment.newInstance(volume);
                    volumeDialog.show(getSupportFragmentManager(), null);
                }
                break;
            case R.id.audio_edit_gift:
                if (ViewUtil.isClickAllowed()) {
                    if (AppWallManager.getInstance() == null) {
                        throw null;
                    }
                    GiftActivity.open(this, 0);
                }
                break;
        }
    }

    /**
     * Lets the player recompute its range state after the wave view changes the selection.
     */
    public void onRangeUpdate() {
        rangePlayer.updateRangeState();
    }

    /**
     * Supplies the play position to the wave view through WaveController so it can draw the play
     * head.
     */
    @Override
    public int getPlayPosition() {
        return rangePlayer.getPosition();
    }

    @Override
    public void onStartChanged(int position, boolean fromUser) {
        // Only user drags are passed on to the time view and the player; changes that do not come
        // from the user are ignored here.
        if (fromUser) {
            editTimeView.setStartTime(position);
            rangePlayer.setRangeStart(position);
        }
    }

    @Override
    public void onEndChanged(int position, boolean fromUser) {
        // Any end change, including one not made by the user, detaches the clipboard's current
        // audio.
        SoundClipboard.getInstance().setCurrentAudio(null);
        if (fromUser) {
            editTimeView.setEndTime(position);
            rangePlayer.setRangeEnd(position);
        }
    }

    @Override
    public void onMarkerReleased(boolean start) {
        if (start) {
            // Releasing the start marker sends the play head back to the range start, and the wave
            // view's play position is synced to it.
            rangePlayer.resetToRangeStart();
            waveView.setPlayPos(rangePlayer.getPosition());
        }
        // Clears the time labels that stayed visible while a marker was being dragged.
        editTimeView.hideTimeLabels();
    }

    @Override
    public void onSeek(int position) {
        // In mode 3 a tap on the wave previews the paste, like the play button.
        if (editModeView.getMode() == 3) {
            SoundClipboard.getInstance().pasteClip(this, waveView.getWaveData(), sourceAudio.getDuration(), waveView.getStartPos(), waveView.getEndPos(), originalAudio.getTitle());
        } else {
            rangePlayer.seekTo(position);
        }
    }

    @Override
    public void onMarkerDragging(boolean start) {
        // Highlights the time field of the marker being dragged, so the typed value and the marker
        // are seen as linked.
        if (start) {
            editTimeView.setStartSelected(true);
        } else {
            editTimeView.setEndSelected(true);
        }
    }

    @Override
    public void onZoomChanged() {
        // Each zoom button is enabled only while the wave view can zoom further in that direction.
        zoomInButton.setEnabled(waveView.canZoomIn());
        zoomOutButton.setEnabled(waveView.canZoomOut());
    }

    @Override
    public void onItemSelected(int resId) {
        switch (resId) {
            case R.string.audio_editor_copy:
                // Copy, cut and paste all work on the loaded wave data and the current markers;
                // paste inserts at the end marker.
                SoundClipboard.getInstance().clipToClipboard(this, waveView.getWaveData(), sourceAudio.getDuration(), waveView.getStartPos(), waveView.getEndPos());
                break;
            case R.string.audio_editor_cut:
                SoundClipboard.getInstance().saveClip(this, waveView.getWaveData(), sourceAudio.getDuration(), waveView.getStartPos(), waveView.getEndPos(), originalAudio.getTitle());
                break;
            case R.string.audio_editor_paste:
                SoundClipboard.getInstance().mergeClips(this, waveView.getWaveData(), sourceAudio.getDuration(), waveView.getEndPos(), originalAudio.getTitle());
                break;
            case R.string.audio_editor_reset:
                // Reset restores the full selection and moves the player back to the new range
                // start.
                waveView.resetSelection(true);
                rangePlayer.resetToRangeStart();
                break;
            case R.string.audio_editor_tips:
                showTips(true);
                break;
        }
    }

    @Override
    public void onInputError(TimeEditText editText) {
        ViewUtil.showToast(this, Toast.LENGTH_SHORT, getResources().getString(R.string.input_error));
    }

    public void showTips(boolean force) {
        if (!force) {
            SharedPreferences sp = Preferences.getInstance().getPreferences();
            // With no preferences available the user counts as a first-time user, so the tips
            // still show.
            boolean first = sp == null || sp.getBoolean("first_from_edit_audio", true);
            if (!first) {
                return;
            }
        }
        // The flag is cleared on both paths, so the automatic tips never show again after any
        // display.
        Preferences.getInstance().putBoolean("first_from_edit_audio", false);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Tips opened from the menu slide in; the first-run tips appear with no enter animation,
        // and both use the same pop animations.
        if (force) {
            ft.setCustomAnimations(R.anim.right_in, R.anim.left_out, R.anim.left_in, R.anim.right_out);
        } else {
            ft.setCustomAnimations(0, 0, R.anim.left_in, R.anim.right_out);
        }
        ft.add(android.R.id.content, new TrimTipsFragment(), TrimTipsFragment.class.getSimpleName());
        // Added to the back stack so onBackPressed pops the tips before it deals with leaving the
        // editor.
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onFinished() {
        // Shows the spinner without a message while the clipper works; onAudioProgress hides it
        // again.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setShowMessage(false);
    }

    @Override
    public void onLoadStarted(WaveLoader loader) {
        // Loading and transcoding both lock the controls and reset the message to 0%.
        setControlsEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setShowMessage(true);
        progressBar.setMessage(getString(R.string.wave_load_progress, 0) + "%");
    }

    @Override
    public void onTranscodeStarted(WaveLoader loader) {
        setControlsEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setShowMessage(true);
        progressBar.setMessage(getString(R.string.transcode_progress_2, 0) + "%");
    }

    @Override
    public void onLoadFinished(WaveLoader loader, Audio audio, AudioReader soundFile) {
        // A new id means a different file, so the baseline moves; a reload after cut or paste
        // keeps the source id, so the baseline stays and onBackPressed sees the edit.
        if (audio.getId() != originalAudio.getId()) {
            originalAudio = audio.copy();
        }
        sourceAudio = audio;
        progressBar.setVisibility(View.GONE);
        setControlsEnabled(true);
        titleText.setText(audio.getFileName());
        // Time fields and wave view are reset to the full length of the new audio, and the
        // selection is reset without notifying as a user change.
        editTimeView.setRange(0, audio.getDuration());
        waveView.setSoundFile(soundFile, audio.getDuration());
        waveView.resetSelection(false);
        onZoomChanged();
        AudioReader pair = waveView.getWaveData();
        if (pair != null) {
            // Info line joins format, sample rate, bitrate and duration with commas; with no wave
            // data it is cleared.
            String codec = pair.getFormatName() + ",";
            String sampleRate = pair.getSampleRate() + "Hz,";
            String bitrate = pair.getBitrate() + "kbps,";
            String duration = (float) (audio.getDuration() / 1000) + " seconds";
            String info = codec + sampleRate + bitrate + duration;
            infoText.setText(String.valueOf(info));
        } else {
            infoText.setText("");
        }
        onPlayStateChanged(rangePlayer.isPlaying());
        // Short audio is zoomed in further: a maximum position of 12000 gets two zoom steps, and
        // 8000 gets three, since both checks pass.
        if (waveView.getMaxPos() < 15000) {
            waveView.zoomIn();
            waveView.zoomIn();
        }
        if (waveView.getMaxPos() < 10000) {
            waveView.zoomIn();
        }

        SharedPreferences sp = Preferences.getInstance().getPreferences();
        // The guide runs unless the stored flag says false; missing preferences count as active.
        boolean guideActive = sp == null || sp.getBoolean("key_clip_guide", true);
        waveView.setGuideActive(guideActive);
    }

    @Override
    public void onWaveUpdated(WaveLoader loader) {
        // A newer load has replaced this one. Controls come back only if the player is still
        // prepared from an earlier audio.
        setControlsEnabled(rangePlayer.scheduleProgressUpdate());
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadComplete(WaveLoader loader) {
        // An unreadable file keeps the previous audio editable if the player is still prepared,
        // and only shows a toast.
        setControlsEnabled(rangePlayer.scheduleProgressUpdate());
        progressBar.setVisibility(View.GONE);
        ViewUtil.showToast(this, Toast.LENGTH_SHORT, getResources().getString(R.string.invalid_file));
    }

    @Override
    public void onTranscodeProgress(WaveLoader loader, int progress) {
        // Transcoding progress uses its own string but the same percent format as loading.
        progressBar.setMessage(getString(R.string.transcode_progress_2, progress) + "%");
    }

    @Override
    public void onEndTimeChanged(AudioEditTimeView editTimeView, int audioTime, boolean fromUser) {
        if (fromUser) {
            // The player takes the end back from the wave view rather than the typed value, so it
            // follows whatever position the wave view stored.
            waveView.setEndPos(audioTime, false);
            rangePlayer.setRangeEnd(waveView.getEndPos());
        }
    }

    @Override
    public void onStartTimeChanged(AudioEditTimeView editTimeView, int audioTime, boolean fromUser) {
        if (fromUser) {
            waveView.setStartPos(audioTime, false);
            rangePlayer.setRangeStart(waveView.getStartPos());
        }
    }

    @Override
    public void onPlayStateChanged(boolean playing) {
        // The button's selected state shows pause while playing; the wave view draws the play head
        // at the player's current position.
        playPauseButton.setSelected(playing);
        waveView.setPlaying(playing);
        waveView.setPlayPos(rangePlayer.getPosition());
    }

    @Override
    public void onPositionChanged(int playPosition, int audioDuration) {
    }

    @Override
    public void onModeChanged(AudioEditModeView editModeView, int mode, boolean changeMode) {
        // Only a real mode change reconfigures the view and player; mode 2 switches the wave view
        // to an outside selection.
        if (changeMode) {
            waveView.setSelectionInside(mode != 2);
            rangePlayer.setMode(mode);
            if (mode == 3) {
                // Mode 3 stops playback; with an empty clipboard a bubble is anchored to the more
                // button, if that button is found inside the title layout.
                rangePlayer.pause();
                if (!SoundClipboard.getInstance().hasClips()) {
                    View bubbleView = titleLayout.findViewById(R.id.menu_more);
                    if (bubbleView != null) {
                        BubblePopupWindow popupWindow = new BubblePopupWindow(this);
                        popupWindow.show(bubbleView, 0);
                    }
                }
            }
        }
    }

    @Override
    public void onAudioProgress(Audio audio, int actionCode) {
        LogUtil.log("myout", "onCompleted-audio = [" + audio + "], operationType = [" + actionCode + "]");
        progressBar.setVisibility(View.GONE);
        String toastMessage = getResources().getString(R.string.save_success);
        if (actionCode == 1) {
            // The reloaded result takes the source id, so onLoadFinished keeps the original
            // baseline.
            audio.setId(sourceAudio.getId());
            waveLoader.load(audio, false);
            toastMessage = getResources().getString(R.string.clipboard_cutting);
        } else if (actionCode == 2) {
            audio.setId(sourceAudio.getId());
            // After a paste the clipboard is emptied and the mode goes back to 1 without a toast.
            SoundClipboard.getInstance().clear();
            waveLoader.load(audio, false);
            editModeView.setMode(1, true);
            return;
        } else if (actionCode == 3) {
            // Stores the saved file in the database and asks selection listeners to refresh before
            // the screen changes.
            AudioInsertDao.getInstance().insert(audio);
            AudioSelection.getInstance().notifyRefresh();
            // When opened with from 0, the result goes back through notifyProgress with the caller's
            // index, and this screen closes.
            if (fromType == 0) {
                ViewUtil.showToast(this, Toast.LENGTH_SHORT, toastMessage);
                AudioSelection.getInstance().notifyProgress(new AudioItemEvent(audio, index));
                finish();
                return;
            }
            // When saveClip recorded a start time, the preview gets the time elapsed: started at
            // 1000 and finished at 3500 gives 2500.
            if (renderStartTime > 0) {
                AudioPreviewActivity.startWithRenderTime(this, audio, System.currentTimeMillis() - renderStartTime);
            } else {
                AudioPreviewActivity.start(this, audio);
            }
            ViewUtil.showToast(this, Toast.LENGTH_SHORT, toastMessage);
            return;
        } else {
            if (actionCode == 4) {
                // The clipboard remembers this audio; onEndChanged clears it again when the end
                // marker moves.
                SoundClipboard.getInstance().setCurrentAudio(audio);
                AudioPreviewFragment audioPreviewFragment = new AudioPreviewFragment();
                Bundle args = new Bundle();
                args.putParcelable("audio", audio);
                audioPreviewFragment.setArguments(args);
                audioPreviewFragment.show(getSupportFragmentManager(), null);
            }
            return;
        }
        ViewUtil.showToast(this, Toast.LENGTH_SHORT, toastMessage);
    }

    @Override
    public void onAudioChanged(Audio audio) {

    }

    @Override
    public void onCompleted() {
    }

    public void setVolume(float volume) {
        // Stored for the export and applied at once to playback, so the preview sounds like the
        // saved file.
        this.volume = volume;
        rangePlayer.setVolume(volume);
    }

    public void setFade(float fadeIn, float fadeOut) {
        this.fadeIn = fadeIn;
        this.fadeOut = fadeOut;
        rangePlayer.setFadeDurations(fadeIn, fadeOut);
    }

    public void saveClip(int outputFormat, String outputName) {
        // Question marks in the name become underscores, so "a?b" is saved as "a_b"; an empty or
        // null name is passed on unchanged.
        if (!TextUtils.isEmpty(outputName)) {
            outputName = outputName.replace("?", "_");
        }
        SoundClipboard.getInstance().exportWithFade(this, fadeIn, fadeOut, volume, outputFormat, waveView.getWaveData(), sourceAudio.getDuration(), waveView.getStartPos(), waveView.getEndPos(), editModeView.getMode(), outputName, sourceAudio.getSourceUrl() != null);
        // The render timer starts only when a mode 1 export changes the sound through fade or
        // volume; otherwise it is reset to 0, so later saves do not reuse an old time.
        renderStartTime = editModeView.getMode() == 1 && (fadeIn > 0 || fadeOut > 0 || volume != 1f) ? System.currentTimeMillis() : 0;
    }

    @Override
    public void onBackPressed() {
        // Fragments such as the tips are popped first, before any question about leaving the
        // editor.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else {
            if (waveLoader != null && waveLoader.isLoading()){
                // During a load the pending load is flagged, and the screen closes only if no edit
                // has been made; otherwise the press does nothing more.
                waveLoader.markPending();
                if (originalAudio != null && originalAudio.equals(sourceAudio)) {
                    super.onBackPressed();
                }
            } else if (originalAudio == null || originalAudio.equals(sourceAudio)) {
                // Unchanged audio with clips on the clipboard still asks first, because the clips
                // would be lost on leaving.
                if (SoundClipboard.getInstance().hasClips()) {
                    DialogParams dialogBuilder = RingtoneUtil.buildDefaultConfig(this);
                    dialogBuilder.title = getString(R.string.quit_tip);
                    dialogBuilder.positiveText = getString(R.string.quit_scan);
                    dialogBuilder.negativeText = getString(R.string.cancel);
                    dialogBuilder.positiveListener = new AudioTrimExitListener(this, dialogBuilder);
                    DialogUtil.show(this, dialogBuilder);
                } else {
                    super.onBackPressed();
                }
            } else  {
                // Edited audio always asks before leaving; AudioTrimExitListener handles the
                // confirmation.
                DialogParams dialogBuilder = RingtoneUtil.buildDefaultConfig(this);
                dialogBuilder.title = getString(R.string.quit_tip);
                dialogBuilder.positiveText = getString(R.string.quit_scan);
                dialogBuilder.negativeText = getString(R.string.cancel);
                dialogBuilder.positiveListener = new AudioTrimExitListener(this, dialogBuilder);
                DialogUtil.show(this, dialogBuilder);
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (waveView != null) {
            // The guide animation is stopped so it does not keep running after the view is gone.
            waveView.cancelGuideAnimation();
        }
        // Clips and clipper cache are cleared and both listeners are removed, so no result arrives
        // after destruction.
        SoundClipboard.getInstance().clear();
        AudioClipper.getInstance().clearCache();
        AudioClipper.getInstance().removeListener(this);
        if (rangePlayer != null) {
            rangePlayer.removeListener(this);
            rangePlayer.release();
        }
        if (waveLoader != null) {
            waveLoader.removeListener(this);
            // The loader is flagged pending after its listener is removed, so a load still running
            // has no screen to report to.
            waveLoader.markPending();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops whenever the screen loses focus; the null check covers the case where
        // initViews never ran.
        if (rangePlayer != null) {
            rangePlayer.pause();
        }
    }

    /**
     * Without from and index, both read as -1, so a finished save opens the preview instead of
     * returning to a caller.
     */
    public static void start(Context context, Audio sourceAudio) {
        Intent intent = new Intent(context, AudioTrimActivity.class);
        intent.putExtra("audio", sourceAudio);
        context.startActivity(intent);
    }

    /**
     * Callers that pass fromType 0 get the saved audio back through notifyProgress with this
     * index, and the editor then closes.
     */
    public static void start(Context context, Audio sourceAudio, int fromType, int index) {
        Intent intent = new Intent(context, AudioTrimActivity.class);
        intent.putExtra("audio", sourceAudio);
        intent.putExtra("from", fromType);
        intent.putExtra("index", index);
        context.startActivity(intent);
    }
}
