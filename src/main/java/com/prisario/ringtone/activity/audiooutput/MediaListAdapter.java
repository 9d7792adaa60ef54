/*
 * Lists MediaFolder entries as CategoryViewHolder2 rows, keeping its own copy of the items and one
 * click callback for all rows.
 */
package com.prisario.ringtone.activity.audiooutput;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.audio.callback.AudioListener;
import app.ringtone.util.RingtoneUtil;

import com.prisario.ringtone.entity.MediaFolder;

import java.util.ArrayList;
import java.util.List;

import tool.audio.cutter.ringtonemaker.R;

public class MediaListAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final List items = new ArrayList<>();
    /**
     * Kept from the constructor; DirectoryFragment passes null when its activity is not an
     * AudioListener.
     */
    private final AudioListener host;
    /**
     * Handed to each holder when it is created, so setListener must be called before the first
     * views are made.
     */
    private CategoryClickCallback listener;

    public MediaListAdapter(Context context, AudioListener audioListener) {
        this.context = context;
        this.host = audioListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CategoryViewHolder2 holder = (CategoryViewHolder2) viewHolder;
        // A position outside the list leaves the holder showing what it was last bound to.
        if (position >= 0 && position < getItemCount()) {
            holder.bind((MediaFolder) this.items.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.layout_item_media_all, viewGroup, false);
        CategoryViewHolder2 holder = new CategoryViewHolder2(inflate);
        holder.setListener(this.listener);
        return holder;
    }

    public void setListener(CategoryClickCallback categoryClickCallback) {
        this.listener = categoryClickCallback;
    }

    /**
     * Clears the list, then copies the given one only when RingtoneUtil.sizeOf reports entries;
     * the caller's later changes are not seen until the next call.
     */
    public void setItems(List list) {
        this.items.clear();
        if (RingtoneUtil.sizeOf(list) > 0) {
            this.items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return RingtoneUtil.sizeOf(this.items);
    }
}
