/*
 * Screen that lists the audios held by the shared AudioListManager and lets the user pick output
 * format, bitrate and sample rate. On creation it starts an AudioTranscodeTask over those audios,
 * shows its progress through listener callbacks, and replaces the shared list with the outputs
 * when it finishes. The convert button builds one AudioSource, a unique file name and a gain per
 * audio, then hands them to AudioRenderActivity. The shared list is also the exit signal: when it
 * empties or the user goes back, the screen finishes or clears it.
 */
package com.prisario.ringtone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.base.theme.attr.ViewTagHolder;
import app.base.util.DrawableUtil;
import app.base.ringtone.event.AudioCountEvent;
import app.base.ringtone.model.audio.AudioListManager;
import app.base.ringtone.model.audio.AudioPlayerManager;
import app.base.ringtone.model.audio.AudioTranscodeListener;
import app.base.ringtone.model.audio.AudioTranscodeTask;
import com.prisario.ringtone.activity.base.AudioPlayerListener;
import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.activity.helper.EmptyViewHelper;
import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.entity.AudioSource;
import com.prisario.ringtone.view.CustomSpinner;
import com.prisario.ringtone.view.MessageProgressBar;
import com.prisario.ringtone.view.recycle.MusicRecyclerView;
import com.prisario.ringtone.view.recycle.CatchLinearManager;
import com.lb.library.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tool.audio.cutter.ringtonemaker.R;

