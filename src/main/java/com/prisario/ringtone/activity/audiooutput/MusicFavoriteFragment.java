/*
 * Lists downloaded audios and keeps each row's playback state in step with RingtonePlayer.
 * initView builds the list, the adapter and the empty view, starts the first load, and registers
 * with AudioSelection and RingtonePlayer. loadInBackground returns OnlineMusicManager's downloaded
 * audios, and onDataLoaded casts its result to a List for the adapter. onDestroyView removes both
 * registrations. Player callbacks pass the current audio's progress or state to the adapter, and
 * an item change carrying a Placeholder triggers a reload.
 */
package com.prisario.ringtone.activity.audiooutput;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;

import com.prisario.ringtone.activity.base.AudioEditCallback;
import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.activity.base.ThemedFragmentBase;
import com.prisario.ringtone.activity.empty.EmptyView;
import com.prisario.ringtone.download.OnlineMusicManager;
import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.view.recycle.CatchLinearManager;
import com.prisario.ringtone.view.recycle.MusicRecyclerView;

import app.audio.player.AudioSelection;
import app.audio.player.RingtonePlayer;
import app.ringtone.audiolist.AudioListAdapter;
import app.event.Placeholder;

import java.util.List;

import tool.audio.cutter.ringtonemaker.R;

public class MusicFavoriteFragment extends ThemedFragmentBase implements AudioEditCallback {
    private AudioListAdapter adapter;
    private EmptyView emptyHelper;
    private MusicRecyclerView recyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.default_music_favorite;
    }

    @Override
    protected void onDataLoaded(Object param, Object result) {
        List list = (List) result;
        this.adapter.setAudioList(list);
        // Emptiness is judged from the adapter's count after setAudioList, so a list with no items
        // shows the empty image and the music_null text.
        if (this.adapter.getItemCount() == 0) {
            this.emptyHelper.show();
        } else {
            this.emptyHelper.hide();
        }
    }

    @Override
    public void onRangeChanged(int duration, int progress) {
        RingtonePlayer instance = RingtonePlayer.getInstance();
        // The current audio is read from the player when the callback fires, so the adapter
        // updates whichever row matches it.
        this.adapter.notifyAudioProgress(instance.getCurrentAudio(), progress);
    }

    @Override
    protected void initView(View view, LayoutInflater layoutInflater, Bundle bundle) {
        this.recyclerView = (MusicRecyclerView) view.findViewById(R.id.recyclerview);
        this.recyclerView.setLayoutManager(new CatchLinearManager(this.activity, 1, false));
        this.adapter = new AudioListAdapter((BaseActivity) this.activity, false);
        this.recyclerView.setAdapter(this.adapter);
        this.emptyHelper = new EmptyView(this.recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        this.emptyHelper.setImageResource(R.drawable.ringtone_empty);
        this.emptyHelper.setText2(getString(R.string.music_null));
        // The listeners are registered after the adapter is created, so their callbacks find an
        // adapter to update.
        refreshData();
        AudioSelection.getInstance().addListener(this);
        RingtonePlayer.getInstance().addListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AudioSelection.getInstance().removeListener(this);
        RingtonePlayer.getInstance().removeListener(this);
    }

    @Override
    protected Object loadInBackground(Object param) {
        return OnlineMusicManager.getInstance().loadDownloadedAudios();
    }

    @Override
    public void onItemChanged(Object item) {
        if (item instanceof Placeholder) {
            refreshData();
        }
    }

    @Override
    public void onEnabledChanged(boolean playing) {
        RingtonePlayer instance = RingtonePlayer.getInstance();
        this.adapter.notifyAudioState(instance.getCurrentAudio(), instance.isStopped(), playing);
    }

    @Override
    public void onAudioSelected(Audio audio) {
        AudioListAdapter audioListAdapter = this.adapter;
        // The adapter exists only after initView, so a selection that arrives earlier is ignored.
        if (audioListAdapter != null) {
            audioListAdapter.setPlayingAudio(audio);
        }
    }
}
