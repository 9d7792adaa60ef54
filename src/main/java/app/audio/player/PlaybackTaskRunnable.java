/*
 * Runs one clip job. The task's runtime type selects the AudioClipper method to call: cut, merge,
 * save or preview. Any Exception is reported through postStatus with -1, and the clipper's busy
 * flag is then cleared so another job can be accepted.
 */
package app.audio.player;

import android.content.Context;

// 执行剪辑任务的可运行对象
class PlaybackTaskRunnable implements Runnable {
    final AudioClipper clipper;
    final ClipTask task;
    final Context context;

    // 构造函数，初始化音频剪辑器、任务和上下文
    PlaybackTaskRunnable(AudioClipper audioClipper, ClipTask task, Context ctx) {
        clipper = audioClipper;
        this.task = task;
        context = ctx;
    }

    @Override
    public void run() {
        try {
            // 根据任务类型调用对应的处理方法
            if (task instanceof SaveTask) {
                AudioClipper.cutAudio(clipper, (SaveTask) task);
            } else if (task instanceof MergeTask) {
                AudioClipper.mergeAudio(clipper, (MergeTask) task);
            } else if (task instanceof ClipTask2) {
                AudioClipper.saveAudio(clipper, context.getApplicationContext(), (ClipTask2) task);
            } else if (task instanceof ClipSourceTask) {
                // A task of none of these types does nothing, but busy is still cleared after the
                // try block.
                AudioClipper.previewAudio(clipper, (ClipSourceTask) task);
            }
        } catch (Exception e) {
            // 捕获异常并通知失败
            AudioClipper.postStatus(clipper, -1);
        }
        
        // 重置忙标志
        clipper.busy.set(false);
    }
}
