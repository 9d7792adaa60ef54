package com.prisario.ringtone.activity.audiooutput;

import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.view.MusicLetterSlideBar;

/**
 * A one-shot listener. It removes itself on the first layout pass that has a visible item.
 */
class AudioListLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final AudioListFragment fragment;

    AudioListLayoutListener(AudioListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        int findLastVisibleItemPosition = ((LinearLayoutManager) this.fragment.recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        // -1 means nothing is laid out yet, so it keeps listening for a later pass.
        if (findLastVisibleItemPosition >= 0) {
            // Counts back from the end. For example, 50 items with last visible 9 give index 40.
            // Clamping to 0 keeps the index non-negative.
            int max = Math.max((this.fragment.adapter.filteredAudios.size() - findLastVisibleItemPosition) - 1, 0);
            MusicLetterSlideBar musicLetterSlideBar = this.fragment.letterSlideBar;
            this.fragment.getSectionLetter((Audio) this.fragment.adapter.filteredAudios.get(max));
            musicLetterSlideBar.refresh();
            this.fragment.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
