/*
 * Section adapter that shows media entities grouped under string headers, where each header is a
 * key into a map of lists. setData replaces both collections together. The TimeSectionAdapter base
 * asks for section counts and titles and calls createItemHolder and bindItemHolder for rows, which
 * use the header at a section index to find that section's list. The checker is handed to every
 * holder and also decides whether setData accepts data.
 */
package com.prisario.ringtone.activity.audiooutput;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.audio.callback.AudioListener;
import app.ringtone.util.RingtoneUtil;
import app.timeadapter.TimeSectionAdapter;

import com.prisario.ringtone.entity.MediaEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tool.audio.cutter.ringtonemaker.R;

public class MediaGroupAdapter extends TimeSectionAdapter {
    private final Context context;
    private final List headers = new ArrayList();
    private final Map groups = new HashMap();
    private MediaItemListener listener;
    private final AudioListener checker;

    public void setListener(MediaItemListener listener) {
        this.listener = listener;
    }

    public MediaGroupAdapter(Context context, AudioListener checker) {
        this.context = context;
        this.checker = checker;
    }

    public void setData(List headers, Map groups) {
        // When a checker exists and reports disabled, the new data is dropped and the current rows
        // stay unchanged.
        if (this.checker != null && !this.checker.isEnabled()) {
            return;
        }
        this.headers.clear();
        this.groups.clear();
        int headerSize = RingtoneUtil.sizeOf(headers);
        // Data is accepted only when the header count is above zero and equals the map size. For
        // example, 3 headers with 2 groups leaves both collections empty, so the list shows
        // nothing.
        if (headerSize != 0 && headerSize == (groups == null ? 0 : groups.size())) {
            this.headers.addAll(headers);
            this.groups.putAll(groups);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getSectionTotal() {
        return headers.size();
    }

    @Override
    protected int getItemCountInSection(int section) {
        return RingtoneUtil.sizeOf((Collection) groups.get(headers.get(section)));
    }

    @Override
    protected int getHeaderLayoutCount() {
        return R.id.time_header;
    }

    @Override
    protected int getSectionCount() {
        return R.layout.layout_item_time_head_recycler;
    }

    @Override
    protected String getSectionTitle(int section) {
        return (String) headers.get(section);
    }

    @Override
    protected RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_item_fragment_media, parent, false);
        MediaViewHolder holder = new MediaViewHolder(view);
        holder.setListener(this.listener);
        holder.setSelector(this.checker);
        return holder;
    }

    @Override
    protected void bindItemHolder(RecyclerView.ViewHolder holder, int section, int position) {
        MediaViewHolder mediaHolder = (MediaViewHolder) holder;
        List value = (List) groups.get(headers.get(section));
        // Binding is skipped when a header has no list or the position is past its end, so the
        // holder keeps its earlier content.
        if (value != null && position < value.size()) {
            mediaHolder.bindMedia((MediaEntity) value.get(position));
        }
    }
}
