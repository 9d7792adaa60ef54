/*
 * Keeps a render's progress on screen as a foreground notification while the render screen is
 * away. setRunInBackground arms the service and, if RenderQueue is busy, starts it with a
 * zero-progress update. Later updates refresh that same notification, and a complete action
 * disarms it and stops the service. The static flags decide which actions get delivered.
 */
package com.prisario.ringtone.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.lb.library.AppContextHolder;
import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.entity.RenderNotifyData;

import app.audio.notification.AppNotificationBuilder;
import app.audio.notification.RenderInfo;
import app.ringtone.render.task.RenderQueue;
import tool.audio.cutter.ringtonemaker.R;

/**
 * Shows the running render's progress in a notification, as a foreground service, once the user
 * sends the render screen to the background. RenderQueue sends ACTION_UPDATE_NOTIFICATION with a
 * RenderNotifyData while it runs and ACTION_COMPlETE_NOTIFICATION when a render ends; the render
 * screen sends the latter when it shows again.
 */
public class RenderService extends Service {
    private static final int NOTIFICATION_ID = 1202;
    /**
     * Set in onCreate and cleared in onDestroy, so it tells whether an instance is alive.
     */
    private static volatile boolean running;
    /**
     * Armed by setRunInBackground; cleared by any complete action.
     */
    private static volatile boolean runInBackground;
    private AppNotificationBuilder notificationBuilder;

    public static boolean isRunning() {
        return running;
    }

    /**
     * With true, the render in progress goes on in the notification.
     */
    public static void setRunInBackground(boolean inBackground) {
        runInBackground = inBackground;
        RenderQueue queue = RenderQueue.getInstance();
        if (inBackground && queue.isBusy()) {
            Context context = AppContextHolder.getInstance().getContext();
            Audio audio = queue.getCurrentAudio();
            sendAction(context, "ACTION_UPDATE_NOTIFICATION", new RenderNotifyData(context.getString(R.string.convert_progress), audio.getFileName(), 0, audio.getCategory()));
        }
    }

    public static void sendAction(Context context, String action, RenderNotifyData data) {
        boolean complete = "ACTION_COMPlETE_NOTIFICATION".equals(action);
        if (complete) {
            runInBackground = false;
        }
        // A complete action goes only to a live service; an update goes to a live service or
        // starts one when armed. When neither holds, the update is dropped, so nothing shows while
        // the render screen is up.
        if (complete ? !running : !(running || runInBackground)) {
            return;
        }
        Intent intent = new Intent(context, RenderService.class);
        intent.setAction(action);
        intent.putExtra("data", data);
        try {
            context.startService(intent);
        } catch (RuntimeException e) {
            // A refused start is dropped with a printed trace; the next update tries again.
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
        // A null intent comes from a restart by the system; with no data to show, the service
        // stops.
        RenderNotifyData data = intent == null ? null : (RenderNotifyData) intent.getParcelableExtra("data");
        if (data == null || "ACTION_COMPlETE_NOTIFICATION".equals(intent.getAction())) {
            stopForeground(true);
            stopSelf();
            return START_NOT_STICKY;
        }
        Notification notification = notificationBuilder.buildRenderNotification(new RenderInfo(data.title, data.progress, data.text, data.outType));
        // Each update calls startForeground again with the same id, which replaces the
        // notification in place.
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
