/*
 * Shows a finished audio file after saving or rendering, plays it, and offers actions on it. The
 * Audio arrives as an intent extra read in checkIntentData, and initViews builds the toolbar, the
 * action buttons and an AudioPlayer that prepares that audio asynchronously. The player calls back
 * through AudioListener: onAudioChanged fills the title, duration, size and seek bar,
 * onPositionChanged moves the bar and the time text, and onPlayStateChanged flips the play button.
 * Seeking goes the other way, through onProgressChanged into the player. When the duration the
 * player reports differs from the stored one, the player's value is shown and written back through
 * AudioUpdateDao.
 */
package com.prisario.ringtone.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.entity.Audio;
import com.lb.library.FileUtil;
import app.ringtone.action.TimeFormatter;
import com.lb.library.ViewUtil;

import app.dialog.RenameDialog;
import app.ringtone.action.AppHelper;
import app.database.dao.AudioQueryDao;
import app.database.dao.AudioUpdateDao;
import app.audio.player.AudioListener;
import app.audio.player.AudioPlayer;
import app.ringtone.util2.RingtoneSetter;
import app.ringtone.util.RingtoneUtil;

import java.io.File;

import tool.audio.cutter.ringtonemaker.R;

/**
 * 剪辑后的播放界面
 */
public class AudioPreviewActivity extends BaseActivity implements AudioListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private ImageView coverImage;
    private TextView infoText;
    TextView titleText;
    View titleLayout;

    private SeekBar progressBar;

    private ImageView playPauseButton;
    private TextView timeText;
    /**
     * Created in initViews, paused in onStop and released in onDestroy; it supplies every duration
     * and position shown here.
     */
    private AudioPlayer player;
    /**
     * Set from the intent extra; every button action and size lookup reads this instance, and
     * renameAudio changes its data path in place.
     */
    private Audio audio;
    /**
     * Elapsed render time passed by startWithRenderTime; it stays 0 when absent, which skips the
     * timing toast.
     */
    private long renderTime;
    private LottieAnimationView hookAnimation;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_preview;
    }

    @Override
    protected void initViews(View contentView, Bundle savedinstanceState) {
        // The screen stays on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ViewUtil.fitStatusBar(contentView.findViewById(R.id.status_bar_space));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.audio_save);
        toolbar.setNavigationOnClickListener(new AudioPreviewBackListener(this));
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.menu_activity_ringtone_save_later);
        toolbar.setOnMenuItemClickListener(new AudioPreviewMenuListener(this));

        titleLayout = findViewById(R.id.title_layout);
        hookAnimation = findViewById(R.id.hookView);
        coverImage = (ImageView) findViewById(R.id.image);
        titleText = (TextView) findViewById(R.id.title);
        infoText = (TextView) findViewById(R.id.info);
        progressBar = findViewById(R.id.progress);
        AppHelper.bindSeekBar(findViewById(R.id.sb_parent_layout), progressBar);
        progressBar.setOnSeekBarChangeListener(this);
        playPauseButton = (ImageView) findViewById(R.id.play_pause);
        timeText = (TextView) findViewById(R.id.time);
        playPauseButton.setOnClickListener(this);
        findViewById(R.id.set_call).setOnClickListener(this);
        findViewById(R.id.set_alarm).setOnClickListener(this);
        findViewById(R.id.set_notification).setOnClickListener(this);
        findViewById(R.id.set_contact).setOnClickListener(this);
        findViewById(R.id.set_share).setOnClickListener(this);
        // Only output categories 4 (recording) and 5 (converted video) get rename and open-with,
        // and category 5 also gets the trim entry. For other categories these controls never get
        // a click listener.
        if (audio.getCategory() == 4) {
            showExtraControls();
        } else if (audio.getCategory() == 5) {
            showExtraControls();
            findViewById(R.id.trim_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.trim_layout).setOnClickListener(this);
        }


        // The listener is registered before prepareAsync, so callbacks raised during preparation
        // reach this activity.
        player = new AudioPlayer();
        player.addListener(this);
        player.prepareAsync(audio, false, null);

        // A positive renderTime is shown once as a toast, formatted by TimeFormatter after the
        // spend_time label.
        if (renderTime > 0) {
            ViewUtil.showToast(this, Toast.LENGTH_SHORT, getString(R.string.spend_time) + " " + TimeFormatter.formatDuration(renderTime));
        }
    }

    @Override
    public void onAudioChanged(Audio audio) {
        // Title and duration come from the audio passed in, but the file size comes from
        // this.audio's path; an empty path or a missing file gives 0 bytes.
        coverImage.setImageResource(RingtoneUtil.getAudioIconRes(audio));
        titleText.setText(audio.getFileName());
        long size = 0;
        if (!RingtoneUtil.isEmptyString(this.audio.getData())) {
            File file = new File(this.audio.getData());
            if (file.exists()) {
                size = file.length();
            }
        }
        // When the player's duration differs from the stored one, the player's value wins and is
        // saved, so the info text and the seek bar max use the measured length.
        if (audio.getDuration() != player.getDuration()) {
            audio.setDuration(player.getDuration());
            AudioUpdateDao.getInstance().updateDuration(audio, audio.getDuration());
        }
        infoText.setText(TimeFormatter.formatDuration(audio.getDuration()) + " | " + AppHelper.formatFileSize(this, size));
        hookAnimation.playAnimation();
        // The seek bar max equals the duration, so bar progress and player position share units
        // and seekTo can take the progress value unchanged.
        progressBar.setMax(audio.getDuration());
        boolean isPlaying = player.isPlaying();
        playPauseButton.setSelected(isPlaying);
        // Pushes the current position right away so the time text is correct before the first
        // position callback.
        onPositionChanged(player.getDuration(), player.getPosition());
        // A new global layout listener is added each time this callback runs.
        titleText.getViewTreeObserver().addOnGlobalLayoutListener(new AudioPreviewLayoutListener(this));
    }

    @Override
    public void onPositionChanged(int total, int position) {
        progressBar.setProgress(position);
        // Text reads position/total, both formatted by TimeFormatter.
        timeText.setText(TimeFormatter.formatDuration(position) + "/" + TimeFormatter.formatDuration(total));
    }

    @Override
    public void onPlayStateChanged(boolean isPlaying) {
        playPauseButton.setSelected(isPlaying);
    }

    @Override
    protected boolean checkIntentData(Bundle savedinstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            audio = intent.getParcelableExtra("audio");
            renderTime = intent.getLongExtra("renderTime", 0);
        }
        if (audio == null) {
            return true;
        }
        return super.checkIntentData(savedinstanceState);
    }

    @Override
    protected Object loadAudio(Object audio) {
        AudioQueryDao.getInstance().refresh(this.audio);
        return this.audio;
    }

    @Override
    protected void onDataLoaded(Object audio0, Object audio) {
        // Repeats the onAudioChanged display logic but always reads this.audio, with size 0 for an
        // empty path or a missing file.
        coverImage.setImageResource(RingtoneUtil.getAudioIconRes(this.audio));
        long size = 0;
        if (!RingtoneUtil.isEmptyString(this.audio.getData())) {
            File file = new File(this.audio.getData());
            if (file.exists()) {
                size = file.length();
            }
        }
        Log.d("TAG", "onDataLoaded: " + size + "," + player.getDuration());
        // The stored duration is only replaced once a player exists and reports a different value;
        // the new value is saved through AudioUpdateDao.
        if (player != null && this.audio.getDuration() != player.getDuration()) {
            this.audio.setDuration(player.getDuration());
            AudioUpdateDao.getInstance().updateDuration(this.audio, this.audio.getDuration());
        }
        titleText.setText(this.audio.getFileName());
        infoText.setText(TimeFormatter.formatDuration(this.audio.getDuration()) + " | " + AppHelper.formatFileSize(this, size));
    }

    @Override
    public void onError(int resourceId) {
        // On a playback error the header falls back to a generic icon, the unknown name and a zero
        // duration and size.
        ViewUtil.showToast(this, Toast.LENGTH_SHORT, getResources().getString(R.string.play_fail));
        coverImage.setImageResource(R.drawable.vector_music_icon);
        titleText.setText(android.R.string.unknownName);
        infoText.setText("00:00 | 0B");
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek; setProgress from onPositionChanged reports fromUser as false, so
        // it does not loop back into the player.
        if (fromUser) {
            player.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.trim_layout:
                AudioTrimActivity.start(this, audio);
                break;
            case R.id.set_call:
                // The three ringtone buttons differ only in the type code passed to RingtoneSetter
                // together with this audio's id.
                RingtoneSetter.setRingtone(this, audio.getId(), 8, true);
                break;
            case R.id.set_alarm:
                RingtoneSetter.setRingtone(this, audio.getId(), 2, true);
                break;
            case R.id.set_notification:
                RingtoneSetter.setRingtone(this, audio.getId(), 4, true);
                break;
            case R.id.set_contact:
                ContactsActivity.launch(this, audio);
                break;
            case R.id.set_share:
                AppHelper.shareAudio(this, audio);
                break;
            case R.id.play_pause:
                player.togglePlayback();
                break;
            case R.id.rename_image:
                // The dialog receives the audio through its arguments bundle under the key audio.
                RenameDialog renameDialog = new RenameDialog();
                Bundle bundle = new Bundle();
                bundle.putParcelable("audio", audio);
                renameDialog.setArguments(bundle);
                renameDialog.show(getSupportFragmentManager(), null);
                break;
            case R.id.open_with_image:
                // Does nothing when audio is null or its file does not exist.
                if (audio != null) {
                    if (FileUtil.exists(audio.getData())) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.putExtra("oneshot", 0);
                            intent.putExtra("configchange", 0);
                            Uri uri = null;
                            // From Nougat on, the file is shared through the FileProvider
                            // authority named by a string resource; earlier, or if no content Uri
                            // results, a file Uri is used instead.
                            if (RingtoneUtil.isNougatOrLater()) {
                                File audioFile = new File(audio.getData());
                                uri = FileProvider.getUriForFile(this, getString(R.string.file_provider_name), audioFile);
                            }
                            uri = uri != null ? uri : Uri.fromFile(new File(audio.getData()));
                            intent.setDataAndType(uri, "audio/*");
                            startActivity(Intent.createChooser(intent, getString(R.string.open_with)));
                        } catch (Exception e) {
                            ViewUtil.showToast(this, Toast.LENGTH_SHORT, getResources().getString(R.string.failed));
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1004 with RESULT_OK is handled: the icon changes and the info line is
        // rebuilt, re-reading the file size from disk.
        if (requestCode == 1004 && resultCode == RESULT_OK) {
            coverImage.setImageResource(R.drawable.vector_ringtone);
            long size = 0;
            if (!RingtoneUtil.isEmptyString(audio.getData())) {
                File file = new File(audio.getData());
                if (file.exists()) {
                    size = file.length();
                }
            }
            infoText.setText(TimeFormatter.formatDuration(audio.getDuration()) + " | " + AppHelper.formatFileSize(this, size));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            // The listener is removed before release, so this activity no longer receives player
            // callbacks once it is destroyed.
            player.removeListener(this);
            player.release();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (player != null) {
            // Playback pauses whenever the activity stops; nothing in this class resumes it.
            player.pause();
        }
    }

    /**
     * Shows the rename and open-with rows and wires both icons to onClick; it is called only for
     * categories 4 and 5.
     */
    private void showExtraControls() {
        findViewById(R.id.rename_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.open_with_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.rename_image).setOnClickListener(this);
        findViewById(R.id.open_with_image).setOnClickListener(this);
    }

    public static void start(Context context, Audio audio) {
        Intent intent = new Intent(context, AudioPreviewActivity.class);
        intent.putExtra("audio", audio);
        context.startActivity(intent);
    }

    /**
     * Same as start but also passes renderTime, which makes initViews show the timing toast.
     */
    public static void startWithRenderTime(Context context, Audio audio, long renderTime) {
        Intent intent = new Intent(context, AudioPreviewActivity.class);
        intent.putExtra("audio", audio);
        intent.putExtra("renderTime", renderTime);
        context.startActivity(intent);
    }

    public void renameAudio(String name) {
        if (audio != null) {
            // The given name is stored as the data path exactly as passed, then reloadData is
            // called.
            audio.setData(name);
            reloadData();
        }
    }

    @Override
    public void onThemeChanged() {
        // A theme change triggers the same reload as a rename.
        reloadData();
    }


}
