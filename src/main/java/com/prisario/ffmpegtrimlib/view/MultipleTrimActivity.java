/*
 * Launches a trim screen for one or more clips that are treated as one joined timeline, then cuts
 * the selected range out of that timeline. The static helpers put the clip paths, the output path
 * and the total length into intent extras. A single path is wrapped in a one-item list, so every
 * entry point fills the same "origin_path_list" extra. When the operation runs, trimMultipleVideo
 * maps the view's min and max range onto the clips using their per-clip durations. It then hands
 * either one clip to trimSingleVideo or a list of cuts to the ffmpeg concat service, reporting
 * progress, finish or error through the inherited operation callbacks.
 */
package com.prisario.ffmpegtrimlib.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.prisario.ffmpegtrimlib.ffmpeg.ConcatTask;
import com.prisario.ffmpegtrimlib.ffmpeg.FfmpegServiceWrapper;
import com.prisario.ffmpegtrimlib.util.FfmpegUtil;
import com.lb.library.LogUtil;
import com.lb.library.FileUtil;

import app.ringtone.util.RingtoneUtil;

import java.util.ArrayList;

public class MultipleTrimActivity extends TrimActivity {

    /**
     * 多条剪切
     *
     * @param originPathList 原文件地址
     * @param resultPath     结果文件地址
     * @param totalTime      原文件的总长度
     */
    public static Intent getIntent(Context activity, ArrayList originPathList, String resultPath, long totalTime) {
        Intent intent = new Intent(activity, MultipleTrimActivity.class);
        // These extra keys must match the ones written by the single-path form below, since both
        // start the same screen.
        intent.putStringArrayListExtra("origin_path_list", originPathList);
        intent.putExtra("result_path", resultPath);
        intent.putExtra("origin_total_time", totalTime);
        return intent;
    }

    /**
     * 单条剪切
     *
     * @param originPath 原文件地址
     * @param resultPath 结果文件地址
     * @param totalTime  原文件的总长度
     */
    public static Intent getIntent(Context activity, String originPath, String resultPath, long totalTime) {
        Intent intent = new Intent(activity, MultipleTrimActivity.class);
        // Wrapping the one path in a list lets the screen read a single list extra whichever entry
        // point was used.
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(originPath);
        intent.putStringArrayListExtra("origin_path_list", arrayList);
        intent.putExtra("result_path", resultPath);
        intent.putExtra("origin_total_time", totalTime);
        return intent;
    }


