/*
 * Mixes two audio files into one output. The picked audios first pass through a RingtoneConverter,
 * and its onFinish hands the converted pair to a DualMediaPlayer for preview; the player's
 * onTracksSwitched then reports which track is long and which is short. Volume, fade and mode
 * choices are kept in fields and pushed to the player, and the save button turns the same fields
 * into AudioSource entries for AudioRenderActivity.startConcat. Playback position flows from the
 * player to the drag view, and drags flow back as seeks.
 */
package com.prisario.ringtone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.prisario.base.activity.BaseDialogFragment;
import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.entity.AudioSource;
import com.prisario.ringtone.view.AudioMixDragView;
import com.prisario.ringtone.view.AudioMixDragListener;
import com.prisario.ringtone.view.MessageProgressBar;
import com.lb.library.FileUtil;
import com.lb.library.ViewUtil;

import app.ringtone.util.RingtoneUtil;
import app.util.Helpers;
import app.audio.player.AudioSelection;
import app.audio.player.ConvertListener;
import app.audio.player.DualMediaPlayer;
import app.audio.player.RingtoneConverter;
import app.audio.player.TrackPairListener;
import app.dialog.FadeSettingDialog;
import app.dialog.MixDialog;
import app.dialog.VolumeDialogFragment;
import app.ringtone.action.KeyboardHeightObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tool.audio.cutter.ringtonemaker.R;

public class AudioMixActivity extends BaseActivity implements TrackPairListener, View.OnClickListener, AudioMixDragListener, ConvertListener {
	private TextView longTitle, shortTitle;
	private Audio shortAudio, longAudio;
	private AudioMixDragView dragView;
	private ImageView playPauseView;
	private TextView shortestView, longestView;
	private DualMediaPlayer mixer;
	private RingtoneConverter transcoder;
	private float longVolume = 1.0f, shortVolume = 1.0f;
	private float fadeStart = 0.0f, fadeEnd = 0.0f;
	private float globalVolume = 1.0f;
	EditText titleView;
	private ArrayList audioList;
	private MessageProgressBar progressBar;

	/**
	 * Puts the list under the "audioList" key, which checkParams reads back from the intent.
	 */
	public static void start(Context context, ArrayList audioList) {
		Intent intent = new Intent(context, AudioMixActivity.class);
		intent.putExtra("audioList", audioList);
		context.startActivity(intent);
	}

	@Override
	protected boolean checkParams(Bundle savedInstanceState) {
		// Fills audioList from the launching intent; onFinish later overwrites its contents with
		// the converted audios.
		Intent intent = getIntent();
		if (intent != null) {
			audioList = intent.getParcelableArrayListExtra("audioList");
		}
		return audioList == null || audioList.size() != 2 || super.checkParams(savedInstanceState);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_audio_mix;
	}

	@Override
	protected void initViews(View contentView, Bundle savedInstanceState) {
		ViewUtil.fitStatusBar(contentView.findViewById(R.id.status_bar_space));
		Toolbar toolbar = contentView.findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.vector_menu_back);
		toolbar.setTitle(R.string.audio_mixer);
		toolbar.setNavigationOnClickListener(new AudioMixBackListener(this));
		toolbar.inflateMenu(R.menu.menu_activity_audio_mix);

		View saveView = toolbar.getMenu().findItem(R.id.menu_save).getActionView();
		saveView.setOnClickListener(this);

		dragView = contentView.findViewById(R.id.audioDragView);
		dragView.setOnProgressChangeListener(this);

		longTitle = contentView.findViewById(R.id.long_audio_title);
		shortTitle = contentView.findViewById(R.id.short_audio_title);
		titleView = contentView.findViewById(R.id.title_view);

		findViewById(R.id.volume_view_long).setOnClickListener(this);
		findViewById(R.id.volume_view_short).setOnClickListener(this);

		progressBar = findViewById(R.id.loading);
		shortestView = contentView.findViewById(R.id.shortest);
		longestView = contentView.findViewById(R.id.longest);
		shortestView.setOnClickListener(this);
		longestView.setOnClickListener(this);
		playPauseView = contentView.findViewById(R.id.play_pause);
		playPauseView.setOnClickListener(this);
		contentView.findViewById(R.id.reset).setOnClickListener(this);

