/*
 * On click, posts a ContactsRippleRunnable to the stored view's queue, so the ripple background is
 * built in a later pass of the UI thread.
 */
package com.prisario.ringtone.activity;

import android.os.Build;
import android.view.View;

class ContactsRippleClickListener implements View.OnClickListener {
    final ContactsActivity activity;
    final View view;

    ContactsRippleClickListener(ContactsActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // The ripple is applied only on API 23 and above; on older versions the click does
        // nothing.
        if (Build.VERSION.SDK_INT >= 23) {
            view.post(new ContactsRippleRunnable(this));
        }
    }
}
