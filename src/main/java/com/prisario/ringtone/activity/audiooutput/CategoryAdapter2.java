/*
 * Shows a list of Category rows, each built and bound by a CategoryViewHolder3 inflated with the
 * fragment's activity as context; setCategories replaces the whole list.
 */
package com.prisario.ringtone.activity.audiooutput;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.ringtone.download.Category;

import java.util.ArrayList;
import java.util.List;

import tool.audio.cutter.ringtonemaker.R;

class CategoryAdapter2 extends RecyclerView.Adapter {

    /**
     * Filled by copying from setCategories, so later changes to the caller's list do not reach the
     * adapter until the next call.
     */
    private List categories = new ArrayList();
    final LibraryFragment outer;

    CategoryAdapter2(LibraryFragment outer, MainMenuClickListener listener) {
        this.outer = outer;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((CategoryViewHolder3) holder).bind((Category) categories.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder3(outer, LayoutInflater.from(outer.activity).inflate(R.layout.item_online_category, parent, false));
    }

    public void setCategories(List list) {
        // Clear, then addAll, then a full refresh; passing an empty list empties the view.
        categories.clear();
        categories.addAll(list);
        notifyDataSetChanged();
    }
}
