/*
 * Runs on every global layout of the contacts screen, since it is not removed after the first
 * call. Each time, it passes the last visible list position and the number of filtered contacts to
 * the activity's ringtone helper through seekReversed.
 */
package com.prisario.ringtone.activity;

import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.LinearLayoutManager;

class ContactsScrollListener2 implements ViewTreeObserver.OnGlobalLayoutListener {
    final ContactsActivity activity;

    ContactsScrollListener2(ContactsActivity contactsActivity) {
        this.activity = contactsActivity;
    }

    @Override
    public void onGlobalLayout() {
        this.activity.ringtoneHelper.seekReversed(((LinearLayoutManager) this.activity.recyclerView.getLayoutManager()).findLastVisibleItemPosition(), this.activity.contactAdapter.getFilteredItems().size());
    }
}
