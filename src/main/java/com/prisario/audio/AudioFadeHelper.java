package com.prisario.audio;

/**
 * Applies a fade in over the first fadeIn seconds and a fade out over the last fadeOut seconds of
 * an output of the given duration, as its PCM passes through process. Fades longer than the output
 * are shrunk in proportion, as the players do.
 */
public class AudioFadeHelper {
    private final long totalFrames;
    private final long fadeInFrames;
    private final long fadeOutFrames;
    private long position;

    public AudioFadeHelper(int sampleRate, float fadeIn, float fadeOut, int duration) {
        totalFrames = Math.max(0, (long) duration * sampleRate / 1000);
        long in = Math.max(0, (long) (fadeIn * sampleRate));
        long out = Math.max(0, (long) (fadeOut * sampleRate));
        if (in + out > totalFrames && in + out > 0) {
            long shrunkIn = (long) ((double) in / (in + out) * totalFrames);
            out = totalFrames - shrunkIn;
            in = shrunkIn;
        }
        fadeInFrames = in;
        fadeOutFrames = out;
    }

    public long getTotalFrameLength() {
        return totalFrames;
    }

    /**
     * buffer holds frames frames of 16-bit PCM with the given channel count, following those
     * already processed.
     */
    public void process(byte[] buffer, int frames, int channels) {
        if (frames <= 0) {
            return;
        }
        if (position < fadeInFrames) {
            long count = Math.min(frames, fadeInFrames - position);
            AudioUtils.processFade(buffer, 0, (int) (count * 2 * channels), position * channels, fadeInFrames * channels, true);
        }
        long fadeOutStart = totalFrames - fadeOutFrames;
        if (fadeOutFrames > 0 && position + frames > fadeOutStart) {
            long from = Math.max(position, fadeOutStart);
            long offset = from - position;
            long count = position + frames - from;
            AudioUtils.processFade(buffer, (int) (offset * 2 * channels), (int) (count * 2 * channels), (from - fadeOutStart) * channels, fadeOutFrames * channels, false);
        }
        position += frames;
    }
}
