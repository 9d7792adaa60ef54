/*
 * Merges its sources by reading each one to its end in list order and encoding the PCM as it
 * arrives, so the output holds them back to back. A single AudioFadeHelper spans the summed
 * duration, so the fades reach only the start of the first source and the end of the last.
 */
package com.prisario.audio;

import android.os.Handler;

import java.io.IOException;

/**
 * Joins its sources one after another into one encoded output: each source's part, with its own
 * gain, and the fades over the whole result.
 */
public class AudioMerger extends AudioProcessor {

    public AudioMerger(Handler handler) {
        super(handler);
    }

    @Override
    protected void onProcess() throws IOException {
        int sampleRate = getSampleRate();
        int channels = getChannels();
        int frameSize = AudioCodec.getParami(mHandle, "key_frame_size");
        byte[] buffer = new byte[frameSize * 2 * channels];
        byte[] outBuffer = new byte[buffer.length * 2 + 7200];
        // Durations add up. Parts of 3000 ms and 2000 ms give 5000 ms, which is 220500 frames at
        // 44100 Hz; that total drives both the fades and the progress.
        int totalDuration = 0;
        for (AudioSource source : mSources) {
            initAudioSource(source, sampleRate, channels);
            totalDuration += source.duration;
        }
        AudioFadeHelper fadeHelper = new AudioFadeHelper(sampleRate, mFadeIn, mFadeOut, totalDuration);
        long totalFrameLength = fadeHelper.getTotalFrameLength();
        long totalReadLen = 0;
        for (AudioSource source : mSources) {
            int readLen = 0;
            while (!isCancel && (readLen = source.read(buffer, frameSize)) > 0) {
                totalReadLen += readLen;
                publishOptimizedProgress(totalFrameLength, totalReadLen);
                int byteCount = readLen * 2 * channels;
                fadeHelper.process(buffer, readLen, channels);
                if (source.gain != 1.0f) {
                    AudioUtils.processGain(buffer, 0, byteCount, source.gain);
                }
                doEncode(buffer, byteCount, outBuffer, 0);
            }
            // A negative read is a decode error. After a cancel, readLen keeps its last positive
            // count, so the loop exits without throwing.
            if (readLen < 0) {
                throw new DecodingException(AudioCodec.getErrorCode(source.handle));
            }
        }
        doEncode(null, 0, outBuffer, 0);
    }
}
