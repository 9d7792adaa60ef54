/*
 * Fills in any missing title, message and button texts from string resources, then passes the
 * params to DialogUtil.create. That call builds and registers the dialog without showing it, so
 * the caller has to call show on the result.
 */
package com.lb.library.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.lb.library.dialog.DialogParams;
import com.lb.library.dialog.DialogUtil;

import tool.audio.cutter.ringtonemaker.R;

/**
 * Builds the "open settings" dialog for permissions the system no longer asks for: its positive
 * button opens the app's settings page for result with the request code, so the activity's
 * onActivityResult sees the return.
 */
public class SettingsDialogBuilder {

    private final Activity activity;
    private DialogParams params;
    private int requestCode;

    public SettingsDialogBuilder(Activity activity) {
        this.activity = activity;
    }

    public SettingsDialogBuilder setDialogParams(DialogParams params) {
        this.params = params;
        return this;
    }

    public SettingsDialogBuilder setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public Dialog build() {
        // Given params are filled in place, so the texts added here and the positive listener stay
        // in that object after build; when no params were set, a fresh one is used.
        DialogParams p = params != null ? params : DialogParams.create(activity);
        if (p.title == null) {
            p.title = activity.getString(R.string.lib_permission_title);
        }
        if (p.message == null) {
            p.message = activity.getString(R.string.lib_permission_settings_message);
        }
        if (p.positiveText == null) {
            p.positiveText = activity.getString(R.string.lib_open_settings);
        }
        if (p.negativeText == null) {
            p.negativeText = activity.getString(android.R.string.cancel);
        }
        // Always overwrites any positive listener already in the params; requestCode is 0 when
        // setRequestCode was never called.
        p.positiveListener = (dialog, which) -> {
            // The package URI built from this app's package name sends the details settings screen
            // to this app.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivityForResult(intent, requestCode);
        };
        return DialogUtil.create(activity, p);
    }
}
