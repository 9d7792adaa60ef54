/*
 * Drives drag-to-reorder for a RecyclerView through ItemTouchHelper, with swiping never allowed.
 * getMovementFlags first asks the ItemDragFilter whether a position may move, then allows four
 * directions in grid layouts and only up and down otherwise. During a drag, onMove passes
 * positions to an adapter implementing OnItemMoveListener, and onMoved notifies the adapter and,
 * when a SelectedVideoAdapter was given, moves the item in its data. Holders implementing
 * OnDragStateListener are told when picked up and when released.
 */
package com.prisario.ringtone.view.recycle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.ringtone.audiolist.SelectedVideoAdapter;

public class ItemTouchCallback extends ItemTouchHelper.Callback {
    private ItemDragFilter filter;
    private boolean dragEnabled = true;
    /**
     * Null when built with the one-argument constructor; onMoved then skips the data move.
     */
    private final SelectedVideoAdapter listener;

    public ItemTouchCallback(ItemDragFilter filter) {
        this.filter = filter;
        listener = null;
    }

    public ItemTouchCallback(ItemDragFilter filter, SelectedVideoAdapter listener) {
        this.filter = filter;
        this.listener = listener;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Items of different view types are never swapped; returning false leaves both in place.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        if (recyclerView.getAdapter() instanceof OnItemMoveListener) {
            OnItemMoveListener adapter = (OnItemMoveListener) recyclerView.getAdapter();
            adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        }

        return true;
    }

    @Override
    public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
        super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
        // Positions for the notification come from the holders, while the data move below uses the
        // fromPos and toPos that ItemTouchHelper passes in.
        recyclerView.getAdapter().notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        if (listener != null) {
            int from = fromPos;
            // 更新底层数据
            int targetPosition = toPos;
            listener.moveItem(from, targetPosition);
        }

    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof OnDragStateListener) {
            ((OnDragStateListener) viewHolder).onItemClear();
        }
        super.clearView(recyclerView, viewHolder);
    }


    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Only the start of a drag or swipe notifies the holder; release arrives as the idle state
        // and is handled in clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof OnDragStateListener) {
                ((OnDragStateListener) viewHolder).onItemSelected();
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Long-press starts a drag until setDragEnabled(false) is called.
        return this.dragEnabled;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // A vetoed position gets flags of 0, so ItemTouchHelper neither drags nor swipes it; with
        // a null filter every position may move.
        if (filter != null && !filter.canDragPosition(viewHolder.getAdapterPosition())) {
            return 0;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int dragFlags;
        int swipeFlags = 0;
        // Grids also move items across columns, so LEFT and RIGHT are added; in a three-column
        // grid, item 4 can then be dragged sideways next to item 3.
        if (layoutManager instanceof GridLayoutManager || layoutManager instanceof StaggeredGridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        return makeMovementFlags(dragFlags, swipeFlags);
    }


    /**
     * No item is swiped away: getMovementFlags gives no swipe directions.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
