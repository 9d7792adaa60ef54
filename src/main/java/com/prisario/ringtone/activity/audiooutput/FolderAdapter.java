/*
 * Feeds the folder grid, which has one extra leading cell for the whole library. Position 0 binds
 * a null folder, and position n binds folder n-1. For example, 3 folders give 4 cells, and cell 2
 * shows the second folder.
 */
package com.prisario.ringtone.activity.audiooutput;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.theme.ThemeManager;
import app.ringtone.util.RingtoneUtil;

import com.prisario.ringtone.entity.AudioFolder;

import java.util.List;

import tool.audio.cutter.ringtonemaker.R;

class FolderAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    final FolderListFragment parent;
    private List folders;

    /**
     * The theme is reapplied on every bind, because holders are reused between rows.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        FolderViewHolder holder = (FolderViewHolder) viewHolder;
        ThemeManager.getInstance().applyTheme(holder.itemView);
        if (position == 0) {
            holder.bind(null, 0);
        } else {
            holder.bind((AudioFolder) folders.get(position - 1), position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.fragment_folder_audio_item, parent, false);
        return new FolderViewHolder(this.parent, view);
    }

    public FolderAdapter(FolderListFragment parent, LayoutInflater inflater) {
        this.parent = parent;
        this.inflater = inflater;
    }

    /**
     * Stores the given list itself, not a copy.
     */
    public void setFolders(List list) {
        folders = list;
        notifyDataSetChanged();
    }

    /**
     * One more than the folder count, to make room for the library cell at position 0.
     */
    @Override
    public int getItemCount() {
        return RingtoneUtil.sizeOf(folders) + 1;
    }

}
