/*
 * Lets the owner veto dragging: ItemTouchCallback gives no movement to positions answering false.
 */
package com.prisario.ringtone.view.recycle;

public interface ItemDragFilter {
    boolean canDragPosition(int position);
}
