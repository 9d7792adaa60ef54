/*
 * Implemented by view holders to hear from ItemTouchCallback when a drag picks them up and
 * releases them.
 */
package com.prisario.ringtone.view.recycle;

public interface OnDragStateListener {

    void onItemSelected();

    void onItemClear();

}
