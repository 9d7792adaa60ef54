/*
 * Runs clip jobs for the ringtone editor. Each job turns an AudioReader source and a time range
 * into a segment list through RingtoneUtil, writes the segments to one file and posts an
 * AudioProgressRunnable to the UI handler with the resulting Audio and a job code: 1 cut, 2 merge,
 * 3 save, 4 preview. clipAudio accepts a job only while the busy flag is clear and runs it on the
 * shared executor. Temporary outputs sit in the temp directory under names starting with temp_,
 * which clearCache deletes.
 */
package app.audio.player;

import android.content.ContentValues;
import android.content.Context;

import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.model.soundclip.AudioReader;
import com.prisario.ringtone.model.soundclip.ClipSegment;
import com.lb.library.FileUtil;
import com.lb.library.LogUtil;
import com.lb.library.UiHandler;
import com.lb.library.thread.ThreadUtil;

import app.media.output.OutputTarget;
import app.ringtone.util.RingtoneUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AudioClipper {
    private static AudioClipper instance;
    List listeners = new ArrayList();
    /**
     * Set by clipAudio; while it is true, further clipAudio calls are dropped.
     */
    AtomicBoolean busy = new AtomicBoolean(false);
    UiHandler taskExecutor = UiHandler.getInstance();

    /**
     * Passes false so the selection is cut out; the temp path is chosen to differ from the source
     * path, so the file being read is never the file being written.
     */
    static void cutAudio(AudioClipper clipper, SaveTask task) {
        String extension = FileUtil.getExtension(task.clip.getPath(), true);
        List segments = RingtoneUtil.createClips(task.clip, task.startMs, task.endMs, task.splitPoint, false);
        String outputPath = clipper.tempCutPath(task.clip.getPath(), task.clip.getPath(), extension);
        Audio audio = clipper.createClipAudio(task.clip, task.fileName, segments, outputPath);
        clipper.taskExecutor.post(new AudioProgressRunnable(clipper, audio, 1));
    }

    /**
     * Requires at least one pasted clip, since the first one's source path is read. The temp path
     * avoids both the edited file and that source, so neither input is overwritten while it is
     * read.
     */
    static void mergeAudio(AudioClipper clipper, MergeTask task) {
        String extension = FileUtil.getExtension(task.clip.getPath(), true);
        String outputPath = clipper.tempCutPath(task.clip.getPath(), ((ClipSegment) task.clips.get(0)).source.getPath(), extension);
        List segments = RingtoneUtil.createClipsFromList(task.clip, task.startMs, task.pasteAtMs, task.clips);
        Audio audio = clipper.createClipAudio(task.clip, task.name, segments, outputPath);
        clipper.taskExecutor.post(new AudioProgressRunnable(clipper, audio, 2));
    }

    /**
     * Unlike the other jobs, writes a lasting file in the cut directory named after the title,
     * through a media output target instead of a plain file stream.
     */
    static void saveAudio(AudioClipper clipper, Context context, ClipTask2 task) {
        AudioReader reader = task.clip;
        String path = reader.getPath();
        boolean success = true;
        String extension = FileUtil.getExtension(path, true);
        String outputPath = RingtoneUtil.getCutDirectory() + task.title + extension;
        Audio audio = new Audio();
        audio.setId(-1);
        audio.setTitle(task.title);
        audio.setData(outputPath);
        audio.setDisplayName(RingtoneUtil.toUpperCaseSpelled(audio.getTitle()));
        audio.setExtension(FileUtil.getExtension(outputPath, false));
        audio.setMimeType(new File(outputPath).getParent());
        audio.setArtist("RingtoneMakerTab");
        audio.setAlbum("RingtoneMakerTab");
        audio.setAudioType(task.audioType);
        audio.setCategory(1);
        audio.setState(0);
        audio.setPlayPosition(new Date().getTime());
        int mode = task.mode;
        // Mode 3 pastes the clip list at the selection end. Otherwise mode 1 keeps the selection
        // and mode 2 cuts it out.
        List segments = mode == 3
                ? RingtoneUtil.createClipsFromList(reader, task.startMs, task.splitPoint, task.clips)
                : RingtoneUtil.createClips(reader, task.startMs, task.endMs, task.splitPoint, mode == 1);
        OutputTarget target = RingtoneUtil.createMediaSaver(audio, null);
        int totalDuration;
        // The inner catch turns any Exception into an IllegalStateException and clears success;
        // the outer catch then closes the target with duration 0 and that flag, and rethrows, so
        // no job code is posted.
        try {
            try {
                totalDuration = clipper.writeSegments(reader, segments, target.openStream(context), outputPath);
            } catch (Exception exception) {
                LogUtil.error("AudioClipper", exception);
                success = false;
                throw new IllegalStateException("Failed to create Record entity.");
            }
        } catch (Throwable throwable) {
            ContentValues values = new ContentValues();
            values.put("duration", 0);
            target.finish(context, values, success);
            throw throwable;
        }
        // Reached only after a full write: the target is closed as successful with the summed
        // segment duration, then code 3 is posted.
        ContentValues values = new ContentValues();
        values.put("duration", totalDuration);
        target.finish(context, values, true);
        audio.setDuration(totalDuration);
        clipper.taskExecutor.post(new AudioProgressRunnable(clipper, audio, 3));
    }

    /**
     * Always writes temp_preview with the source's extension, so each preview replaces the
     * previous one.
     */
    static void previewAudio(AudioClipper clipper, ClipSourceTask task) {
        String extension = FileUtil.getExtension(task.clip.getPath(), true);
        String outputPath = RingtoneUtil.getTempDirectory() + "temp_preview" + extension;
        List segments = RingtoneUtil.createClipsFromList(task.clip, task.startMs, task.splitPoint, task.clips);
        Audio audio = clipper.createClipAudio(task.clip, task.title, segments, outputPath);
        clipper.taskExecutor.post(new AudioProgressRunnable(clipper, audio, 4));
    }

    static void postStatus(AudioClipper clipper, int status) {
        clipper.taskExecutor.post(new ProgressNotifyRunnable(clipper, status));
    }

    private AudioClipper() {}

    /**
     * The duration is the sum of the segment durations, not a measurement of the written file;
     * segments of 3000 and 2500 ms give 5500.
     */
    private int writeSegments(AudioReader reader, List segments, OutputStream output, String path) throws IOException {
        reader.write(output, path, segments);
        
        int totalDuration = 0;
        for (ClipSegment segment : (List<ClipSegment>) segments) {
            totalDuration += segment.duration;
        }
        
        return totalDuration;
    }

    /**
     * Writes the segments to a plain file and returns an Audio titled originalTitle plus " -
     * clip". Any failure, checked or not, leaves through sneakyThrow unwrapped.
     */
    private Audio createClipAudio(AudioReader reader, String originalTitle, List segments, String outputPath) {
        try {
            Audio audio = new Audio();
            audio.setId(-1);
            audio.setTitle(originalTitle + " - clip");
            audio.setData(outputPath);
            audio.setExtension(FileUtil.getExtension(outputPath, false));
            
            int totalDuration = 0;
            FileOutputStream outputStream = null;
            
            try {
                FileUtil.prepareFile(outputPath, true);
                outputStream = new FileOutputStream(outputPath);
                totalDuration = writeSegments(reader, segments, outputStream, outputPath);
            } finally {
                RingtoneUtil.closeQuietly(outputStream);
            }
            
            audio.setDuration(totalDuration);
            // Read after the finally block has closed the stream, so the size covers every byte
            // written.
            audio.setSize(new File(outputPath).length());
            return audio;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Picks a temp file that is neither of the two given paths
    final String tempCutPath(String path1, String path2, String extension) {
        // Only temp_cut, temp_cut_2 and temp_cut_3 are ever returned, all with the given
        // extension.
        String defaultPath = RingtoneUtil.getTempDirectory() + "temp_cut" + extension;
        String alternatePath = RingtoneUtil.getTempDirectory() + "temp_cut_2" + extension;
        
        if (defaultPath.equals(path1)) {
            defaultPath = alternatePath;
        } else {
            alternatePath.equals(path1);
        }
        
        // Example: path1 is temp_cut, so temp_cut_2 is chosen. If path2 is temp_cut_2, temp_cut_3
        // is used. If only path2 is temp_cut, temp_cut_3 is used, or temp_cut_2 when path1 is temp_cut_3.
        if (defaultPath.equals(path2)) {
            defaultPath = RingtoneUtil.getTempDirectory() + "temp_cut_3" + extension;
            if (defaultPath.equals(path1)) {
                defaultPath = alternatePath;
            }
        }
        
        return defaultPath;
    }

    /**
     * Created lazily on first call; later calls return the same object.
     */
    public static AudioClipper getInstance() {
        if (instance == null) {
            synchronized (AudioClipper.class) {
                if (instance == null) {
                    instance = new AudioClipper();
                }
            }
        }
        return instance;
    }

    /**
     * Calls onFinished on each listener when already on the main thread; otherwise posts a
     * StopRunnable to the UI handler.
     */
    final void notifyListeners() {
        if (ThreadUtil.isMainThread()) {
            for (ProgressListener listener : (List<ProgressListener>) listeners) {
                listener.onFinished();
            }
        } else {
            taskExecutor.post(new StopRunnable(this));
        }
    }

    /**
     * Deletes every entry in the temp directory whose name starts with temp_, covering cut and
     * preview outputs. A missing directory gives a null listing and does nothing; errors are
     * logged, not thrown.
     */
    public void clearCache() {
        try {
            File tempDir = new File(RingtoneUtil.getTempDirectory());
            File[] files = tempDir.listFiles();
            
            if (files != null) {
                File[] fileArray = files;
                int length = fileArray.length;
                
                int i = 0;
                while (i < length) {
                    File file = fileArray[i];
                    if (file.getName().startsWith("temp_")) {
                        FileUtil.delete(file);
                    }
                    i++;
                }
            }
        } catch (Exception exception) {
            LogUtil.error("clearCache", exception);
        }
    }

    public void clipAudio(Context context, ClipTask task) {
        // getAndSet makes the check and the claim one atomic step, so two concurrent calls cannot
        // both start a job.
        if (!busy.getAndSet(true)) {
            notifyListeners();
            ThreadUtil.getExecutor().execute(new PlaybackTaskRunnable(this, task, context));
        }
    }

    /**
     * Duplicates are ignored, so a listener is called at most once per event.
     */
    public void addListener(ProgressListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ProgressListener listener) {
        listeners.remove(listener);
    }

    // Rethrows any throwable, checked or not, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable propagates as is; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
