/*
 * Plays one or more video files back to back as a single timeline, lets the user choose a range on
 * a trim view, and cuts that range from the first file with an ffmpeg command run through
 * FfmpegServiceWrapper. The intent supplies the path list, output path and total length; a
 * background loader then reads each file's duration into mDurationList and feeds thumbnails to the
 * trim view. seekTo maps a timeline position to a file index plus an offset from cumulative
 * durations, and setDataSource swaps the MediaPlayer to that file. Playback starts only once
 * surface, preparation, video size and resume state are all in place, and CustomHandler keeps both
 * progress views in step while playing. Export waits for every duration, shows a progress popup,
 * and on success makes back return the result path.
 */
package com.prisario.ffmpegtrimlib.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.prisario.ffmpegtrimlib.R;
import com.prisario.ffmpegtrimlib.ffmpeg.BackgroundTask;
import com.prisario.ffmpegtrimlib.ffmpeg.FfmpegServiceWrapper;
import com.prisario.ffmpegtrimlib.ffmpeg.FfmpegTaskType;
import com.prisario.ffmpegtrimlib.ffmpeg.VideoEditManager;
import com.prisario.ffmpegtrimlib.util.ExecutorFactory;
import com.prisario.ffmpegtrimlib.util.FfmpegUtil;
import com.prisario.ffmpegtrimlib.util.ObjectUtils;
import com.prisario.ffmpegtrimlib.view.dialog.MergePopWindow;
import com.lb.library.LogUtil;
import com.lb.library.UiHandler;
import com.lb.library.ViewUtil;

import app.ringtone.util.RingtoneUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the MediaPlayer's prepared, completion and size listener, and as click
 * handler for the play and export views.
 */
