package com.prisario.ringtone.model.soundclip;

/**
 * Maps times in ms to pixels for AudioWaveView. Each frame of the loaded AudioReader is one bar of
 * the waveform, drawn zoomLevel pixels apart; heights holds the bars scaled to 0..1.
 */
class ZoomController {
    private static final int MIN_ZOOM = 1;
    private static final int MAX_ZOOM = 6;
    private static final int LABEL_SPACING = 140;
    private AudioReader reader;
    private float[] heights;
    private float msPerBar;
    private int duration;
    private int zoomLevel = MIN_ZOOM;

    /**
     * duration is the audio's length in ms; 0 or less takes the reader's own.
     */
    void setSoundFile(AudioReader reader, int duration) {
        this.reader = reader;
        if (reader == null) {
            heights = null;
            return;
        }
        this.duration = duration > 0 ? duration : reader.getDurationMs();
        msPerBar = reader.samplesPerFrame * 1000.0f / reader.sampleRate;
        heights = computeHeights(reader.frameGains, reader.numFrames);
    }

    /**
     * Smooths the gains over three frames and scales them so that the loudest is 1 and the
     * quietest twentieth of the frames sit at 0.
     */
    private static float[] computeHeights(int[] gains, int count) {
        float[] smoothed = new float[count];
        for (int i = 0; i < count; i++) {
            int sum = gains[i];
            int n = 1;
            if (i > 0) {
                sum += gains[i - 1];
                n++;
            }
            if (i < count - 1) {
                sum += gains[i + 1];
                n++;
            }
            smoothed[i] = (float) sum / n;
        }
        float[] sorted = smoothed.clone();
        java.util.Arrays.sort(sorted);
        float max = count > 0 ? sorted[count - 1] : 0;
        float min = count > 0 ? sorted[count / 20] : 0;
        float[] heights = new float[count];
        for (int i = 0; i < count; i++) {
            if (max <= min) {
                heights[i] = max > 0 ? 1f : 0f;
            } else {
                heights[i] = Math.max(0f, Math.min(1f, (smoothed[i] - min) / (max - min)));
            }
        }
        return heights;
    }

    boolean isReady() {
        return heights != null;
    }

    AudioReader getWaveData() {
        return reader;
    }

    float[] getHeights() {
        return heights;
    }

    int getDuration() {
        return isReady() ? duration : 0;
    }

    void setZoomLevel(int zoomLevel) {
        this.zoomLevel = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoomLevel));
    }

    boolean canZoomIn() {
        return isReady() && zoomLevel < MAX_ZOOM;
    }

    boolean canZoomOut() {
        return isReady() && zoomLevel > MIN_ZOOM;
    }

    void zoomIn() {
        setZoomLevel(zoomLevel + 1);
    }

    void zoomOut() {
        setZoomLevel(zoomLevel - 1);
    }

    /**
     * Pixels between two bars.
     */
    float getPixelsPerSample() {
        return zoomLevel;
    }

    /**
     * Milliseconds per pixel.
     */
    float getTimeScale() {
        return isReady() ? msPerBar / zoomLevel : 1f;
    }

    /**
     * Pixels between two time labels.
     */
    int getLabelSpacing() {
        return LABEL_SPACING;
    }

    int timeToIndex(int ms) {
        return isReady() ? (int) (ms / msPerBar) : 0;
    }

    float timeToPixels(int ms) {
        return isReady() ? ms / msPerBar * zoomLevel : 0f;
    }

    int pixelsToTime(float pixels) {
        return isReady() ? (int) (pixels / zoomLevel * msPerBar) : 0;
    }
}
