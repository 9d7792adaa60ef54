/*
 * A filter that accepts only the view whose id is the audio editor's list; an argument that is not
 * a View fails the cast.
 */
package com.prisario.ringtone.activity;

import android.view.View;

import com.lb.library.Filter;

import tool.audio.cutter.ringtonemaker.R;

class AudioListIdFilter implements Filter {
    /**
     * Stored but not read by accept, which looks only at the view id.
     */
    final AudioTrimActivity activity;

    @Override
    public boolean accept(Object view) {
        return ((View) view).getId() == R.id.audio_editor_audio_list;
    }

    AudioListIdFilter(AudioTrimActivity activity) {
        this.activity = activity;
    }
}
