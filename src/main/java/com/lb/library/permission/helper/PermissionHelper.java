/*
 * Wraps one activity for permission work. It reads the rationale flag, requests permissions, and
 * shows a rationale dialog whose buttons either request the permissions or report them denied.
 * getContext and getHost both return that same activity.
 */
package com.lb.library.permission.helper;

import android.app.Activity;
import android.content.Context;

import androidx.core.app.ActivityCompat;

import com.lb.library.dialog.DialogParams;
import com.lb.library.dialog.DialogUtil;
import com.lb.library.permission.PermissionCallbacks;

import java.util.Arrays;

import tool.audio.cutter.ringtonemaker.R;

/**
 * Asks one activity's runtime permissions through ActivityCompat; the answer comes back to the
 * activity's onRequestPermissionsResult.
 */
public class PermissionHelper {

    private final Activity host;

    public PermissionHelper(Activity host) {
        this.host = host;
    }

    public Context getContext() {
        return host;
    }

    public Object getHost() {
        return host;
    }

    public boolean shouldShowRationale(String perm) {
        return ActivityCompat.shouldShowRequestPermissionRationale(host, perm);
    }

    public void requestPermissions(int requestCode, String... perms) {
        ActivityCompat.requestPermissions(host, perms, requestCode);
    }

    /**
     * Explains first: the dialog's positive button asks for the permissions, the negative one
     * reports them denied to the host.
     */
    public void showRationale(int requestCode, DialogParams params, String... perms) {
        // Missing texts are written into the given params object and both listeners are
        // overwritten, so the params keep all of them after this call.
        DialogParams p = params != null ? params : DialogParams.create(host);
        if (p.title == null) {
            p.title = host.getString(R.string.lib_permission_title);
        }
        if (p.message == null) {
            p.message = host.getString(R.string.lib_permission_rationale);
        }
        if (p.positiveText == null) {
            p.positiveText = host.getString(android.R.string.ok);
        }
        if (p.negativeText == null) {
            p.negativeText = host.getString(android.R.string.cancel);
        }
        p.positiveListener = (dialog, which) -> requestPermissions(requestCode, perms);
        p.negativeListener = (dialog, which) -> {
            // The deny report reaches the host only when the activity implements
            // PermissionCallbacks; it skips onPermissionsGranted and passes every requested
            // permission as denied.
            if (host instanceof PermissionCallbacks) {
                ((PermissionCallbacks) host).onPermissionsDenied(requestCode, Arrays.asList(perms));
            }
        };
        // For a tagged params whose dialog is already showing, DialogUtil.show returns that
        // earlier dialog, which was built with its own listeners; on a finishing activity nothing
        // is shown.
        DialogUtil.show(host, p);
    }
}
