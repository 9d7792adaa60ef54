/*
 * Plain holder for the sample rate and channel count that AudioConverter.convert asks the decoder
 * to resample to.
 */
package app.audio.convert;

public class AudioFormat {

    public int sampleRate = 44100;
    public int channels = 2;

    public AudioFormat(int sampleRate, int channels) {
        this.sampleRate = sampleRate;
        this.channels = channels;
    }
}
