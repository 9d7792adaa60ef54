/*
 * Shows media from the shared MediaLoader in a four-column grid through a MediaGroupAdapter, with
 * a tip when there is no data. refreshData reads the loader's items and groups, sets the tip's
 * visibility and pushes the data to the adapter; it skips each part whose view has not been
 * created yet. If the host activity implements AudioListener, it becomes the adapter's checker.
 */
package com.prisario.ringtone.activity.audiooutput;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.MediaLoader;
import app.audio.callback.AudioListener;
import app.ringtone.util.RingtoneUtil;
import app.timeadapter.SectionSpanLookup;

import com.prisario.ringtone.activity.base.ThemedFragmentBase;

import tool.audio.cutter.ringtonemaker.R;

public class VideoFileFragment extends ThemedFragmentBase {
    private MediaGroupAdapter adapter;
    AudioListener listener;
    private TextView noDataTip;

    public void refreshData() {
        int showTip = 0;
        if (this.noDataTip != null) {
            int itemCount = RingtoneUtil.sizeOf(MediaLoader.getInstance().getItems());
            int groupCount = MediaLoader.getInstance().getGroups() == null ? 0 : MediaLoader.getInstance().getGroups().size();
            // The tip shows under the same rule the adapter uses to accept data: zero items, or an
            // item count that differs from the group count, for example 4 items and 3 groups.
            if (!(itemCount != 0 && itemCount == groupCount)) {
                showTip = 1;
            }
            this.noDataTip.setVisibility(showTip != 0 ? View.VISIBLE : View.GONE);
        }
        if (this.adapter != null) {
            this.adapter.setData(MediaLoader.getInstance().getItems(), MediaLoader.getInstance().getGroups());
        }
    }

    public void notifyAdapterChanged() {
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        if (this.activity instanceof AudioListener) {
            this.listener = (AudioListener) this.activity;
        } else {
            this.listener = null;
        }
        RecyclerView recyclerview = view.findViewById(R.id.media_recycler);
        this.noDataTip = view.findViewById(R.id.no_data_tip);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        this.adapter = new MediaGroupAdapter(getContext(), this.listener);
        gridLayoutManager.setSpanSizeLookup(new SectionSpanLookup(this.adapter, gridLayoutManager));
        recyclerview.setLayoutManager(gridLayoutManager);
        // The listener is set before setAdapter and the first refreshData. createItemHolder copies
        // it into each holder when the holder is created, so the holders for the first bind get
        // it.
        this.adapter.setListener(new ListenerBridge(this));
        recyclerview.setAdapter(this.adapter);
        refreshData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_file;
    }
}
