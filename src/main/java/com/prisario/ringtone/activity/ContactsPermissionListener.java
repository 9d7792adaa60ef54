/*
 * Dialog button handler that dismisses the permission dialog and then asks the system for the
 * contacts activity's permission set.
 */
package com.prisario.ringtone.activity;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import com.lb.library.dialog.DialogParams;
import com.lb.library.dialog.DialogUtil;

class ContactsPermissionListener implements DialogInterface.OnClickListener {
    final ContactsActivity activity;
    final DialogParams callback;

    ContactsPermissionListener(ContactsActivity activity, DialogParams callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void onClick(DialogInterface dialog, int which) {
        DialogUtil.dismiss(this.activity, this.callback);
        // The result comes back to the activity's onRequestPermissionsResult, which must match
        // request code 12307.
        ActivityCompat.requestPermissions(this.activity, ContactsActivity.contactPermissions, 12307);
    }
}
