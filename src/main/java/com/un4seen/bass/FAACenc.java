/*
 * Wraps a native encoder reached through a long handle that stays nonzero while open. create opens
 * the handle, and the constructor sizes an input block and an output buffer from what the native
 * side reports. Calls to encode can repeat, caching PCM across calls in mInputBuffer and writing
 * each full block's encoded bytes back into the caller's ByteBuffer. After release closes the
 * handle, encode returns -1.
 */
package com.un4seen.bass;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class FAACenc {
    private long mHandle;
    private int mInputSamples;
    private byte[] mInputBuffer;
    private byte[] mOutputBuffer;

    private int mInputBufferPos;
    private byte[] mSrcBuffer;

    public static FAACenc create(int sampleRate, int channels, int quality) {
        long result = faacEncOpen(sampleRate, channels, quality, 1);
        // A zero handle signals that opening failed, so create returns null instead of an encoder.
        if (result != 0)
            return new FAACenc(result);
        return null;
    }

    private FAACenc(long handle) {
        mHandle = handle;

        mInputSamples = getInputSamples(mHandle);
        int maxOutputBytes = getMaxOutputBytes(mHandle);
        // The block holds two bytes per reported input sample, so 1024 samples give a 2048-byte
        // block.
        mInputBuffer = new byte[mInputSamples * 2];

        mOutputBuffer = new byte[maxOutputBytes];
    }

    public void release() {
        if (mHandle != 0) {
            faacEncClose(mHandle);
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
                // The PCM is copied out first because encoded output is written into this same
                // ByteBuffer from position 0 and would overwrite unread input.
                pcmBuffer.get(mSrcBuffer, 0, pcmSize);
                ((Buffer) pcmBuffer).position(0);

                int srcOffset = 0;
                while (srcOffset < pcmSize) {
                    // With a 2048-byte block at position 0 and pcmSize 3000, the first pass copies
                    // 2048 and encodes it, and the second copies 952, which stays cached for the
                    // next call.
                    int bytesToCp = Math.min(mInputBuffer.length - mInputBufferPos, pcmSize - srcOffset);
                    // Copy the bytes to our cache
                    System.arraycopy(mSrcBuffer, srcOffset, mInputBuffer, mInputBufferPos, bytesToCp);
                    srcOffset += bytesToCp;
                    mInputBufferPos += bytesToCp;
                    // If we have a full buffer, compress and write it out
                    if (mInputBufferPos >= mInputBuffer.length){
                        mInputBufferPos = 0;
                        int cbBytes = faacEncEncode(mHandle, mInputBuffer, mInputSamples, mOutputBuffer);
                        if (cbBytes > 0)
                            pcmBuffer.put(mOutputBuffer, 0, cbBytes);
                    }
                }
                // Since writing restarted at 0, the position is the count of encoded bytes from
                // this call, or 0 if no block filled; any exception leaves -1.
                result = pcmBuffer.position();
            }
        } catch (Exception e){
        }

        return result;
    }

    static {
        System.loadLibrary("bassenc_faac");
    }

    static private native long faacEncOpen(int sampleRate, int channels, int quality, int format);
    static private native int getInputSamples(long handle);
    static private native int getMaxOutputBytes(long handle);
    static private native int faacEncEncode(long handle, byte[] input,
                                     int inputSize, byte[] output);
    static private native void faacEncClose(long handle);
}
