/*
 * Builds the two ongoing notifications for recording and rendering, using the context and
 * NotificationManager held by NotificationBuilder. Each method first makes sure its own channel
 * exists on Android O and later, creating it at low importance with public lock-screen visibility
 * and no badge. It then fills a NotificationCompat builder from a RecordInfo or a RenderInfo. Both
 * notifications open the launch intent the info object creates, cannot be swiped away and hide
 * their timestamp.
 */
package app.audio.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import app.ringtone.util.RingtoneUtil;

import app.ringtone.action.TimeFormatter;

import tool.audio.cutter.ringtonemaker.R;

@SuppressLint("WrongConstant")
public class AppNotificationBuilder extends NotificationBuilder {


    public AppNotificationBuilder(Context context) {
        super(context);
    }

    @Override
    public Notification buildRecordNotification(RecordInfo info) {
        // The formatted duration is used as both the title and the ticker text.
        String duration = TimeFormatter.formatDuration(info.getDuration());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "audio_record_channel_id");
        if (RingtoneUtil.isAndroidOreoOrLater()) {
            // The channel is looked up first so it is only created once; later calls reuse the
            // existing channel, and the system keeps that channel's settings even if the values
            // here change.
            NotificationChannel mChannel = notificationManager.getNotificationChannel("audio_record_channel_id");
            if (mChannel == null) {
                mChannel = new NotificationChannel("audio_record_channel_id", "audio_record_channel_name", NotificationManager.IMPORTANCE_LOW);
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                mChannel.setShowBadge(false);
                notificationManager.createNotificationChannel(mChannel);
            }
            builder.setChannelId("audio_record_channel_id");
        } else {
            // Before channels existed, defaults of 0 turn off sound, vibration and lights on the
            // notification itself.
            builder.setDefaults(0);
        }

        builder
                .setContentIntent(info.createLaunchIntent(context))
                .setContentTitle(duration)
                .setContentText(context.getString(info.isRecording() ? R.string.start_record : R.string.stop_record))
                .setOngoing(true)
                .setSmallIcon(R.drawable.notify_icon)
                .setAutoCancel(false)
                .setTicker(duration)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(false)
                .setUsesChronometer(false)
                .setCategory(NotificationCompat.CATEGORY_SERVICE);
        // Shows the full content on the lock screen; the channel setting above covers Android O
        // and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        }
        return builder.build();
    }

    @Override
    public Notification buildRenderNotification(RenderInfo info) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "audio_render_channel_id");

        if (RingtoneUtil.isAndroidOreoOrLater()) {
            NotificationChannel mChannel = notificationManager.getNotificationChannel("audio_render_channel_id");
            if (mChannel == null) {
                mChannel = new NotificationChannel("audio_render_channel_id", "audio_render_channel_name", NotificationManager.IMPORTANCE_LOW);
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                mChannel.setShowBadge(false);
                notificationManager.createNotificationChannel(mChannel);
            }
            builder.setChannelId("audio_render_channel_id");
        } else {
            builder.setDefaults(0);
        }

        builder
                .setContentIntent(info.createLaunchIntent(context))
                .setContentTitle(info.getTitle())
                .setContentText(info.getText())
                .setProgress(100, info.getProgress(), false)
                .setOngoing(true)
                .setSmallIcon(R.drawable.notify_icon)
                .setAutoCancel(false)
                .setTicker(info.getTitle())
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(false)
                .setUsesChronometer(false)
                .setCategory(NotificationCompat.CATEGORY_SERVICE);
        // BigTextStyle lets the full text wrap when the notification is expanded instead of being
        // cut to one line.
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(info.getText());
        builder.setStyle(style);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        }
        return builder.build();
    }
}
