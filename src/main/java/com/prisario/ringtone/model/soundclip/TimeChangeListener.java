package com.prisario.ringtone.model.soundclip;

/**
 * Told when the user confirms a time typed into a TimeEditText; the listener parses its text.
 */
public interface TimeChangeListener {
    void onInputTimeChanged(TimeEditText view, int actionId);
}
