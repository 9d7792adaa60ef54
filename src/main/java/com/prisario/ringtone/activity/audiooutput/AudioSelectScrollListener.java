/*
 * Reacts to scrolling of the fragment's audio list. While a scroll is in progress it may reveal
 * the letter slide bar, and when scrolling stops it queues a delayed hide message on the
 * fragment's handler. On each scroll step it marks the section letter of the top visible item. It
 * also writes the fragment's scrollIdle flag.
 */
package com.prisario.ringtone.activity.audiooutput;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ringtone.action.Preferences;

import com.prisario.ringtone.activity.AudioSelectActivity;
import com.prisario.ringtone.entity.Audio;

class AudioSelectScrollListener extends RecyclerView.OnScrollListener {
    final AudioListFragment fragment;

    AudioSelectScrollListener(AudioListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // After this block, scrollIdle is true only when the new state is 0 (idle), and false in
        // every other state.
        this.fragment.scrollIdle = false;
        if (newState == 0) {
            this.fragment.scrollIdle = true;
            // A hide is queued only when the bar has a nonzero height. Removing any pending
            // message 1 first restarts the 3000 ms timer from the latest stop, so stops do not
            // stack messages.
            if (this.fragment.letterSlideBar.getHeight() > 0) {
                this.fragment.hideHandler.removeMessages(1);
                this.fragment.hideHandler.sendEmptyMessageDelayed(1, 3000);
            }
        } else if (Preferences.getInstance().getSortType() == 6 && !(this.fragment.activity instanceof AudioSelectActivity && ((AudioSelectActivity) this.fragment.activity).isFolderShowing())) {
            // The bar is revealed during a scroll only when the sort type is 6, and not when the
            // host is an AudioSelectActivity whose folder view is showing.
            this.fragment.setLetterBarVisible(true);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int findFirstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
        if (findFirstVisibleItemPosition != this.fragment.adapter.selectedPosition) {
            if (this.fragment.adapter.filteredAudios.size() > 0) {
                // Math.max turns the -1 returned when nothing is laid out into item 0. The size
                // check above keeps get(0) from failing on an empty list.
                String sectionLetter = this.fragment.getSectionLetter((Audio) this.fragment.adapter.filteredAudios.get(Math.max(findFirstVisibleItemPosition, 0)));
                this.fragment.letterSlideBar.setSelectedLetter(sectionLetter);
                this.fragment.canScrollDown();
            }
        }
    }
}
