/*
 * Starts a merge or mix render of several audio sources and shows its progress. The static
 * starters pack the sources, output name, fades and volume into an intent, and checkIntentData
 * reads them back. On first creation only, initViews builds the output Audio and a render task of
 * the matching kind, then enqueues it on the shared RenderQueue. The activity then listens to the
 * queue: onPrepare switches between a waiting message and the progress bar, onProgress updates the
 * bar, and onComplete opens AudioPreviewActivity once nothing is pending. The user can leave for
 * MainActivity while the render continues in the background, or press back, which asks for
 * confirmation while the queue is busy.
 */
package com.prisario.ringtone.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.entity.AudioSource;
import com.prisario.ringtone.service.RenderService;
import com.prisario.ringtone.view.AudioMergerSeekBar;
import com.lb.library.AndroidUtil;
import com.lb.library.ViewUtil;
import com.lb.library.dialog.DialogParams;
import com.lb.library.dialog.DialogUtil;

import app.ringtone.render.task.BaseRenderTask;
import app.ringtone.render.task.MergeRenderTask;
import app.ringtone.render.task.MixRenderTask;
import app.ringtone.render.task.RenderListener;
import app.ringtone.render.task.RenderQueue;
import app.ringtone.util.RingtoneUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import tool.audio.cutter.ringtonemaker.R;

public class AudioRenderActivity extends BaseActivity implements View.OnClickListener,RenderListener {
    private TextView titleText;
    private TextView subtitleText;
    private View progressLayout;
    private TextView progressText;
    private AudioMergerSeekBar mergerProgress;
    private TextView waitTips;

    private String fileName;
    /**
     * Raw list; each element is cast to AudioSource when it is read, so any other element type
     * throws ClassCastException.
     */
    private ArrayList audioSources;
    /**
     * 1 selects the merge path; any other value selects the mix path. The field defaults match the
     * intent defaults.
     */
    private int renderType = 1;
    private float fadeIn = 0, fadeOut = 0, volume = 1;

    public static void startMerge(Context context, ArrayList audioSources, String fileName, float fadeIn, float fadeOut, float volume) {
        startRender(context, 1,  audioSources, fileName, fadeIn,fadeOut, volume);
    }

    /**
     * Passes type 2, which initViews handles on the mix path with MixRenderTask.
     */
    public static void startConcat(Context context, ArrayList audioSources, String fileName, float fadeIn, float fadeOut, float volume) {
        startRender(context, 2, audioSources, fileName, fadeIn,fadeOut, volume);

    }

    private static void startRender(Context context, int renderType,  ArrayList audioSources, String fileName, float fadeIn, float fadeOut, float volume) {
        Intent intent = new Intent(context, AudioRenderActivity.class);
        intent.putExtra("type", renderType);
        intent.putExtra("audioSourceList", audioSources);
        intent.putExtra("fileName", fileName);
        intent.putExtra("fadeIn", fadeIn);
        intent.putExtra("fadeOut", fadeOut);
        intent.putExtra("volume", volume);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_render;
    }

    @Override
    protected void initViews(View contentView, Bundle savedinstanceState) {
        ViewUtil.fitStatusBar(contentView.findViewById(R.id.status_bar_space));

        Toolbar toolbar = contentView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_search_clear);
        toolbar.setTitle(R.string.transform);
        toolbar.setNavigationOnClickListener(new AudioRenderBackListener(this));

        findViewById(R.id.doInBackground).setOnClickListener(this);

        titleText = contentView.findViewById(R.id.item_title);
        subtitleText = contentView.findViewById(R.id.item_subtitle);
        progressLayout = contentView.findViewById(R.id.progressLayout);
        mergerProgress = contentView.findViewById(R.id.progress);
        progressText = contentView.findViewById(R.id.progressText);
        waitTips = contentView.findViewById(R.id.waitTips);

        titleText.setText(fileName);
        subtitleText.setText("192KB/s");

