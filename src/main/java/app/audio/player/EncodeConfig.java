/*
 * Collects encoding parameters through chained setters and turns them into a started encoder.
 * Defaults are MP3, STANDARD quality, 44100 Hz and one channel; outputStream has no setter and
 * must be assigned directly. build checks every field, creates the WAV, MP3 or AAC encoder and
 * calls its open with this config, which starts encoding on streamHandle.
 */
package app.audio.player;

import java.io.OutputStream;

public class EncodeConfig {

    /**
     * Must be non-zero by the time build runs.
     */
    int streamHandle;
    private OutputFormat encodeType;
    Bitrate quality;
    int sampleRate;
    int channelCount;
    protected OutputStream outputStream;

    public EncodeConfig(int streamHandle) {
        this.streamHandle = streamHandle;
        this.encodeType = OutputFormat.MP3;
        this.quality = Bitrate.STANDARD;
        this.sampleRate = 44100;
        this.channelCount = 1;
    }

    public EncodeConfig setChannels(int channels) {
        this.channelCount = channels;
        return this;
    }

    public EncodeConfig setEncodeType(OutputFormat encodeType) {
        this.encodeType = encodeType;
        return this;
    }

    public EncodeConfig setQuality(Bitrate quality) {
        this.quality = quality;
        return this;
    }

    public AbstractEncoder build() {
        if (streamHandle == 0) {
            throw new IllegalStateException("The mStreamHandle can't be 0.");
        }
        if (encodeType == null) {
            throw new IllegalStateException("The mEncodeType can't be null.");
        }
        // Quality may be null only for WAV; MP3 and AAC read its bitrate in open.
        if (encodeType != OutputFormat.WAV && quality == null) {
            throw new IllegalStateException("The mQuality can't be null.");
        }
        if (sampleRate <= 0) {
            throw new IllegalStateException("The mSampleRate is invalid.");
        }
        // Only mono or stereo pass; any other count is rejected.
        if (channelCount != 1 && channelCount != 2) {
            throw new IllegalStateException("The mChannels is invalid.");
        }
        if (outputStream == null) {
            throw new IllegalStateException("The mOutputStream is null.");
        }
        AbstractEncoder encoder = null;
        if (this.encodeType == OutputFormat.WAV) {
            encoder = new WavEncoder(null);
        } else if (this.encodeType == OutputFormat.MP3) {
            encoder = new Mp3EncodeProcess(null);
        } else if (this.encodeType == OutputFormat.AAC) {
            encoder = new AacEncodeProcess(null);
        }
        if (encoder == null) {
            throw new IllegalStateException("Unknown Encode Type!");
        }
        // A failure inside open propagates, so an encoder is returned only after it has opened.
        encoder.open(this);
        return encoder;
    }

    public EncodeConfig setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
        return this;
    }
}
