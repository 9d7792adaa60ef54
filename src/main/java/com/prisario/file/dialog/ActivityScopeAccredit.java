/*
 * The two static requesters start this activity in a new task, carrying the task id, the mode and,
 * for deletion, the media URIs. onCreate opens either the settings screen or the delete-consent
 * prompt, using the mode as request code. onActivityResult passes the outcome to answer, which
 * finds the waiting FileOperationTask by id. A launch that throws at either stage also ends in
 * answer, with no grant.
 */
package com.prisario.file.dialog;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;

import com.lb.library.LogUtil;

import app.file.task.FileOperationTask;

import java.util.ArrayList;

/**
 * Asks the system for the access a file operation needs under scoped storage (Android 11 on),
 * then wakes the operation, which waits for the answer: either access to all files (mode 1), or
 * the user's consent to delete the given media items, which the system then deletes (mode 2).
 */
public class ActivityScopeAccredit extends Activity {
    private static final String KEY_TASK_ID = "key_task_id";
    private static final String KEY_MODE = "key_mode";
    private static final String KEY_URIS = "key_uris";

    private int taskId;
    private int mode;

    public static void requestManageStorage(Context context, int taskId) {
        start(context, taskId, 1, null);
    }

    public static void requestUriAccess(Context context, int taskId, ArrayList<Uri> uris) {
        start(context, taskId, 2, uris);
    }

    private static void start(Context context, int taskId, int mode, ArrayList<Uri> uris) {
        try {
            Intent intent = new Intent(context, ActivityScopeAccredit.class);
            intent.putExtra(KEY_TASK_ID, taskId);
            intent.putExtra(KEY_MODE, mode);
            if (uris != null) {
                intent.putParcelableArrayListExtra(KEY_URIS, uris);
            }
            // The caller's context may not be an activity, and starting an activity from such a
            // context needs this flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // The operation must not wait for an answer that can never come.
            LogUtil.error("ActivityScopeAccredit", e);
            answer(taskId, mode, false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        taskId = getIntent().getIntExtra(KEY_TASK_ID, 0);
        // A missing mode is read as 1, the all-files request.
        mode = getIntent().getIntExtra(KEY_MODE, 1);
        // On recreation the system screen is already open and its result still comes back to
        // onActivityResult, so it is not launched a second time.
        if (savedInstanceState != null) {
            return;
        }
        try {
            if (mode == 1) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, mode);
            } else {
                ArrayList<Uri> uris = getIntent().getParcelableArrayListExtra(KEY_URIS);
                // MediaStore.createDeleteRequest is an API 30 call.
                PendingIntent request = MediaStore.createDeleteRequest(getContentResolver(), uris);
                startIntentSenderForResult(request.getIntentSender(), mode, null, 0, 0, 0);
            }
        } catch (Exception e) {
            LogUtil.error("ActivityScopeAccredit", e);
            answer(taskId, mode, false);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK means granted; cancelling the screen or pressing back gives RESULT_CANCELED
        // and so false.
        answer(taskId, mode, resultCode == RESULT_OK);
        finish();
    }

    private static void answer(int taskId, int mode, boolean granted) {
        FileOperationTask task = FileOperationTask.getById(taskId);
        // A task no longer registered under this id gets no answer.
        if (task == null) {
            return;
        }
        if (mode == 1) {
            // The operation itself checks whether access was given.
            task.onScopeGranted();
        } else {
            // Consent counts only on API 30 or later, the level where the delete request exists.
            task.setGranted(granted && Build.VERSION.SDK_INT >= 30);
        }
    }
}
