/*
 * Merge editor: converts the shared selection of audio files, lists them, previews them back to
 * back through a playlist player, and hands the files with per-track gain, fade and volume to the
 * render screen. The AudioSelection singleton holds the working list. The converter's finished
 * list replaces its contents, and refreshAudioList rebuilds the seek bar segments, suggested name
 * and playlist from it. Item events and per-track volume edits write back into it. The
 * single-track RingtonePlayer and the playlist player pause each other, so only one plays at a
 * time. A static flag records when the user backed out to add more files.
 */
package com.prisario.ringtone.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.adv.AdImageLoader;
import com.prisario.base.activity.BaseDialogFragment;
import com.prisario.music.view.OnSeekBarChangeListener;
import com.prisario.music.view.SeekBar;
import com.prisario.ringtone.activity.base.AudioEditCallback;
import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.activity.empty.EmptyView;
import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.entity.AudioSource;
import com.prisario.ringtone.view.MergeSeekBar;
import com.prisario.ringtone.view.MessageProgressBar;
import com.prisario.ringtone.view.recycle.ItemTouchCallback;
import com.prisario.ringtone.view.recycle.MusicRecyclerView;
import com.prisario.ringtone.view.recycle.CatchLinearManager;
import com.lb.library.FileUtil;
import com.lb.library.ViewUtil;

import app.ringtone.action.AppHelper;
import app.ringtone.action.KeyboardHeightObserver;
import app.dialog.DeleteListener;
import app.dialog.FadeSettingDialog;
import app.dialog.VolumeDialogFragment;
import app.event.AudioItemEvent;
import app.event.IntHolder;
import app.audio.player.AudioListener;
import app.audio.player.AudioSelection;
import app.audio.player.ConvertListener;
import app.audio.player.PlaylistPlayer;
import app.audio.player.RingtoneConverter;
import app.audio.player.RingtonePlayer;
import app.theme.ThemeManager;
import app.theme.ThemeStyle;
import app.ringtone.util.RingtoneUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import tool.audio.cutter.ringtonemaker.R;

/**
 * 音频模块 - 合并
 */
