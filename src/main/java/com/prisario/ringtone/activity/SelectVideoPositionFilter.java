package com.prisario.ringtone.activity;

import com.prisario.ringtone.view.recycle.ItemDragFilter;

/**
 * Allows dragging for any position of zero or more; RecyclerView reports NO_POSITION as -1, which
 * is refused.
 */
class SelectVideoPositionFilter implements ItemDragFilter {
    final SelectVideoActivity activity;

    SelectVideoPositionFilter(SelectVideoActivity selectVideoActivity) {
        this.activity = selectVideoActivity;
    }

    @Override
    public boolean canDragPosition(int position) {
        return position >= 0;
    }
}
