/*
 * Processes the replies that the bound service sends back over the client messenger, and moves the
 * shared queue held in the wrapper singleton forward. A reply with what 1 finishes the task named
 * by its key, 2 reports a failed command, 3 carries progress in arg1, and 0 flags an abnormal
 * command. The handler reads and writes the wrapper's package-private fields tasks, currentTask,
 * ffmpegStatus and cutCallback directly. It then calls switchNext, so each reply either sends the
 * next queued task or leaves the wrapper idle.
 */
package com.prisario.ffmpegtrimlib.ffmpeg;

import android.os.Handler;
import android.os.Message;

import com.prisario.ffmpegtrimlib.util.LogUtils;
import com.prisario.ffmpegtrimlib.util.ObjectUtils;
import com.lb.library.LogUtil;

import java.util.Arrays;

class ClientHandler extends Handler {

    private static final String TAG = "FfmpegCutService";

    @Override
    public void handleMessage(Message msg) {
        FfmpegServiceWrapper serviceWrapper = FfmpegServiceWrapper.get();
        if (serviceWrapper == null) return;
        LogUtils.i(TAG, "ClientHandler -> handleMessage->" + msg.what);
        switch (msg.what) {
            case 1://结束后续指令应该执行
                // The key is the one sendCommands put under "task_key", so it identifies which
                // queued task has ended.
                String taskKey = msg.getData().getString("task_key");
                if (!ObjectUtils.isEmpty(serviceWrapper.tasks)) {
                    //这一步也会根据这个id进行校验
                    BackgroundTask task = serviceWrapper.checkExistTask(taskKey);
                    // When checkExistTask finds no match it returns null, and removing null leaves
                    // the list unchanged.
                    serviceWrapper.tasks.remove(task);
                }

                // finish fires once per emptied queue, not once per task. The callback is then
                // dropped, so later work needs a new one passed to exeCuteTask.
                if (ObjectUtils.isEmpty(serviceWrapper.tasks)) {
                    serviceWrapper.ffmpegStatus = FfmpegStatus.EXECUTE_IDLE;
                    serviceWrapper.currentTask = null;
                    LogUtil.log(TAG, "客户端收到Service的消息isFinish: " + serviceWrapper.ffmpegStatus);
                    if (serviceWrapper.cutCallback != null) {
                        serviceWrapper.cutCallback.finish();
                        serviceWrapper.cutCallback = null;
                    }
                } else {
                    // switchNext sends whatever is now at index 0, which assumes the finished task
                    // was removed just above.
                    serviceWrapper.switchNext();
                }
                break;
            case 2://命令执行错误
                // The failed task is dropped, then the next queued task starts (or the wrapper
                // goes idle).
                if (!ObjectUtils.isEmpty(serviceWrapper.tasks)) {
                    // Removal is by the currentTask reference, so a null currentTask removes
                    // nothing. Unlike case 1, cutCallback is kept for the tasks that follow.
                    serviceWrapper.tasks.remove(serviceWrapper.currentTask);
                }
                serviceWrapper.currentTask = null;
                if (serviceWrapper.cutCallback != null) serviceWrapper.cutCallback.error();
                serviceWrapper.switchNext();
                break;
            case 3://返回进度
                if (serviceWrapper.cutCallback != null) {
                    LogUtil.log(TAG, "客户端收到service的消息progress:" + msg.arg1);
                    serviceWrapper.cutCallback.progress(msg.arg1);
                }
                break;
            case 0://异常指令
                if (serviceWrapper.currentTask != null)
                    LogUtil.log(TAG, "客户端收到service的消息异常指令:" + Arrays.toString(serviceWrapper.currentTask.getCommands()));
                if (!ObjectUtils.isEmpty(serviceWrapper.tasks)) {
                    serviceWrapper.tasks.remove(serviceWrapper.currentTask);
                }
                serviceWrapper.currentTask = null;
                // restartService rebinds only while isConnect is false. The callback is cleared
                // without calling error().
                serviceWrapper.restartService();
                serviceWrapper.cutCallback = null;
                break;
            default:
                break;
        }
    }
}
