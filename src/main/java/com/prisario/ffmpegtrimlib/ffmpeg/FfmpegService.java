/*
 * Requests arrive on the main thread through a Handler, are checked there, and each runnable one
 * goes to a single worker thread, so commands run one after another in arrival order. A plain
 * request runs one argv; a concat request cuts every piece and then joins them, all on one shared
 * progress scale. Each run is stored in current so a kill can cancel it. The generation counter is
 * read when a request arrives and checked again just before its run starts, so runs queued before
 * a kill never start. The worker replies straight through the client's Messenger.
 */
package com.prisario.ffmpegtrimlib.ffmpeg;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.prisario.ffmpegtrimlib.util.LogUtils;
import com.prisario.ffmpegtrimlib.util.ObjectUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs ffmpeg command lines one at a time for FfmpegServiceWrapper, over a Messenger. A request
 * has what = the FfmpegTaskType id, arg1 = the output length in ms (for the percentage), and a
 * Bundle with "command_string" (the argv) and "task_key"; a concat request holds "command_task"
 * (a ConcatTask) instead. Replies go to replyTo: 3 progress (arg1 = percent), 1 finished and 2
 * failed (both with "task_key"), 0 for a request that holds no command. KILL_SERVER ends the run in
 * progress, which then reports 2.
 */
public class FfmpegService extends Service {

    private static final String TAG = "FfmpegCutService";
    static final int REPLY_ABNORMAL = 0;
    static final int REPLY_FINISH = 1;
    static final int REPLY_ERROR = 2;
    static final int REPLY_PROGRESS = 3;

    /**
     * A single thread means only one ffmpeg run exists at a time, which the single current field
     * relies on.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Messenger messenger = new Messenger(new RequestHandler(this));
    /**
     * A kill raises the generation, so runs queued before it are dropped too.
     */
    private int generation;
    private FfmpegCmd current;

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public void onDestroy() {
        // kill comes first, so the running command is cancelled and queued runs find a newer
        // generation and fail instead of starting; shutdown still lets those queued tasks run and
        // send their failure replies.
        kill();
        worker.shutdown();
        super.onDestroy();
    }