    /**
     * 单条剪切
     *
     * @param activity   当前Activity
     * @param originPath 原文件地址
     * @param resultPath 结果文件地址
     * @param totalTime  原文件的总长度
     * @param requestCode requestCode
     */
    public static void openMultipleTrim(Activity activity, String originPath, String resultPath, long totalTime, int requestCode) {
        // The result comes back to the calling activity's onActivityResult under requestCode.
        Intent intent = getIntent(activity, originPath, resultPath, totalTime);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 多条剪切
     *
     * @param activity       当前Activity
     * @param originPathList 原文件地址
     * @param resultPath     结果文件地址
     * @param totalTime      原文件的总长度
     * @param requestCode    requestCode
     */
    public static void openMultipleTrim(Activity activity, ArrayList originPathList, String resultPath, long totalTime, int requestCode) {
        Intent intent = getIntent(activity, originPathList, resultPath, totalTime);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 单条剪切
     *
     * @param activity   当前Activity
     * @param originPath 原文件地址
     * @param resultPath 结果文件地址
     * @param totalTime  原文件的总长度
     */
    public static void openMultipleTrim(Context activity, String originPath, String resultPath, long totalTime) {
        // With only a Context there is no result callback, so the screen is started with
        // startActivity.
        Intent intent = getIntent(activity, originPath, resultPath, totalTime);
        activity.startActivity(intent);
    }

    /**
     * 多条剪切
     *
     * @param activity       当前Activity
     * @param originPathList 原文件地址
     * @param resultPath     结果文件地址
     * @param totalTime      原文件的总长度
     */
    public static void openMultipleTrim(Context activity, ArrayList originPathList, String resultPath, long totalTime) {
        Intent intent = getIntent(activity, originPathList, resultPath, totalTime);
        activity.startActivity(intent);
    }


    @Override
    public void doOperation() {
        // The popup is shown before the work is submitted, so progress updates from the concat
        // callbacks have somewhere to appear.
        showMergePopWindow();
        trimMultipleVideo();
    }

    /**
     * Walks the running total of clip durations to find frontPosition, the clip holding the range
     * start, and backPosition, the first clip whose end reaches the range end, and stops once both
     * are known. With three clips of 5000 ms and a range of 3000 to 12000, the sums 5000, 10000
     * and 15000 give frontPosition 0 and backPosition 2.
     */
    public void trimMultipleVideo() {
        int size = RingtoneUtil.sizeOf(mOriginalPathList);
        long duration = 0;
        int frontPosition = -1;
        int backPosition = -1;
        for (int ii = 0; ii < size; ii++) {
            duration += (long) mDurationList.get(ii);
            if (duration > mVideoTrimView.getMinRange()) {
                if (frontPosition == -1) {
                    frontPosition = ii;
                }
                if (duration >= mVideoTrimView.getMaxRange()) {
                    backPosition = ii;
                }
            } else if (duration == mVideoTrimView.getMinRange()) {
                if (frontPosition == -1) {
                    frontPosition = ii + 1;
                }
            }
            if (frontPosition != -1 && backPosition != -1) {
                break;
            }
        }
        // When the whole range lies in one clip, the start becomes an offset inside that clip.
        // With the clips above and a range of 6000 to 9000, both indices are 1 and the offset is
        // 6000 - 5000 = 1000.
        if (frontPosition == backPosition) {
            duration = mVideoTrimView.getMinRange();
            for (int i = 0; i < frontPosition; i++) {
                duration -= (long) mDurationList.get(i);
            }
            trimSingleVideo((String) mOriginalPathList.get(frontPosition), duration);
            return;
        }
        ArrayList<ConcatTask.VideoCut> cuts = new ArrayList<>();
        ConcatTask.VideoCut videoCut;
        // The first cut runs from the start offset to the end of its clip. In the 3000 to 12000
        // example that is start 3000 with length 5000 - 3000 = 2000.
        duration = mVideoTrimView.getMinRange();
        for (int i = 0; i < frontPosition; i++) {
            duration -= (long) mDurationList.get(i);
        }

        long time = (long) mDurationList.get(frontPosition) - duration;
        LogUtil.log("DevLog", "index = " + frontPosition + " start = " + duration + " time = " + time);
        videoCut = new ConcatTask.VideoCut((String) mOriginalPathList.get(frontPosition), duration, time);
        cuts.add(videoCut);

        // Clips strictly between the two ends are taken whole, with their full duration and a
        // start of -1.
        for (int i = frontPosition + 1; i < backPosition; i++) {
            LogUtil.log("DevLog", "index = " + i + " start = " + 0 + " time = " + mDurationList.get(i));
            videoCut = new ConcatTask.VideoCut((String) mOriginalPathList.get(i), -1, (long) mDurationList.get(i));
            cuts.add(videoCut);
        }
        // The last cut starts at 0 and runs to the range end minus the lengths of all earlier
        // clips: 12000 - 10000 = 2000. The cuts then total 2000 + 5000 + 2000 = 9000, the width of
        // the range.
        duration = mVideoTrimView.getMaxRange();
        for (int i = 0; i < backPosition; i++) {
            duration -= (long) mDurationList.get(i);
        }
        LogUtil.log("DevLog", "index = " + backPosition + " start = " + 0 + " time = " + duration);
        videoCut = new ConcatTask.VideoCut((String) mOriginalPathList.get(backPosition), 0, duration);
        cuts.add(videoCut);

        // This scratch directory for the concat task is deleted in both the finish and the error
        // callback.
        final String tempDataPath = FileUtil.getAppDirectory() + "ffmpeg/";
        FfmpegServiceWrapper.get().checkService();
        ConcatTask task = new ConcatTask();

        task.setTempDataPath(tempDataPath);
        task.setOutPath(mResultPath);
        task.setVideoCuts(cuts);
        FfmpegServiceWrapper.get().executeVideoConcat(task, new FfmpegServiceWrapper.CutCallback() {
            @Override
            public void progress(int current) {
                LogUtil.log("DevLog", "合成 progress = " + current);
                // Progress values from the service are passed on to the screen unchanged.
                setOperationProgress(current);
            }

            @Override
            public void finish() {
                setOperationFinish();
                FfmpegUtil.delete(tempDataPath);
            }

            @Override
            public void error() {
                setOperationError();
                FfmpegUtil.delete(tempDataPath);
                // In debug builds this stack trace is logged. It shows where the error callback
                // ran, not the ffmpeg failure itself.
                if (LogUtil.DEBUG) {
                    Log.d("DevLog", Log.getStackTraceString(new Throwable()));
                }
            }
        });

    }
}
