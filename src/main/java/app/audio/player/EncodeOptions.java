/*
 * Plain holder for an output format, sample rate and channel count, set by the constructor.
 */
package app.audio.player;

public class EncodeOptions {
    public OutputFormat format;
    public int channels;
    public int sampleRate;

    public EncodeOptions(OutputFormat format, Bitrate bitrate, int sampleRate, int channels) {
        this.format = format;
        this.sampleRate = sampleRate;
        this.channels = channels;
    }
}
