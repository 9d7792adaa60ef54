/*
 * Lists audios for the search screen. setAudios stores the source list, and filter rebuilds
 * filteredAudios from the titles that contain the keyword. Every count, bind and position lookup
 * uses the filtered list. Rows are AudioViewHolder views created with the activity's type; each
 * full bind applies the theme and passes the keyword and a highlight color read once at
 * construction. Play-state updates arrive as ItemPlayStateEvent payloads through
 * notifyItemChanged, so the payload overload of onBindViewHolder updates only the play state.
 * Without payloads it falls through to the full bind.
 */
package com.prisario.ringtone.activity;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.ringtone.entity.Audio;

import app.theme.ThemeManager;
import app.audio.player.RingtonePlayer;
import app.ringtone.audiolist.AudioViewHolder;
import app.event.ItemPlayStateEvent;
import app.ringtone.util.RingtoneUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import tool.audio.cutter.ringtonemaker.R;

class SearchAdapter extends RecyclerView.Adapter {
    final SearchActivity activity;
    private LayoutInflater inflater;
    private List audios;
    private List filteredAudios;
    /**
     * Last filter keyword. It is null until filter or setAudios runs.
     */
    private String keyword;
    /**
     * Read once in the constructor and passed to every bind.
     */
    private int themeColor;
    /**
     * Index into filteredAudios of the focused row, or -1.
     */
    private int selectedPosition = -1;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        AudioViewHolder viewHolder = (AudioViewHolder) holder;
        // Payloads of other types are skipped.
        if (!payloads.isEmpty()) {
            Iterator iterator = payloads.iterator();

            while(iterator.hasNext()) {
                Object payload = iterator.next();
                if (payload instanceof ItemPlayStateEvent) {
                    ItemPlayStateEvent e = (ItemPlayStateEvent)payload;
                    viewHolder.updatePlayState(e.hasFocus, e.isStopped, e.isPlaying);
                }
            }
        } else {
            // With no payloads, the row gets a full bind through the AudioViewHolder overload.
            this.onBindViewHolder(viewHolder, position);
        }

    }

    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AudioViewHolder(inflater.inflate(R.layout.fragment_audio_item, parent, false), activity, activity.type);
    }

    public SearchAdapter(SearchActivity activity, LayoutInflater inflater) {
        this.activity = activity;
        this.inflater = inflater;
        this.filteredAudios = new ArrayList();
        this.themeColor = ThemeManager.getInstance().getStyle().getHighlightColor();
    }

    public void setPlaying(Audio audio) {
        if (this.selectedPosition != -1) {
            // The old row is unfocused first, so at most one row shows focus.
            this.notifyItemChanged(this.selectedPosition, new ItemPlayStateEvent(false, true, false));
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
     * Marks the row of the given audio as focused with the given flags, without moving
     * selectedPosition.
     */
    public void updatePlayState(Audio audio, boolean isStopped, boolean isPlaying) {
        if (this.getItemCount() > 0) {
            int postion = this.filteredAudios.indexOf(audio);
            if (postion != -1) {
                this.notifyItemChanged(postion, new ItemPlayStateEvent(true, isStopped, isPlaying));
            }
        }

    }

    public void onBindViewHolder(@NonNull AudioViewHolder holder, int position) {
        // The theme is applied to the recycled row view before its data is bound.
        ThemeManager.getInstance().applyTheme(holder.itemView);
        holder.bind((Audio)this.filteredAudios.get(position), this.keyword, this.themeColor);
    }

    public void filter(String keyword) {
        // A null keyword becomes the empty string, so every title matches.
        if (keyword == null) {
            keyword = "";
        }

        this.keyword = keyword;
        this.filteredAudios.clear();
        if (this.audios != null) {
            Iterator iterator = this.audios.iterator();

            while(iterator.hasNext()) {
                Audio a = (Audio)iterator.next();
                // The title is lowercased using the root locale, and the keyword is used as given.
                // For example, "beat" matches "Drum Beat".
                if (a.getTitle().toLowerCase(Locale.ROOT).contains(keyword)) {
                    this.filteredAudios.add(a);
                }
            }
        }

        // The list is fully refreshed, since the set of rows may have changed completely.
        this.notifyDataSetChanged();
    }

    public void setAudios(List audios) {
        this.audios = audios;
        // Before any filter call the keyword is null, and filter turns it into the empty string,
        // so every audio is shown.
        this.filter(this.keyword);
    }

    public int getItemCount() {
        // Counts the filtered rows, not the full source list.
        return RingtoneUtil.sizeOf(this.filteredAudios);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // RecyclerView calls this overload, which casts the holder and delegates to the typed one.
        this.onBindViewHolder((AudioViewHolder)holder, position);
    }
}
