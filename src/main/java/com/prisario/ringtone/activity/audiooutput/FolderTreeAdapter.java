/*
 * Adapts FolderFragment's file list to FolderViewHolder2 rows and keeps at most one row marked as
 * the playing audio. Full binds go through bindHolder. Play-state changes travel as
 * ItemPlayStateEvent payloads through notifyItemChanged, and onBindViewHolder applies them to the
 * row without a full rebind. selectedPosition remembers the marked row so setPlayingPath can clear
 * it before marking the next.
 */
package com.prisario.ringtone.activity.audiooutput;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.event.ItemPlayStateEvent;
import app.audio.player.RingtonePlayer;

import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.entity.FileItem;
import com.prisario.ringtone.view.recycle.BaseGridAdapter;
import com.prisario.ringtone.view.recycle.RecycleViewHolder;

import java.util.ArrayList;
import java.util.List;

import tool.audio.cutter.ringtonemaker.R;

class FolderTreeAdapter extends BaseGridAdapter {
    final FolderFragment fragment;
    private List items = new ArrayList();
    private LayoutInflater inflater;
    /**
     * A value of -1 means no row is marked.
     */
    private int selectedPosition = -1;

    FolderTreeAdapter(FolderFragment fragment, LayoutInflater layoutInflater) {
        super();
        this.fragment = fragment;
        this.inflater = layoutInflater;
    }

    /**
     * Scans the rows linearly, comparing each FileItem's path to the given one; returns -1 when no
     * row matches.
     */
    private int findPosition(String str) {
        for (int i = 0; i < this.items.size(); i++) {
            if (str.equals(((FileItem) this.items.get(i)).file.getPath())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void bindHolder(RecycleViewHolder recycleViewHolder, int i) {
        ((FolderViewHolder2) recycleViewHolder).bindItem(i, (FileItem) this.items.get(i));
    }

    @Override
    public RecycleViewHolder createHolder(ViewGroup viewGroup, int i) {
        return new FolderViewHolder2(this.fragment, this.inflater.inflate(R.layout.item_folder, viewGroup, false));
    }

    @Override
    public int getCount() {
        // items can be null only if setItems was given null.
        if (this.items != null) {
            return this.items.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i, List list) {
        RecycleViewHolder recycleViewHolder = (RecycleViewHolder) viewHolder;
        // A non-empty payload list applies each ItemPlayStateEvent and ignores other payloads;
        // only an empty list rebinds the row, using the holder's layout position.
        if (!list.isEmpty()) {
            for (Object next : list) {
                if (next instanceof ItemPlayStateEvent) {
                    ItemPlayStateEvent event = (ItemPlayStateEvent) next;
                    ((FolderViewHolder2) recycleViewHolder).updatePlayState(event.hasFocus, event.isStopped, event.isPlaying);
                }
            }
            return;
        }
        bindHolder(recycleViewHolder, recycleViewHolder.getLayoutPosition());
    }

    public void setItems(List list) {
        // Keeps the caller's list itself rather than a copy.
        this.items = list;
        notifyDataSetChanged();
    }

    /**
     * Example: with row 3 marked and the new path at row 5, row 3 gets an unselect event, then row
     * 5 gets a select event with the player's flags. A path that is not in the list leaves no row
     * marked.
     */
    public void setPlayingPath(String str) {
        if (this.selectedPosition != -1) {
            notifyItemChanged(this.selectedPosition, new ItemPlayStateEvent(false, true, false));
        }
        if (getItemCount() > 0) {
            this.selectedPosition = findPosition(str);
        }
        if (this.selectedPosition != -1) {
            RingtonePlayer player = RingtonePlayer.getInstance();
            notifyItemChanged(this.selectedPosition, new ItemPlayStateEvent(true, player.isStopped(), player.isPlaying()));
        }
    }

    /**
     * Sends the flags to the audio's row without changing selectedPosition.
     */
    public void updatePlayState(Audio audio, boolean isStopped, boolean isPlaying) {
        int findPosition;
        if (getItemCount() > 0 && (findPosition = findPosition(audio.getData())) != -1) {
            notifyItemChanged(findPosition, new ItemPlayStateEvent(true, isStopped, isPlaying));
        }
    }
}
