/*
 * Holds the title, percent progress and text shown by the render notification, plus an outType
 * that is forwarded to AudioOutputActivity when the notification is tapped.
 */
package app.audio.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.prisario.ringtone.activity.AudioOutputActivity;

public class RenderInfo {

    private String title;
    private int progress;
    private String text;
    private int outType;

    public RenderInfo(String title, int progress, String text, int outType) {
        this.title = title;
        this.progress = progress;
        this.text = text;
        this.outType = outType;
    }

    /**
     * Passes outType as an intent extra. The request code comes from the elapsed-realtime clock
     * truncated to int, so successive calls get distinct PendingIntents instead of matching an
     * earlier one. FLAG_IMMUTABLE is set on Android 12 and later, where a mutability flag is
     * required.
     */
    public PendingIntent createLaunchIntent(Context context) {
        Intent notificationIntent = new Intent(context, AudioOutputActivity.class);
        notificationIntent.putExtra("outType", outType);
        int requestCode = (int) SystemClock.elapsedRealtime();
        int flags = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags = PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getActivity(context, requestCode, notificationIntent, flags);
    }

    public String getText() {
        return text;
    }

    public int getProgress() {
        return progress;
    }

    public String getTitle() {
        return title;
    }

}
