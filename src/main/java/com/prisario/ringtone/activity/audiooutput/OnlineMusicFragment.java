/*
 * Fragment that lists bundled online music plus downloaded tracks and keeps the list in step with
 * playback. On first load, loadInBackground extracts the music archive once, records that in
 * preferences, and then reads the local music list. onDataLoaded appends the most-downloaded
 * copies built by loadMostDownloaded, if they already exist, and then fills the adapter.
 * AudioSelection events reach onItemChanged, where an empty event triggers loadMostDownloaded,
 * while player events update the playing row.
 */
package com.prisario.ringtone.activity.audiooutput;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;

import com.prisario.ringtone.activity.OnlineMusicActivity;
import com.prisario.ringtone.activity.base.AudioEditCallback;
import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.activity.base.ThemedFragmentBase;
import com.prisario.ringtone.activity.empty.EmptyView;
import com.prisario.ringtone.download.Category;
import com.prisario.ringtone.download.DownloadHelper;
import com.prisario.ringtone.download.OnlineMusicManager;
import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.view.recycle.CatchLinearManager;
import com.prisario.ringtone.view.recycle.MusicRecyclerView;

import app.ringtone.audiolist.AudioListAdapter;
import app.event.CategoryEvent;
import app.event.EmptyEvent;
import app.event.ItemListEvent;
import app.event.Placeholder;
import app.ringtone.action.AppHelper;
import app.ringtone.action.Preferences;
import app.audio.player.AudioSelection;
import app.audio.player.RingtonePlayer;

import java.util.ArrayList;
import java.util.List;

import tool.audio.cutter.ringtonemaker.R;

public class OnlineMusicFragment extends ThemedFragmentBase implements AudioEditCallback {

    private AudioListAdapter adapter;

    private EmptyView emptyView;
    /**
     * Downloaded copies from the host's category; stays null until loadMostDownloaded runs, and
     * only the value present at load time is appended.
     */
    private List mostDownloaded;
    private ProgressBar progressBar;
    private MusicRecyclerView recyclerView;


    @Override
    protected void onDataLoaded(Object param, Object result) {
        List list = (List) result;
        if (this.mostDownloaded != null) {
            // The downloaded copies go at the end of the list, after the local music.
            list.addAll(this.mostDownloaded);
        }
        this.progressBar.setVisibility(View.GONE);
        this.adapter.setAudioList(list);
        // A Placeholder is posted through AudioSelection; onItemChanged answers a Placeholder with
        // a full adapter refresh.
        AudioSelection.getInstance().notifyProgress(new Placeholder());
        if (this.adapter.getItemCount() == 0) {
            this.emptyView.show();
        } else {
            this.emptyView.hide();
        }
    }

