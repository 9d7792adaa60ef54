package com.prisario.ringtone.view;

/**
 * Hears the trim editor's mode switch: 1 keeps the selection, 2 cuts it out, 3 pastes the
 * clipboard into it. changed is true when the mode is to be applied.
 */
public interface AudioEditModeListener {
    void onModeChanged(AudioEditModeView editModeView, int mode, boolean changed);
}
