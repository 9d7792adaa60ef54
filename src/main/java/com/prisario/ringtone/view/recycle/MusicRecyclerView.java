/*
 * RecyclerView that turns off change animations on its default item animator when constructed, and
 * keeps one DataObserver registered on whichever adapter it currently holds. setAdapter
 * unregisters the observer from the old adapter before swapping and registers it on the new one
 * afterwards, so a replaced adapter no longer reports to this view.
 */
package com.prisario.ringtone.view.recycle;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

public class MusicRecyclerView extends RecyclerView {

    public MusicRecyclerView(Context context) {
        super(context);
        disableChangeAnimations();
    }

    public MusicRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        disableChangeAnimations();
    }

    public MusicRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        disableChangeAnimations();
    }

    private void disableChangeAnimations() {
        RecyclerView.ItemAnimator itemAnimator = getItemAnimator();
        // Only a SimpleItemAnimator has this switch; with it off, a changed item is rebound in
        // place instead of cross-faded.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
    }

    private final RecyclerView.AdapterDataObserver adapterObserver = new DataObserver(this);

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        RecyclerView.Adapter oldAdapter = getAdapter();
        // Unregistering first keeps the observer from staying attached to an adapter this view no
        // longer shows.
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(adapterObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterObserver);
        }
    }

}
