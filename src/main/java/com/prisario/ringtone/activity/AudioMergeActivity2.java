/*
 * Merges the audios held in the shared AudioListManager list into one file. Setup transcodes that
 * list first; when transcoding completes, the result replaces the shared list and refreshAudioList
 * fills the title with a free output name, gives the merge seek bar the track durations and loads
 * the tracks into a MergePlayer for preview. Dialogs and the adapter call back into setFade,
 * setVolume, setTrackVolume and updateAudioVolume. These keep fade, volume and mode here or on the
 * tracks and push them to the player. The merge button hands all of them to AudioRenderActivity.
 * Going back clears the shared list, and the static addPressed flag tells callers whether the exit
 * was to add more files.
 */
package com.prisario.ringtone.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;

import app.core.audio.dialog.FadeChangeListener;
import app.core.audio.dialog.FadeDialog;
import app.core.audio.dialog.PlayModeDialog;
import app.core.audio.dialog.VolumeDialog;
import app.core.audio.event.AudioCountEvent;
import app.core.audio.event.SelectionUpdate;
import app.core.audio.helper.LayoutObserver;
import app.core.audio.media.player.AudioListManager;
import app.core.audio.media.player.AudioPlayerManager;
import app.core.audio.media.player.AudioTranscodeListener;
import app.core.audio.media.player.AudioTranscodeTask;
import app.core.audio.media.player.MergePlayer;
import app.core.audio.media.player.MergePlayerListener;
import app.core.skin.ColorUtil;
import app.core.skin.theme.SkinManager;
import app.core.skin.theme.ViewTagHolder;
import app.core.util.DrawableUtil;

import com.prisario.base.activity.BaseDialogFragment;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.SeekBarChangeListener;
import com.prisario.ringtone.activity.base.AudioPlayerListener;
import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.activity.helper.EmptyViewHelper;
import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.entity.AudioSource;
import com.prisario.ringtone.view.MergeSeekBar;
import com.prisario.ringtone.view.MessageProgressBar;
import com.prisario.ringtone.view.recycle.MusicRecyclerView;
import com.prisario.ringtone.view.recycle.SimpleItemCallback;
import com.prisario.ringtone.view.recycle.CatchLinearManager;
import app.ringtone.action.TimeFormatter;
import com.lb.library.FileUtil;
import com.lb.library.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import tool.audio.cutter.ringtonemaker.R;

