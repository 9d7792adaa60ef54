/*
 * Background task that marks one MediaStore audio row as ringtone, notification or alarm and can
 * make it the system default for that kind. It records the flags in the app's table and updates
 * the MediaStore columns through the activity's ContentResolver. It then notifies AudioSelection
 * and shows a toast. An exception outside the MediaStore update ends with the failure toast.
 */
package app.ringtone.util2;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.lb.library.LogUtil;
import com.lb.library.ViewUtil;

import app.audio.player.AudioSelection;
import app.database.dao.AudioUpdateDao;

import tool.audio.cutter.ringtonemaker.R;

class SetRingtoneTask  implements Runnable{
    SetRingtoneTask(int flags, int audioId, Activity activity, boolean setDefault)
    {
        this.flags = flags;
        this.audioId = audioId;
        this.activity = activity;
        this.setDefault = setDefault;
    }

    final int flags;
    final int audioId;
    final Activity activity;
    final boolean setDefault;

    public void run() {
        int type = 0;
        Uri uri;
        try
        {
            // Flag bits map to RingtoneManager types: 2 to alarm (4), 4 to notification (2) and 8
            // to ringtone (1). Later checks win, so flags 6 give type 2 and flags 10 give type 1.
            if ((flags & 2) != 0) type = 4;
            if ((flags & 4) != 0) type = 2;
            if ((flags & 8) != 0) type = 1;
            uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audioId);
            // The table first: the MediaStore change below starts a scan, which from API 30 on
            // writes back the type it reads from the table.
            AudioUpdateDao.getInstance().updateAudioType(audioId, flags);

            try
            {
                ContentResolver resolver = activity.getContentResolver();
                ContentValues values = new ContentValues();
                if (Build.VERSION.SDK_INT >= 29)
                {
                    // On API 29 and above the row is first marked pending; the second update
                    // clears the mark together with the new flags.
                    values.put("is_pending", Integer.valueOf(1));
                    resolver.update(uri, values, null, null);
                }
                values.clear();
                if (Build.VERSION.SDK_INT >= 29)
                {
                    values.put("is_pending", Integer.valueOf(0));
                }
                // At most one of the three type columns is set to 1, all three are 0 when no known
                // bit was given, and is_music is always 1.
                values.put("is_ringtone", Integer.valueOf(type == 1 ? 1 : 0));
                values.put("is_notification", Integer.valueOf(type == 2 ? 1 : 0));
                values.put("is_alarm", Integer.valueOf(type == 4 ? 1 : 0));
                values.put("is_music", Integer.valueOf(1));
                resolver.update(uri, values, null, null);
            }
            catch (Exception ex){
                ex.printStackTrace();
            }
            // Type 0 means no known bit was set, so no default is written.
            if (setDefault && type != 0) {
                RingtoneManager.setActualDefaultRingtoneUri(activity, type, uri);
            }
            AudioSelection.getInstance().notifyRefresh();
            ViewUtil.showToast(activity, R.string.dlg_ringtone_success);
            return;
        }
        catch (Exception ex1){
            LogUtil.error("RingtoneHelper", ex1);
        }
        ViewUtil.showToast(activity, R.string.dlg_ringtone_failed);
    }
}
