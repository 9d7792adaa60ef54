/*
 * Keeps the letter slide bar in step with the list after the RecyclerView has laid out items, then
 * detaches itself so that it acts for only one populated layout.
 */
package com.prisario.ringtone.activity.audiooutput;

import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.view.MusicLetterSlideBar;

class AudioListLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final AudioListFragment fragment;

    AudioListLayoutListener(AudioListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        int findLastVisibleItemPosition = ((LinearLayoutManager) this.fragment.recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        // A layout that ends before any item is visible reports -1 here, so the listener stays
        // registered and tries again on each later global layout until an item appears.
        if (findLastVisibleItemPosition >= 0) {
            // Marks the letter of the first visible item, as the scroll listener does.
            int max = Math.max(((LinearLayoutManager) this.fragment.recyclerView.getLayoutManager()).findFirstVisibleItemPosition(), 0);
            MusicLetterSlideBar musicLetterSlideBar = this.fragment.letterSlideBar;
            musicLetterSlideBar.setSelectedLetter(this.fragment.getSectionLetter((Audio) this.fragment.adapter.filteredAudios.get(max)));
            musicLetterSlideBar.refresh();
            // The listener is removed only inside this branch, so a layout that shows no items
            // never consumes it.
            this.fragment.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
