/*
 * Holds the parts of one permission request: the helper bound to an activity, the permissions, the
 * request code and the optional rationale dialog params. The permission array is copied on the way
 * in and on the way out, so no caller can change the stored array, while the dialog params object
 * is handed back as it was given.
 */
package com.lb.library.permission;

import com.lb.library.dialog.DialogParams;
import com.lb.library.permission.helper.PermissionHelper;

/**
 * One runtime permission request, made by PermissionRequestBuilder.
 */
public class PermissionRequest {

    private final PermissionHelper helper;
    private final String[] perms;
    private final int requestCode;
    private final DialogParams dialogParams;

    PermissionRequest(PermissionHelper helper, String[] perms, int requestCode, DialogParams dialogParams) {
        this.helper = helper;
        this.perms = perms.clone();
        this.requestCode = requestCode;
        this.dialogParams = dialogParams;
    }

    public PermissionHelper getHelper() {
        return helper;
    }

    public String[] getPerms() {
        return perms.clone();
    }

    public int getRequestCode() {
        return requestCode;
    }

    /** The rationale dialog's looks and texts. */
    public DialogParams getDialogParams() {
        return dialogParams;
    }
}
