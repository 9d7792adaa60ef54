/*
 * Recycler adapter for the output audio list, driven by AudioOutputFragment. Full binds apply the
 * theme, bind the audio with the select-mode flag and set the fragment as the row's listener.
 * Player, loading and progress updates are sent as partial-bind payloads of three kinds: a
 * play-state event, an Integer loading progress, or a duration/progress event. onBindViewHolder
 * with payloads applies each of these to the row view. playingIndex remembers the focused row, so
 * the next focus change can clear it first.
 */
package com.prisario.ringtone.activity.audiooutput;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.view.AudioOutputItemView;

import app.event.ItemPlayProgressEvent;
import app.event.ItemPlayStateEvent;
import app.audio.player.RingtonePlayer;
import app.theme.ThemeManager;
import app.ringtone.util.RingtoneUtil;

import java.util.List;

import tool.audio.cutter.ringtonemaker.R;

class AudioOutputAdapter extends RecyclerView.Adapter {

    final AudioOutputFragment fragment;
    private List audios;
    private LayoutInflater inflater;
    /**
     * Row of the focused audio, or -1 when none is focused; AudioOutputFragment.onAudioUpdate also
     * writes it directly.
     */
    int playingIndex = -1;
    /**
     * Select-mode flag that every full bind passes to the row view; it changes only through
     * setSelectAll, which rebinds all rows.
     */
    private boolean selectAll = false;

    public AudioOutputAdapter(AudioOutputFragment audioOutputFragment, LayoutInflater inflater) {
        this.fragment = audioOutputFragment;
        this.inflater = inflater;
    }

    /**
     * Returns -1 when there are no items, before the list is touched, and otherwise the first
     * equal entry or -1.
     */
    private int indexOfAudio(Audio audio) {
        if (getItemCount() <= 0) {
            return -1;
        }
        return audios.indexOf(audio);
    }

    public List getAudios() {
        return audios;
    }

    /**
     * The old row is notified as unfocused and stopped, then the new row gets the player's current
     * stopped and playing flags. For example, moving from row 2 to row 5 sends two partial binds
     * and never a full refresh.
     */
    public void setPlayingAudio(Audio audio) {
        if (playingIndex != -1)
            notifyItemChanged(playingIndex, new ItemPlayStateEvent(false, true, false));

        // The index is looked up only when the list has items; an audio that is not in the list
        // gives -1 and no focus update.
        if (getItemCount() > 0)
            playingIndex = audios.indexOf(audio);
        if (playingIndex != -1) {
            RingtonePlayer mp3 = RingtonePlayer.getInstance();
            notifyItemChanged(playingIndex, new ItemPlayStateEvent(true, mp3.isStopped(), mp3
                    .isPlaying()));
        }
    }

    /**
     * The Integer payload reaches setLoadingProgress, while setItemDownload's event payload
     * reaches setTimeProgress, so the two kinds of progress never mix.
     */
    public void setItemProgress(Audio audio, int progress) {
        int index = indexOfAudio(audio);
        if (index != -1) {
            notifyItemChanged(index, Integer.valueOf(progress));
        }
    }

    public void setItemDownload(Audio audio, int duration, int progress) {
        int index = indexOfAudio(audio);
        if (index != -1) {
            notifyItemChanged(index, new ItemPlayProgressEvent(duration, progress));
        }
    }

    public void updateItemState(Audio audio, boolean stopped, boolean playing) {
        int index = indexOfAudio(audio);
        if (index != -1) {
            notifyItemChanged(index, new ItemPlayStateEvent(true, stopped, playing));
        }
    }

    public void setAudios(List audios) {
        this.audios = audios;
        notifyDataSetChanged();
    }

    public void setSelectAll(boolean visible) {
        this.selectAll = visible;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return RingtoneUtil.sizeOf(audios);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((AudioOutputViewHolder) holder, position);
    }

    /**
     * Used for full binds, and as the fallback when onBindViewHolder gets an empty payload list.
     */
    public void bindItem(AudioOutputViewHolder holder, int position) {
        ThemeManager.getInstance().applyTheme(holder.itemView);
        Audio audio = (Audio) audios.get(position);
        ((AudioOutputItemView) holder.itemView).bindAudio(audio, selectAll);

        ((AudioOutputItemView) holder.itemView).setListener(holder.fragment);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        AudioOutputViewHolder viewHolder = (AudioOutputViewHolder) holder;
        // RecyclerView can merge several pending payloads into one list, so each one is applied in
        // order; payloads of any other type are ignored.
        if (!payloads.isEmpty()) {
            for (Object object : payloads) {
                if (object instanceof ItemPlayStateEvent) {
                    ItemPlayStateEvent event = ((ItemPlayStateEvent) object);
                    ((AudioOutputItemView) viewHolder.itemView).updatePlayState(event.hasFocus, event.isStopped, event.isPlaying);
                } else if (object instanceof Integer) {
                    ((AudioOutputItemView) viewHolder.itemView).setLoadingProgress(((Integer) object));
                } else if (object instanceof ItemPlayProgressEvent) {
                    ItemPlayProgressEvent progress = ((ItemPlayProgressEvent) object);
                    ((AudioOutputItemView) viewHolder.itemView).setTimeProgress(progress.duration, progress.progress);
                }
            }
        } else
            bindItem(viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AudioOutputViewHolder(fragment, inflater.inflate(R.layout.item_audio_output, parent, false));
    }

}
