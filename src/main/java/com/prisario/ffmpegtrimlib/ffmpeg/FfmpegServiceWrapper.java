/*
 * Binds to FfmpegService and runs queued BackgroundTasks on it one at a time, exchanging Messages
 * through a pair of Messengers. Each exeCuteTask overload appends to tasks, and it sends at once
 * only when the status is idle and the binding is live. Otherwise switchNext sends the head of the
 * queue, both on connect and after each reply that ClientHandler processes. A ConcatTask travels
 * serialized in a Bundle, while other tasks travel as a command array with their type id and
 * duration. A single cutCallback, replaced on every submit, receives progress, error and finish
 * for the whole queue.
 */
package com.prisario.ffmpegtrimlib.ffmpeg;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.prisario.ffmpegtrimlib.util.LogUtils;
import com.prisario.ffmpegtrimlib.util.ObjectUtils;
import com.lb.library.AppContextHolder;
import com.lb.library.LogUtil;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FfmpegServiceWrapper {

    /**
     * The outcome of the queued tasks: progress in percent, finish once the queue is empty, error
     * for a failed task.
     */
    public interface CutCallback {
        default void progress(int progress) {
            CutCallbackDefaults.progress(this, progress);
        }

        void finish();

        default void error() {
            CutCallbackDefaults.error(this);
        }
    }

    private final static String TAG = "FfmpegCutService";
    private static volatile FfmpegServiceWrapper instance;
    /**
     * True from onServiceConnected until a disconnect, an unbind or a failed send.
     */
    boolean isConnect;
    Messenger serviceMessenger = null;
    /**
     * The head of the list is the running task, and entries are removed only by ClientHandler. The
     * copy-on-write list lets checkExistTask iterate while the list changes.
     */
    final CopyOnWriteArrayList<BackgroundTask> tasks = new CopyOnWriteArrayList<>();
    BackgroundTask currentTask;
    /**
     * Starts as null, not EXECUTE_IDLE, so tasks submitted before the first connect are only
     * queued. switchNext in onServiceConnected sends them or sets the status to idle.
     */
    FfmpegStatus ffmpegStatus;
    CutCallback cutCallback;
    private final Context mApplicationContext;
    /**
     * Handler's no-argument constructor takes the looper of the thread that first calls get().
     * That thread must have a looper, and replies are handled on it.
     */
    private final Messenger clientMessenger = new Messenger(new ClientHandler());
    private final Handler handler = new Handler();
    private boolean isStop;

    private FfmpegServiceWrapper() {
        // Binding starts in the constructor, so the first get() call starts the service.
        mApplicationContext = AppContextHolder.getInstance().getContext();
        startService();
    }

    /**
     * Does a linear search by id and returns the first match. It returns null for a null id, an
     * empty queue or no match.
     */
    final BackgroundTask checkExistTask(String taskId) {
        if (!ObjectUtils.isEmpty(tasks)) {
            if (taskId == null) {
                return null;
            }
            for (BackgroundTask backgroundTask : tasks) {
                if (backgroundTask.getId().equals(taskId)) {
                    return backgroundTask;
                }
            }
        }
        return null;
    }

    /**
     * Double-checked locking. instance is volatile, so other threads never see a half-built
     * wrapper.
     */
    public static FfmpegServiceWrapper get() {
        if (instance == null) {
            synchronized (FfmpegServiceWrapper.class) {
                if (instance == null) {
                    instance = new FfmpegServiceWrapper();
                }
            }
        }
        return instance;
    }

    private final ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            LogUtils.i(TAG, "客户端 onServiceConnected");
            serviceMessenger = new Messenger(binder);
            isConnect = true;
            // Sends any tasks that were queued while the bind was pending.
            switchNext();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceMessenger = null;
            isConnect = false;
            LogUtils.i(TAG, "客户端 onServiceDisconnected:" + System.currentTimeMillis());
            // The queue and currentTask are kept, so the head is sent again the next time
            // switchNext runs after a connect.
            ffmpegStatus = FfmpegStatus.EXECUTE_IDLE;
            if (cutCallback != null) cutCallback.error();
        }
    };

    /**
     * Does nothing while connected. Otherwise startService runs 500 ms later on handler's thread,
     * and onDestroy cancels a pending run.
     */
    final void restartService() {
        if (!isConnect) {//判断是否连接上
            stopService();
            //重新启动服务在500毫秒之后
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startService();
                }
            }, 500);
        }
    }

    private void sendCommands(String taskKey, int commandType, String[] commands, Integer... value) {
        LogUtils.i(TAG, "sendCommands:" + System.currentTimeMillis());
        // The status is set before sending, so an exeCuteTask call made meanwhile only queues its
        // task.
        ffmpegStatus = FfmpegStatus.EXECUTE_START;
        Message msg = Message.obtain();
        msg.what = commandType;
        // Only the first extra value is used, as arg1. For example, sendCommands(id, type, cmds,
        // 3000) sends arg1 = 3000, and a call with no extra value leaves arg1 at 0.
        if (value != null && value.length != 0) msg.arg1 = value[0];//执行时间
        Bundle b = new Bundle();
        b.putCharSequenceArray("command_string", commands);//指令参数
        b.putString("task_key", taskKey);//id
        msg.setData(b);
        msg.replyTo = clientMessenger;
        try {
            LogUtils.i(TAG, "客户端向service发送信息+" + Arrays.toString(commands) + ",serviceMessenger:" + serviceMessenger);
            if (serviceMessenger != null)
                serviceMessenger.send(msg);
        } catch (RemoteException e) {
            LogUtils.i(TAG, "客户端向service发送消息失败: " + e.getMessage());
            isConnect = false;
            if (cutCallback != null) cutCallback.error();
        }
    }

    final void switchNext() {
        //先判断一下是否有数据
        if (tasks.size() > 0 && isConnect) {
            // The head is taken, not the task after the old currentTask. This relies on finished
            // or failed tasks having already been removed.
            currentTask = tasks.get(0);
            if (currentTask instanceof ConcatTask) {//特殊合并类型
                executeVideoConcat((ConcatTask) currentTask);
            } else {
                sendCommands(currentTask.getId(), currentTask.getFfmpegTaskType().getId(), currentTask.getCommands(), currentTask.getDuration());
            }
        } else {
            // This branch is also reached with tasks still queued when not connected. Those tasks
            // stay in the list until the next connect.
            ffmpegStatus = FfmpegStatus.EXECUTE_IDLE;
            LogUtil.log(TAG, "无任务： " + ffmpegStatus);
            currentTask = null;
        }
    }

    public boolean checkIsExecuting(String taskId) {
        if (ObjectUtils.isEmpty(currentTask)) {
            return false;
        }
        if (ObjectUtils.isEmpty(taskId)) {
            return false;
        }
        return currentTask.getId().equals(taskId);
    }

    public void checkService() {
        LogUtil.log(TAG, "checkService isConnect = " + isConnect);
        if (!isConnect) {
            restartService();
        }
    }

    /**
     * The duration is stored on the task too, so switchNext sends the same value if this task is
     * sent later from the queue.
     */
    public void exeCuteTask(BackgroundTask task, int duration, CutCallback cutCallback) {
        this.cutCallback = cutCallback;
        task.setDuration(duration);
        tasks.add(task);
        if (ffmpegStatus == FfmpegStatus.EXECUTE_IDLE && isConnect) {
            currentTask = task;
            sendCommands(currentTask.getId(), currentTask.getFfmpegTaskType().getId(), currentTask.getCommands(), duration);
        }
    }

    /**
     * Leaves the task's duration as it is; arg1 is sent as 0.
     */
    public void exeCuteTask(BackgroundTask task, CutCallback cutCallback) {
        this.cutCallback = cutCallback;
        tasks.add(task);
        if (ffmpegStatus == FfmpegStatus.EXECUTE_IDLE && isConnect) {
            currentTask = task;
            sendCommands(currentTask.getId(), currentTask.getFfmpegTaskType().getId(), currentTask.getCommands());
        }
    }

    /**
     * Each array becomes its own COMMON_TASK. When idle, the head is sent, which may be a task
     * queued by an earlier call rather than this array's first one.
     */
    public void exeCuteTask(List<String[]> array, CutCallback cutCallback) {
        this.cutCallback = cutCallback;
        for (String[] command : array) {
            BackgroundTask backgroundTask = new BackgroundTask(command, FfmpegTaskType.COMMON_TASK);
            tasks.add(backgroundTask);
        }
        if (ffmpegStatus == FfmpegStatus.EXECUTE_IDLE && isConnect) {
            if (!ObjectUtils.isEmpty(tasks)) {
                currentTask = tasks.get(0);
                sendCommands(currentTask.getId(), currentTask.getFfmpegTaskType().getId(), currentTask.getCommands());
            }
        }
    }

    /**
     * Sends right away, without queueing or a status check. The two-argument overload is the
     * queued path.
     */
    public void executeVideoConcat(ConcatTask task) {
        Message msg = Message.obtain();
        msg.what = FfmpegTaskType.VIDEO_CONCAT.getId();
        Bundle b = new Bundle();
        b.putSerializable("command_task", task);
        msg.setData(b);
        msg.replyTo = clientMessenger;
        try {
            LogUtils.i(TAG, "客户端向service发送信息-list+");
            if (serviceMessenger != null)
                serviceMessenger.send(msg);
        } catch (RemoteException e) {
            LogUtils.i(TAG, "客户端向service发送消息失败: " + e.getMessage());
            isConnect = false;
            if (cutCallback != null) cutCallback.error();
        }
    }

    public void executeVideoConcat(ConcatTask task, CutCallback cutCallback) {
        this.cutCallback = cutCallback;
        tasks.add(task);
        if (ffmpegStatus == FfmpegStatus.EXECUTE_IDLE && isConnect) {
            currentTask = task;
            executeVideoConcat(task);
        }
    }

    public CutCallback getCutCallback() {
        return cutCallback;
    }

    public void killTask() {
        // Unbinding clears isConnect but not serviceMessenger, so the KILL_SERVER message still
        // goes through the old messenger, with an empty task key.
        stopService();
        isConnect = false;
        sendCommands("", FfmpegTaskType.KILL_SERVER.getId(), new String[0]);
    }

    /**
     * Clears only the callback, the current task and the pending rebind. The queue and the binding
     * stay as they are.
     */
    public void onDestroy() {
        currentTask = null;
        cutCallback = null;
        handler.removeCallbacksAndMessages(null);
    }

    public void setCutCallback(CutCallback cutCallback) {
        this.cutCallback = cutCallback;
    }

    public void startService() {
        Intent intent = new Intent(mApplicationContext, FfmpegService.class);
        // BIND_AUTO_CREATE creates the service if it is not running. conn's callbacks then set the
        // messenger and start the queue.
        mApplicationContext.bindService(intent, conn, Context.BIND_AUTO_CREATE);
        isStop = false;
    }

    /**
     * isStop stops a second unbindService on the same connection, which would throw
     * IllegalArgumentException. Once unbound the service may be destroyed, so the next task binds
     * again; serviceMessenger is kept for killTask's message.
     */
    public void stopService() {
        if (isConnect && !isStop) {
            isStop = true;
            isConnect = false;
            mApplicationContext.unbindService(conn);
        }
    }
}