public class AudioMergeActivity extends BaseActivity implements View.OnClickListener, AudioEditCallback, OnSeekBarChangeListener,
        ConvertListener, DeleteListener {

    MusicRecyclerView recyclerView;
    MergeSeekBar mergeSeekBar;
    TextView durationText;
    TextView currentTimeText;
    EditText titleEdit;
    ItemTouchHelper touchHelper;
    LinearLayout bottomLayout;
    ImageView playPauseButton;
    private Toolbar toolbar;
    private TextView mergeButton;
    private EmptyView emptyView;
    /**
     * Plays the whole list as one timeline; its duration and position are pushed to
     * playerListener.
     */
    PlaylistPlayer merger;
    private AudioMergeAdapter adapter;
    private MessageProgressBar progressBar;
    /**
     * Converts the selected files when the screen opens; merging is refused while it is still
     * running.
     */
    private RingtoneConverter transcoder;
    // Set when the user leaves to add more audio files
    private static AtomicBoolean addPending = new AtomicBoolean(false);

    // 编辑部分
    private float fadeStart = 0.0f;
    /**
     * Fade lengths and master volume are kept here, so the dialogs open with current values and
     * the render screen receives them. The defaults mean no fade and unity volume.
     */
    private float fadeEnd = 0.0f;
    private float volume = 1.0f;
    /**
     * Kept as a field so that the same instance can be removed from merger in onDestroy.
     */
    private AudioListener playerListener = new AudioMergeEditorListener(this);


    /**
     * Suggests an unused output name from the first track's title. If "Audio Merger_Song.mp3"
     * already exists in the merge folder, it tries "Audio Merger_Song_1", then "_2", until the
     * file is free. It then gives the seek bar one segment per track and loads the playlist.
     */
    void refreshAudioList(List<Audio> audios) {
        if (audios != null && audios.size() != 0) {
            String mergeDirectory = RingtoneUtil.getMergeDirectory();
            String prefix = "Audio Merger_";
            String baseName = prefix + audios.get(0).getTitle();
            String fileName = mergeDirectory + baseName + ".mp3";
            int num = 1;
            String name = baseName;
            while (new File(fileName).exists()) {
                name = baseName + "_" + num;
                fileName = mergeDirectory + name + ".mp3";
                num++;
            }
            titleEdit.setText(name);
        }


        // Segments are track durations in list order; for example, tracks of 3000 and 5000 give
        // two segments in that order.
        List<Integer> positions = new ArrayList<>(audios.size());
        for (Audio audio : audios) {
            positions.add(audio.getDuration());
        }
        mergeSeekBar.setPositions(positions);
        merger.setPlaylist(audios);
        // Pushes the new total duration and position straight away, so the labels match the new
        // list before any playback.
        playerListener.onPositionChanged(merger.getDuration(), merger.getPosition());
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        ViewUtil.fitStatusBar(view.findViewById(R.id.status_bar_space));

        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_search_clear);
        toolbar.setTitle(R.string.main_title_name_library);
        toolbar.setNavigationOnClickListener(new AudioMergeBackListener(this));

        progressBar = findViewById(R.id.loading);
        titleEdit = findViewById(R.id.title);
        durationText = findViewById(R.id.duration);
        currentTimeText = findViewById(R.id.current_time);
        playPauseButton = findViewById(R.id.play_pause);

        playPauseButton.setOnClickListener(this);
        mergeSeekBar = findViewById(R.id.seekBar);
        mergeSeekBar.setListener(this);

        findViewById(R.id.add).setOnClickListener(this);

        mergeButton = findViewById(R.id.merge);
        mergeButton.setOnClickListener(this);

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new CatchLinearManager(this, RecyclerView.VERTICAL, false));
        adapter = new AudioMergeAdapter(this);
        recyclerView.setAdapter(adapter);

        ItemTouchCallback callback = new ItemTouchCallback(null);
        // The touch helper is attached with dragging turned off.
        callback.setDragEnabled(false);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);

        emptyView = new EmptyView(recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        emptyView.setImageResource(R.drawable.ringtone_empty);
        emptyView.setText2(getString(R.string.music_null));

        merger = new PlaylistPlayer();
        merger.addListener(playerListener);
        transcoder = new RingtoneConverter();
        transcoder.addListener(this);
        // Conversion starts at once; the list and playlist are filled only when onFinish delivers
        // the converted list.
        transcoder.convert(AudioSelection.getInstance().getSelected(), false);


        // Marks the file the single-track player already holds, so the list shows its state.
        Audio playing = RingtonePlayer.getInstance().getCurrentAudio();
        adapter.setPlaying(playing);
        onItemChanged(new IntHolder(AudioSelection.getInstance().getCount()));
        // Lets onEnabledChanged and onAudioSelected follow the single-track player; the listener
        // is removed in onDestroy.
        RingtonePlayer.getInstance().addListener(this);
        if (savedInstanceState == null) {
            AppHelper.showInterstitialAd(this, false);
        }

        // Caps the output name at 120 characters.
        RingtoneUtil.setMaxInputLength(titleEdit, 120);
        titleEdit.setOnTouchListener(new AudioMergeTouchListener(this));

        bottomLayout = view.findViewById(R.id.bottom_operation_layout);
        KeyboardHeightObserver observer = new KeyboardHeightObserver(view);
        observer.addListener(new AudioMergeBannerCallback(this));

        view.findViewById(R.id.audio_editor_fade).setOnClickListener(this);
        view.findViewById(R.id.audio_editor_volume).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_merger;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After request 100 returns OK, reloads from the shared selection.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            refreshAudioList(AudioSelection.getInstance().getSelected());
        }
    }

    @Override
    public void onClick(View v) {
        BaseDialogFragment dialog;
        switch (v.getId()) {
            case R.id.add:
                // Records that the user left to add files, then goes back. Other screens read this
                // through isAddPending, and start clears it.
                addPending.set(true);
                onBackPressed();
                break;
            case R.id.merge:
                // Ignores rapid repeat taps and any tap during conversion, since the shared
                // selection is replaced only when conversion finishes.
                if (!ViewUtil.isClickAllowed() || transcoder.isConverting()) {
                    return;
                }
                String name = RingtoneUtil.getTrimmedText(titleEdit, false);
                String errorTips;
                // An empty name or an existing .mp3 of that name in the merge folder ends in a
                // toast. Otherwise the merge starts and the method returns before the toast.
                if (TextUtils.isEmpty(name)) {
                    errorTips = getResources().getString(R.string.filename_null);
                } else if (!FileUtil.exists(RingtoneUtil.getMergeDirectory() + name + ".mp3")) {
                    if (!TextUtils.isEmpty(name)) {
                        // Question marks become underscores, so "my?tone" is saved as "my_tone".
                        name = name.replace("?", "_");
                    }
                    // Both players are paused, so nothing keeps playing behind the render screen.
                    merger.pause();
                    RingtonePlayer.getInstance().pause();
                    ArrayList<AudioSource> audios = new ArrayList<>();
                    for (Audio audio : (List<Audio>) AudioSelection.getInstance().getSelected()) {
                        // Each file becomes a source carrying its path, its duration as pts and
                        // the per-track gain set through setAudioVolume.
                        AudioSource source = new AudioSource(audio.getData(), 1.0f);
                        source.pts = audio.getDuration();
                        source.gain = audio.getGain();
                        Log.d("TAG", "onSaveAudio: " + source.gain);
                        audios.add(source);
                    }
                    AudioRenderActivity.startMerge(this, audios, name, fadeStart, fadeEnd, volume);
                    return;
                } else {
                    errorTips = getResources().getString(R.string.edit_input_name_repeat);
                }
                ViewUtil.showToast(this, Toast.LENGTH_SHORT, errorTips);
                break;
            case R.id.play_pause:
                // Pauses the single-track preview before toggling the merged playback, so the two
                // never play together.
                RingtonePlayer.getInstance().pause();
                merger.togglePlayback();
                break;
            case R.id.audio_editor_fade:
                if (!ViewUtil.isClickAllowed()) {
                    return;
                }
                // The fade dialog opens with the current fade and volume values.
                dialog = FadeSettingDialog.newInstance(fadeStart, fadeEnd, volume);
                dialog.show(getSupportFragmentManager(), null);
                break;
            case R.id.audio_editor_volume:
                if (!ViewUtil.isClickAllowed()) {
                    return;
                }
                dialog = VolumeDialogFragment.newInstance(volume);
                dialog.show(getSupportFragmentManager(), null);
                break;
        }
    }

    @Override
    public void onItemChanged(Object obj) {
        // A count update refreshes the title, merge button and list. An AudioItemEvent puts its
        // audio at its position into the shared selection and rebuilds the editor.
        if (obj instanceof IntHolder) {
            int count = ((IntHolder) obj).value;
            toolbar.setTitle(getString(R.string.merger_select_file, String.valueOf(count)));

            // Merging needs at least two files; the text uses the theme tab color when enabled and
            // a disabled color otherwise.
            mergeButton.setEnabled(count > 1);
            ThemeStyle style = ThemeManager.getInstance().getStyle();
            mergeButton.setTextColor(mergeButton.isEnabled() ? style.getTabColor() : AdImageLoader.getDisabledTextColor(style.isLightTitle()));

            adapter.notifyDataSetChanged();
            // When the list becomes empty, the screen closes itself.
            if (adapter.getItemCount() == 0) {
                emptyView.show();
                finish();
            } else {
                emptyView.hide();
            }

        } else if (obj instanceof AudioItemEvent) {
            AudioItemEvent event = (AudioItemEvent) obj;
            AudioSelection.getInstance().setSelectedIndex(event.position);
            AudioSelection.getInstance().replaceSelected(event.audio);
            refreshAudioList(AudioSelection.getInstance().getSelected());
        }
    }

    @Override
    public void onAudioDone(RingtoneConverter converter, Audio audio) {
        progressBar.setVisibility(View.GONE);
        if (audio != null) {
            ViewUtil.showToast(this, Toast.LENGTH_SHORT, getString(R.string.transcode_failed, audio.getFileName()));
        } else {
            ViewUtil.showToast(this, Toast.LENGTH_SHORT, getResources().getString(R.string.transcode_unknown_error));
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, resets the single-track player, pauses the merged
        // preview and cancels conversion.
        super.onBackPressed();
        RingtonePlayer.getInstance().reset();
        if (merger != null) {
            merger.pause();
        }
        if (transcoder != null) {
            transcoder.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches this activity and playerListener from both players and releases the playlist
        // player, so no listener points at the finished screen.
        RingtonePlayer.getInstance().removeListener(this);
        RingtonePlayer.getInstance().reset();
        if (this.merger != null) {
            merger.removeListener(playerListener);
            merger.release();
        }

        if (transcoder != null) {
            transcoder.removeListener(this);
            transcoder.cancel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses both players when the screen leaves the foreground.
        RingtonePlayer.getInstance().pause();
        if (merger != null) {
            merger.pause();
        }
    }

    public static void start(Context context) {
        // Does nothing when the selection is empty. Otherwise it clears the add flag, so a new
        // session does not inherit it.
        if (AudioSelection.getInstance().getCount() == 0) {
            return;
        }
        addPending.set(false);
        context.startActivity(new Intent(context, AudioMergeActivity.class));
    }

    public static boolean isAddPending() {
        return addPending.get();
    }

    public void setVolume(float volume) {
        // Applies the master volume to the preview at once; the stored value goes to the fade
        // dialog and to rendering.
        this.volume = volume;
        merger.setVolume(volume);
    }

    public void setFade(float fadeStart, float fadeEnd) {
        // Applies the fade to the preview and keeps both lengths for rendering.
        this.fadeStart = fadeStart;
        this.fadeEnd = fadeEnd;
        merger.setFadeDurations(fadeStart, fadeEnd);
    }

    @Override
    public void seekTo(SeekBar seekBar) {
        if (merger != null) {
            // Seek bar progress is used directly as a position in the merged playlist.
            merger.seekTo(seekBar.getProgress());
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void applyTheme(ThemeStyle themeCompat) {
        super.applyTheme(themeCompat);
        mergeSeekBar.setActiveColor(themeCompat.getHighlightColor());
        mergeSeekBar.setInactiveColor(Color.WHITE);
    }

    @Override
    public void onStart(RingtoneConverter transcoder) {
        // Hides the bar at conversion start; it reappears for each file in onAudioStart.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onAudioStart(RingtoneConverter transcoder, Audio audio) {
        // Each file starts with an indeterminate bar showing its name at 0 percent.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setIndeterminate(true);
        progressBar.setMessage(getString(R.string.transcode_progress, audio.getFileName(), 0) + "%");
    }

    @Override
    public void onAudioProgress(RingtoneConverter transcoder, Audio audio, int progress) {
        // For example, progress 40 on song.mp3 shows the transcode message with 40 and a percent
        // sign appended.
        progressBar.setMessage(getString(R.string.transcode_progress, audio.getFileName(), progress) + "%");
    }

    @Override
    public void onFinish(RingtoneConverter transcoder, List list) {
        // The converted list replaces the shared selection and rebuilds the name, segments and
        // playlist; this is where the editor first gets its content.
        progressBar.setVisibility(View.GONE);
        AudioSelection.getInstance().setAll(list);
        refreshAudioList(list);
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        // Syncs the list's play state with the single-track player's current audio and stopped
        // flag.
        RingtonePlayer player = RingtonePlayer.getInstance();
        adapter.updatePlayState(player.getCurrentAudio(), player.isStopped(), enabled);
    }

    @Override
    public void onStopTracking(SeekBar seekBar) {

    }

    @Override
    public void onRangeChanged(int duration, int progress) {

    }

    @Override
    public void onAudioSelected(Audio audio) {
        // Highlights the audio the single-track player switched to.
        adapter.setPlaying(audio);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
        // Closes instead of resuming, so the editor never continues from saved state.
        finish();
    }

    public void setAudioVolume(int position, int volume) {
        // Turns a percentage into gain, so 50 becomes 0.5 and 150 becomes 1.5. Positions outside
        // the list are ignored. The gain is stored on the shared Audio, where merging reads it,
        // and only that track's volume is refreshed.
        float gain = volume / 100.0f;
        List<Audio> audios = AudioSelection.getInstance().getSelected();
        if (position < 0 || position >= audios.size()) {
            return;
        }
        audios.get(position).setGain(gain);
        merger.refreshTrackVolume(position);
    }

    @Override
    public void onDelete() {
        // Rebuilds from the adapter's own list after a deletion.
        refreshAudioList(adapter.audios);
    }
}
