/*
 * Checks the permission library's flow: building a request, asking the system through the helper
 * and routing the result back to PermissionCallbacks. It also checks both rationale buttons and
 * the settings dialog. HostActivity forwards each result to PermissionUtil and records every
 * granted or denied callback as text, so the tests compare call lists. Robolectric's activity
 * shadow records permission requests and activity starts instead of carrying them out.
 */
package com.lb.library.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.lb.library.permission.helper.PermissionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PermissionFlowTest {

    /**
     * Two runtime permissions, neither granted at the start of a test.
     */
    private static final String[] PERMS = {Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS};

    /** A host as the app's BaseActivity is one: it hands results on to PermissionUtil. */
    public static class HostActivity extends Activity implements PermissionCallbacks {
        /**
         * Each entry reads "granted" or "denied", then the code and the permission list, in the
         * order PermissionUtil calls back.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
            // The base call runs first, then PermissionUtil splits the results into granted and
            // denied callbacks.
            super.onRequestPermissionsResult(requestCode, permissions, results);
            PermissionUtil.onRequestPermissionsResult(requestCode, permissions, results, this);
        }

        @Override
        public void onPermissionsGranted(int requestCode, List<String> perms) {
            calls.add("granted " + requestCode + " " + perms);
        }

        @Override
        public void onPermissionsDenied(int requestCode, List<String> perms) {
            calls.add("denied " + requestCode + " " + perms);
        }
    }

    private HostActivity start() {
        return Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    @Test
    public void requestGoesThroughActivityCompatAndTheResultComesBackSorted() {
        HostActivity activity = start();
        // The builder ties the activity, request code 12306 and the permissions into a request
        // with its helper.
        PermissionRequest request = new PermissionRequestBuilder(activity, 12306, PERMS).build();
        assertFalse(PermissionUtil.hasPermissions(activity, request.getPerms()));

        // The helper asks through the activity, and the shadow records the code and the
        // permissions in order.
        request.getHelper().requestPermissions(request.getRequestCode(), request.getPerms());
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(12306, asked.requestCode);
        assertArrayEquals(PERMS, asked.requestedPermissions);

        // The user allows the first and refuses the second.
        shadowOf(activity.getApplication()).grantPermissions(PERMS[0]);
        // Delivers the result by hand, as the system would after the user's answer.
        activity.onRequestPermissionsResult(12306, PERMS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // Granted is reported before denied, each with its own list.
        assertEquals(Arrays.asList("granted 12306 [" + PERMS[0] + "]", "denied 12306 [" + PERMS[1] + "]"), activity.calls);
        // hasPermissions needs all of them, so one refusal makes it false.
        assertFalse(PermissionUtil.hasPermissions(activity, PERMS));
    }

    @Test
    public void rationaleAsksOnPositiveAndReportsDeniedOnNegative() {
        HostActivity activity = start();
        PermissionHelper helper = new PermissionHelper(activity);

        // Shows the rationale dialog for code 5; its positive button goes on to request the
        // permissions.
        helper.showRationale(5, null, PERMS);
        AlertDialog dialog = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The positive button requests with the same code, 5.
        assertEquals(5, shadowOf(activity).getLastRequestedPermission().requestCode);

        helper.showRationale(6, null, PERMS);
        dialog = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The negative button skips the request and reports every permission denied under code 6.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Only the denied call for code 6 is recorded; code 5 asked but got no result.
        assertEquals(Arrays.asList("denied 6 " + Arrays.asList(PERMS)), activity.calls);
    }

    @Test
    public void settingsDialogOpensTheAppSettingsForResult() {
        HostActivity activity = start();
        // The request code is the one used when the settings screen is started for a result.
        Dialog dialog = new SettingsDialogBuilder(activity).setRequestCode(12307).build();
        dialog.show();
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(12307, started.requestCode);
        Intent intent = started.intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        // The intent's data is this app's package: uri, so the settings screen opens on the app's
        // details.
        assertEquals("package:" + activity.getPackageName(), intent.getData().toString());
    }
}
