/*
 * Shows the media folders from the MediaLoader singleton as a vertical list, topped by an "all"
 * header row that carries the first video's thumbnail and the total video count. onViewCreated
 * wires the views, adapter and click listeners, then calls refresh. refresh copies the loader's
 * folder list into the adapter and toggles the empty tip, while notifyChanged only redraws the
 * header and the rows the adapter already holds. Both public methods use views that onViewCreated
 * sets up.
 */
package com.prisario.ringtone.activity.audiooutput;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisario.ringtone.activity.base.ThemedFragmentBase;
import com.prisario.ringtone.entity.MediaEntity;

import app.media.MediaLoader;
import app.audio.callback.AudioListener;
import app.ringtone.util.RingtoneUtil;

import tool.audio.cutter.ringtonemaker.R;

public class DirectoryFragment extends ThemedFragmentBase {
    private View allVideoView;
    private AppCompatImageView thumbView;
    private TextView nameText;
    private TextView countText;
    private MediaListAdapter adapter;
    private TextView emptyTip;
    /**
     * Set in onViewCreated to the host activity when it implements AudioListener, else null; the
     * adapter is given the same value.
     */
    AudioListener activityCallback;

    /**
     * Only acts when the loader reports at least one folder; otherwise the header is left as it
     * was.
     */
    private void updateAllVideoHeader() {
        if (RingtoneUtil.sizeOf(MediaLoader.getInstance().getFolders()) > 0) {
            this.allVideoView.setVisibility(View.VISIBLE);
            Glide.with(this.activity)
                    .load(((MediaEntity) MediaLoader.getInstance().getVideos().get(0)).getPath()).centerCrop().into(this.thumbView);
            this.nameText.setText(R.string.all);
            this.countText.setText(String.valueOf(RingtoneUtil.sizeOf(MediaLoader.getInstance().getVideos())));
        }
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater layoutInflater, Bundle bundle) {
        this.activityCallback = this.activity instanceof AudioListener ? (AudioListener) this.activity : null;
        this.allVideoView = view.findViewById(R.id.all_video);
        this.allVideoView.setOnClickListener(new AllClickListener(this));
        this.thumbView = (AppCompatImageView) this.allVideoView.findViewById(R.id.image);
        this.nameText = (TextView) this.allVideoView.findViewById(R.id.name_txt);
        this.countText = (TextView) this.allVideoView.findViewById(R.id.count_txt);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.fragment_recycler);
        this.emptyTip = (TextView) view.findViewById(R.id.no_data_tip);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        this.adapter = new MediaListAdapter(this.getContext(), this.activityCallback);
        // The click callback is set before setAdapter, so holders created for the first layout
        // already get it, since MediaListAdapter hands it over only when it creates a holder.
        this.adapter.setListener(new CategoryListenerAdapter(this));
        recyclerView.setAdapter(this.adapter);
        this.refresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_dir;
    }

    public void refresh() {
        updateAllVideoHeader();
        // The adapter copies this list, so later changes in the loader show only after another
        // refresh, not after notifyChanged.
        this.adapter.setItems(MediaLoader.getInstance().getFolders());
        this.emptyTip.setVisibility(RingtoneUtil.sizeOf(MediaLoader.getInstance().getFolders()) == 0 ? View.VISIBLE : View.GONE);
    }

    public void notifyChanged() {
        updateAllVideoHeader();
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }
}
