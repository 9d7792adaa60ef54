/*
 * Mixes its sources block by block. Each round reads up to one encoder frame from every source
 * still playing, applies that source's gain, sums it into a zeroed mix buffer, then fades and
 * encodes the block. Sources drop out as their parts end. The loop stops when a round yields no
 * frames or the job is cancelled.
 */
package com.prisario.audio;

import android.os.Handler;

import java.io.IOException;
import java.util.Arrays;

/**
 * Mixes its sources into one encoded output, all starting together, each with its own gain. The
 * result lasts as long as the longest source part; a shorter one falls silent at its end.
 */
public class AudioMixer extends AudioProcessor {

    public AudioMixer(Handler handler) {
        super(handler);
    }

    @Override
    protected void onProcess() throws IOException {
        int sampleRate = getSampleRate();
        int channels = getChannels();
        int frameSize = AudioCodec.getParami(mHandle, "key_frame_size");
        byte[] mixBuffer = new byte[frameSize * 2 * channels];
        byte[] buffer = new byte[mixBuffer.length];
        byte[] outBuffer = new byte[mixBuffer.length * 2 + 7200];
        // One flag per source, by list index. An ended source is no longer read, so it adds only
        // silence to the zeroed mix.
        boolean[] ended = new boolean[mSources.size()];
        int totalDuration = 0;
        for (AudioSource source : mSources) {
            initAudioSource(source, sampleRate, channels);
            // The longest part sets the length: parts of 3000 ms and 1000 ms give 3000 ms, so the
            // fade-out falls at the end of the longer source.
            totalDuration = Math.max(totalDuration, source.duration);
        }
        AudioFadeHelper fadeHelper = new AudioFadeHelper(sampleRate, mFadeIn, mFadeOut, totalDuration);
        long totalFrameLength = fadeHelper.getTotalFrameLength();
        long totalReadLen = 0;
        while (!isCancel) {
            Arrays.fill(mixBuffer, (byte) 0);
            int mixedLen = 0;
            for (int i = 0; i < mSources.size(); i++) {
                if (ended[i]) {
                    continue;
                }
                AudioSource source = mSources.get(i);
                // The decoder fills each read unless its part ends, so a short read is the last.
                int readLen = source.read(buffer, frameSize);
                if (readLen < 0) {
                    throw new DecodingException(AudioCodec.getErrorCode(source.handle));
                }
                if (readLen < frameSize) {
                    ended[i] = true;
                }
                if (readLen > 0) {
                    int byteCount = readLen * 2 * channels;
                    if (source.gain != 1.0f) {
                        AudioUtils.processGain(buffer, 0, byteCount, source.gain);
                    }
                    AudioUtils.processMix(mixBuffer, buffer, 0, byteCount);
                }
                // The block length is the longest read this round. With frameSize 1024, reads of
                // 1024 and 400 mix 1024 frames, and the shorter source fills only the first 400.
                mixedLen = Math.max(mixedLen, readLen);
            }
            if (mixedLen == 0) {
                break;
            }
            totalReadLen += mixedLen;
            publishOptimizedProgress(totalFrameLength, totalReadLen);
            fadeHelper.process(mixBuffer, mixedLen, channels);
            doEncode(mixBuffer, mixedLen * 2 * channels, outBuffer, 0);
        }
        doEncode(null, 0, outBuffer, 0);
    }
}
