/*
 * Backs the contact ringtone picker list. audios holds the full set given to setAudios, and
 * filteredAudios holds the rows actually shown, which filter rebuilds by matching a substring of
 * the title. Rows are RingtoneListHolder views, bound with the current keyword for highlighting.
 * Play-state changes reach a row as ItemPlayStateEvent payloads through notifyItemChanged, and
 * onBindViewHolder turns them into a play-button update instead of a full rebind. setAudios clears
 * the activity's needsRefresh flag before it filters again.
 */
package com.prisario.ringtone.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.view.recycle.BaseGridAdapter;
import com.prisario.ringtone.view.recycle.RecycleViewHolder;

import app.audio.player.RingtonePlayer;
import app.event.ItemPlayStateEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import tool.audio.cutter.ringtonemaker.R;

class RingtoneListAdapter extends BaseGridAdapter {
    final RingtoneListActivity activity;
    private LayoutInflater inflater;
    /**
     * Full source list; it is only replaced, never changed here.
     */
    private List audios;
    /**
     * Rows on screen. Every count, bind and position lookup uses this list.
     */
    private List filteredAudios;
    /**
     * Last filter keyword. It is null until filter or setAudios runs, and never null after that.
     */
    private String keyword;
    /**
     * Index into filteredAudios of the focused row, or -1.
     */
    private int selectedPosition = -1;

    RingtoneListAdapter(RingtoneListActivity activity, Context context) {
        this.audios = new ArrayList();
        this.activity = activity;
        this.inflater = LayoutInflater.from(context);
        this.filteredAudios = new ArrayList();
    }

    public int getCount() {
        return this.filteredAudios == null ? 0 : this.filteredAudios.size();
    }

    public RecycleViewHolder createHolder(ViewGroup parent, int viewType) {
        return new RingtoneListHolder(this.activity, this.inflater.inflate(R.layout.item_ringtone_list, parent, false));
    }

    public void setPlaying(Audio audio) {
        // The old row is unfocused first, using its index in filteredAudios.
        if (this.selectedPosition != -1) {
            notifyItemChanged(this.selectedPosition, new ItemPlayStateEvent(false, true, false));
        }

        if (this.getItemCount() > 0) {
            // indexOf relies on Audio.equals. It returns -1 when the audio is filtered out, which
            // leaves no row focused.
            this.selectedPosition = this.filteredAudios.indexOf(audio);
        }

        if (this.selectedPosition != -1) {
            RingtonePlayer player = RingtonePlayer.getInstance();
            this.notifyItemChanged(this.selectedPosition, new ItemPlayStateEvent(true, player.isStopped(), player.isPlaying()));
        }

    }

    /**
     * Marks the row of the given audio as focused with the given flags, without touching
     * selectedPosition.
     */
    public void updatePlayState(Audio audio, boolean isStopped, boolean isPlaying) {
        if (this.getItemCount() > 0) {
            int positon = this.filteredAudios.indexOf(audio);
            if (positon != -1) {
                this.notifyItemChanged(positon, new ItemPlayStateEvent(true, isStopped, isPlaying));
            }
        }

    }

    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        RecycleViewHolder viewHolder = (RecycleViewHolder) holder;
        // Payloads mean a partial update that changes only the play button. With no payloads, the
        // row gets a full bind at its layout position.
        if (!payloads.isEmpty()) {
            Iterator iterator = payloads.iterator();

            while (iterator.hasNext()) {
                Object payload = iterator.next();
                if (payload instanceof ItemPlayStateEvent) {
                    ItemPlayStateEvent e = (ItemPlayStateEvent) payload;
                    ((RingtoneListHolder) viewHolder).updatePlayButton(e.hasFocus, e.isStopped, e.isPlaying);
                }
            }
        } else {
            this.bindHolder(viewHolder, viewHolder.getLayoutPosition());
        }

    }

    public void bindHolder(RecycleViewHolder holder, int position) {
        ((RingtoneListHolder) holder).bind((Audio) this.filteredAudios.get(position), this.keyword);
    }

    public void filter(String keyword) {
        if (keyword == null) {
            // A null keyword becomes the empty string, which every title contains, so every audio
            // passes.
            keyword = "";
        }
        this.keyword = keyword;
        this.filteredAudios.clear();
        // With no source list, the filtered list stays empty.
        if (this.audios != null) {
            Iterator audio = this.audios.iterator();
            while (audio.hasNext()) {
                Audio name = (Audio) audio.next();
                // Only the title is lowercased, using the root locale; the keyword is used as
                // given. For example, "ring" matches the title "Ringtone".
                if (name.getTitle().toLowerCase(Locale.ROOT).contains(keyword)) {
                    this.filteredAudios.add(name);
                }
            }
        }
        // The list is fully refreshed, since the set of rows may have changed completely.
        this.notifyDataSetChanged();
    }

    public void setAudios(List audios) {
        this.audios = audios;
        // RingtoneListHolder.bind sets this flag when it marks the default ringtone. Clearing it
        // here lets the default be marked again among the new rows.
        this.activity.needsRefresh = false;
        // The last keyword is applied again to the new list.
        this.filter(this.keyword);
    }
}
