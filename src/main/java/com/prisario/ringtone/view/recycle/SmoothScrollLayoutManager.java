/*
 * Grid layout manager that catches and prints exceptions thrown while laying out children, and
 * smooth-scrolls with a SpeedScroller whose speed is tied to screen density.
 */
package com.prisario.ringtone.view.recycle;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 平滑滚动的layoutManager
 *
 */
public class SmoothScrollLayoutManager extends GridLayoutManager {

    public SmoothScrollLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public SmoothScrollLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            // The stack trace is printed and the layout pass is abandoned, unlike
            // CatchLinearManager, which logs nothing.
            e.printStackTrace();
        }
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // A new scroller is made per call; starting it stops any smooth scroll already running.
        RecyclerView.SmoothScroller linearSmoothScroller = new SpeedScroller(this, recyclerView.getContext());
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }

}
