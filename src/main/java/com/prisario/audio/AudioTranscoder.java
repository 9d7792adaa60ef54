/*
 * Transcodes one audio source into the encoder owned by the AudioProcessor base class. Callers set
 * the data source, start position, duration and gain through the setters before processing runs,
 * since onProcess reads those fields once. onProcess opens an AudioSource, reads the sample rate,
 * channel count and frame size from mHandle, and loops frame by frame: it publishes progress,
 * applies fades and then gain, and encodes. A decode error raises DecodingException, and the
 * source handle is released in every case.
 */
package com.prisario.audio;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

public class AudioTranscoder extends AudioProcessor {

    private float mGain = 1.0f;
    private int mStartPos = 0;
    /**
     * Stays -1 unless setDuration is called; it is passed unchanged to AudioSource.
     */
    private int mDuration = -1;
    private String mDataSource;

    public AudioTranscoder() {
        super(new Handler(Looper.getMainLooper()));
    }

    public AudioTranscoder(Handler handler) {
        super(handler);
    }

    @Override
    protected void onProcess() throws IOException {
        AudioSource audioSource = new AudioSource(mDataSource, mStartPos, mDuration, mGain, 0);
        try {
            int sampleRate = AudioCodec.getParami(mHandle, "key_sample_rate");
            int channels = AudioCodec.getParami(mHandle, "key_channels");
            initAudioSource(audioSource, sampleRate, channels);

            int frameSize = AudioCodec.getParami(mHandle, "key_frame_size");
            // Sized as frameSize × 2 × channels, the same factor used to turn readLen into a byte
            // count below. For example, 1024 × 2 × 2 gives 4096 bytes.
            byte[] buffer = new byte[frameSize * 2 * channels];
            byte[] outBuffer = new byte[buffer.length * 2 + 7200];
            int readLen = 0;
            long totalReadLen = 0;
            AudioFadeHelper fadeHelper = new AudioFadeHelper(sampleRate, mFadeIn, mFadeOut, audioSource.duration);
            long totalFrameLength = fadeHelper.getTotalFrameLength();
            // Stops on cancel, end of input (0) or an error (negative). readLen keeps the last
            // value so the check below can tell these apart.
            while (!isCancel && (readLen = audioSource.read(buffer, frameSize)) > 0) {
                totalReadLen += readLen;
                publishOptimizedProgress(totalFrameLength, totalReadLen);

                // Fades run before gain, on the readLen frames just read.
                fadeHelper.process(buffer, readLen, channels);
                // Skips the gain pass when it would multiply by exactly 1.
                if (audioSource.gain != 1.0f) {
                    AudioUtils.processGain(buffer, 0, readLen * 2 * channels, audioSource.gain);
                }
                doEncode(buffer, readLen * 2 * channels, outBuffer, 0);
            }
            if (readLen < 0) {
                throw new DecodingException(AudioCodec.getErrorCode(audioSource.handle));
            }
            // One last encode call with no input data, made after the read loop ends.
            doEncode(null, 0, outBuffer, 0);
        } finally {
            // A zero handle means the source was never opened, so there is nothing to release.
            if (audioSource.handle != 0) {
                AudioCodec.release(audioSource.handle);
            }
        }
    }

    public void setDataSource(String dataSource) {
        this.mDataSource = dataSource;
    }

    public void setDuration(int duration) {
        this.mDuration = duration;
    }

    public void setGain(float gain) {
        this.mGain = gain;
    }

    public void setStartPos(int startPos) {
        this.mStartPos = startPos;
    }
}
