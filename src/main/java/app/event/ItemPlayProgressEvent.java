/*
 * Reports playback progress as a total duration and a current position. toString renders both
 * fields for logging.
 */
package app.event;

import app.util.Helpers;

/**
 * 播放进度通知
 */
public class ItemPlayProgressEvent {
    public int duration;
    public int progress;

    public ItemPlayProgressEvent(int duration, int progress) {
        this.duration = duration;
        this.progress = progress;
    }

    @Override
    public String toString() {
        // Gives, for example, ItemPlayProgressEvent{duration=5000, progress=1200}.
        return Helpers.newBuilder("ItemPlayProgressEvent{")
                .append("duration=")
                .append(duration)
                .append(", progress=")
                .append(progress)
                .append('}').toString();
    }
}