public class TrimActivity extends AppCompatActivity implements MediaPlayer.OnPreparedListener,
    MediaPlayer.OnCompletionListener, MediaPlayer.OnVideoSizeChangedListener, View.OnClickListener {

  private static final String TAG = "JaneDoeLog";

  /**
   * Requested with request code 1, which onRequestPermissionsResult checks.
   */
  protected static String[] PERMISSIONS_STORAGE = {
      "android.permission.READ_EXTERNAL_STORAGE",
      "android.permission.WRITE_EXTERNAL_STORAGE"
  };

  /**
   * Source paths in timeline order; the current player always plays the entry at
   * mCurrentPlayIndex.
   */
  protected final ArrayList mOriginalPathList = new ArrayList<>();

  /**
   * Intent extra keys shared by getTrimIntent and initData.
   */
  public static final String ORIGIN_PATH_LIST = "origin_path_list";
  public static final String RESULT_PATH = "result_path";
  public static final String ORIGIN_TOTAL_TIME = "origin_total_time";

  /**
   * Per-file durations in milliseconds, appended in path order by the background loader; export
   * waits until its size equals the path count.
   */
  protected final List mDurationList = new ArrayList();
  protected android.media.MediaMetadataRetriever mediaMetadataRetriever;

  protected SurfaceView surfaceView;
  protected Toolbar toolbar;
  protected boolean isMediaPrepared = false;
  protected View mContent;
  protected SurfaceHolder surfaceHolder;
  /**
   * Set from surfaceChanged; resetVideoSize does nothing while either is zero.
   */
  protected int surfaceWidth, surfaceHeight;
  /**
   * Width and height from FfmpegUtil.resetVideoXY for the current video, used by resetVideoSize to
   * fit the surface.
   */
  protected int[] resetXY;
  protected MediaPlayer mMediaPlayer;
  protected boolean isSurfaceCreated;
  protected boolean isResume;
  protected boolean isVideoSizeMeasured;
  protected VideoTrimView mVideoTrimView;
  protected VTCustomSeekbar mCustomSeekbar;
  protected ImageView ivPlayer;
  protected final TrimActivity.CustomHandler mSeekHandler = new TrimActivity.CustomHandler(this);
  protected boolean isSaveSuccessful = false;
  protected boolean isDestroy = false;
  /**
   * Index into mOriginalPathList of the file loaded in mMediaPlayer.
   */
  protected int mCurrentPlayIndex = 0;
  protected String mResultPath;
  /**
   * Timeline offset in milliseconds where the current file starts: the sum of the durations of the
   * files before it.
   */
  protected long mPlayTotalTime = 0;
  /**
   * Tells startPlay how to act once the player is ready; startPlay sets it back to FLAG_INVALID
   * each time it runs the switch.
   */
  protected int mSeekToFlag = TrimActivity.FLAG_INVALID;
  /**
   * Offset within the current file that is kept until the player is prepared, then applied by
   * startPlay.
   */
  protected int mSeekProgress = 0;
  public static final int FLAG_INVALID = 0;
  public static final int FLAG_SEEK_TO = 1;
  public static final int FLAG_RESET = 2;
  public long mTotalTime;
  public static final int MESSAGE_REFRESH_PROGRESS = 1;
  protected View mSaveButton;
  protected MergePopWindow mMergePopWindow;

  /**
   * Set by cancelOperation so the error callback caused by killing the task shows no failure
   * toast.
   */
  protected boolean isCancelOperation = false;

  /**
   * Wraps the single path in a one-element list, so initData always reads a list extra.
   */
  public static Intent getTrimIntent(Context context, String trimPath, String outPutPath, long duration) {
    Intent intent = new Intent(context, TrimActivity.class);
    ArrayList list = new ArrayList();
    list.add(trimPath);
    intent.putStringArrayListExtra(ORIGIN_PATH_LIST, list);
    intent.putExtra(RESULT_PATH, outPutPath);
    intent.putExtra(ORIGIN_TOTAL_TIME, duration);
    return intent;
  }

  public static Intent getTrimIntent(Context context, ArrayList paths, String outPutPath, long duration) {
    Intent intent = new Intent(context, TrimActivity.class);
    intent.putStringArrayListExtra(ORIGIN_PATH_LIST, paths);
    intent.putExtra(RESULT_PATH, outPutPath);
    intent.putExtra(ORIGIN_TOTAL_TIME, duration);
    return intent;
  }

  /**
   * Use the request-code overloads to receive RESULT_OK with the VideoTrimSavePath extra after a
   * successful save.
   */
  public static void openTrim(Activity activity, String trimPath, String outPutPath, long duration, int requestCode) {
    activity.startActivityForResult(TrimActivity.getTrimIntent(activity, trimPath, outPutPath, duration), requestCode);
  }

  public static void openTrim(Activity activity, ArrayList paths, String outPutPath, long duration, int requestCode) {
    activity.startActivityForResult(TrimActivity.getTrimIntent(activity, paths, outPutPath, duration), requestCode);
  }

  public static void openTrim(Context context, String trimPath, String outPutPath, long duration) {
    context.startActivity(TrimActivity.getTrimIntent(context, trimPath, outPutPath, duration));
  }

  public static void openTrim(Context context, ArrayList paths, String outPutPath, long duration) {
    context.startActivity(TrimActivity.getTrimIntent(context, paths, outPutPath, duration));
  }

  /**
   * Killing the task makes the service report an error; setOperationError then sees this flag and
   * skips the toast.
   */
  public void cancelOperation() {
    isCancelOperation = true;
    FfmpegServiceWrapper.get().killTask();
    mSaveButton.setEnabled(true);
  }

  public void dismissMergePopWindow() {
    mSaveButton.setEnabled(true);
    mMergePopWindow.dismiss();
  }

  /**
   * Trims only the first path, starting at the trim view's left handle, or at 0 without a trim
   * view.
   */
  public void doOperation() {
    showMergePopWindow();
    String firstPath = (String) mOriginalPathList.get(0);
    long mMin = 0;
    if (mVideoTrimView != null) {
      mMin = mVideoTrimView.getMinRange();
    }
    trimSingleVideo(firstPath, mMin);
  }

  /**
   * Thumbnail count is imgNum scaled by this file's share of the total, at least 1; times are in
   * seconds. Example: mTotalTime 60000, aDuration 20000, imgNum 15 gives 5 frames at 0, 4, 8, 12
   * and 16 s.
   */
  protected float[] getFrameList(int imgNum, long aDuration) {
    float[] frameList = new float[Math.max(1, (int) ((aDuration / (float) mTotalTime) * imgNum))];

    for (int i = 0; i < frameList.length; ++i) {
      frameList[i] = (((float) aDuration / 1000) / frameList.length) * i;
    }
    return frameList;
  }

  /**
   * finish() does not stop onCreate, so later steps still run; setDataSource(0, 0) then does
   * nothing because index 0 is out of range for an empty list.
   */
  protected void initData() {
    if (getIntent() != null) {
      ArrayList originPathList = getIntent()
          .getStringArrayListExtra(ORIGIN_PATH_LIST);
      if (RingtoneUtil.sizeOf(originPathList) > 0) {
        mOriginalPathList.addAll(originPathList);
      }
      mResultPath = getIntent().getStringExtra(RESULT_PATH);
      mTotalTime = getIntent().getLongExtra(ORIGIN_TOTAL_TIME, 0);
    }

    if (RingtoneUtil.sizeOf(mOriginalPathList) == 0 || ObjectUtils.isEmpty(mResultPath)) {
      setResult(RESULT_CANCELED);
      finish();
    }
  }

  /**
   * Empty hook that runs last in onCreate.
   */
  protected void initUI() {
  }

  protected void initView() {
    mContent = findViewById(R.id.rl_container);

    toolbar = findViewById(R.id.toolbat);
    toolbar.setTitle(R.string.vt_trim);
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });

    mVideoTrimView = findViewById(R.id.video_trim_view);
    if (mVideoTrimView != null) {
      mVideoTrimView.setMode(0);
    }

    mCustomSeekbar = findViewById(R.id.my_seekbar);

    ivPlayer = findViewById(R.id.iv_play);
    ivPlayer.setOnClickListener(this);

    mSaveButton = findViewById(R.id.rl_exprot);
    mSaveButton.setOnClickListener(this);

    // surfaceCreated may be the last condition startPlay waits for; surfaceChanged records the
    // size and refits the view.
    surfaceView = findViewById(R.id.surface);
    surfaceHolder = surfaceView.getHolder();
    surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    surfaceHolder.addCallback(new SurfaceHolder.Callback() {
      @Override
      public void surfaceCreated(SurfaceHolder holder) {
        isSurfaceCreated = true;
        startPlay();
      }

      @Override
      public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        resetVideoSize();
      }

      @Override
      public void surfaceDestroyed(SurfaceHolder holder) {
        isSurfaceCreated = false;
      }
    });

    if (mVideoTrimView != null) {
      // Dragging the left handle pauses and seeks with FLAG_SEEK_TO, so the next startPlay resumes
      // at that point; the right handle only pauses.
      mVideoTrimView.setOnSeekToProgressListener(new VideoTrimView.onSeekToProgressListener() {
        @Override
        public void onLeftProgress(long newProgress) {
          LogUtil.log(TAG, "Min progress = " + newProgress);
          pausePlay();
          mSeekToFlag = TrimActivity.FLAG_SEEK_TO;
          seekTo(newProgress);
        }

        @Override
        public void onRightProgress(long newProgress) {
          LogUtil.log(TAG, "Max progress = " + newProgress);
          pausePlay();
        }

        @Override
        public void onSeekProgress(long progress) {
          mSeekToFlag = TrimActivity.FLAG_SEEK_TO;
          seekTo(progress);
        }

        @Override
        public void onProgressTouch() {
        }

        @Override
        public void onProgressStopTouch(long progress) {
        }
      });
    }

    if (mCustomSeekbar != null) {
      // Seekbar moves use FLAG_RESET so playback stays paused at the new position, and the trim
      // view progress is moved to match.
      mCustomSeekbar.setOnProgressListener(new VTCustomSeekbar.onProgressListener() {
        @Override
        public void onProgressTouch() {
          pausePlay();
        }

        @Override
        public void onProgressStopTouch(long newProgress) {
          pausePlay();
        }

        @Override
        public void onSeekProgress(long newProgress) {
          mSeekToFlag = TrimActivity.FLAG_RESET;
          if (mVideoTrimView != null) {
            mVideoTrimView.updateProgress(newProgress);
          }
          seekTo(newProgress);
        }
      });
    }
  }

  /**
   * Sets both views to the full timeline, then reads durations and thumbnails on an executor
   * thread so the UI thread is not blocked by decoding.
   */
  public void loadVideoTrimFrame() {
    if (mVideoTrimView != null) {
      mVideoTrimView.setTime(0, mTotalTime);
    }
    if (mCustomSeekbar != null) {
      mCustomSeekbar.setTime(mTotalTime);
    }

    ExecutorFactory.netImage()
        .execute(new Runnable() {
          @Override
          public void run() {
            for (int index = 0; index < RingtoneUtil.sizeOf(mOriginalPathList); index++) {
              long mDuration;
              try {
                synchronized (TrimActivity.this) {
                  // isDestroy lets this loop stop early once the activity is leaving. It is read
                  // under the lock that releaseRetriever takes at destroy.
                  if (isDestroy) {
                    break;
                  }
                  // The retriever is created and used inside the same lock that releaseRetriever
                  // takes, so destroy cannot release it mid-read.
                  mediaMetadataRetriever = new android.media.MediaMetadataRetriever();
                  mediaMetadataRetriever.setDataSource((String) mOriginalPathList.get(index));
                  // Duration
                  mDuration = Long.parseLong(
                      mediaMetadataRetriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION));
                }
              } catch (RuntimeException e) {
                // A bad path or missing duration metadata throws a RuntimeException from
                // setDataSource or parseLong; the file is skipped and gets no duration entry.
                LogUtil.log(TAG, "Cannot read duration: " + e);
                releaseRetriever();
                continue;
              }
              mDurationList.add(mDuration);

              // One thumbnail per second of the whole timeline, capped at 15; under one second
              // this is 0 and getFrameList still returns a single frame. Example: mTotalTime 8000
              // gives 8.
              int imgNum = (int) Math.min(15, mTotalTime / 1000);
              float[] frameList = getFrameList(imgNum, mDuration);
              for (float aFrameList : frameList) {
                Bitmap bitmap;
                synchronized (TrimActivity.this) {
                  if (isDestroy) {
                    break;
                  }
                  // getFrameAtTime takes microseconds, so seconds are multiplied by 1000000.
                  bitmap = mediaMetadataRetriever.getFrameAtTime((long) (aFrameList * 1000000));
                }
                bitmap = FfmpegUtil.aspectScaleBitmap(bitmap, 150, 200);
                // The bitmap is handed over on the worker thread, but the redraw is posted to the
                // UI thread.
                if (bitmap != null && mVideoTrimView != null) {
                  mVideoTrimView.upDateData(bitmap);
                  UiHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                      mVideoTrimView.invalidate();
                    }
                  });
                }
              }
              // Released after each file so only one retriever is open at a time.
              releaseRetriever();
            }
          }
        });
  }

  /**
   * While the progress popup shows, back opens its dialog instead of leaving; otherwise a finished
   * save is returned as RESULT_OK.
   */
  @Override
  public void onBackPressed() {
    if (mMergePopWindow.isShowing()) {
      mMergePopWindow.showBackDialog();
      return;
    }
    if (isSaveSuccessful) {
      Intent intent = new Intent();
      intent.putExtra("VideoTrimSavePath", mResultPath);
      setResult(Activity.RESULT_OK, intent);
    }
    isDestroy = true;
    finish();
  }

  /**
   * When a file ends before the trim view's right handle and another file follows, the next one
   * loads at the combined offset. Example: durations 5000 and 7000, finishing file 0 at offset 0
   * calls setDataSource(1, 5000).
   */
  @Override
  public void onCompletion(MediaPlayer mediaPlayer) {
    if (mVideoTrimView != null) {
      if (mVideoTrimView.isTouchMode()) {// 拖动的时候，不进行更换视频文件
        return;
      }
      if (mVideoTrimView.getCurProgress() != mVideoTrimView.getMaxRange() && mCurrentPlayIndex <
          RingtoneUtil.sizeOf(mOriginalPathList) - 1) {
        setDataSource(mCurrentPlayIndex + 1, mPlayTotalTime + (Long) mDurationList
            .get(mCurrentPlayIndex));
        return;
      }
    }
    mSeekHandler.removeMessages(MESSAGE_REFRESH_PROGRESS);
    ivPlayer.setImageResource(R.drawable.vt_vector_play);
  }

  /**
   * The popup is built before anything that may call onBackPressed; initData must come before
   * setDataSource, and loadVideoTrimFrame needs mTotalTime from the intent.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentViewEx();

    mMergePopWindow = new MergePopWindow(this);
    mMergePopWindow.setOnCancelMergeListener(new MergePopWindow.OnCancelMergeListener() {
      @Override
      public void onCancel() {
        cancelOperation();
      }
    });

    initView();
    initData();
    setDataSource(0, 0);
    loadVideoTrimFrame();
    requestPermissions();
    initUI();
  }

  /**
   * isDestroy is set before the retriever is released, so the loader's next locked check stops its
   * loop.
   */
  @Override
  protected void onDestroy() {
    isDestroy = true;
    ExecutorFactory.schedule().shutdown();
    ExecutorFactory.NET_SCHEDULED = null;
    if (mediaMetadataRetriever != null) {
      releaseRetriever();
    }
    releaseMediaPlayer();

    FfmpegServiceWrapper.get().stopService();
    FfmpegServiceWrapper.get().onDestroy();

    super.onDestroy();
  }

  @Override
  protected void onPause() {
    super.onPause();
    isResume = false;
    pausePlay();
  }

  @Override
  public void onPrepared(MediaPlayer mp) {
    isMediaPrepared = true;
    startPlay();
  }

  /**
   * Clears isDestroy, so the refresh handler runs again after a return to the activity.
   */
  @Override
  protected void onResume() {
    super.onResume();
    isResume = true;
    isDestroy = false;
    startPlay();
  }

  /**
   * The flag is set even for a zero size so startPlay is not held back; the surface is only refit
   * for a positive size.
   */
  @Override
  public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
    isVideoSizeMeasured = true;
    if (width > 0 && height > 0) {
      resetXY = FfmpegUtil.resetVideoXY(FfmpegUtil.getDisplayXY(this), width, height);
      resetVideoSize();
    }
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();
    if (id == R.id.iv_play) {
      if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
        pausePlay();
      } else {
        startPlay();
      }
    } else if (id == R.id.rl_exprot) {
      // Length of the selected range in milliseconds; below 100 the export is refused with a
      // toast.
      long duration = mVideoTrimView != null ? mVideoTrimView.getMaxRange() - mVideoTrimView.getMinRange() : mTotalTime;
      if (duration < 100) {
        ViewUtil.showToast(this, Toast.LENGTH_SHORT,
            getResources().getString(R.string.vt_cut_video_min_time));
        return;
      }
      // Durations are still loading; the click is ignored until every path has one.
      if (RingtoneUtil.sizeOf(mOriginalPathList) != RingtoneUtil
          .sizeOf(mDurationList)) {
        LogUtil.log(TAG, "时间还没有解析完，稍等下");
        return;
      }
      isCancelOperation = false;
      doOperation();
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    switch (requestCode) {
      // Request code 1 matches requestPermissions. Only the first result is checked; a denial
      // closes the activity.
      case 1:
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          startPlay();
        } else {
          ViewUtil.showToast(this, Toast.LENGTH_SHORT, "Need permission");
          finish();
        }
        return;
      default:
    }
  }

  /**
   * Removing the pending refresh message stops the progress loop while paused.
   */
  protected void pausePlay() {
    mSeekHandler.removeMessages(MESSAGE_REFRESH_PROGRESS);
    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
      mMediaPlayer.pause();
    }
    ivPlayer.setImageResource(R.drawable.vt_vector_play);
  }

  /**
   * Synchronized on the activity, the same monitor the loader uses around each retriever call.
   */
  private synchronized void releaseRetriever() {
    try {
      mediaMetadataRetriever.release();
    } catch (java.io.IOException ignore) {
    }
  }

  /**
   * Listeners are cleared before reset and release so no callback reaches the activity for a
   * released player.
   */
  protected void releaseMediaPlayer() {
    if (mMediaPlayer != null) {
      mMediaPlayer.setOnPreparedListener(null);
      mMediaPlayer.setOnCompletionListener(null);
      mMediaPlayer.setOnPreparedListener(null);
      mMediaPlayer.setOnVideoSizeChangedListener(null);
      mMediaPlayer.reset();
      mMediaPlayer.release();
      mMediaPlayer = null;
      isMediaPrepared = false;
    }
  }

  /**
   * Value 0 is PackageManager.PERMISSION_GRANTED; anything else triggers the request.
   */
  protected void requestPermissions() {
    int permission = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
    if (permission != 0) {
      ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 1);
    }
  }

  /**
   * Fits the video into the surface keeping its aspect ratio. Example: surface 1080x1920, video
   * 1920x1080: 1.78 > 0.56, so width 1080 and height 1080*1080/1920 = 607.
   */
  protected void resetVideoSize() {
    if (surfaceWidth <= 0 || surfaceHeight <= 0) {
      return;
    }
    if (resetXY == null || resetXY[0] <= 0 || resetXY[1] <= 0) {
      return;
    }
    ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
    if (resetXY[0] / (float) resetXY[1] > surfaceWidth / (float) surfaceHeight) {
      params.width = surfaceWidth;
      params.height = surfaceWidth * resetXY[1] / resetXY[0];
    } else {
      params.width = surfaceHeight * resetXY[0] / resetXY[1];
      params.height = surfaceHeight;
    }
    surfaceView.requestLayout();
  }

  /**
   * Walks cumulative durations to find the file holding progress; the last file takes any position
   * past the end. Example: durations 5000 and 7000, progress 6500: file 1 at offset 5000, seeking
   * to 1500 once prepared.
   */
  protected void seekTo(long progress) {
    long seekTatolDuration = 0;
    int size = RingtoneUtil.sizeOf(mDurationList);
    for (int index = 0; index < size; ++index) {
      seekTatolDuration += (Long) mDurationList.get(index);
      if ((seekTatolDuration > progress) || (index == size - 1)) {
        setDataSource(index, seekTatolDuration - (Long) mDurationList.get(index));
        if (mMediaPlayer != null) {
          if (isMediaPrepared) {
            if (mSeekToFlag == TrimActivity.FLAG_RESET) {
              pausePlay();
            }
            mSeekToFlag = TrimActivity.FLAG_INVALID;
            mMediaPlayer.seekTo((int) (progress - mPlayTotalTime));
          } else {
            mSeekProgress = (int) (progress - mPlayTotalTime);
          }
        }
        break;
      }
    }
  }

  /**
   * Overridable so another layout can be used, as long as it has the ids initView looks up.
   */
  public void setContentViewEx() {
    setContentView(R.layout.vt_activity_trim_layout);
  }

  /**
   * Does nothing when that index is already loaded or out of range; any exception from the player
   * is swallowed and leaves it unprepared.
   */
  protected void setDataSource(int playIndex, long TatolDuration) {
    try {
      if (mMediaPlayer != null && mCurrentPlayIndex == playIndex) {
        return;
      }
      if (playIndex >= 0 && playIndex < RingtoneUtil.sizeOf(mOriginalPathList)) {
        releaseMediaPlayer();
        mCurrentPlayIndex = playIndex;
        mPlayTotalTime = TatolDuration;

        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setDataSource((String) mOriginalPathList.get(mCurrentPlayIndex));
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnVideoSizeChangedListener(this);
        mMediaPlayer.prepareAsync();
      }
    } catch (Exception ignore) {
    }
  }

  /**
   * The 500 ms delay keeps the reset progress visible before the popup closes.
   */
  public void setOperationError() {
    setOperationProgress(0);
    UiHandler.getInstance().postDelayed(new Runnable() {
      @Override
      public void run() {
        dismissMergePopWindow();
        if (!isCancelOperation) {
          ViewUtil.showToast(TrimActivity.this, R.string.vt_failed);
        }
      }
    }, 500L);
  }

  /**
   * Marks the save so onBackPressed returns RESULT_OK with the result path.
   */
  public void setOperationFinish() {
    setOperationProgress(100);
    isSaveSuccessful = true;
    showResultActivity();
    UiHandler.getInstance().postDelayed(new Runnable() {
      @Override
      public void run() {
        dismissMergePopWindow();
        ViewUtil.showToast(TrimActivity.this, R.string.vt_successfully);
      }
    }, 500L);
  }

  /**
   * Service callbacks may arrive off the UI thread, so the popup update is posted to it.
   */
  public void setOperationProgress(final int progress) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        mMergePopWindow.setProgress(progress);
      }
    });
  }

  /**
   * Disables export until the popup is dismissed or the task cancelled, so only one cut runs.
   */
  public void showMergePopWindow() {
    pausePlay();
    mSaveButton.setEnabled(false);
    mMergePopWindow.setProgress(0);
    mMergePopWindow.showAtLocation(mContent);
  }

  /**
   * Empty hook called when the cut finishes.
   */
  public void showResultActivity() {

  }

  /**
   * Called from the surface, prepare, resume, permission and click paths; playback starts only on
   * the call where all four conditions hold.
   */
  protected void startPlay() {
    if (isVideoSizeMeasured && isMediaPrepared && isSurfaceCreated && isResume) {
      try {
        if (mMediaPlayer != null) {
          mMediaPlayer.setDisplay(surfaceHolder);
          switch (mSeekToFlag) {
            case FLAG_SEEK_TO:
              mMediaPlayer.start();
              mMediaPlayer.seekTo(mSeekProgress);
              if (mVideoTrimView != null) {
                mVideoTrimView.setPlay(true);
              }
              ivPlayer.setImageResource(R.drawable.vt_vector_pause);
              break;
            // FLAG_RESET starts then pauses at once, so the frame at the seek point is shown while
            // playback stays paused.
            case FLAG_RESET:
              mMediaPlayer.start();
              pausePlay();
              mMediaPlayer.seekTo(mSeekProgress);
              mSeekToFlag = TrimActivity.FLAG_INVALID;
              break;
            case FLAG_INVALID:
              mMediaPlayer.start();
              if (mVideoTrimView != null) {
                mVideoTrimView.setPlay(true);
              }
              ivPlayer.setImageResource(R.drawable.vt_vector_pause);
              break;
          }
          mSeekToFlag = FLAG_INVALID;
        }
      } catch (Exception exception) {
      }
    }
    // Sent even when nothing started; CustomHandler stops the loop at once unless the player is
    // playing.
    mSeekHandler.sendEmptyMessage(MESSAGE_REFRESH_PROGRESS);
  }

  /**
   * currentIdx holds the trim start time in milliseconds within filePath, not an index. Only
   * that file is trimmed. The range length is passed as an int in milliseconds.
   */
  public void trimSingleVideo(String filePath, long currentIdx) {
    // Same range length as the export check; the cut runs from currentIdx to currentIdx plus that
    // length.
    long duration = mVideoTrimView != null ? mVideoTrimView.getMaxRange() - mVideoTrimView.getMinRange() : mTotalTime;
    if (LogUtil.DEBUG) {
      LogUtil.log(TAG, "裁剪单个视频 path = " + filePath);
      LogUtil.log(TAG, "裁剪单个视频 mResultPath = " + mResultPath);
      LogUtil.log(TAG, "裁剪单个视频 startTime = " + currentIdx);
      LogUtil.log(TAG, "裁剪单个视频 totalTime = " + duration);
    }
    String cmd[] = VideoEditManager.cutVideo(filePath, mResultPath, currentIdx, currentIdx + duration, false, null);
    // checkService runs before the task is queued; progress, error and finish then drive the
    // popup.
    FfmpegServiceWrapper.get().checkService();
    FfmpegServiceWrapper.get().exeCuteTask(new BackgroundTask(cmd, FfmpegTaskType.COMMON_TASK),
        (int) duration,
        new FfmpegServiceWrapper.CutCallback() {
          @Override
          public void progress(final int progress) {
            setOperationProgress(progress);
          }

          @Override
          public void error() {
            setOperationError();
            if (LogUtil.DEBUG) {
              Log.d(TAG, Log.getStackTraceString(new Throwable()));
            }
          }

          @Override
          public void finish() {
            setOperationFinish();
          }
        });
  }

  /**
   * Each refresh message reposts itself while the player plays, so progress updates loop
   * continuously; pausing, releasing or destroy ends the loop.
   */
  protected static class CustomHandler extends WeakHandler<TrimActivity> {
    public CustomHandler(TrimActivity trimActivity) {
      super(trimActivity);
    }

    @Override
    public void handleMessage(Message message, TrimActivity trimActivity) {
      if (message.what == MESSAGE_REFRESH_PROGRESS && trimActivity.mMediaPlayer != null
          && trimActivity.mMediaPlayer.isPlaying() && !trimActivity.isDestroy) {
        // Position inside the current file plus its timeline offset gives the global position;
        // views being dragged are left alone.
        long millis = trimActivity.mMediaPlayer.getCurrentPosition();
        if (trimActivity.mVideoTrimView != null) {
          if (!trimActivity.mVideoTrimView.isTouchMode()) {
            trimActivity.mVideoTrimView.updateProgress(millis + trimActivity.mPlayTotalTime);
          }
        }
        if (trimActivity.mCustomSeekbar != null) {
          if (!trimActivity.mCustomSeekbar.isTouchMode()) {
            trimActivity.mCustomSeekbar.setProgress(millis + trimActivity.mPlayTotalTime);
          }
        }
        sendEmptyMessage(MESSAGE_REFRESH_PROGRESS);
      }
    }
  }

}
