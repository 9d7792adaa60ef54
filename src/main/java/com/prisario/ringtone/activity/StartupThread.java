/*
 * Background startup work for the welcome screen. It loads app data and deletes files more than
 * five days old from the transcode directory. It then runs a media scan on the first start, or
 * schedules one on later starts. Finally it posts message 0 to the welcome handler, holding the
 * activity only weakly, and delays it so the whole startup lasts at least 1.5 seconds.
 */
package com.prisario.ringtone.activity;

import android.content.SharedPreferences;
import android.os.Message;
import android.os.SystemClock;

import com.lb.library.FileUtil;

import app.ringtone.action.Preferences;
import app.ringtone.core.module.loader.DataLoader;
import app.media.scan.MediaScanner;
import app.ringtone.util.RingtoneUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Date;

class StartupThread extends Thread {
    final WelcomeActivity activity;

    @Override
    public void run() {
        long startTime = SystemClock.elapsedRealtime();
        DataLoader.getInstance().load(activity.getApplicationContext());
        try {
            File transcodeDir = new File(RingtoneUtil.getTranscodeDirectory());
            File[] files = transcodeDir.listFiles();
            Date currentDate = new Date();
            long currTime = currentDate.getTime();
            // listFiles returns null when the directory is missing or unreadable, which skips
            // pruning; any other error is printed and startup carries on.
            if (files != null) {
                for (File file : files) {
                    // Remove files older than five days
                    if ((currTime - file.lastModified()) > (1000 * 60 * 60 * 24 * 5)) {
                        // Five days is 432,000,000 ms, which still fits in int arithmetic.
                        FileUtil.delete(file);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean firstStart = true;
        SharedPreferences preferences = Preferences.getInstance().getPreferences();
        // Without preferences the run is treated as a first start.
        if (preferences != null) {
            firstStart = preferences.getBoolean("preference_first_start", true);
        }
        if (firstStart) {
            System.currentTimeMillis();
            MediaScanner.getInstance().scan();
            Preferences.getInstance().putBoolean("preference_first_start", false);
        }
        if (!firstStart)  {
            MediaScanner.getInstance().scheduleScan();
        }
        long elapsed = SystemClock.elapsedRealtime();
        // If the work took 400 ms the message waits 1100 ms; if it took 2000 ms the wait is
        // clamped to 0.
        long max = Math.max(0L, 1500L - (elapsed - startTime));
        Message msg = WelcomeActivity.handler.obtainMessage(0, new WeakReference<>(activity));
        WelcomeActivity.handler.sendMessageDelayed(msg, max);
    }

    StartupThread(WelcomeActivity activity) {
        this.activity = activity;
    }
}