public class AudioConvertActivity extends BaseActivity implements AudioPlayerListener, View.OnClickListener,
        AudioTranscodeListener, AdapterView.OnItemClickListener {

    private Toolbar toolbar;
    private MusicRecyclerView recyclerView;
    private ConvertListAdapter adapter;
    private EmptyViewHelper emptyViewHelper;
    private TextView convertButton;
    private AudioTranscodeTask transcoder;
    private MessageProgressBar progressBar;

    /**
     * The label order differs from the numeric codes. Index 0 "MP3" maps to code 2 in onItemClick.
     */
    private String[] formats = {"MP3", "WAV", "AAC", "FLAC"};
    private String[] bitrates = {"32K", "64K", "128K", "192K"};
    private String[] sampleRates = {"48000Hz", "44100Hz", "32000Hz", "22050Hz", "11025Hz", "8000Hz"};
    // output format: 1 = WAV, 2 = MP3, 3 = AAC, 4 = FLAC
    private int format = 2;
    /**
     * Matches bitrate spinner index 3, which initViews selects.
     */
    private int bitrate = 192000;
    /**
     * Matches sample-rate spinner index 1, which initViews selects.
     */
    private int sampleRate = 44100;

    /**
     * Returns silently without launching when the shared list is empty.
     */
    public static void start(Context context) {
        if (AudioListManager.getInstance().getCount() == 0) {
            return;
        }
        Intent intent = new Intent(context, AudioConvertActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected boolean hasAudios(Bundle inState) {
        List<Audio> list = AudioListManager.getInstance().getAudios();
        if (list == null || list.size() == 0) {
            finish();
            return true;
        }
        return super.hasAudios(inState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_convert;
    }

    @Override
    protected void initViews(View view, Bundle inState) {
        ViewUtil.fitStatusBar(view.findViewById(R.id.status_bar_space));
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_search_clear);
        toolbar.setTitle(R.string.main_title_name_library);
        toolbar.setNavigationOnClickListener(new BackClickListener2(this));
        convertButton = findViewById(R.id.convert_view);
        convertButton.setBackground(DrawableUtil.createSelector(
                getResources().getColor(R.color.theme_color), 0x33ffffff,
                DrawableUtil.dp2px(this, 20)));
        convertButton.setOnClickListener(this);
        progressBar = findViewById(R.id.loading);

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new CatchLinearManager(this, RecyclerView.VERTICAL, false));
        adapter = new ConvertListAdapter(this, getLayoutInflater());
        recyclerView.setAdapter(adapter);
        emptyViewHelper = new EmptyViewHelper(recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        emptyViewHelper.setEmptyImage(R.drawable.ringtone_empty);
        emptyViewHelper.setEmptyText(getString(R.string.music_null));

        CustomSpinner formatSp = findViewById(R.id.format_select_sp);
        formatSp.setItems(formats);
        formatSp.setItemClickListener(this);
        CustomSpinner bitrateSp = findViewById(R.id.bitrate_select_sp);
        bitrateSp.setItems(bitrates);
        bitrateSp.setSelectedIndex(3);
        bitrateSp.setItemClickListener(this);
        CustomSpinner simpleRateSp = findViewById(R.id.simplerate_select_sp);
        simpleRateSp.setItems(sampleRates);
        simpleRateSp.setSelectedIndex(1);
        simpleRateSp.setItemClickListener(this);

        // Listeners are registered and the transcode started only after the adapter and progress
        // bar exist, because the callbacks use both.
        AudioPlayerManager.getInstance().addListener(this);
        transcoder = new AudioTranscodeTask();
        transcoder.addListener(this);
        transcoder.start(AudioListManager.getInstance().getAudios(), false);
    }

    @Override
    public boolean applySpinnerStyle(ViewTagHolder holder, Object tag, View item) {
        if ("convertSp".equals(tag)) {
            item.setBackground(DrawableUtil.createSelector(0x0dffffff, 0x1dffffff, DrawableUtil.dp2px(this, 5)));
            return true;
        }
        return false;
    }

    @Override
    public void showWaiting() {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setIndeterminate(true);
        progressBar.setMessage(getString(R.string.wait));
        // swallow touches while waiting
        progressBar.setOnTouchListener((v, event) -> true);
    }

    @Override
    public void onEventReceived(Object what) {
        if (what instanceof AudioCountEvent) {
            int count = ((AudioCountEvent) what).count;
            toolbar.setTitle(getString(R.string.convert_select_file, String.valueOf(count)));
            adapter.notifyDataSetChanged();
            if (adapter.getItemCount() == 0) {
                emptyViewHelper.showEmpty();
                finish();
            } else {
                emptyViewHelper.hideEmpty();
            }
        }
    }

    @Override
    public void onTranscodeStarted(AudioTranscodeTask task, Audio current) {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setIndeterminate(true);
        // The percent sign is appended after formatting, outside the string resource.
        progressBar.setMessage(getString(R.string.transcode_progress, current.getTitle(), 0) + "%");
    }

    @Override
    public void onTranscodeProgress(AudioTranscodeTask task, Audio current, int percentage) {
        progressBar.setMessage(getString(R.string.transcode_progress, current.getTitle(), percentage) + "%");
    }

    @Override
    public void onTranscodeFinished(AudioTranscodeTask task, List<Audio> outputs) {
        progressBar.setVisibility(View.GONE);
        progressBar.setOnTouchListener(null);
        // Replaces the shared list with the transcoded outputs, so later steps such as doConvert
        // work on them.
        AudioListManager.getInstance().setAudios(outputs);
    }

    @Override
    public void onTranscodeFailed(AudioTranscodeTask task, Audio current) {
        progressBar.setVisibility(View.GONE);
        if (current != null) {
            ViewUtil.showToast(this, 0, getString(R.string.transcode_failed, current.getTitle()));
        } else {
            ViewUtil.showToast(this, 0, getResources().getString(R.string.transcode_unknown_error));
        }
    }

    @Override
    public void onTranscodeCancelled(AudioTranscodeTask task) {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onAudioChanged(Audio audio) {
        adapter.updateAudio(audio);
    }

    @Override
    public void onPlayStateChanged(boolean playing) {
        AudioPlayerManager manager = AudioPlayerManager.getInstance();
        // Uses the last position here, while onPlaylistChanged uses the current position.
        adapter.updatePlayState(manager.getCurrentAudio(), manager.getLastPosition(), playing);
    }

    @Override
    public void onPlaylistChanged(int playMode, int skipInterval) {
        AudioPlayerManager manager = AudioPlayerManager.getInstance();
        adapter.updatePlayState(manager.getCurrentAudio(), manager.getPosition(), manager.isPlaying());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.convert_view:
                doConvert();
                break;
        }
    }

    private void doConvert() {
        // Ignores rapid repeat taps and any click while the startup transcode is still running.
        if (!ViewUtil.isClickAllowed() || transcoder.isRunning()) {
            return;
        }
        List<Audio> datas = AudioListManager.getInstance().getAudios();
        int size = datas.size();
        List<AudioSource> sourceList = new ArrayList<>(size);
        List<String> nameList = new ArrayList<>(size);
        float[] gainList = new float[size];
        String dir = DrawableUtil.getOutputDir();
        // Any code other than 1, 2 or 3 falls through to ".flac".
        String ext = format == 2 ? ".mp3" :
                (format == 1 ? ".wav" :
                        (format == 3 ? ".aac" : ".flac"));
        for (int i = 0; i < datas.size(); i++) {
            Audio audio = datas.get(i);
            String orgName = "Audio Converter_" + audio.getTitle();
            // Keeps only the last 120 characters. For example, a 130-character name becomes
            // substring(10), which is 120 characters long.
            if (orgName.length() > 120) {
                int nameLength = orgName.length();
                orgName = orgName.substring(Math.abs(120 - nameLength));
            }
            String name = orgName;
            // dir is joined without a separator, so getOutputDir must return a path ending in one
            // for the file to land inside it.
            String path = dir + name + ext;
            int index = 1;
            // Appends _1, _2 and so on until no file exists at the path. If "X.mp3" exists,
            // "X_1.mp3" is tried next. Only files already on disk are checked.
            while (new File(path).exists()) {
                name = orgName + "_" + index;
                path = dir + name + ext;
                index++;
            }
            Log.d("TAG", "doSave: " + audio.getDuration());
            // Starts at 0 and spans the whole audio, using its own gain.
            AudioSource source = new AudioSource(audio.getData(), 0, audio.getDuration(), audio.getGain());
            source.totalDuration = audio.getDuration();
            sourceList.add(source);
            nameList.add(name);
            // Index i lines up with the same entry in sourceList and nameList.
            gainList[i] = audio.getGain();
        }
        if (sourceList.size() > 0) {
            AudioRenderActivity.start(this, sourceList, nameList, gainList, format, bitrate, sampleRate);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (view.getId() == R.id.format_select_sp) {
            switch (position) {
                case 0:
                    format = 2;
                    break;
                case 1:
                    format = 1;
                    break;
                case 2:
                    format = 3;
                    break;
                case 3:
                    format = 4;
                    break;
            }
        } else if (view.getId() == R.id.bitrate_select_sp) {
            switch (position) {
                case 0:
                    bitrate = 32000;
                    break;
                case 1:
                    bitrate = 64000;
                    break;
                case 2:
                    bitrate = 128000;
                    break;
                case 3:
                    bitrate = 192000;
                    break;
            }
        } else if (view.getId() == R.id.simplerate_select_sp) {
            switch (position) {
                case 0:
                    sampleRate = 48000;
                    break;
                case 1:
                    sampleRate = 44100;
                    break;
                case 2:
                    sampleRate = 32000;
                    break;
                case 3:
                    sampleRate = 22050;
                    break;
                case 4:
                    sampleRate = 11025;
                    break;
                case 5:
                    sampleRate = 8000;
                    break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Restores full volume before pausing, so playback elsewhere does not inherit a changed
        // level.
        AudioPlayerManager.getInstance().setVolume(1f);
        AudioPlayerManager.getInstance().pause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AudioPlayerManager.getInstance().pause();
        if (transcoder != null) {
            transcoder.cancel();
        }
        // Empties the shared list, so start() will refuse to open this screen until it is
        // refilled.
        AudioListManager.getInstance().clear();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both listeners are removed before cancel, so the cancellation callback does not reach
        // this destroyed activity.
        AudioPlayerManager.getInstance().removeListener(this);
        if (transcoder != null) {
            transcoder.removeListener(this);
            transcoder.cancel();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
        this.finish();
    }
}