		// The player is created and listened to before conversion starts, because onFinish calls
		// mixer.prepareAudio as soon as the converter finishes.
		mixer = new DualMediaPlayer();
		mixer.addListener(this);
		// The same isSecondaryActive() call later picks the save layout, so the highlighted
		// mode starts out matching what is saved.
		setSelectedMode(mixer.isSecondaryActive());

		transcoder = new RingtoneConverter();
		transcoder.addListener(this);
		// Conversion runs on AudioSelection's current selection rather than on audioList; progress
		// and results come back through the onStart, onAudio* and onFinish callbacks below.
		transcoder.convert(AudioSelection.getInstance().getSelected(), false);

		// Caps the output name at 120 characters.
		RingtoneUtil.setMaxInputLength(titleView, 120);
		titleView.setOnTouchListener(new EditTextTouchListener(this));
		List<Audio> list = AudioSelection.getInstance().getSelected();
		if (list != null && list.size() != 0) {
			String path = RingtoneUtil.getMixDirectory();
			String name = Helpers.newBuilder("Audio Mixer_").append(list.get(0).getTitle())
					.toString();
			String select = Helpers.concatThree(path, name, ".mp3");
			// Suggests a free default name: if "Audio Mixer_Song.mp3" already exists in the mix
			// directory, the loop tries "Audio Mixer_Song_1", then "_2", and so on. With an empty
			// selection the title stays blank, and save then shows the filename_null toast.
			int index = 1;
			// append a counter to the base name until the file name is free
			String uniqueName = name;
			while (new File(select).exists()) {
				uniqueName = name + "_" + index;
				select = Helpers.concatThree(path, uniqueName, ".mp3");
				index++;
			}
			titleView.setText(uniqueName);
		}
		contentView.findViewById(R.id.audio_editor_fade).setOnClickListener(this);
		contentView.findViewById(R.id.audio_editor_volume).setOnClickListener(this);

		View topContainerView = findViewById(R.id.top_container);
		//fix the layout of small screen
		if (ViewUtil.getScreenHeight(this) / getResources().getDisplayMetrics().density < 650) {
			// Screen height in pixels divided by density gives dp. Below 650 dp, the top
			// container, both track rows and the drag view's rectangle are all shrunk to 60 dp so
			// they still fit.
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topContainerView.getLayoutParams();
			layoutParams.height = RingtoneUtil.dipToPx(this, 60);
			topContainerView.setLayoutParams(layoutParams);

			View longContentView = findViewById(R.id.long_content);
			LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) longContentView.getLayoutParams();
			llp.height = RingtoneUtil.dipToPx(this, 60);
			llp.topMargin = 0;
			longContentView.setLayoutParams(llp);

			View shortContentView = findViewById(R.id.short_content);
			LinearLayout.LayoutParams llp1 = (LinearLayout.LayoutParams) shortContentView.getLayoutParams();
			llp1.height = RingtoneUtil.dipToPx(this, 60);
			shortContentView.setLayoutParams(llp1);

