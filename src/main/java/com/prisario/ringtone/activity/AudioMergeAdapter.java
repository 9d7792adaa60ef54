/*
 * Feeds the merge screen's reorderable list with the list returned by AudioSelection's
 * getSelected. A full bind goes through bindHolder into an AudioMergeItemHolder. Play-state
 * changes are sent to notifyItemChanged as ItemPlayStateEvent payloads, so onBindViewHolder
 * updates only the play indicators instead of rebinding the row. setPlaying moves focus from the
 * previous row to the new one, and updatePlayState refreshes the row of one audio. onItemMove
 * swaps two entries and hands the reordered list back to the activity.
 */
package com.prisario.ringtone.activity;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.view.recycle.BaseGridAdapter;
import com.prisario.ringtone.view.recycle.OnItemMoveListener;
import com.prisario.ringtone.view.recycle.RecycleViewHolder;

import app.audio.player.AudioSelection;
import app.audio.player.RingtonePlayer;
import app.event.ItemPlayStateEvent;
import app.ringtone.util.RingtoneUtil;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import tool.audio.cutter.ringtonemaker.R;

public class AudioMergeAdapter extends BaseGridAdapter implements OnItemMoveListener {
    final AudioMergeActivity activity;
    final List audios;
    private LayoutInflater inflater;
    /**
     * Row that last got focus from setPlaying, or -1 when none. It lets the old row's indicator be
     * cleared before another row is focused.
     */
    private int selectedPosition = -1;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        RecycleViewHolder viewHolder = (RecycleViewHolder) holder;
        // A non-empty payload list means a partial update: only the play indicators change and the
        // rest of the row stays as bound. Payloads of any other type are ignored.
        if (!payloads.isEmpty()) {
            Iterator iterator = payloads.iterator();

            while(iterator.hasNext()) {
                Object payload = iterator.next();
                if (payload instanceof ItemPlayStateEvent) {
                    ItemPlayStateEvent e = (ItemPlayStateEvent)payload;
                    ((AudioMergeItemHolder)viewHolder).updateState(e.hasFocus, e.isStopped, e.isPlaying);
                }
            }
        } else {
            // A full bind uses the holder's layout position, not the position argument.
            this.bindHolder(viewHolder, viewHolder.getLayoutPosition());
        }

    }

    public AudioMergeAdapter(AudioMergeActivity activity) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
        this.audios = AudioSelection.getInstance().getSelected();
    }

    public void onItemMove(int fromPosition, int toPosition) {
        // Both indices must lie in 0..count-1, or the move is ignored. For example, with 3 items a
        // move from 2 to 3 does nothing.
        if (fromPosition < this.getItemCount() && toPosition < this.getItemCount() && fromPosition > -1 && toPosition > -1) {
            Collections.swap(this.audios, fromPosition, toPosition);
            // The activity gets the list after the swap, so it sees the new order.
            activity.refreshAudioList(audios);
        }

    }

    public int getCount() {
        return RingtoneUtil.sizeOf(this.audios);
    }

    public RecycleViewHolder createHolder(ViewGroup parent, int viewType) {
        return new AudioMergeItemHolder(activity, inflater.inflate(R.layout.activity_audio_merger_item, parent, false));
    }

    public void setPlaying(Audio audio) {
        // The previously focused row is first reset to no focus, stopped and not playing.
        if (this.selectedPosition != -1) {
            this.notifyItemChanged(this.selectedPosition, new ItemPlayStateEvent(false, true, false));
        }

        if (this.getItemCount() > 0) {
            // indexOf relies on Audio.equals. It returns -1 when the audio isn't in the list,
            // which leaves no row focused.
            this.selectedPosition = this.audios.indexOf(audio);
        }

        if (this.selectedPosition != -1) {
            RingtonePlayer player = RingtonePlayer.getInstance();
            // The focused row takes its stopped and playing flags from the player singleton as
            // they are at this moment.
            this.notifyItemChanged(this.selectedPosition, new ItemPlayStateEvent(true, player.isStopped(), player.isPlaying()));
        }

    }

    /**
     * Marks only the row matching the audio as focused, with the given flags. Unlike setPlaying,
     * it leaves selectedPosition unchanged.
     */
    public void updatePlayState(Audio audio, boolean isStopped, boolean isPlaying) {
        if (this.getItemCount() > 0) {
            int postion = this.audios.indexOf(audio);
            if (postion != -1) {
                this.notifyItemChanged(postion, new ItemPlayStateEvent(true, isStopped, isPlaying));
            }
        }

    }

    public void bindHolder(RecycleViewHolder holder, int position) {
        ((AudioMergeItemHolder)holder).bind((Audio)this.audios.get(position), position);
    }
}
