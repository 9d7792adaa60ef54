/*
 * Collects an activity, a request code, the permissions and optional rationale dialog params;
 * build then makes a PermissionRequest with a new PermissionHelper for that activity. The varargs
 * array is kept as given until build, where the request copies it, and the dialog params stay null
 * unless set.
 */
package com.lb.library.permission;

import android.app.Activity;

import com.lb.library.dialog.DialogParams;
import com.lb.library.permission.helper.PermissionHelper;

/**
 * Builds a PermissionRequest for an activity.
 */
public class PermissionRequestBuilder {

    private final Activity activity;
    private final int requestCode;
    private final String[] perms;
    private DialogParams dialogParams;

    public PermissionRequestBuilder(Activity activity, int requestCode, String... perms) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.perms = perms;
    }

    public PermissionRequestBuilder setDialogParams(DialogParams dialogParams) {
        this.dialogParams = dialogParams;
        return this;
    }

    public PermissionRequest build() {
        return new PermissionRequest(new PermissionHelper(activity), perms, requestCode, dialogParams);
    }
}
