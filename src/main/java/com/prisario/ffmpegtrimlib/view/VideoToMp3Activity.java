/*
 * Extracts the audio of the first source video into an MP3 at the result path, bounded by the
 * range chosen in the inherited trim view. Callers build the launch Intent with the static
 * helpers, which store the source path list, result path and total time under fixed extra keys.
 * doOperation passes the first path and the range start to videoToGif, which checks for an audio
 * track, shows the progress popup and queues one FFmpeg task. OperationCallback relays that task's
 * error, finish and progress events back to the activity.
 */
package com.prisario.ffmpegtrimlib.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.prisario.ffmpegtrimlib.ffmpeg.BackgroundTask;
import com.prisario.ffmpegtrimlib.ffmpeg.FfmpegServiceWrapper;
import com.prisario.ffmpegtrimlib.ffmpeg.FfmpegTaskType;
import com.prisario.ffmpegtrimlib.ffmpeg.VideoEditManager;
import com.prisario.ffmpegtrimlib.util.FfmpegUtil;
import com.lb.library.LogUtil;
import com.lb.library.ViewUtil;

import java.util.ArrayList;

public class VideoToMp3Activity extends TrimActivity {

  public void videoToGif(String src, long startTime) {
    // A video without an audio track stops here with a toast, before any popup appears or task is
    // queued.
    if (!FfmpegUtil.checkExistAudio(src)) {
      ViewUtil.showToast(this, Toast.LENGTH_SHORT, "File not contain audio");
      return;
    }
    showMergePopWindow();
    // Length of the selection: a range of 2000 to 7000 gives 5000. It is cast to int when queued,
    // so values beyond int range would be truncated.
    long targetTime = mVideoTrimView.getMaxRange() - mVideoTrimView.getMinRange();
    FfmpegServiceWrapper.get().checkService();
    // extractAudioMp3 receives the range start and the range end, not targetTime.
    BackgroundTask backgroundTask = new BackgroundTask(
        VideoEditManager.extractAudioMp3(src, mResultPath, startTime, mVideoTrimView.getMaxRange(), false, null),
        FfmpegTaskType.COMMON_TASK);
    FfmpegServiceWrapper.get().exeCuteTask(backgroundTask, (int) targetTime, new OperationCallback(this));
  }

  /**
   * A single path is wrapped in a one-element list, so the receiving activity reads the same
   * "origin_path_list" extra in every case.
   */
  public static Intent getIntent(Context context, String originPath, String resultPath, long originTotalTime) {
    Intent intent = new Intent(context, VideoToMp3Activity.class);
    ArrayList<String> arrayList = new ArrayList<>();
    arrayList.add(originPath);
    intent.putStringArrayListExtra("origin_path_list", arrayList);
    intent.putExtra("result_path", resultPath);
    intent.putExtra("origin_total_time", originTotalTime);
    return intent;
  }

  /**
   * The list is stored as given under the same keys as the single-path overload.
   */
  public static Intent getIntent(Context context, ArrayList<String> originPath, String resultPath,
      long originTotalTime) {
    Intent intent = new Intent(context, VideoToMp3Activity.class);
    intent.putStringArrayListExtra("origin_path_list", originPath);
    intent.putExtra("result_path", resultPath);
    intent.putExtra("origin_total_time", originTotalTime);
    return intent;
  }

  /**
   * Activity overloads start the screen for a result under the caller's request code.
   */
  public static void openVideoToMp3(Activity activity, String originPath, String resultPath, long originTotalTime,
      int requestCode) {
    activity.startActivityForResult(getIntent(activity, originPath, resultPath, originTotalTime), requestCode);
  }

  public static void openVideoToMp3(Activity activity, ArrayList<String> originPath, String resultPath,
      long originTotalTime, int requestCode) {
    activity.startActivityForResult(getIntent(activity, originPath, resultPath, originTotalTime), requestCode);
  }

  /**
   * Context overloads start the screen without expecting a result.
   */
  public static void openVideoToMp3(Context context, String originPath, String resultPath, long originTotalTime) {
    context.startActivity(getIntent(context, originPath, resultPath, originTotalTime));
  }

  public static void openVideoToMp3(Context context, ArrayList<String> originPath, String resultPath,
      long originTotalTime) {
    context.startActivity(getIntent(context, originPath, resultPath, originTotalTime));
  }

  @Override
  public void doOperation() {
    // Only the first path is used, so the list needs at least one entry or get(0) fails.
    videoToGif((String) mOriginalPathList.get(0), mVideoTrimView.getMinRange());
  }

  /**
   * Static nested class that holds the activity explicitly and forwards each callback to it.
   */
  static class OperationCallback implements FfmpegServiceWrapper.CutCallback {
    final VideoToMp3Activity activity;

    OperationCallback(VideoToMp3Activity activity) {
      this.activity = activity;
    }

    @Override
    public void error() {
      activity.setOperationError();
      if (LogUtil.DEBUG) {
        Log.d("DevLog", Log.getStackTraceString(new Throwable()));
      }
    }

    @Override
    public void finish() {
      activity.setOperationFinish();
    }

    @Override
    public void progress(int progress) {
      activity.setOperationProgress(progress);
    }
  }
}
