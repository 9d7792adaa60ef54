package com.prisario.ringtone.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import app.audio.notification.AppNotificationBuilder;
import app.audio.notification.RecordInfo;
import app.audio.player.AudioRecordController;

/**
 * Keeps a recording going while the app is in the background, as a foreground service whose
 * notification shows AudioRecordController's elapsed time and state. ACTION_UPDATE_NOTIFICATION
 * starts it or refreshes the notification; ACTION_COMPlETE_NOTIFICATION ends it.
 */
public class RecordService extends Service {
    private static final int NOTIFICATION_ID = 1201;
    private static volatile boolean running;
    private AppNotificationBuilder notificationBuilder;

    public static boolean isRunning() {
        return running;
    }

    public static void sendAction(Context context, String action) {
        // A service that isn't running has nothing to complete.
        if ("ACTION_COMPlETE_NOTIFICATION".equals(action) && !running) {
            return;
        }
        Intent intent = new Intent(context, RecordService.class);
        intent.setAction(action);
        try {
            context.startService(intent);
        } catch (RuntimeException e) {
            // The system refuses starts from the background; the next update tries again.
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        notificationBuilder = new AppNotificationBuilder(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || "ACTION_COMPlETE_NOTIFICATION".equals(intent.getAction())) {
            stopForeground(true);
            stopSelf();
            return START_NOT_STICKY;
        }
        AudioRecordController controller = AudioRecordController.getInstance();
        Notification notification = notificationBuilder.buildRecordNotification(new RecordInfo(controller.getDuration(), controller.isPlaying()));
        startForeground(NOTIFICATION_ID, notification);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        running = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
