/*
 * Loads the audio folders and shows them in a two-column grid led by a library cell. initView
 * builds the grid, adapter and empty view and calls reload. queryData asks AudioQueryDao for the
 * folders. onLoadFinished hands them to the adapter and sums their track counts into totalSongs,
 * which FolderViewHolder shows in the library cell.
 */
package com.prisario.ringtone.activity.audiooutput;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.database.dao.AudioQueryDao;

import com.prisario.ringtone.activity.base.ThemedFragmentBase;
import com.prisario.ringtone.activity.empty.EmptyView;
import com.prisario.ringtone.entity.AudioFolder;
import com.prisario.ringtone.view.recycle.MusicRecyclerView;

import java.util.List;

import tool.audio.cutter.ringtonemaker.R;

public class FolderListFragment extends ThemedFragmentBase {

    private FolderAdapter adapter;
    private int type = 1;
    private EmptyView emptyHelper;
    /**
     * Sum of all folder counts, read by FolderViewHolder for the library cell.
     */
    int totalSongs = 0;

    @Override
    protected void initView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        if (getArguments() != null) {
            type = getArguments().getInt("type", type);
        }
        MusicRecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 2, RecyclerView.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        if (adapter == null) {
            adapter = new FolderAdapter(this, inflater);
        }
        recyclerView.setAdapter(adapter);
        emptyHelper = new EmptyView(recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        emptyHelper.setImageResource(R.drawable.folder_empty);
        emptyHelper.setText2(getString(R.string.folder_null));
        reload();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onLoadFinished(Object queryArg, Object data) {
        // Reset on each load so reloads do not add to the old total.
        totalSongs=0;
        List<AudioFolder> folders = (List<AudioFolder>) data;
        // The rows are rebound on a later layout pass, after the loop below has finished the
        // total.
        adapter.setFolders(folders);

        for (AudioFolder audioFolder : folders) {
             totalSongs += audioFolder.getCount();
        }

        if (adapter.getItemCount() == 0) {
            emptyHelper.show();
        } else {
            emptyHelper.hide();
        }
    }

    @Override
    protected Object queryData(Object data) {
        return AudioQueryDao.getInstance().findFolders();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_recyclerview;
    }

    /**
     * Reloads the folders so the grid is rebuilt for the new theme.
     */
    @Override
    public void onThemeChanged() {
        reload();
    }
}
