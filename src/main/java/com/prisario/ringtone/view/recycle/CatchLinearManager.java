/*
 * Lays out a linear list like LinearLayoutManager, but swallows any exception thrown while laying
 * out children so the layout pass ends quietly instead of propagating.
 */
package com.prisario.ringtone.view.recycle;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CatchLinearManager extends LinearLayoutManager {

    public CatchLinearManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public CatchLinearManager(Context context, AttributeSet attrs, int defStyleAttr,
                              int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The catch is empty, so a failed layout pass leaves no log or trace.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception ignore) {

        }
    }

}
