/*
 * Feeds the online category list. It keeps its own copy of the categories, inflates
 * CategoryViewHolder rows with the fragment's activity, and binds each row to the category at its
 * position.
 */
package com.prisario.ringtone.activity.audiooutput;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.ringtone.download.Category;

import java.util.ArrayList;
import java.util.List;

import tool.audio.cutter.ringtonemaker.R;

class CategoryAdapter extends RecyclerView.Adapter {
    final OnlineCategoryFragment parent;
    private List categories;

    /**
     * Starts with an empty list, so the count is 0 until setCategories is called.
     */
    CategoryAdapter(OnlineCategoryFragment parent) {
        categories = new ArrayList();
        this.parent = parent;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ((CategoryViewHolder) viewHolder).bind((Category) categories.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the fragment's activity as context, while the RecyclerView is used only as
        // the layout parent.
        View view = LayoutInflater.from(this.parent.activity).inflate(R.layout.item_online_category, parent, false);
        return new CategoryViewHolder(this.parent, view);
    }

    /**
     * Clears the list and copies the new entries into it, so the caller's list is not kept.
     */
    public void setCategories(List categories) {
        this.categories.clear();
        this.categories.addAll(categories);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }
}
