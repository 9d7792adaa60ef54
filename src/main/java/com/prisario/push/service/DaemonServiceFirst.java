package com.prisario.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service an earlier version woke with a repeating "ACTION_NOTIFICATION" alarm. This version
 * only cancels that alarm (scheduler.cancel.AlarmCanceller), so the service does nothing and
 * stops at once if an old alarm still starts it.
 */
public class DaemonServiceFirst extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
