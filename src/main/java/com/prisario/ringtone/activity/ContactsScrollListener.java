/*
 * Keeps the contacts screen's letter slide bar in step with the list. Each scroll selects the
 * section letter of the first visible filtered contact and then calls the activity's
 * hasHiddenItemsBelow. Scroll-state changes decide whether the bar may be used, and whether it is
 * shown or scheduled through hideTipHandler. The listener shares slideBarActive, letterSlideBar,
 * contactAdapter and hideTipHandler with ContactsActivity.
 */
package com.prisario.ringtone.activity;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.contacts.ringtone.ContactRingtone;

class ContactsScrollListener extends RecyclerView.OnScrollListener {
    final ContactsActivity activity;

    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int firstPos = ((LinearLayoutManager) this.activity.recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        // With no filtered contacts, nothing is updated.
        if (this.activity.contactAdapter.getFilteredItems().size() > 0) {
            // findFirstVisibleItemPosition returns -1 when no item is visible. Clamping to 0 keeps
            // the index valid, since the list is known to be non-empty here.
            if (firstPos < 0) {
                firstPos = 0;
            }

            ContactRingtone ar = (ContactRingtone) this.activity.contactAdapter.getFilteredItems().get(firstPos);
            this.activity.letterSlideBar.setSelectedLetter(ar.getSection());
            this.activity.hasHiddenItemsBelow();
        }
    }

    ContactsScrollListener(ContactsActivity activity) {
        this.activity = activity;
    }

    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Every state change first disables the bar, and only the idle branch enables it again.
        // The bar therefore can't be used while the list is dragging or settling.
        this.activity.slideBarActive = false;
        // At idle the bar becomes usable and, if shown, is hidden 3000 ms
        // later; removeMessages keeps only one pending. Any scrolling shows the bar.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            this.activity.slideBarActive = true;
            if (this.activity.letterSlideBar.getVisibility() == View.VISIBLE) {
                this.activity.hideTipHandler.removeMessages(1);
                this.activity.hideTipHandler.sendEmptyMessageDelayed(1, 3000L);
            }
        } else {
            this.activity.setSlideBarVisible(true);
        }
    }
}
