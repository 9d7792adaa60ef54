/*
 * Feeds a RecyclerView with the audio items whose lowercased titles contain a search keyword, and
 * marks the row of one selected item. setData stores the full list and the selection, then reruns
 * filter with the current keyword. filter rebuilds the shown list, works out the selected row's
 * position and refreshes every row. Rows are AudioViewHolder instances, which bind the keyword
 * highlight and the selection colour.
 */
package com.prisario.ringtone.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.ringtone.entity.Audio;

import app.theme.ThemeManager;
import app.ringtone.util.RingtoneUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tool.audio.cutter.ringtonemaker.R;

class AudioSearchAdapter extends RecyclerView.Adapter<AudioViewHolder> {
    private List<Audio> allAudios;
    /**
     * Created empty in the constructor and only cleared and refilled after that, so it is never
     * null.
     */
    private List<Audio> filteredAudios;
    private String keyword;
    private Audio selectedAudio;
    private LayoutInflater inflater;
    final AudioSelectForTrimActivity activity;
    int highlightColor;
    /**
     * -1 means no row is selected; onBindViewHolder compares each bound position against this
     * value.
     */
    int selectedPosition = -1;

    public AudioSearchAdapter(AudioSelectForTrimActivity activity, LayoutInflater inflater) {
        this.activity = activity;
        this.inflater = inflater;
        this.filteredAudios = new ArrayList<>();
        this.highlightColor = ThemeManager.getInstance().getStyle().getHighlightColor();
    }

    @Override
    public AudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.activity_audio_select_for_trim_item, parent, false);
        return new AudioViewHolder(activity, itemView);
    }

    @Override
    public void onBindViewHolder(AudioViewHolder holder, int position) {
        ThemeManager.getInstance().applyTheme(holder.itemView);
        Audio audio = filteredAudios.get(position);
        holder.bind(audio, this.keyword, highlightColor, selectedPosition == position);
    }

    @Override
    public int getItemCount() {
        return RingtoneUtil.sizeOf(filteredAudios);
    }

    public void filter(String keyword) {
        // A null keyword becomes empty, and every title contains the empty string, so the first
        // setData call made before any search shows all items.
        this.keyword = keyword == null ? "" : keyword;
        this.filteredAudios.clear();
        if (allAudios != null) {
            for (Audio audio : allAudios) {
                if (audio.getTitle().toLowerCase(Locale.ROOT).contains(this.keyword)) {
                    filteredAudios.add(audio);
                }
            }
        }
        // indexOf relies on equals: for shown items [A, B, C] with B selected this gives 1, and a
        // selection that was filtered out gives -1.
        selectedPosition = selectedAudio != null ? filteredAudios.indexOf(selectedAudio) : -1;
        notifyDataSetChanged();
    }

    public void setData(List<Audio> allAudios, Audio selectedAudio) {
        this.allAudios = allAudios;
        this.selectedAudio = selectedAudio;
        // Reusing the stored keyword keeps the current search applied when new data arrives.
        filter(this.keyword);
    }
}
