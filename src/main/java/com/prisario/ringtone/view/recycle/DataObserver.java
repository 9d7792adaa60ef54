/*
 * Receives the adapter change notifications that MusicRecyclerView registers it for; its handlers
 * take no action beyond the superclass call in onItemRangeChanged.
 */
package com.prisario.ringtone.view.recycle;

import androidx.recyclerview.widget.RecyclerView;

class DataObserver extends RecyclerView.AdapterDataObserver {
    MusicRecyclerView recyclerView;

    DataObserver(MusicRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onChanged() {
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        super.onItemRangeChanged(positionStart, itemCount);
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
    }
}