    @Override
    protected Object loadInBackground(Object param) {
        List<Audio> list = new ArrayList();
        try {
            boolean extracted;
            SharedPreferences preferences = Preferences.getInstance().getPreferences();
            // Missing preferences count as not yet extracted, so extraction is attempted.
            if (preferences != null) {
                extracted = preferences.getBoolean("local_is_zip", false);
            } else {
                extracted = false;
            }
            if (!extracted) {
                OnlineMusicManager.getInstance().extractMusicZip(this.activity);
                // The flag is written only after extraction returns; if extraction throws, the
                // flag stays false and the next load tries again.
                Preferences.getInstance().putBoolean("local_is_zip", true);
            }
            List<Audio> loadLocalMusic = OnlineMusicManager.getInstance().loadLocalMusic(this.activity);
            if (loadLocalMusic != null) {
                list.addAll(loadLocalMusic);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public void loadMostDownloaded() {
        if (activity != null) {
            // Works only when the host is an OnlineMusicActivity; any other host makes this cast
            // throw.
            Category category = ((OnlineMusicActivity) this.activity).category;
            if (category != null && category.getDownloadMusics() != null) {
                List arrayList = new ArrayList();
                for (Audio audio : category.getDownloadMusics()) {
                    // Entries without an album art path are skipped before any status lookup.
                    if (audio.getAlbumArtPath() != null) {
                        // Status is looked up by the media URL, and only entries whose status is 3
                        // are kept. The local file path comes from the same URL.
                        if (DownloadHelper.queryStatus(DownloadHelper.getMediaUrl(audio.getAlbumArtPath())) == 3) {
                            // A new Audio is built rather than the category entry being changed:
                            // its album art path becomes the media URL, its data the local file
                            // path for that URL, and its duration is read from that file and cast
                            // to int.
                            Audio copy = new Audio();
                            copy.setId(audio.getId());
                            copy.setTitle(audio.getTitle());
                            copy.setArtist(audio.getArtist());
                            copy.setThumbnail(audio.getThumbnail());
                            copy.setGenre(audio.getGenre());
                            copy.setComposer(audio.getComposer());
                            copy.setAlbumArtPath(DownloadHelper.getMediaUrl(audio.getAlbumArtPath()));
                            copy.setData(DownloadHelper.getFilePath(copy.getAlbumArtPath()));
                            copy.setDuration((int) AppHelper.getAudioDuration(copy.getData()));
                            arrayList.add(copy);
                        }
                    }
                }
                Log.d("TAG", new StringBuilder().append("mostDownloaded: ").append(arrayList.size()).toString());
                this.mostDownloaded = arrayList;
                // The flag is true when every category entry was kept. For example, 10 entries
                // with 10 downloads give true, and 10 entries with 7 give false. An empty category
                // also gives true, because 0 equals 0.
                if (arrayList.size() == category.getDownloadMusics().size()) {
                    Preferences.getInstance().putBoolean("Most Download", true);
                } else {
                    Preferences.getInstance().putBoolean("Most Download", false);
                }
                if (this.adapter != null && this.adapter.getAudioList().size() > 0) {
                    // The most-downloaded section is shown only when some entries are not yet
                    // downloaded, and only once the adapter already holds a list.
                    this.adapter.setShowMostDownload(!Preferences.getInstance().getBoolean("Most Download"));
                    refreshTheme();
                }
            }
        }
    }

    @Override
    public void onRangeChanged(int duration, int progress) {
        RingtonePlayer mp3 = RingtonePlayer.getInstance();
        // Only the progress value is passed on; the duration argument is not used here.
        this.adapter.notifyAudioProgress(mp3.getCurrentAudio(), progress);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.default_music_normal;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        this.recyclerView = view.findViewById(R.id.recyclerview);
        this.progressBar = view.findViewById(R.id.progressBar);
        this.recyclerView.setLayoutManager(new CatchLinearManager(activity, 1, false));
        this.adapter = new AudioListAdapter((BaseActivity) activity, true);
        this.recyclerView.setAdapter(adapter);
        this.emptyView = new EmptyView(this.recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        this.emptyView.setImageResource(R.drawable.ringtone_empty);
        this.emptyView.setText2(this.activity.getResources().getString(R.string.music_null));
        // The progress bar stays visible until onDataLoaded hides it.
        this.progressBar.setVisibility(View.VISIBLE);
        refreshTheme();
        // The current player audio is marked before the listeners are added, so the first draw
        // already shows it.
        onAudioSelected(RingtonePlayer.getInstance().getCurrentAudio());
        AudioSelection.getInstance().addListener(this);
        RingtonePlayer.getInstance().addListener(this);
    }

    @Override
    public void onItemChanged(Object item) {
        // Events that arrive before the view is created are dropped, because the adapter is still
        // null.
        if (this.adapter != null) {
            if (item instanceof Placeholder) {
                this.adapter.notifyDataSetChanged();
                return;
            }
            if (item instanceof CategoryEvent) {
                this.adapter.setCategory(((CategoryEvent) item).category);
                return;
            }
            if (item instanceof ItemListEvent) {
                ItemListEvent itemListEvent = (ItemListEvent) item;
                this.adapter.setDisplayList(itemListEvent.items);
                // The last row is updated with the new items as its payload, after the adapter's
                // display list has been replaced.
                this.adapter.notifyItemChanged(this.adapter.getItemCount() - 1, itemListEvent.items);
            } else if (item instanceof EmptyEvent) {
                loadMostDownloaded();
            }
        }
    }

    @Override
    public void onEnabledChanged(boolean playing) {
        RingtonePlayer mp3 = RingtonePlayer.getInstance();
        this.adapter.notifyAudioState(mp3.getCurrentAudio(), mp3.isStopped(), playing);
    }

    @Override
    public void onAudioSelected(Audio audio) {
        if (this.adapter != null) {
            this.adapter.setPlayingAudio(audio);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AudioSelection.getInstance().removeListener(this);
        RingtonePlayer.getInstance().removeListener(this);
    }
}
