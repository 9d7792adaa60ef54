/*
 * Feeds a RecyclerView with audio rows and, optionally, one trailing category row. View type 0
 * uses AudioItemViewHolder and type 1 uses CategoryViewHolder. The category row appears only when
 * the z flag is true and the Most Download preference is false, and it sits at index
 * audioList.size(). Play state, progress and download state reach rows as partial-bind payloads
 * instead of full rebinds. Holders read the activity, downloadManager, category and downloadFilter
 * fields directly.
 */
package app.ringtone.audiolist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.audio.player.RingtonePlayer;
import app.dialog.DownloadCallback;
import app.event.ItemPlayStateEvent;
import app.ringtone.action.Preferences;
import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.download.AudioPlayer;
import com.prisario.ringtone.download.Category;
import com.prisario.ringtone.entity.Audio;

import java.util.ArrayList;
import java.util.List;

import tool.audio.cutter.ringtonemaker.R;

public class AudioListAdapter extends RecyclerView.Adapter implements DownloadCallback {
    /**
     * Cover colors, indexed by position modulo the array length. The download dialog uses the same
     * index, so the two colors match.
     */
    static final int[] PALETTE = new int[]{0xFF2DA3FF, 0xFFEC51BD, 0xFF47BC8F, 0xFFEF5454,
            0xFFFF8A4E, 0xFFDD50FF, 0xFFF1C800};
    private List audioList;
    Category category;
    List displayList;
    /**
     * Row of the audio last given to setPlayingAudio, or -1. It is kept so that row can be reset
     * when another audio takes over.
     */
    private int playingIndex = -1;
    /**
     * Index of the category row. setAudioList sets it to the list size, so the row follows the
     * last audio.
     */
    private int mostDownloadIndex = 0;
    BaseActivity activity;
    private boolean showMostDownload;
    private boolean mostDownloadEnabled;
    /**
     * The shared AudioPlayer singleton, which holders use for online streaming.
     */
    AudioPlayer downloadManager;
    String downloadFilter;

    public AudioListAdapter(BaseActivity activity, boolean z) {
        this.activity = activity;
        // The Most Download row shows only while that preference is false; setCategory reads the
        // preference again.
        showMostDownload = !Preferences.getInstance().getBoolean("Most Download");
        mostDownloadEnabled = z;
        downloadManager = AudioPlayer.getInstance();
    }

    public AudioListAdapter(BaseActivity activity, boolean z, String downloadFilter) {
        this(activity, z);
        this.downloadFilter = downloadFilter;
    }

    /**
     * Matching uses List.indexOf and so follows Audio.equals. The result is -1 for an empty
     * adapter or a missing list.
     */
    private int indexOfAudio(Audio audio) {
        if (getItemCount() <= 0) {
            return -1;
        }
        if (audioList != null) {
            return audioList.indexOf(audio);
        }
        return -1;
    }

    public List getAudioList() {
        if (audioList == null) {
            audioList = new ArrayList();
        }
        return audioList;
    }

    public void setCategory(Category category) {
        this.category = category;
        this.showMostDownload = !Preferences.getInstance().getBoolean("Most Download");
        notifyDataSetChanged();
    }

    public void notifyAudioChanged(Audio audio) {
        int indexOfAudio = indexOfAudio(audio);
        if (indexOfAudio != -1) {
            notifyItemChanged(indexOfAudio);
        }
    }

    /**
     * The Integer payload reaches the payload overload of onBindViewHolder and only moves the
     * progress bar.
     */
    public void notifyAudioProgress(Audio audio, int progress) {
        int indexOfAudio = indexOfAudio(audio);
        if (indexOfAudio != -1) {
            notifyItemChanged(indexOfAudio, progress);
        }
    }

    public void notifyAudioState(Audio audio, boolean isStopped, boolean isPlaying) {
        int indexOfAudio = indexOfAudio(audio);
        if (indexOfAudio != -1) {
            notifyItemChanged(indexOfAudio, new ItemPlayStateEvent(true, isStopped, isPlaying));
        }
    }

    /**
     * Copies into a list this adapter owns, so later changes to the caller's list do not show
     * here.
     */
    public void setAudioList(List audioList) {
        if (this.audioList == null) {
            this.audioList = new ArrayList();
        }
        this.audioList.clear();
        this.audioList.addAll(audioList);
        mostDownloadIndex = this.audioList.size();
        notifyDataSetChanged();
    }

    public void setShowMostDownload(boolean showMostDownload) {
        this.showMostDownload = showMostDownload;
    }

    /**
     * First resets the old row with a payload of no focus and stopped, then looks up the new row.
     * If the audio is absent the index becomes -1 and no row is marked.
     */
    public void setPlayingAudio(Audio audio) {
        if (playingIndex != -1) {
            notifyItemChanged(playingIndex, new ItemPlayStateEvent(false, true, false));
        }
        if (getItemCount() > 0 && audioList != null) {
            playingIndex = audioList.indexOf(audio);
        }
        if (playingIndex != -1) {
            RingtonePlayer instance = RingtonePlayer.getInstance();
            notifyItemChanged(playingIndex,
                    new ItemPlayStateEvent(true, instance.isStopped(), instance.isPlaying()));
        }
    }

    public void setDisplayList(List displayList) {
        this.displayList = displayList;
    }


    @Override
    public int getItemCount() {
        // For example, five audios with both flags true give six items, and position 5 is the
        // category row.
        if (showMostDownload && mostDownloadEnabled) {
            int listItemCount = 1;
            if (audioList != null) {
                listItemCount += audioList.size();
            }
            return listItemCount;
        } else {
            return audioList == null ? 0 : audioList.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only one position gets type 1; every other position is an audio row.
        if (showMostDownload && mostDownloadEnabled && position == mostDownloadIndex) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 0) {
            ((AudioItemViewHolder) holder).bind((Audio) audioList.get(position), position);
        } else {
            ((CategoryViewHolder) holder).bindCategory(category);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // An empty payload list means a full bind. Otherwise each payload is applied in turn,
        // because RecyclerView may merge several updates into one bind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            for (Object object : payloads) {
                if (object instanceof ItemPlayStateEvent) {
                    ItemPlayStateEvent event = (ItemPlayStateEvent) object;
                    if (holder instanceof AudioItemViewHolder) {
                        ((AudioItemViewHolder) holder).updatePlayState(event.hasFocus, event.isStopped, event.isPlaying, true);
                    }
                } else if (object instanceof Integer) {
                    if (holder instanceof AudioItemViewHolder) {
                        ((AudioItemViewHolder) holder).setProgress((int) object);
                    }
                } else if (object instanceof List) {
                    // A List payload is taken as the category row's download state and is also
                    // cached as displayList.
                    this.displayList = (List) object;
                    ((CategoryViewHolder) holder).bindDownloadState((List) object);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        // Type 0 inflates the music row and any other type inflates the category row.
        if (viewType == 0) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_default_music, parent, false);
            return new AudioItemViewHolder(this, itemView);
        } else {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_most_download, parent, false);
            return new CategoryViewHolder(this, itemView);
        }
    }
}
