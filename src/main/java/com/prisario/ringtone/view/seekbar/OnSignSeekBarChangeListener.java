/*
 * Callbacks from a SignSeekBar giving progress both as int and float; the animator listeners call
 * onProgressAnimated per frame and when another animation ends, and onProgressAnimatedEnd when a
 * progress animation ends.
 */
package com.prisario.ringtone.view.seekbar;

public interface OnSignSeekBarChangeListener {
    void onProgressChanged(SignSeekBar signSeekBar, int progress, float progressFloat);

    void onProgressAnimated(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser);

    void onProgressAnimatedEnd(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser);
}
