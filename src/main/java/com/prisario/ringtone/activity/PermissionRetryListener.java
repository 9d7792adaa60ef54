/*
 * Dialog button handler that closes its dialog and asks the system again for the record screen's
 * permissions.
 */
package com.prisario.ringtone.activity;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import com.lb.library.dialog.DialogParams;
import com.lb.library.dialog.DialogUtil;

class PermissionRetryListener implements DialogInterface.OnClickListener {
    final RecordActivity activity;
    final DialogParams request;

    PermissionRetryListener(RecordActivity activity, DialogParams permReq) {
        this.activity = activity;
        this.request = permReq;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DialogUtil.dismiss(activity, request);
        // 12306 is the same request code the welcome screen uses, so the system reports this
        // request's result under that code.
        ActivityCompat.requestPermissions(activity, RecordActivity.recordPermissions, 12306);
    }
}
