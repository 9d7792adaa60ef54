/*
 * Implemented by adapters that ItemTouchCallback.onMove tells of each source and target position
 * during a drag.
 */
package com.prisario.ringtone.view.recycle;

public interface OnItemMoveListener {
    void onItemMove(int fromPosition, int toPosition);
}
