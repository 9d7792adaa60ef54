/*
 * Holds the elapsed duration and the recording flag shown by the record notification, and builds
 * the PendingIntent that notification opens.
 */
package app.audio.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.prisario.ringtone.activity.WelcomeActivity;

public class RecordInfo {

    private int duration;
    private boolean recording;

    public RecordInfo(int duration, boolean recording) {
        this.duration = duration;
        this.recording = recording;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * Opens WelcomeActivity as a launcher start in a new task, with a hideEnterAd extra set to
     * true.
     */
    public PendingIntent createLaunchIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.putExtra("hideEnterAd", true);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(context, WelcomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // The current time in milliseconds, truncated to int, gives each call its own request
        // code, so a new PendingIntent is created instead of an earlier one being matched. Android
        // 12 (S) and later require an explicit mutability flag, hence FLAG_IMMUTABLE.
        int requestCode = (int) System.currentTimeMillis();
        int flags = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags = PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }
}
