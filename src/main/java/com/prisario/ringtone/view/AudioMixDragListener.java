/*
 * Callback reporting the index reached while an AudioMixDragView is being dragged.
 */
package com.prisario.ringtone.view;

public interface AudioMixDragListener {
    void onDragPosition(AudioMixDragView audioMixDragView, int index);
}