    private void onRequest(Message msg) {
        final Messenger client = msg.replyTo;
        Bundle data = msg.getData();
        final String key = data.getString("task_key");
        final int gen;
        // The generation is read when the request arrives, not when it runs, so a kill that lands
        // in between makes the run fail.
        synchronized (this) {
            gen = generation;
        }
        LogUtils.i(TAG, "service request " + msg.what + ", key " + key);
        if (msg.what == FfmpegTaskType.KILL_SERVER.getId()) {
            kill();
        } else if (worker.isShutdown()) {
            // A request that reaches the service after onDestroy fails instead of throwing.
            reply(client, REPLY_ERROR, 0, key);
        } else if (msg.what == FfmpegTaskType.VIDEO_CONCAT.getId()) {
            final ConcatTask task = (ConcatTask) data.getSerializable("command_task");
            if (task == null || ObjectUtils.isEmpty(task.getVideoCuts())) {
                reply(client, REPLY_ABNORMAL, 0, key);
                return;
            }
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    // The finished or failed reply of a concat carries the task's own id as its
                    // key.
                    reply(client, concat(task, gen, client) ? REPLY_FINISH : REPLY_ERROR, 0, task.getId());
                }
            });
        } else {
            CharSequence[] command = data.getCharSequenceArray("command_string");
            // Any what other than the three known ids also ends here and gets REPLY_ABNORMAL.
            if (msg.what != FfmpegTaskType.COMMON_TASK.getId() || ObjectUtils.isEmpty(command)) {
                reply(client, REPLY_ABNORMAL, 0, key);
                return;
            }
            final String[] argv = new String[command.length];
            for (int i = 0; i < argv.length; i++) {
                argv[i] = String.valueOf(command[i]);
            }
            final int duration = msg.arg1;
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    reply(client, execute(argv, duration, 0, 100, gen, client) ? REPLY_FINISH : REPLY_ERROR, 0, key);
                }
            });
        }
    }

    private synchronized void kill() {
        generation++;
        if (current != null) {
            current.cancel();
        }
    }

    /**
     * Runs one command; its percentage is mapped onto from..from+span of the task's progress.
     */
    private boolean execute(String[] argv, long durationMs, final int from, final int span, int gen,
                            final Messenger client) {
        FfmpegCmd cmd = new FfmpegCmd(argv);
        synchronized (this) {
            // A kill has happened since the request arrived, so the run is skipped and reported as
            // failed.
            if (gen != generation) {
                return false;
            }
            current = cmd;
        }
        int code = cmd.run(durationMs, new FfmpegCmd.ProgressListener() {
            @Override
            public void onProgress(int percent) {
                // Example with integer division: from 39, span 59 and percent 50 reply 39 +
                // 50*59/100 = 68.
                reply(client, REPLY_PROGRESS, from + percent * span / 100, null);
            }
        });
        synchronized (this) {
            current = null;
        }
        // Only exit code 0 counts as success.
        return code == 0;
    }

    /**
     * Cuts each piece into the task's scratch folder, then joins the pieces into the output path.
     */
    private boolean concat(ConcatTask task, int gen, Messenger client) {
        List cuts = task.getVideoCuts();
        File dir = new File(task.getTempDataPath());
        dir.mkdirs();
        String out = task.getOutPath();
        // The pieces keep the output's extension: '/a/out.mkv' gives '.mkv', while '/a.b/out' has
        // its last dot before its last slash and falls back to '.mp4'.
        String ext = out.lastIndexOf('.') > out.lastIndexOf('/') ? out.substring(out.lastIndexOf('.')) : ".mp4";
        long total = 0;
        for (Object o : cuts) {
            total += ((ConcatTask.VideoCut) o).getDuration();
        }
        StringBuilder list = new StringBuilder();
        long done = 0;
        for (int i = 0; i < cuts.size(); i++) {
            ConcatTask.VideoCut cut = (ConcatTask.VideoCut) cuts.get(i);
            long start = Math.max(0, cut.getStart());
            String piece = new File(dir, "cut_" + i + ext).getAbsolutePath();
            String[] argv = VideoEditManager.cutVideo(cut.getPath(), piece, start, start + cut.getDuration(), false, null);
            // Each piece gets a share of 0..99 in proportion to its length. With pieces of 2000
            // and 3000 ms, the first covers 0 plus 39 and the second 39 plus 59, leaving the point
            // at 99 for the join.
            int from = total > 0 ? (int) (done * 99 / total) : 0;
            int span = total > 0 ? (int) (cut.getDuration() * 99 / total) : 0;
            // The first failed piece stops the whole concat, and pieces already cut stay in the
            // scratch folder.
            if (!execute(argv, cut.getDuration(), from, span, gen, client)) {
                return false;
            }
            done += cut.getDuration();
            // A single quote in a path becomes quote, backslash, quote, quote, which closes and
            // reopens the quoted name so each list line stays one file entry.
            list.append("file '").append(piece.replace("'", "'\\''")).append("'\n");
        }
        File listFile = new File(dir, "list.txt");
        try (Writer writer = new FileWriter(listFile)) {
            writer.write(list.toString());
        } catch (IOException e) {
            LogUtils.i(TAG, "concat list: " + e.getMessage());
            return false;
        }
        // The join runs with length 0 and span 0, so any progress it sends stays at 99.
        return execute(VideoEditManager.concatVideo(listFile.getAbsolutePath(), out), 0, 99, 0, gen, client);
    }

    private static void reply(Messenger client, int what, int percent, String key) {
        // A request without replyTo still runs but sends nothing back.
        if (client == null) {
            return;
        }
        Message msg = Message.obtain(null, what, percent, 0);
        Bundle b = new Bundle();
        b.putString("task_key", key);
        msg.setData(b);
        try {
            client.send(msg);
        } catch (RemoteException e) {
            LogUtils.i(TAG, "reply " + what + " lost: " + e.getMessage());
        }
    }

    private static class RequestHandler extends Handler {
        private final FfmpegService service;

        RequestHandler(FfmpegService service) {
            // Bound to the main looper, so onRequest never runs on the worker and its checks
            // happen in order of arrival.
            super(Looper.getMainLooper());
            this.service = service;
        }

        @Override
        public void handleMessage(Message msg) {
            service.onRequest(msg);
        }
    }
}