public class AudioMergeActivity2 extends BaseActivity
		implements View.OnClickListener, AudioPlayerListener, SeekBarChangeListener, AudioTranscodeListener, FadeChangeListener {
	// Set when the user leaves this screen to add more files
	private static AtomicBoolean addPressed = new AtomicBoolean(false);
	MusicRecyclerView recyclerView;
	private Toolbar toolbar;
	private MergeAdapter adapter;
	ItemTouchHelper itemTouchHelper;
	private EmptyViewHelper emptyViewHelper;
	private MessageProgressBar progressBar;
	EditText titleEdit;
	TextView durationText;
	MergeSeekBar mergeSeekBar;
	ImageView playPauseButton;
	private TextView mergeButton;
	LinearLayout bottomOperationLayout;
	private AudioTranscodeTask transcoder;
	MergePlayer audioPlayer;
	TextView currentTimeText;
	/**
	 * Fade lengths are in seconds and volume is a whole-mix multiplier starting at 1.0; they are
	 * kept here so the fade dialog and the render step reuse the latest values.
	 */
	private float fadeIn = 0.0f, fadeOut = 0.0f, volume = 1.0f;
	/**
	 * Holds this activity; refreshAudioList casts it back to MergePlayerCallback, so it must stay
	 * that type.
	 */
	private MergePlayerListener playerCallback = new MergePlayerCallback(this);

	/**
	 * Opens nothing while the shared list is empty, and resets addPressed so a true left from an
	 * earlier exit does not carry into this session.
	 */
	public static void start(Context context) {
		if (AudioListManager.getInstance().getCount() == 0)
			return;
		addPressed.set(false);
		context.startActivity(new Intent(context, AudioMergeActivity2.class));
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_audio_merger;
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		ViewUtil.fitStatusBar(view.findViewById(R.id.status_bar_space));
		toolbar = view.findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.vector_search_clear);
		toolbar.setTitle(R.string.main_title_name_library);
		toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
		progressBar = findViewById(R.id.loading);
		titleEdit = findViewById(R.id.title);
		durationText = findViewById(R.id.duration);
		currentTimeText = findViewById(R.id.current_time);
		playPauseButton = findViewById(R.id.play_pause);
		playPauseButton.setOnClickListener(this);
		mergeSeekBar = findViewById(R.id.seekBar);
		mergeSeekBar.setSeekBarChangeListener(this);
		findViewById(R.id.add).setOnClickListener(this);
		mergeButton = (TextView) findViewById(R.id.merge);
		mergeButton.setOnClickListener(this);
		recyclerView = (MusicRecyclerView) findViewById(R.id.recyclerview);
		recyclerView.setLayoutManager(new CatchLinearManager(this, 1, false));
		adapter = new MergeAdapter(this);
		recyclerView.setAdapter(adapter);
		SimpleItemCallback itemTouchHelperCallback = new SimpleItemCallback(null);
		itemTouchHelperCallback.setSwipeEnabled(false);
		itemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
		itemTouchHelper.attachToRecyclerView(recyclerView);
		emptyViewHelper = new EmptyViewHelper(recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
		emptyViewHelper.setIcon(R.drawable.ringtone_empty);
		emptyViewHelper.setMessage(getString(R.string.music_null));
		audioPlayer = new MergePlayer();
		audioPlayer.setListener(playerCallback);
		transcoder = new AudioTranscodeTask();
		transcoder.addListener(this);
		// Runs over the shared list; progress, failure and completion come back through the
		// onTranscode callbacks below.
		transcoder.start(AudioListManager.getInstance().getAudios(), false);
		Audio audio = AudioPlayerManager.getInstance().getCurrentAudio();
		adapter.setCurrentAudio(audio);
		// Sent directly rather than waiting for a bus event, so the toolbar and merge button match
		// the list size from the start.
		onDataEvent(new AudioCountEvent(AudioListManager.getInstance().getCount()));
		// Registered here and removed in onDestroy, so row play state follows the app-wide player.
		AudioPlayerManager.getInstance().addListener(this);
		DrawableUtil.setMaxLength(titleEdit, 120);
		titleEdit.setOnTouchListener(new EditTouchListener(this));
		bottomOperationLayout = (LinearLayout) view.findViewById(R.id.bottom_operation_layout);
		new LayoutObserver(view).setListener(new BottomOperationListener(this));
		view.findViewById(R.id.audio_editor_fade).setOnClickListener(this);
		view.findViewById(R.id.audio_editor_volume).setOnClickListener(this);
		view.findViewById(R.id.audio_editor_play_mode).setOnClickListener(this);
	}

	@Override
	public void onTranscodeCompleted(AudioTranscodeTask task, final List list) {
		progressBar.setVisibility(View.GONE);
		progressBar.setOnTouchListener(null);
		AudioListManager.getInstance().setAudios(list);
		refreshAudioList(list);
	}


	/**
	 * Example: with three audios the base name is "3FilesMerged_" plus a yyyyMMdd stamp; if that
	 * .mp3 exists in the output directory it tries "_1", then "_2" and so on, and the first free
	 * name becomes the title. An empty list keeps the old title but still clears durations and
	 * player tracks.
	 */
	private void refreshAudioList(List audioList) {
		if (audioList != null && audioList.size() != 0) {
			String parent = DrawableUtil.getOutputDirectory();
			StringBuilder nameBuilder = new StringBuilder();
			nameBuilder.append(audioList.size());
			nameBuilder.append("FilesMerged_");
			nameBuilder.append(TimeFormatter.formatDate(new Date().getTime(), "yyyyMMdd"));
			String name = nameBuilder.toString();
			String path = parent + name + ".mp3";
			int i = 1;
			String candidate = name;
			// Append a counter until the file name is free
			while (new File(path).exists()) {
				StringBuilder candidateBuilder = new StringBuilder();
				candidateBuilder.append(name);
				candidateBuilder.append("_");
				candidateBuilder.append(i);
				candidate = candidateBuilder.toString();
				path = parent + candidate + ".mp3";
				i++;
			}
			titleEdit.setText(candidate);
		}
		// One duration per track, in list order, for the merge seek bar.
		ArrayList arrayList = new ArrayList(audioList.size());
		for (Audio audio : (List<Audio>) audioList)
			arrayList.add(Integer.valueOf(audio.getDuration()));
		mergeSeekBar.setDurations(arrayList);
		// The callback is then told progress 0 so the time display restarts from the beginning.
		audioPlayer.setAudios(audioList, true);
		((MergePlayerCallback) playerCallback).onProgressChanged(0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			refreshAudioList(AudioListManager.getInstance().getAudios());
		}
	}

	@Override
	public void onClick(View view) {
		BaseDialogFragment fadeDialog;
		switch (view.getId()) {
			case R.id.add:
				// onBackPressed also clears the shared list and stops both players, so the flag is
				// the only thing left to show why the screen closed.
				addPressed.set(true);
				onBackPressed();
				return;
			case R.id.audio_editor_fade:
				if (ViewUtil.isClickAllowed()) {
					fadeDialog = FadeDialog.newInstance(fadeIn, fadeOut, volume);
				} else {
					return;
				}
				break;
			case R.id.audio_editor_play_mode:
				if (ViewUtil.isClickAllowed()) {
					fadeDialog = PlayModeDialog.newInstance(audioPlayer.getMode(), audioPlayer.getModeValue());
				} else {
					return;
				}
				break;
			case R.id.audio_editor_volume:
				if (ViewUtil.isClickAllowed()) {
					// The volume dialog receives the current mix volume under the "volume" key and
					// reports back through setVolume.
					float volume = this.volume;
					VolumeDialog volumeDialog = new VolumeDialog();
					Bundle args = new Bundle();
					args.putFloat("volume", volume);
					volumeDialog.setArguments(args);
					volumeDialog.show(getSupportFragmentManager(), null);
				}
				return;
			case R.id.merge:
				// Merging is refused while transcoding still runs, so the render never gets a
				// partly converted list.
				if (ViewUtil.isClickAllowed() && !transcoder.isRunning()) {
					String trimmedString = DrawableUtil.getInputText(titleEdit, false);
					if (TextUtils.isEmpty(trimmedString)) {
						ViewUtil.showToast(this, 0, getResources().getString(R.string.filename_null));
						return;
					} else if (FileUtil.exists(DrawableUtil.getOutputDirectory() + trimmedString + ".mp3")) {
						ViewUtil.showToast(this, 0, getResources().getString(R.string.edit_input_name_repeat));
						return;
					} else {
						// Example: "a?b" becomes "a_b".
						if (!TextUtils.isEmpty(trimmedString))
							trimmedString = trimmedString.replace("?", "_");
						// Both players are halted before handing off, so nothing keeps sounding
						// during rendering.
						audioPlayer.stop();
						AudioPlayerManager.getInstance().pause();
						List<AudioSource> list = new ArrayList();
						for (Audio audio : (List<Audio>) AudioListManager.getInstance().getAudios()) {
							// Each track becomes a source with its path and duration; the track
							// gain set through updateAudioVolume becomes the source volume.
							AudioSource audioSource = new AudioSource(audio.getData(), 1.0f);
							audioSource.duration = audio.getDuration();
							audioSource.volume = audio.getGain();
							list.add(audioSource);
						}
						AudioRenderActivity.start(this, list, trimmedString, fadeIn, fadeOut, volume, audioPlayer.getMode(), audioPlayer.getModeValue());
						return;
					}
				} else {
					return;
				}
			case R.id.play_pause:
				AudioPlayerManager.getInstance().pause();
				// Mode 1 plays from the seek bar position; any other mode pauses. The app-wide
				// player is paused first either way.
				if (audioPlayer.getMode() == 1) {
					audioPlayer.play(mergeSeekBar.getProgress());
					return;
				} else {
					audioPlayer.pause();
					return;
				}
			default:
				return;
		}
		// Shows whichever dialog the fade or play-mode branch built.
		fadeDialog.show(getSupportFragmentManager(), null);
	}


	@Override
	public void onDataEvent(Object event) {
		if (event instanceof AudioCountEvent) {
			int count = ((AudioCountEvent) event).count;
			toolbar.setTitle(getString(R.string.merger_select_file, new Object[] { String.valueOf(count) }));
			mergeButton.setEnabled(count > 1);
			ViewTagHolder skin = SkinManager.getInstance().getCurrentSkin();
			TextView textView = mergeButton;
			textView.setTextColor(textView.isEnabled() ? skin.getPrimaryColor() : ColorUtil.toDisabledColor(skin.getTextColor()));
			adapter.notifyDataSetChanged();
			if (adapter.getItemCount() == 0) {
				emptyViewHelper.show();
				finish();
			} else {
				emptyViewHelper.hide();
			}
		} else if (event instanceof SelectionUpdate) {
			SelectionUpdate selectionUpdate = (SelectionUpdate) event;
			AudioListManager.getInstance().setAudios(selectionUpdate.audios);
			AudioListManager.getInstance().setSelection(selectionUpdate.selection);
			refreshAudioList(AudioListManager.getInstance().getAudios());
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		AudioPlayerManager.getInstance().stop();
		if (audioPlayer != null)
			audioPlayer.stop();
		if (transcoder != null)
			transcoder.cancel();
		AudioListManager.getInstance().clear();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AudioPlayerManager.getInstance().removeListener(this);
		AudioPlayerManager.getInstance().stop();
		if (audioPlayer != null) {
			audioPlayer.setListener(null);
			audioPlayer.release();
		}
		if (transcoder != null) {
			transcoder.removeListener(this);
			transcoder.cancel();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		AudioPlayerManager.getInstance().pause();
		if (audioPlayer != null) {
			audioPlayer.stop();
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
		super.onRestoreInstanceState(savedInstanceState, persistentState);
		finish();
	}

	public static boolean isAddPressed() {
		return addPressed.get();
	}


	/**
	 * Updates the stored mix volume for later dialogs and the render, and applies it to the
	 * preview at once.
	 */
	public void setVolume(float volume) {
		this.volume = volume;
		audioPlayer.setVolume(volume);
	}


	/**
	 * Values are seconds; they are stored for the render step and applied to the preview player.
	 */
	public void setFade(float fadeInSeconds, float fadeOutSeconds) {
		fadeIn = fadeInSeconds;
		fadeOut = fadeOutSeconds;
		audioPlayer.setFade(fadeInSeconds, fadeOutSeconds);
		Log.d("TAG", "onUpdateFade: " + fadeIn + "," + fadeOut);
	}


	/**
	 * Despite its name, this sets the play mode: index is the mode and volume is its value. The
	 * seek bar always gets the value times 1000, so 2.5 becomes 2500.
	 */
	public void setTrackVolume(int index, float volume) {
		MergePlayer playerHolder = audioPlayer;
		// Mode 0 takes no value
		if (index != 0) {
			playerHolder.setMode(index, volume);
		} else {
			playerHolder.setMode(index, 0.0f);
		}
		mergeSeekBar.setMode(index, (int) (volume * 1000f));
	}


	@Override
	public void onPositionChanged(int position, int isCurrency) {

	}


	@Override
	public void onSeekBarProgress(SeekBar seekBar, int progress, boolean fromUser) {

	}


	@Override
	public void onPlayStatusChanged(boolean playStatus) {
		AudioPlayerManager audioPlayer = AudioPlayerManager.getInstance();
		adapter.updatePlayState(audioPlayer.getCurrentAudio(), audioPlayer.getCurrentPosition(), playStatus);
	}


	@Override
	public void onSkinChanged(ViewTagHolder skinHolder) {
		super.onSkinChanged(skinHolder);
		mergeSeekBar.setProgressColor(skinHolder.getAccentColor());
		// -1 is the ARGB int for opaque white.
		mergeSeekBar.setThumbColor(-1);
	}


	@Override
	public void onSeekTo(SeekBar seekBar) {
		if (audioPlayer != null) {
			audioPlayer.seekTo(seekBar.getProgress());
		}
	}

	@Override
	public void onTranscodeProgress(AudioTranscodeTask transcoder, Audio audio, int progress) {
		progressBar.setMessage(getString(R.string.transcode_progress, audio.getTitle(), progress) + "%");
	}


	@Override
	public void onTranscodeFailed(AudioTranscodeTask transcoder, Audio audio) {
		progressBar.setVisibility(View.GONE);
		if (audio != null) {
			ViewUtil.showToast(this, 0, getString(R.string.transcode_failed, audio.getTitle()));
		} else {
			ViewUtil.showToast(this, 0, getResources().getString(R.string.transcode_unknown_error));
		}
	}



	@Override
	public void onTranscodeStarted(AudioTranscodeTask transcoder, Audio audio) {
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setIndeterminate(true);
		progressBar.setMessage(getString(R.string.transcode_progress, audio.getTitle(), 0) + "%");
	}


	@Override
	public void onTranscodeStopped(AudioTranscodeTask transcoder) {
		progressBar.setVisibility(View.GONE);
	}


	@Override
	public void onAudioChanged(Audio audio) {
		adapter.setCurrentAudio(audio);
	}


	@Override
	public void onSeekBarStart(SeekBar seekBar) {

	}


	/**
	 * Example: 50 percent becomes gain 0.5 on that track. Out-of-range indexes are ignored, and
	 * the player refreshes only that track.
	 */
	public void updateAudioVolume(int audioIndex, int volumePercent) {
		float volume = volumePercent / 100.0f;
		List<Audio> audios = AudioListManager.getInstance().getAudios();
		if (audioIndex >= 0 && audioIndex < audios.size()) {
			audios.get(audioIndex).setGain(volume);
			audioPlayer.refreshTrack(audioIndex);
		}
	}


	@Override
	public void onListChanged() {
		refreshAudioList(adapter.audioList);
	}


	@Override
	public void showLoading() {
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setIndeterminate(true);
		progressBar.setMessage(getString(R.string.wait));
		// Swallow touches while loading
		progressBar.setOnTouchListener((touchedView, event) -> true);
	}
}
