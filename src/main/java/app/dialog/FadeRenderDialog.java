/*
 * A progress dialog that renders several AudioSource segments into one mp3 in the cut directory,
 * with fade-in, fade-out and one volume shared by all sources. onCreateView reads the arguments,
 * builds the output Audio record, configures a MergeRenderTask and starts it. Render callbacks
 * come through RenderCallback and are each posted to the UiHandler as a Runnable that updates
 * progress, handles completion or failure, or dismisses. setCancelable(false) blocks back and
 * outside-touch cancellation, leaving the cancel button, which cancels the renderer.
 */
package app.dialog;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prisario.ringtone.activity.base.ThemedDialogBase;
import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.entity.AudioSource;
import com.lb.library.UiHandler;

import java.io.File;
import java.util.Date;
import java.util.List;

import app.ringtone.render.task.MergeRenderTask;
import app.ringtone.render.task.RenderCallback;
import app.ringtone.util.RingtoneUtil;
import tool.audio.cutter.ringtonemaker.R;

public class FadeRenderDialog extends ThemedDialogBase implements View.OnClickListener, RenderCallback {
    private UiHandler uiHandler;
    private float fadeIn;
    private float fadeOut;
    private float volume;
    private String fileName;
    TextView progressText;
    ProgressBar progressBar;
    private MergeRenderTask renderer;
    private List sourceList;
    private int audioType;
    Audio audio;

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        this.uiHandler = UiHandler.getInstance();
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.sourceList = arguments.getParcelableArrayList("sourceList");
            fileName = arguments.getString("fileName");
            fadeIn = arguments.getFloat("fadeIn");
            fadeOut = arguments.getFloat("fadeOut");
            volume = arguments.getFloat("volume");
            audioType = arguments.getInt("audioType");

        }
        setCancelable(false);
        View inflate = inflater.inflate(R.layout.dialog_fade_render, viewGroup, false);
        inflate.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        TextView title = inflate.findViewById(R.id.title);
        progressText = inflate.findViewById(R.id.progress_text);

        progressBar = inflate.findViewById(R.id.progress);
        progressBar.setMax(100);
        progressBar.setProgress(0);

        title.setText(fileName);
        progressText.setText("0");
        // The output name comes from the fileName argument, for example <cut dir>Song.mp3 for
        // "Song".
        String outputPath = RingtoneUtil.getCutDirectory() + fileName + ".mp3";
        audio = new Audio();
        audio.setId(-1);
        audio.setTitle(fileName);
        audio.setData(outputPath);
        audio.setSize(1024L);
        // The duration is the sum of each source's pts; sources with pts 3000 and 2000 give 5000.
        // sourceList must be present in the arguments, because both loops dereference it directly.
        int cutDuration = 0;
        for (Object obj : sourceList) {
            AudioSource src = (AudioSource) obj;
            cutDuration += src.pts;
        }
        audio.setDuration(cutDuration);

        audio.setDisplayName(RingtoneUtil.toUpperCaseSpelled(audio.getTitle()));
        audio.setExtension("mp3");
        audio.setMimeType(new File(outputPath).getParent());
        audio.setArtist("RingtoneMakerTab");
        audio.setAlbum("RingtoneMakerTab");
        audio.setCategory(1);
        audio.setAudioType(audioType);
        audio.setState(1);
        audio.setPlayPosition(new Date().getTime());

        renderer = new MergeRenderTask(activity, this, audio);
        renderer.setFadeIn(fadeIn);
        renderer.setFadeOut(fadeOut);
        // Each source is added with its own path, start position and duration, but with the single
        // volume from the arguments.
        for (Object obj : sourceList) {
            AudioSource src = (AudioSource) obj;
            renderer.addSource(src.path, src.startPos, src.duration, volume);
        }
        // process runs only when startRender returns true. Otherwise a progress reset is posted
        // 230 ms later.
        if(renderer.startRender()) {
          renderer.process();
        } else {
            uiHandler.postDelayed(new ProgressResetRunnable(this), 230L);
        }
        return inflate;
    }

    @Override
    public void onPrepare(Audio audio) {
    }

    @Override
    public void onProgress(Audio audio, int progress) {
        // View updates are not made inside the callback itself; each one is posted to uiHandler as
        // a Runnable.
        uiHandler.post(new ProgressTextRunnable(this, progress));
    }

    @Override
    public void onComplete(Audio audio) {
        uiHandler.post(new TrimAudioRunnable(this, audio));
    }

    @Override
    public void onError(Audio audio, int errorCode) {
        // The error code is logged under the tag "myout" before the failure handling is posted.
        Log.v("myout", "error = " + errorCode);
        uiHandler.post(new ConvertFailRunnable(this));
    }

    @Override
    public void onCancelled(Audio audio) {
        uiHandler.post(new DismissDialogRunnable(this));
    }

    @Override
    public void onTaskFinished() {
    }


    @Override
    public void onClick(View v) {

        // The click does not dismiss by itself. Closing is left to onCancelled, which posts
        // DismissDialogRunnable once the renderer reports the cancel.
        renderer.cancel();
    }
}
