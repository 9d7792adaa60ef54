package com.prisario.ringtone.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import app.database.dao.AudioQueryDao;
import app.media.scan.ScanResult;
import app.media.scanner.AudioScanner;
import app.media.scanner.ScanStarter;
import app.storage.util.StorageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The "scan library" job: walks the storage for audio files that MediaStore doesn't know yet,
 * hands them to the system media scanner, then reads MediaStore into the app's library
 * (MediaScanner). States: 0 idle; 1 walking the storage (data: the folder being read); 2 new files
 * handed to the media scanner (data: their count); 3 reading MediaStore into the library; 4
 * finished (data: the ScanResult). The state lives on after the service ends, until stop().
 */
public class MediaScanService extends Service {
    private static final List<MediaScanListener> listeners = new ArrayList<>();
    private static int scanState;
    private static Object scanData;
    private static MediaScanService running;

    private Handler handler;
    private AudioScanner scanner;
    private int pendingFiles;
    private boolean destroyed;
    /**
     * The library's paths when the job began. The media observer adds the rows that the system
     * scanner makes before this job's own scan runs, so what the job added is counted against them.
     */
    private Set<String> known;

    public static void addListener(MediaScanListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(MediaScanListener listener) {
        listeners.remove(listener);
    }

    public static int getScanState() {
        return scanState;
    }

    public static Object getScanData() {
        return scanData;
    }

    public static boolean isScanning() {
        return scanState > 0 && scanState < 4;
    }

    /**
     * Ends a running scan and returns to the idle state.
     */
    public static void stop(Context context) {
        if (running != null) {
            running.cancel();
        }
        setState(0, null);
        context.stopService(new Intent(context, MediaScanService.class));
    }

    private static void setState(int state, Object data) {
        scanState = state;
        scanData = data;
        for (MediaScanListener listener : new ArrayList<>(listeners)) {
            listener.onScanStateChanged(state, data);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!isScanning()) {
            start();
        }
        return START_NOT_STICKY;
    }

    private void start() {
        running = this;
        handler = new Handler(Looper.getMainLooper(), this::handleMessage);
        setState(1, "");
        known = AudioQueryDao.getInstance().mapByPath().keySet();
        List<String> roots = StorageUtil.getVolumePaths(this);
        if (roots.isEmpty()) {
            onFilesFound(new String[0]);
            return;
        }
        scanner = new AudioScanner(handler, roots);
        scanner.start();
    }

    /**
     * 0: the folder being walked; 1: the files found; 4: MediaScanner's result.
     */
    private boolean handleMessage(Message msg) {
        if (destroyed) {
            return true;
        }
        switch (msg.what) {
            case 0:
                if (scanState == 1) {
                    setState(1, msg.obj);
                }
                break;
            case 1:
                onFilesFound((String[]) msg.obj);
                break;
            case 4:
                Set<String> added = AudioQueryDao.getInstance().mapByPath().keySet();
                added.removeAll(known);
                ((ScanResult) msg.obj).addCount = added.size();
                setState(4, msg.obj);
                stopSelf();
                break;
        }
        return true;
    }

    private void onFilesFound(String[] paths) {
        setState(2, paths.length);
        pendingFiles = paths.length;
        if (pendingFiles == 0) {
            syncLibrary();
            return;
        }
        MediaScannerConnection.scanFile(this, paths, null, (path, uri) -> handler.post(() -> {
            if (!destroyed && --pendingFiles == 0) {
                syncLibrary();
            }
        }));
    }

    private void syncLibrary() {
        setState(3, null);
        ScanStarter.startScan(this, handler);
    }

    private void cancel() {
        destroyed = true;
        if (scanner != null) {
            scanner.cancel();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDestroy() {
        cancel();
        if (running == this) {
            running = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
