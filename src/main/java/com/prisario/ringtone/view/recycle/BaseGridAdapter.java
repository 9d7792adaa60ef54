/*
 * Adapts RecyclerView's adapter callbacks to three abstract hooks: onBindViewHolder casts each
 * holder to RecycleViewHolder and passes it to bindHolder, onCreateViewHolder defers to
 * createHolder, and getItemCount to getCount. Every position reports the same view type. On a
 * GridLayoutManager it installs a GridSpanLookup when attached, and on a staggered grid it
 * stretches the item at layout position 0 across all spans.
 */
package com.prisario.ringtone.view.recycle;

import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * recycleView BaseGridAdapter
 *
 */
public abstract class BaseGridAdapter extends RecyclerView.Adapter {

    public abstract void bindHolder(RecycleViewHolder holder, int position);

    public abstract RecycleViewHolder createHolder(ViewGroup parent, int viewType);

    protected abstract int getCount();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binds using the position argument.
        bindHolder((RecycleViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return getCount();
    }

    @Override
    public int getItemViewType(int position) {
        // One constant type for all items, so ItemTouchCallback.onMove never refuses a move
        // between this adapter's items for differing types.
        return 1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager manager = (GridLayoutManager) layoutManager;
            manager.setSpanSizeLookup(new GridSpanLookup(this, manager));
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // The flag is set either way because holders are reused: a holder that once showed
        // position 0 and now sits at position 3 is set back to false.
        if (layoutParams != null && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(holder.getLayoutPosition() == 0);
        }
    }
}
