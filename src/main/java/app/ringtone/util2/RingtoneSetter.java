/*
 * Sets an audio as the ringtone, notification or alarm sound, handling the system write-settings
 * permission. With the permission, setRingtone runs a SetRingtoneTask on the shared executor.
 * Without it, setRingtone saves the request in static fields and opens the system screen where the
 * user grants the permission. resumePending runs the saved request once, if the permission has
 * been granted by then.
 */
package app.ringtone.util2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import com.lb.library.LogUtil;
import com.lb.library.ViewUtil;
import com.lb.library.thread.ThreadUtil;

import app.ringtone.util.RingtoneUtil;

import tool.audio.cutter.ringtonemaker.R;

/**
 * 铃声任务，用来设置音频铃声
 *
 */
public class RingtoneSetter {
    /**
     * Saved request waiting for the permission. A pendingAudioId of 0 means nothing is saved, so
     * an audio id of 0 can never be resumed.
     */
    private static int pendingFlags;
    private static int pendingAudioId;
    private static boolean pendingSetDefault;

    @SuppressLint("NewApi")
    public static void setRingtone(Activity activity, int audioId, int flags, boolean setDefault) {

        // Treated as granted when RingtoneUtil.isSdkAtLeast(23) is false; from that level,
        // Settings.System.canWrite decides.
        boolean hasSettingsPermission = !RingtoneUtil.isSdkAtLeast(23) || Settings.System.canWrite(activity);
        if (hasSettingsPermission == false) {
            //No write settings permission
            try {
                // 记录待设置的铃声，并请求修改系统设置的权限
                pendingAudioId = audioId;
                pendingFlags = flags;
                pendingSetDefault = setDefault;
                Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                intent.setData(Uri.parse((new StringBuilder("package:")).append(activity.getPackageName()).toString()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivityForResult(intent, 19263);
                return;
            } catch (Exception e) {
                LogUtil.error("RingtoneHelper", e);
            }
            // Reached only when opening the settings screen threw; the saved request is dropped.
            pendingAudioId = 0;
            ViewUtil.showToast(activity, Toast.LENGTH_SHORT, activity.getResources().getString(R.string.dlg_ringtone_failed));
            return;
        }
        pendingAudioId = 0;
        pendingFlags = 0;
        pendingSetDefault = false;
        ThreadUtil.getExecutor().execute(new SetRingtoneTask(flags, audioId, activity, setDefault));
    }

    @SuppressLint("NewApi")
    public static void resumePending(Activity activity) {
        // Every path clears the saved id, so a request is tried at most once and is dropped if the
        // permission is still denied.
        if (pendingAudioId == 0 || !RingtoneUtil.isSdkAtLeast(23) || !Settings.System.canWrite(activity)) {
            pendingAudioId = 0;
            return;
        } else {
            int audioId = pendingAudioId;
            int flags = pendingFlags;
            boolean setDefault = pendingSetDefault;
            pendingAudioId = 0;
            pendingFlags = 0;
            pendingSetDefault = false;
            ThreadUtil.getExecutor().execute(new SetRingtoneTask(flags, audioId, activity, setDefault));
            return;
        }
    }
}
