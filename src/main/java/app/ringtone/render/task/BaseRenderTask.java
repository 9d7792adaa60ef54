/*
 * Drives one audio render and keeps its database row and the audio selection in step with it.
 * startRender opens the output stream, sets the audio state to 1 and inserts the row. The
 * processor this task subscribes to on construction then calls onPrepare (state 2) and
 * onUpdateProgress, and finally one of onCompletion (state 0, duration and size saved),
 * onCancelled or onError. Each of those three finishes the output target, unsubscribes and calls
 * onTaskFinished, so a queue can move on.
 */
package app.ringtone.render.task;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaMetadataRetriever;

import app.audio.player.AudioSelection;
import app.database.dao.AudioInsertDao;
import app.database.dao.AudioUpdateDao;
import app.media.output.OutputTarget;
import app.ringtone.util.RingtoneUtil;

import com.prisario.audio.AudioProcessor;
import com.prisario.ringtone.entity.Audio;
import com.lb.library.LogUtil;

import java.io.OutputStream;

public abstract class BaseRenderTask implements RenderTask {
    protected AudioProcessor processor;
    protected RenderCallback listener;
    protected Audio audio;
    /**
     * Created once per task; finish gets true only after a completed render, and false on cancel,
     * error or release.
     */
    protected OutputTarget stateWriter;
    /**
     * Assigned only by startRender; subclasses hand it to the processor in process, so startRender
     * must have succeeded first.
     */
    protected OutputStream output;
    protected Context context;

    @Override
    public void onCompletion(AudioProcessor audioProcessor) {
        stateWriter.finish(context, null, true);
        audio.setState(0);
        ContentValues values = new ContentValues();
        String filePath = audio.getData();
        int duration;
        // Read the real duration of the rendered file; -1 when it cannot be read
        MediaMetadataRetriever mmr = null;
        try {
            mmr = new MediaMetadataRetriever();
            mmr.setDataSource(filePath);
            // extractMetadata can return null, in which case parseInt throws and the catch below
            // sets -1.
            duration = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            LogUtil.error("getMediaFileDutation", e);
            duration = -1;
        } finally {
            if (mmr != null) {
                try {
                    mmr.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // A failed read gives -1, so the entity keeps its earlier duration and the column is left
        // out of the update.
        if (duration > 0) {
            audio.setDuration(duration);
            values.put("duration", duration);
        }
        values.put("state", 0);
        values.put("size", audio.getSize());
        AudioUpdateDao.getInstance().updateValues(audio, values);
        AudioSelection.getInstance().notifyRefresh();
        listener.onComplete(audio);
        // Unsubscribing before onTaskFinished stops further processor events reaching this task
        // once the callback treats it as finished.
        processor.removeOnStateListener(this);
        listener.onTaskFinished();
    }

    public BaseRenderTask(Context context, RenderCallback listener, AudioProcessor processor, Audio audio) {
        // Keeps the application context, so the task holds no reference to the context that was
        // passed in.
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.processor = processor;
        this.audio = audio;
        processor.addOnStateListener(this);
        this.stateWriter = RingtoneUtil.createMediaSaver(audio, null);
    }

    public void setFadeIn(float fadeIn) {
        this.processor.setFadeIn(fadeIn);
    }

    public void setFadeOut(float fadeOut) {
        this.processor.setFadeOut(fadeOut);
    }

    @Override
    public boolean startRender() {
        try {
            output = this.stateWriter.openStream(context);
            audio.setState(1);
            AudioInsertDao.getInstance().insert(audio);
            AudioSelection.getInstance().notifyRefresh();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public Audio getAudio() {
        return audio;
    }

    @Override
    public void cancel() {
        processor.cancel();
    }

    @Override
    public void release() {
        // Discards the output of a task that is dropped, without calling any callback method.
        stateWriter.finish(context, null, false);
    }

    @Override
    public void onCancelled(AudioProcessor audioProcessor) {
        stateWriter.finish(context, null, false);
        listener.onCancelled(audio);
        processor.removeOnStateListener(this);
        listener.onTaskFinished();
    }

    @Override
    public void onError(AudioProcessor audioProcessor, int errorCode) {
        stateWriter.finish(context, null, false);
        listener.onError(audio, errorCode);
        processor.removeOnStateListener(this);
        listener.onTaskFinished();
    }

    @Override
    public void onPrepare(AudioProcessor audioProcessor) {
        audio.setState(2);
        AudioUpdateDao.getInstance().updateState(audio, 2);
        AudioSelection.getInstance().notifyRefresh();
        listener.onPrepare(audio);
    }

    @Override
    public void onUpdateProgress(AudioProcessor audioProcessor, int progress) {
        listener.onProgress(audio, progress);
    }
}
