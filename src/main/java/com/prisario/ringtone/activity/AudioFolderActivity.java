/*
 * Shows the audio files of one folder passed in the launching intent, inside a list fragment that
 * gets the same folder and mode. initView relies on checkParams having already filled folder and
 * type: the folder supplies the toolbar title and the mode decides whether the bottom bar shows.
 * Selection counts arrive in onItemChanged as an IntHolder and update the count label and the next
 * button. Tapping next pauses preview playback and opens the merge or mix screen, depending on the
 * mode.
 */
package com.prisario.ringtone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.prisario.ringtone.activity.audiooutput.AudioListFragment;
import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.entity.AudioFolder;
import com.lb.library.ViewUtil;

import app.ringtone.action.AppHelper;
import app.event.IntHolder;
import app.audio.player.AudioSelection;
import app.audio.player.RingtonePlayer;

import java.util.ArrayList;

import tool.audio.cutter.ringtonemaker.R;

public class AudioFolderActivity extends BaseActivity implements View.OnClickListener {

	// 1: browse only, 2: pick for merging, 3: pick for mixing
	private int type = 1;
	private TextView selectCountText;
	private TextView nextButton;
	/**
	 * Filled from the intent in checkParams; initView dereferences it for the title, so it must be
	 * non-null by then.
	 */
	private AudioFolder folder;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_audio_folder;
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		ViewUtil.fitStatusBar(view.findViewById(R.id.status_bar_space));

		final Toolbar toolbar = view.findViewById(R.id.toolbar);
		toolbar.setTitle(folder.getName());
		toolbar.setNavigationIcon(R.drawable.vector_menu_back);
		toolbar.setNavigationOnClickListener(new AudioFolderBackListener(this));

		View layoutBottom = view.findViewById(R.id.bottom_layout);
		// The count label and next button appear only in the picking modes, 2 and 3.
		layoutBottom.setVisibility(type == 1 ? View.GONE : View.VISIBLE);
		selectCountText = layoutBottom.findViewById(R.id.select_count);
		selectCountText.setText(getString(R.string.select_file, 0));
		nextButton = layoutBottom.findViewById(R.id.next);
		nextButton.setOnClickListener(this);

		// Seeds the label and button from the shared selection, so files picked earlier show at
		// once instead of the 0 set above.
		onItemChanged(new IntHolder(AudioSelection.getInstance().getCount()));

		// The fragment and ad are added only on first creation; after recreation the fragment
		// manager restores the existing fragment.
		if (savedInstanceState == null) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			Fragment fragment = new AudioListFragment();
			Bundle args = new Bundle();
			args.putParcelable("folder", folder);
			args.putInt("type", type);
			fragment.setArguments(args);
			transaction.replace(R.id.main_fragment_container, fragment, AudioListFragment.class.getSimpleName());
			transaction.commit();
			AppHelper.showInterstitialAd(this, false);
		}
	}

	@Override
	public void onItemChanged(Object item) {
		if (item instanceof IntHolder) {
			int count = ((IntHolder) item).value;
			selectCountText.setText(getString(R.string.select_file, count));
			// Next needs at least two files: a count of 1 leaves it disabled, and 2 enables it.
			nextButton.setEnabled(count > 1);
		}
	}

	@Override
	protected boolean checkParams(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if (intent != null) {
			folder = intent.getParcelableExtra("folder");
			type = intent.getIntExtra("type", type);
		}
		// With no folder, returns true without asking the base check; otherwise the base class
		// result is used.
		if (folder == null) {
			return true;
		}
		return super.checkParams(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		if (RingtonePlayer.getInstance().isPlaying()) {
			RingtonePlayer.getInstance().pause();
		}
		if (type == 2) {
			AudioMergeActivity.start(this);
		} else if (type == 3) {
			// Mode 3 passes a copy of the selection. Mode 2 passes nothing, since the merge screen
			// reads the shared selection itself. Mode 1 does nothing.
			AudioMixActivity.start(this,new ArrayList<>(AudioSelection.getInstance().getSelected()));
		}
	}
}
