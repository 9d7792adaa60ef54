/*
 * Drives a native LAME encoder through a long handle that stays nonzero while open. create opens
 * it, and the constructor sizes a PCM block from the native sample count and the channel count.
 * encode caches PCM across calls in mInputBuffer, encodes each full block and writes the output
 * back into the caller's ByteBuffer from position 0. Once input ends, flush drains the cached
 * partial block, and release must come last to close the handle.
 */
package com.un4seen.bass;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class LameMp3Enc {
    private long mHandle;
    private int mInputSamples;
    private byte[] mInputBuffer;
    private byte[] mOutputBuffer;

    private int mInputBufferPos;
    private byte[] mSrcBuffer;

    public static LameMp3Enc create(int nSamplingRate, int nChannels, int nBitsPerSample) {
        long result = lameInit(nSamplingRate, nChannels, nBitsPerSample);
        // A zero handle means initialisation failed, and create then returns null.
        if (result != 0)
            return new LameMp3Enc(result, nChannels);
        return null;
    }

    private LameMp3Enc(long handle, int nChannels) {
        mHandle = handle;
        mInputSamples = getInputSamples(mHandle);
        // The block holds two bytes per sample per channel, so 1000 samples and 2 channels give a
        // 4000-byte block.
        mInputBuffer = new byte[mInputSamples * nChannels * 2];
        // Output space is fixed at 8192 bytes whatever the block size.
        mOutputBuffer = new byte[8192];
    }

    public void release() {
        if (mHandle != 0) {
            LameMp3Enc.close(mHandle);
            mHandle = 0;
        }
    }

    public int encode(ByteBuffer pcmBuffer, int pcmSize, int nProgress) {
        int result = -1;
        try {
            if (mHandle != 0) {
                if (mSrcBuffer == null || mSrcBuffer.length < pcmSize)
                    mSrcBuffer = new byte[pcmSize];
                ((Buffer) pcmBuffer).position(0);
                // The input is copied out first because encoded bytes are written into this same
                // ByteBuffer from position 0.
                pcmBuffer.get(mSrcBuffer, 0, pcmSize);
                ((Buffer) pcmBuffer).position(0);

                int srcOffset = 0;
                while (srcOffset < pcmSize) {
                    // With a 4000-byte block at position 0 and pcmSize 5000, the first pass copies
                    // 4000 and encodes it, and the second copies 1000, which stays cached until
                    // the next encode or flush.
                    int bytesToCp = Math.min(mInputBuffer.length - mInputBufferPos, pcmSize - srcOffset);
                    // Copy the bytes to our cache
                    System.arraycopy(mSrcBuffer, srcOffset, mInputBuffer, mInputBufferPos, bytesToCp);
                    srcOffset += bytesToCp;
                    mInputBufferPos += bytesToCp;
                    // If we have a full buffer, compress and write it out
                    if (mInputBufferPos >= mInputBuffer.length){
                        mInputBufferPos = 0;
                        // This calls the static native overload and passes the block's sample
                        // count rather than its byte count.
                        int cbBytes = encode(mHandle, mInputBuffer, mInputSamples, mOutputBuffer);
                        if (cbBytes > 0)
                            pcmBuffer.put(mOutputBuffer, 0, cbBytes);
                    }
                }
                // The position is the number of encoded bytes written in this call, or 0 if no
                // block filled; a swallowed exception leaves -1.
                result = pcmBuffer.position();
            }
        } catch (Exception e){
        }

        return result;
    }

    /**
     * Encodes the partial block still cached and the frames that LAME holds back, which it only
     * gives out when flushed before it closes, into pcmBuffer from position 0. Returns the bytes
     * written, or -1 when released.
     */
    public int flush(ByteBuffer pcmBuffer) {
        if (mHandle == 0)
            return -1;
        // The cached byte count is scaled to a sample count, so a 4000-byte block of 1000 samples
        // with 2000 bytes cached passes 2000 * 1000 / 4000 = 500.
        int cbBytes = flush(mHandle, mInputBuffer, mInputBufferPos * mInputSamples / mInputBuffer.length, mOutputBuffer);
        // Resetting the position keeps the flushed partial block from being encoded again by a
        // later call.
        mInputBufferPos = 0;
        ((Buffer) pcmBuffer).position(0);
        if (cbBytes > 0)
            pcmBuffer.put(mOutputBuffer, 0, cbBytes);
        return cbBytes;
    }

    static {
        System.loadLibrary("bassenc_lamemp3");
    }

    public static native long lameInit(
            int nSamplingRate,
            int nChannels,
            int nBitsPerSample);

    public static native int encode(long mHandle,
                                    byte[] pcmBuffer,
                                    int pcmSize,
                                    byte[] outBuffer);

    public static native int flush(long mHandle,
                                   byte[] pcmBuffer,
                                   int pcmSize,
                                   byte[] outBuffer);

    public static native int getInputSamples(long mHandle);
    public static native void close(long mHandle);

}