			dragView.setRectHeight(RingtoneUtil.dipToPx(this, 60));
			// The drag view's rectangle height changed outside a normal layout pass, so it must be
			// measured again.
			dragView.requestLayout();
		}

		View adBannerView = findViewById(R.id.main_adv_banner_layout);
		View bottomControlView = findViewById(R.id.bottom_control);
		// The keyboard callback is handed the banner, bottom controls and top container so it can
		// act on them when the keyboard height changes.
		new KeyboardHeightObserver(contentView).addListener(new AudioMixLayoutCallback(this,adBannerView,bottomControlView,topContainerView));
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mixer != null) {
			mixer.pause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mixer != null) {
			mixer.removeListener(this);
			mixer.release();
		}
		if (transcoder != null) {
			transcoder.removeListener(this);
			transcoder.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		BaseDialogFragment dialogFragment = null;
		switch (v.getId()) {
			case R.id.reset:
				mixer.seekTo(0);
				break;
			case R.id.play_pause:
				mixer.togglePlayback();
				break;
			case R.id.longest:
				// Longest mode: the drag view is unlimited and the player's secondary flag is off.
				// The save branch reads the same flag, so preview and output agree.
				dragView.setLimited(false);
				mixer.setSecondaryActive(false);
				setSelectedMode(false);
				break;
			case R.id.shortest:
				dragView.setLimited(true);
				mixer.setSecondaryActive(true);
				setSelectedMode(true);
				break;
			case R.id.volume_view_short: {
				// Volumes are stored as fractions and shown as percentages, so 0.75 is passed to
				// the dialog as 75.
				int volume = (int) (shortVolume * 100);
				MixDialog dialog = new MixDialog();
				Bundle bundle = new Bundle();
				bundle.putBoolean("isShort", true);
				bundle.putInt("volume", volume);
				dialog.setArguments(bundle);
				dialog.show(getSupportFragmentManager(), null);
				break;
			}
			case R.id.volume_view_long: {
				if (ViewUtil.isClickAllowed()) {
					int volume = (int) (longVolume * 100);
					MixDialog dialog = new MixDialog();
					Bundle bundle = new Bundle();
					bundle.putBoolean("isShort", false);
					bundle.putInt("volume", volume);
					dialog.setArguments(bundle);
					dialog.show(getSupportFragmentManager(), null);
				}
				break;
			}
			case R.id.audio_editor_fade: {
				if (ViewUtil.isClickAllowed()) {
					dialogFragment = FadeSettingDialog.newInstance(fadeStart, fadeEnd, globalVolume);
				}
				break;
			}
			case R.id.audio_editor_volume:
				if (ViewUtil.isClickAllowed()) {
					dialogFragment = VolumeDialogFragment.newInstance(globalVolume);
				}
				break;
			case R.id.menu_save:
				// Saving needs a prepared player. A blank name or a name whose .mp3 already exists
				// shows a toast and returns before anything is rendered.
				if (ViewUtil.isClickAllowed() && mixer.isPrepared()) {
					String fileName = RingtoneUtil.getTrimmedText(titleView, false);
					int error = 0;
					if (TextUtils.isEmpty(fileName)) {
						error = R.string.filename_null;
					} else if (FileUtil.exists(RingtoneUtil.getMixDirectory() + fileName + ".mp3")) {
						error = R.string.edit_input_name_repeat;
					}
					if (error != 0) {
						ViewUtil.showToast(this, Toast.LENGTH_SHORT, getResources().getString(error));
						return;
					}
					if (!TextUtils.isEmpty(fileName)) {
						fileName = fileName.replace("?", "_");
					}
					if (shortAudio == null || longAudio == null) {
						return;
					}
					ArrayList<AudioSource> audioSources = new ArrayList<>();
					// Shortest mode: the long track gets range arguments 0 and the short track's
					// duration, and both entries get that duration as pts. For example, a 180000
					// ms long track with a 30000 ms short track gives pts 30000 on both.
					if (mixer.isSecondaryActive()) {
						int duration = shortAudio.getDuration();
						AudioSource audioSource = new AudioSource(longAudio.getData(), 0, duration, longVolume);
						audioSource.pts = duration;
						audioSources.add(audioSource);
						audioSource = new AudioSource(shortAudio.getData(), 0, -1, shortVolume);
						audioSource.pts = duration;
						audioSources.add(audioSource);
					} else {
						// Longest mode: each track is added whole, with pts set to its own
						// duration.
						AudioSource audioSource = new AudioSource(longAudio.getData(), longVolume);
						audioSource.pts = longAudio.getDuration();
						audioSources.add(audioSource);
						audioSource = new AudioSource(shortAudio.getData(), shortVolume);
						audioSource.pts = shortAudio.getDuration();
						audioSources.add(audioSource);
					}
					AudioRenderActivity.startConcat(this, audioSources, fileName, fadeStart, fadeEnd, globalVolume);
				}
				break;
		}
		// Only the fade and global-volume cases fill dialogFragment; the track-volume dialogs are
		// shown inside their own cases.
		if (dialogFragment != null) {
			dialogFragment.show(getSupportFragmentManager(), null);
		}
	}

	@Override
	public void onTracksSwitched(Audio audio1, Audio audio2) {
		this.longAudio = audio1;
		this.shortAudio = audio2;
		longTitle.setText(audio1.getFileName());
		shortTitle.setText(audio2.getFileName());
		dragView.setMax(audio1.getDuration(), audio2.getDuration());
		playPauseView.setSelected(mixer.isPlaying());
		onPositionChanged(mixer.getDuration(), mixer.getPosition());
	}

	private void setSelectedMode(boolean isSecondActive) {
		shortestView.setSelected(isSecondActive);
		longestView.setSelected(!isSecondActive);
	}

	/**
	 * Stores the master gain for the save path, then hands the master and both per-track volumes
	 * to the player together.
	 */
	public void setGlobalVolume(float globalVolume) {
		this.globalVolume = globalVolume;
		mixer.setGain(globalVolume, shortVolume, longVolume);
	}

	/**
	 * The same fade values are passed to FadeSettingDialog when it reopens and to startConcat on
	 * save.
	 */
	public void setFadeRange(float fadeStart, float fadeEnd) {
		this.fadeStart = fadeStart;
		this.fadeEnd = fadeEnd;
		mixer.setFadeSeconds(fadeStart, fadeEnd);
	}

	@Override
	public void onPositionChanged(int totalDuration, int pos) {
		// Playback ticks are ignored while the user drags, so the thumb is not pulled back under
		// their finger.
		if (!dragView.isDragging()) {
			dragView.setProgress(pos);
		}
	}

	@Override
	public void onCompleted() {

	}

	@Override
	public void onError(int what) {
		ViewUtil.showToast(this, Toast.LENGTH_SHORT, getString(R.string.unknown_error, ""));
	}

	@Override
	public void onDragPosition(AudioMixDragView dragView, int millis) {
		mixer.seekTo(millis);
	}

	@Override
	public void onStart(RingtoneConverter converter) {
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onAudioStart(RingtoneConverter converter, Audio audio) {
		// Each audio's conversion starts at an indeterminate bar showing 0%; onAudioProgress
		// updates the percentage text.
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setIndeterminate(true);
		progressBar.setMessage(getString(R.string.transcode_progress, audio.getFileName(), 0) + '%');
	}

	@Override
	public void onAudioDone(RingtoneConverter converter1, Audio audio) {
		// Both branches show a failure toast: it names the audio when one is given, and is generic
		// when audio is null.
		progressBar.setVisibility(View.GONE);
		if (audio != null) {
			ViewUtil.showToast(this, Toast.LENGTH_SHORT, getString(R.string.transcode_failed, audio.getFileName()));
		} else {
			ViewUtil.showToast(this, Toast.LENGTH_SHORT, getResources().getString(R.string.transcode_unknown_error));
		}
	}

	@Override
	public void onAudioProgress(RingtoneConverter converter, Audio audio, int currentProgress) {
		progressBar.setMessage(getString(R.string.transcode_progress, audio.getFileName(), currentProgress) + '%');
	}

	@Override
	public void onFinish(RingtoneConverter converter, List audios) {
		progressBar.setVisibility(View.GONE);
		// Replaces the list contents with the converted audios. The first two are then prepared as
		// the pair, so get(1) throws if the converter returns fewer than two.
		audioList.clear();
		audioList.addAll(audios);
		mixer.prepareAudio((Audio) audioList.get(0), (Audio) audioList.get(1));
	}

	@Override
	public void onPlayStateChanged(boolean playing) {
		playPauseView.setSelected(playing);
	}

	public void setVolume(boolean isShort, int paramInt) {
		// Converts a percentage to a fraction and stores it per track. The applied gain is scaled
		// by the master volume only when that is below 1: 80 with master 0.5 applies 0.4, while
		// with master 1.0 or above it applies 0.8.
		float volume = paramInt / 100f;
		if (isShort) {
			shortVolume = volume;
			mixer.setSecondaryVolume(volume);
			mixer.applySecondaryVolume(globalVolume < 1.0f ? volume * globalVolume : volume);
		} else {
			longVolume = volume;
			mixer.setPrimaryVolume(volume);
			mixer.applyPrimaryVolume(globalVolume < 1.0f ? volume * globalVolume : volume);
		}
	}

	@Override
	public void onBackPressed() {
		// Pauses preview and stops any running conversion once the base back handling has run.
		super.onBackPressed();
		if (mixer != null) {
			mixer.pause();
		}
		if (transcoder != null) {
			transcoder.cancel();
		}
	}
}
