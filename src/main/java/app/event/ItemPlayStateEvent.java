/*
 * Reports playback state as three independent flags: whether focus is held, whether playback is
 * stopped, and whether it is playing. toString prints them for logging.
 */
package app.event;

import app.util.Helpers;

/**
 * 播放状态通知
 */
public class ItemPlayStateEvent {
    public boolean hasFocus;
    public boolean isStopped;
    public boolean isPlaying;

    public ItemPlayStateEvent(boolean hasFocus, boolean isStopped, boolean isPlaying) {
        this.hasFocus = hasFocus;
        this.isStopped = isStopped;
        this.isPlaying = isPlaying;
    }

    @Override
    public String toString() {
        // The progress entry is a constant 0, since this class has no progress field; read real
        // progress from ItemPlayProgressEvent instead.
        return Helpers.newBuilder("ItemPlayStateEvent{")
                .append("hasFocus=")
                .append(hasFocus)
                .append(", isStopped=")
                .append(isStopped)
                .append(", isPlaying=")
                .append(isPlaying)
                .append(", progress=")
                .append(0)
                .append('}').toString();
    }
}