        //如果已经从后台返回onCreate，不要重复添加任务
        if (savedinstanceState==null) {
            // The output path is the type's directory, then the file name, then .mp3.
            String data = (renderType == 1 ? RingtoneUtil.getMergeDirectory() : RingtoneUtil.getMixDirectory()) + fileName + ".mp3";
            Audio audio = new Audio();
            audio.setId(-1);
            audio.setTitle(fileName);
            audio.setData(data);
            audio.setSize(1024L);

            // Type 1 sums the pts of all sources, e.g. 3000 and 5000 give 8000; the other type
            // takes the largest pts, here 5000.
            int durationMs = 0;
            if (renderType == 1) {
                for (Object object : audioSources) {
                    AudioSource source = (AudioSource) object;
                    durationMs += source.pts;
                }
            } else {
                long maxTimeStamp = 0;
                for (Object object : audioSources) {
                    AudioSource source = (AudioSource) object;
                    if (maxTimeStamp < source.pts) maxTimeStamp = source.pts;
                }

                // The long maximum is narrowed to int.
                durationMs = (int) maxTimeStamp;
            }
            audio.setDuration(durationMs);

            audio.setDisplayName(RingtoneUtil.toUpperCaseSpelled(audio.getTitle()));
            audio.setExtension("mp3");
            audio.setMimeType(new File(data).getParent());
            audio.setArtist("RingtoneMakerTab");
            audio.setAlbum("RingtoneMakerTab");
            // Output category is 2 for type 1 and 3 otherwise.
            audio.setCategory(renderType == 1 ? 2 : 3);
            audio.setAudioType(1);
            audio.setState(1);
            audio.setPlayPosition(new Date().getTime());

            BaseRenderTask renderTask;
            if (renderType == 1){
                MergeRenderTask mergeRenderTask = new MergeRenderTask(this, audio);
                renderTask=mergeRenderTask;
                for (Object object : audioSources) {
                    AudioSource source = (AudioSource) object;
                    // Each source gain is scaled by the global volume; gain 0.8 with volume 1.5
                    // gives 1.2. The same scaling applies on the mix path.
                    mergeRenderTask.addSource(source.path, source.startPos, source.duration, source.gain * volume);
                }
            }else {
                MixRenderTask mixRenderTask = new MixRenderTask(this, audio);
                renderTask=mixRenderTask;
                for (Object object : audioSources) {
                    AudioSource source = (AudioSource) object;
                    mixRenderTask.addSource(source.path, source.startPos, source.duration, source.gain * volume);
                }
            }
            renderTask.setFadeIn(fadeIn);
            renderTask.setFadeOut(fadeOut);
            // The task is enqueued only if startRender returns true; otherwise a toast is shown
            // and no task is added, but the screen still attaches to the queue below.
            if (renderTask.startRender()) {
                RenderQueue.getInstance().enqueue(renderTask);
            }else {
                ViewUtil.showToast(this, Toast.LENGTH_SHORT, getResources().getString(R.string.convert_fail));
            }

        }
        // Calls onPrepare once directly so the waiting or progress layout matches the queue state,
        // including after recreation, when no task is added.
        onPrepare(RenderQueue.getInstance().getCurrentAudio());
        RenderQueue.getInstance().addListener(this);
        RenderService.sendAction(this, "ACTION_COMPlETE_NOTIFICATION", null);
    }

    @Override
    public void onError(Audio audio, final int errorCode) {
        ViewUtil.showToast(this, Toast.LENGTH_SHORT, getResources().getString(R.string.convert_fail));
        AndroidUtil.end(this);
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public void onPrepare(Audio audio) {
        // A positive pending count hides the progress view and shows how many tasks are waiting; a
        // count of zero shows the progress view instead.
        int pendingCount = RenderQueue.getInstance().getPendingCount();
        if (pendingCount > 0) {
            progressLayout.setVisibility(View.GONE);
            waitTips.setVisibility(View.VISIBLE);
            waitTips.setText(getString(R.string.task_tip, String.valueOf(pendingCount)));
        } else {
            progressLayout.setVisibility(View.VISIBLE);
            waitTips.setVisibility(View.GONE);
        }
    }

    @Override
    public void onProgress(Audio audio, int progress) {
        // Progress is drawn only while the progress view is visible, so nothing updates in the
        // waiting state.
        if (progressLayout.getVisibility() == View.VISIBLE) {
            mergerProgress.setProgress(progress);
            progressText.setText(progress + "%");
        }
    }

    @Override
    public void onComplete(Audio audio) {
        // Opens the preview for the finished audio and closes this screen only when nothing is
        // pending; otherwise it stays and waits for the next task.
        if(RenderQueue.getInstance().getPendingCount() == 0){
            AudioPreviewActivity.start(this, audio);
            AndroidUtil.end(this);
        }
    }

    @Override
    public void onCancelled(Audio audio) {

    }

    @Override
    public void onClick(View v) {
        // Only the background button uses this listener: it marks the service to run in the
        // background, opens MainActivity and closes this screen.
        RenderService.setRunInBackground(true);
        AndroidUtil.start(this, MainActivity.class);
        AndroidUtil.end(this);
    }

    @Override
    public void onBackPressed() {
        // While the queue is busy, back shows a yes/no warning whose positive action goes to
        // AudioRenderDialogListener, which also receives the dialog params.
        if (RenderQueue.getInstance().isBusy()) {
            DialogParams dialogInfo = RingtoneUtil.buildDefaultConfig(this);
            dialogInfo.message = getString(R.string.warn_text);
            dialogInfo.positiveText = getString(R.string.yes);
            dialogInfo.negativeText = getString(R.string.no);
            dialogInfo.positiveListener = new AudioRenderDialogListener(this,dialogInfo);
            DialogUtil.show(this, dialogInfo);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches from the singleton queue so it stops calling back into this destroyed activity.
        RenderQueue.getInstance().removeListener(this);
    }

    @Override
    protected boolean checkIntentData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            renderType = intent.getIntExtra("type", 1);
            audioSources = intent.getParcelableArrayListExtra("audioSourceList");
            fileName = intent.getStringExtra("fileName");
            fadeIn = intent.getFloatExtra("fadeIn", 0);
            fadeOut = intent.getFloatExtra("fadeOut", 0);
            volume = intent.getFloatExtra("volume", 1);
        }
        if (audioSources == null || TextUtils.isEmpty(fileName)) {
            return true;
        }
        return super.checkIntentData(savedInstanceState);
    }
}
