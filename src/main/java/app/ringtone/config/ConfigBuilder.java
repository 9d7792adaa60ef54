package app.ringtone.config;

import android.graphics.drawable.Drawable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The look of the file operation screens (progress and storage grant) and the worker thread that
 * runs the file operations one after another, off the main thread.
 */
public class ConfigBuilder {
    private static ConfigBuilder instance;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private int subtitleTextColor = 0x8A000000;
    private int highlightColor = 0xFF47BC90;
    private int dividerColor = 0x1F000000;
    private Drawable progressDrawable;
    private Drawable background;

    public static synchronized ConfigBuilder getInstance() {
        if (instance == null) {
            instance = new ConfigBuilder();
        }
        return instance;
    }

    public ConfigBuilder setSubtitleTextColor(int color) {
        this.subtitleTextColor = color;
        return this;
    }

    public ConfigBuilder setHighlightColor(int color) {
        this.highlightColor = color;
        return this;
    }

    public ConfigBuilder setDividerColor(int color) {
        this.dividerColor = color;
        return this;
    }

    public ConfigBuilder setProgressDrawable(Drawable drawable) {
        this.progressDrawable = drawable;
        return this;
    }

    public ConfigBuilder setBackground(Drawable drawable) {
        this.background = drawable;
        return this;
    }

    public int getSubtitleTextColor() {
        return subtitleTextColor;
    }

    public int getHighlightColor() {
        return highlightColor;
    }

    public int getDividerColor() {
        return dividerColor;
    }

    /**
     * The drawables are handed out as copies, since each screen's view changes the state of its
     * own.
     */
    public Drawable getProgressDrawable() {
        return copy(progressDrawable);
    }

    public Drawable getBackground() {
        return copy(background);
    }

    private static Drawable copy(Drawable drawable) {
        if (drawable == null || drawable.getConstantState() == null) {
            return drawable;
        }
        return drawable.getConstantState().newDrawable().mutate();
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
