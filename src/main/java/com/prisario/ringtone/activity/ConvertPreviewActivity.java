/*
 * Lists the audios produced by a conversion batch so they can be previewed. start passes the batch
 * size as an extra; initView sizes selectedFlags from it and loads in the background, where
 * loadData asks ConvertManager for that many converted audios. onDataLoaded then fills the
 * adapter, or closes the screen if nothing arrives. Callbacks from the app-wide player keep row
 * play state in sync, and conversion updates or refreshList reload the list.
 */
package com.prisario.ringtone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.audio.media.convert.queue.ConvertManager;
import app.core.audio.media.player.AudioPlayerManager;

import com.prisario.ringtone.activity.base.AudioPlayerListener;
import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.entity.Audio;
import com.lb.library.ViewUtil;

import java.util.List;

import tool.audio.cutter.ringtonemaker.R;

public class ConvertPreviewActivity extends BaseActivity
		implements AudioPlayerListener {
	private ConvertAdapter adapter;
	boolean[] selectedFlags;
	private int convertNumber;

	public static void start(Context context, int num) {
		Intent intent = new Intent(context, ConvertPreviewActivity.class);
		intent.putExtra("convertNumber", num);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_convert_preview;
	}

	@Override
	protected void initView(View rootView, Bundle savedInstanceState) {
		Intent intent = getIntent();
		if (intent != null) {
			convertNumber = intent.getIntExtra("convertNumber", 0);
		}

		// 128 is WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, so the screen stays on while this
		// list is shown.
		getWindow().addFlags(128);
		ViewUtil.fitStatusBar(rootView.findViewById(R.id.status_bar_space));
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.vector_menu_back);
		toolbar.setTitle(R.string.audio_save);
		toolbar.setNavigationOnClickListener(new BackClickListener(this));
		toolbar.getMenu().clear();
		toolbar.inflateMenu(R.menu.menu_activity_ringtone_save_later);
		toolbar.setOnMenuItemClickListener(new MenuClickListener(this));
		// One flag per expected item; an absent extra leaves convertNumber 0 and the array empty.
		selectedFlags = new boolean[convertNumber];
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));

		// Without an item animator, play-state updates redraw rows without change animations.
		recyclerView.setItemAnimator(null);
		adapter = new ConvertAdapter(this, null);
		recyclerView.setAdapter(adapter);
		loadAsync();
		AudioPlayerManager.getInstance().addListener(this);
	}

	@Override
	protected Object loadData(Object args) {
		return ConvertManager.getInstance().getConvertedAudios(convertNumber);
	}

	@Override
	protected void onDataLoaded(Object result, Object error) {
		if (error == null) {
			finish();
		} else {
			List<Audio> audios = (List<Audio>) error;
			adapter.setAudios(audios);
			adapter.setCurrentAudio(AudioPlayerManager.getInstance().getCurrentAudio());
		}
	}



	@Override
	public void onPlayStatusChanged(boolean playStatus) {
		AudioPlayerManager audioPlayer = AudioPlayerManager.getInstance();
		adapter.updatePlayState(audioPlayer.getCurrentAudio(), audioPlayer.getCurrentPosition(), playStatus);
	}



	@Override
	public void onPositionChanged(int position, int isCurrency) {

	}


	@Override
	public void onAudioChanged(Audio audio) {
		adapter.setCurrentAudio(audio);
	}


	@Override
	public void onConvertUpdated() {
		loadAsync();
	}

	public void refreshList() {
		loadAsync();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AudioPlayerManager.getInstance().release();
		AudioPlayerManager.getInstance().removeListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AudioPlayerManager.getInstance().pause();
	}
}
