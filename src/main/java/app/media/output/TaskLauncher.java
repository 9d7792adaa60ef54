/*
 * Wraps audio entities as document sources and submits them as one file-operation task to the
 * shared ConfigBuilder. On first use, it styles that builder from the current theme. A single
 * audio goes through a media-file task with a path-based save listener and the caller's title. A
 * list goes through default file tasks with a URI-based save listener and an empty title.
 */
package app.media.output;

import android.content.Context;

import com.prisario.adv.AdImageLoader;
import com.prisario.ringtone.entity.Audio;

import app.file.task.DefaultFileTask;
import app.file.task.FileOperationTask;
import app.file.task.MediaFileTask;
import app.file.task.ResultListener;
import app.ringtone.config.ConfigBuilder;
import app.ringtone.util.RingtoneUtil;
import app.storage.callback.PathSaveListener;
import app.storage.callback.UriSaveListener;
import app.theme.ThemeManager;
import app.theme.ThemeStyle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class TaskLauncher {
    private static AtomicBoolean initialized = new AtomicBoolean();

    public static ConfigBuilder buildConfig() {
        ConfigBuilder builder = ConfigBuilder.getInstance();
        // getAndSet makes the theme styling run at most once per process, even when threads race.
        // Later calls get back the builder as already styled.
        if (!initialized.getAndSet(true)) {
            ThemeStyle style = ThemeManager.getInstance().getStyle();
            builder.setSubtitleTextColor(style.getSubtitleTextColor()).setHighlightColor(style.getHighlightColor()).setDividerColor(style.getDividerColor()).setProgressDrawable(RingtoneUtil.createProgressDrawable(AdImageLoader.getIcon(style.isLightStatusBar()), style.getHighlightColor(), 4)).setBackground(style.getBackgroundDrawable());
            initialized.set(true);
        }
        return builder;
    }

    public static void enqueueAudio(Context context, Audio audio, String title, ResultListener resultListener) {
        // The title passed here is what the source later returns from getDocumentUri.
        AudioSource2 fadeOutSource = new AudioSource2(audio, title);
        MediaFileTask mediaFileTask = new MediaFileTask(fadeOutSource);
        ArrayList tasks = new ArrayList(1);
        tasks.add(mediaFileTask);
        FileOperationTask fileOperationTask = new FileOperationTask(context, tasks);
        fileOperationTask.setListener(new PathSaveListener());
        fileOperationTask.setResultListener(resultListener);
        buildConfig().execute(fileOperationTask);
    }

    public static void enqueueAudios(Context context, List<Audio> audios, ResultListener resultListener) {
        ArrayList tasks = new ArrayList();
        // Each audio becomes its own task. An empty list still submits a task that holds no
        // entries.
        for (Audio audio : audios) {
            tasks.add(new DefaultFileTask(new AudioSource2(audio)));
        }
        FileOperationTask fileOperationTask = new FileOperationTask(context, tasks);
        fileOperationTask.setListener(new UriSaveListener());
        fileOperationTask.setResultListener(resultListener);
        buildConfig().execute(fileOperationTask);
    }
}
