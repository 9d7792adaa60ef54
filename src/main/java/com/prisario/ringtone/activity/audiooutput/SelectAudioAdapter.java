/*
 * Adapter for the fragment's audio list. It keeps the full list passed to setData and shows only
 * the entries whose title matches a keyword, with one position drawn as a gift row. setData stores
 * the list and the selected position, then reruns filter with the last keyword. filter rebuilds
 * filteredAudios and refreshes every row. updatePlaying, updateProgress and updateState send
 * ItemPlayStateEvent or ItemPlayProgressEvent payloads, and the three-argument onBindViewHolder
 * applies these to rows without a full rebind.
 */
package com.prisario.ringtone.activity.audiooutput;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.event.ItemPlayProgressEvent;
import app.event.ItemPlayStateEvent;
import app.audio.player.RingtonePlayer;
import app.ringtone.audiolist.AudioViewHolder;
import app.ringtone.util.RingtoneUtil;
import app.theme.ThemeManager;

import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.entity.Audio;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tool.audio.cutter.ringtonemaker.R;

class SelectAudioAdapter extends RecyclerView.Adapter {
    List audios;
    private String keyword;
    final AudioListFragment fragment;
    /**
     * A value of -1 means no item is selected. The value also decides where the gift row goes when
     * no keyword is active.
     */
    int selectedPosition = -1;
    private LayoutInflater inflater;
    /**
     * Index into filteredAudios that is drawn with view type 2, or -1 when there is none. filter
     * sets it only when the keyword is empty.
     */
    private int giftPosition = -1;
    /**
     * Row last marked as playing, so that updatePlaying can clear it before marking the new one.
     */
    private int playingPosition = -1;
    List filteredAudios;
    private int colorMode;

    public SelectAudioAdapter(AudioListFragment fragment, LayoutInflater inflater) {
        this.fragment = fragment;
        this.inflater = inflater;
        this.filteredAudios = new ArrayList();
        this.colorMode = ThemeManager.getInstance().getStyle().getHighlightColor();
    }

    @Override
    public int getItemCount() {
        return RingtoneUtil.sizeOf(filteredAudios);
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with giftPosition 3, position 3 gets type 2 and onCreateViewHolder inflates
        // a GiftItemViewHolder, while every other position gets type 1.
        return position == giftPosition ? 2 : 1;
    }

    public void updatePlaying(Audio audio) {
        int previous = playingPosition;
        if (previous != -1) {
            // The old row is sent a state event with hasFocus false before the new row is found,
            // so it loses its playing look.
            notifyItemChanged(previous, new ItemPlayStateEvent(false, true, false));
        }
        if (getItemCount() > 0) {
            // indexOf returns -1 when the audio is not among the filtered rows, and then no row is
            // marked.
            playingPosition = filteredAudios.indexOf(audio);
        }
        int current = playingPosition;
        if (current != -1) {
            RingtonePlayer instance = RingtonePlayer.getInstance();
            notifyItemChanged(current, new ItemPlayStateEvent(true, instance.isStopped(), instance.isPlaying()));
        }
    }

    public void updateProgress(Audio audio, int duration, int position) {
        if (getItemCount() > 0) {
            int indexOf = filteredAudios.indexOf(audio);
            if (indexOf != -1) {
                notifyItemChanged(indexOf, new ItemPlayProgressEvent(position, duration));
            }
        }
    }

    public void updateState(Audio audio, boolean isStopped, boolean isPlaying) {
        if (getItemCount() > 0) {
            int indexOf = filteredAudios.indexOf(audio);
            if (indexOf != -1) {
                notifyItemChanged(indexOf, new ItemPlayStateEvent(true, isStopped, isPlaying));
            }
        }
    }

    public void filter(String keyword) {
        if (keyword == null) {
            keyword = "";
        }
        this.keyword = keyword;
        // For example, setData(list, 3) with an empty keyword puts the gift row at position 3. Any
        // nonempty keyword sets it to -1, so search results never include a gift row.
        giftPosition = TextUtils.isEmpty(keyword) ? selectedPosition : -1;
        filteredAudios.clear();
        List list = audios;
        // A null source list leaves filteredAudios empty, so getItemCount reports 0.
        if (list != null) {
            for (Audio audio : (List<Audio>) list) {
                if (audio.getTitle().toLowerCase(Locale.ROOT).contains(this.keyword)) {
                    filteredAudios.add(audio);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setData(List list, int selectedPosition) {
        audios = list;
        this.selectedPosition = selectedPosition;
        // The stored keyword is applied again, so the current search is kept when new data
        // arrives. On the first call the keyword is null, and filter replaces it with an empty
        // keyword, which every title contains.
        filter(keyword);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        ThemeManager.getInstance().applyTheme(holder.itemView);
        Audio audio = (Audio) filteredAudios.get(i);
        // Gift rows and normal rows both receive the Audio at this index; only the holder that
        // displays it differs.
        if (holder.getItemViewType() == 2) {
            ((GiftItemViewHolder) holder).bindAudio(audio);
        } else {
            ((AudioViewHolder) holder).bind(audio, keyword, colorMode);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i, List list) {
        // An empty payload list means a full bind. Otherwise each payload updates only the play
        // state or the progress, and payloads of any other type are skipped.
        if (!list.isEmpty()) {
            for (Object next : list) {
                if (next instanceof ItemPlayStateEvent) {
                    ItemPlayStateEvent playStateEvent = (ItemPlayStateEvent) next;
                    ((AudioViewHolder) holder).updatePlayState(playStateEvent.hasFocus, playStateEvent.isStopped, playStateEvent.isPlaying);
                } else if (next instanceof ItemPlayProgressEvent) {
                    ItemPlayProgressEvent playProgressEvent = (ItemPlayProgressEvent) next;
                    ((AudioViewHolder) holder).updateProgress(playProgressEvent.progress, playProgressEvent.duration);
                }
            }
            return;
        }
        onBindViewHolder(holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        if (type == 2) {
            return new GiftItemViewHolder(fragment, inflater.inflate(R.layout.giftwall_show_item, parent, false));
        }
        return new AudioViewHolder(inflater.inflate(R.layout.fragment_audio_item, parent, false), (BaseActivity) fragment.activity, fragment.type);
    }
}
