package com.prisario.file.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;

import com.lb.library.LogUtil;

import app.file.task.FileOperationTask;
import app.storage.util.UriPreferences;

import tool.audio.cutter.ringtonemaker.R;

/**
 * Asks the user to grant the app the SD card (the storage access framework's tree picker) when a
 * file there can't be changed directly. The granted tree is stored in UriPreferences, then the
 * file operation waiting on key_task_id goes on and retries the item.
 */
public class ActivityAccredit extends Activity {
    private static final int REQUEST_TREE = 1;
    private int taskId;
    private boolean picking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        taskId = getIntent().getIntExtra("key_task_id", 0);
        if (savedInstanceState != null && savedInstanceState.getBoolean("picking")) {
            picking = true;
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(R.string.sd_access_message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, (dialog, which) -> openTree())
                .setNegativeButton(R.string.cancel, (dialog, which) -> done())
                .show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("picking", picking);
    }

    private void openTree() {
        try {
            picking = true;
            startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), REQUEST_TREE);
        } catch (Exception e) {
            LogUtil.error("ActivityAccredit", e);
            done();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri tree = data == null ? null : data.getData();
        if (resultCode == RESULT_OK && tree != null) {
            try {
                getContentResolver().takePersistableUriPermission(tree, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } catch (Exception e) {
                LogUtil.error("ActivityAccredit", e);
            }
            // Stored the way ExternalFileUtil builds document URIs from it, e.g. "1234-5678%3A".
            UriPreferences.getInstance().setDocumentUri(Uri.encode(DocumentsContract.getTreeDocumentId(tree)));
        }
        done();
    }

    private void done() {
        FileOperationTask task = FileOperationTask.getById(taskId);
        if (task != null) {
            task.onAccredit();
        }
        finish();
    }
}
