/*
 * One folder grid cell. Position 0 is the library entry and shows the fragment's totalSongs; other
 * positions show a folder's name and count. A click reports the choice to the host, which must be
 * an AudioSelectActivity.
 */
package com.prisario.ringtone.activity.audiooutput;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.ringtone.activity.AudioSelectActivity;
import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.entity.AudioFolder;

import tool.audio.cutter.ringtonemaker.R;

class FolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    final FolderListFragment parent;
    private AudioFolder folder;
    /**
     * The adapter position at bind time; 0 marks the library cell.
     */
    private int position;
    private TextView titleView;
    private TextView countView;

    public FolderViewHolder(final FolderListFragment parent, View itemView) {
        super(itemView);
        this.parent = parent;
        this.titleView = itemView.findViewById(R.id.item_title);
        this.countView = itemView.findViewById(R.id.item_count);
        itemView.setOnClickListener(this);
    }


    /**
     * Position 0 ignores the folder argument. Elsewhere, the singular word is used only for a
     * count of 1.
     */
    public void bind(AudioFolder folder, int itemPosition) {
        position = itemPosition;
        if (position == 0) {
            countView.setText(parent.totalSongs + " " + parent.getString(R.string.songunit));
            titleView.setText(((BaseActivity) parent.activity).getResources().getString(R.string.main_tab_library));
        } else {
            this.folder = folder;
            titleView.setText(folder.getName());
            countView.setText(folder.getCount() + " " + (folder.getCount() == 1 ? parent.getString(R.string.song) : parent.getString(R.string.songs)));
        }
    }

    @Override
    public void onClick(View v) {
        // The library cell reports an empty name and a null folder; a folder cell reports its own
        // name and folder.
        if (position == 0) {
            ((AudioSelectActivity) parent.activity).onFolderSelected(position, "", null);
        } else {
            ((AudioSelectActivity) parent.activity).onFolderSelected(position, folder.getName(), folder);
        }
    }
}
