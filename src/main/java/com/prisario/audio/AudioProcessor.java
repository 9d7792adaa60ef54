/*
 * Runs one encoding job per instance on a background executor. process stores the output stream
 * and starts internalProcess, which opens an encoder with the configured sample rate, bit rate,
 * channel count and codec type, then hands control to the subclass's onProcess, and finally
 * flushes the output and releases every codec handle. Subclasses feed PCM through doEncode, which
 * writes the encoder's bytes to the stream, and report progress through publishOptimizedProgress.
 * Listener events go to the handler's thread when a handler was given, otherwise they run on the
 * worker thread. The setters only take effect if called before process, because internalProcess
 * reads the settings when the job starts.
 */
package com.prisario.audio;

import android.os.Handler;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AudioProcessor {
    /**
     * Listeners are kept without duplicates, and every notify method walks this list.
     */
    final List<OnStateListener> mOnStateListeners = new ArrayList<>();
    /**
     * Set by the first process call and never cleared, so an instance runs at most one job.
     */
    final AtomicBoolean mStarted = new AtomicBoolean(false);
    /**
     * The native encoder handle, or 0 when no encoder is open; internalProcess creates it and
     * always releases it before returning.
     */
    protected long mHandle;
    /**
     * Nothing in this class reads the fade values; only setFadeIn and setFadeOut change them.
     */
    protected float mFadeIn = 5;
    protected float mFadeOut = 7;
    /**
     * Set by cancel and cleared by process; internalProcess reads it after onProcess returns to
     * choose between the cancelled event and the completion event.
     */
    protected boolean isCancel;
    private OutputStream mOutputStream;
    /**
     * True only when process(String) opened the stream itself, in which case internalProcess
     * closes it; a caller's stream is only flushed.
     */
    private boolean isOutputStreamOwner;
    private final Handler mHandler;
    /**
     * The last percentage sent, so publishOptimizedProgress notifies only when the value changes.
     */
    private int mCurProgress;
    private int mSampleRate = 44100;
    private int mChannels = 2;
    private int mBitrate = 192000;
    private int mCodecType = 1;
    /**
     * The files a merger or mixer combines, in the order added; the transcoder reads its own one.
     */
    protected final List<AudioSource> mSources = new ArrayList<>();

    public AudioProcessor(Handler handler) {
        mHandler = handler;
    }

    final void internalProcess() {
        try {
            notifyPrepare();
            // Releases any handle still held before a new encoder is created.
            if (mHandle != 0) {
                AudioCodec.release(mHandle);
            }
            // The true argument goes with the encoder here; initAudioSource passes false for its
            // decoders.
            mHandle = AudioCodec.create(true);
            if (mHandle == 0) {
                throw new EncodingException(-2147483647);
            }
            AudioCodec.setParami(mHandle, "key_sample_rate", mSampleRate);
            AudioCodec.setParami(mHandle, "key_bit_rate", mBitrate);
            AudioCodec.setParami(mHandle, "key_channels", mChannels);
            // A null path is passed here because the encoded bytes come back through doEncode's
            // buffer and are written to mOutputStream.
            if (!AudioCodec.open(mHandle, null, mCodecType)) {
                throw new EncodingException(AudioCodec.getErrorCode(mHandle));
            }
            onProcess();
            mOutputStream.flush();
            if (isOutputStreamOwner) {
                mOutputStream.close();
            }
            // The field is cleared so the finally block treats the stream as already closed and
            // does not close it a second time.
            mOutputStream = null;
            if (isCancel) {
                notifyCancelled();
            } else {
                // Progress is forced to 100 before completion, even when the last published value
                // was lower, for example 99 because of truncation.
                notifyUpdateProgress(100);
                notifyCompletion();
            }
        } catch (Exception e) {
            // DecodingException and EncodingException both extend IOException, so they must be
            // tested first; otherwise a decoder failure would be reported as -3. Any other
            // exception keeps the same fallback code used for a failed create.
            int errorCode = -2147483647;
            if (e instanceof DecodingException) {
                errorCode = ((DecodingException) e).getErrorCode();
            } else if (e instanceof EncodingException) {
                errorCode = ((EncodingException) e).getErrorCode();
            } else if (e instanceof IOException) {
                errorCode = -3;
            }
            notifyError(errorCode);
        } finally {
            // This is reached only on the error path, where the stream is still set; an owned
            // stream is closed and a failure to close it is ignored.
            if (isOutputStreamOwner && mOutputStream != null) {
                try {
                    mOutputStream.close();
                } catch (IOException ignored) {
                }
                mOutputStream = null;
            }
            // The encoder is closed and then released, on success and on failure alike, and the
            // handle is reset to 0.
            if (mHandle != 0) {
                AudioCodec.close(mHandle);
                AudioCodec.release(mHandle);
                mHandle = 0;
            }
            // The decoders that initAudioSource opened for the sources.
            for (AudioSource source : mSources) {
                // Source decoders are released even when onProcess threw, and each handle is
                // zeroed so it cannot be released twice.
                if (source.handle != 0) {
                    AudioCodec.release(source.handle);
                    source.handle = 0;
                }
            }
        }
    }

    public void addOnStateListener(OnStateListener onStateListener) {
        // Duplicates are detected with equals, so adding the same listener twice registers it
        // once.
        if (!mOnStateListeners.contains(onStateListener)) {
            mOnStateListeners.add(onStateListener);
        }
    }

    /**
     * Cancelling only sets the flag and does not stop the worker thread; the job ends when
     * onProcess returns.
     */
    public void cancel() {
        isCancel = true;
    }

    /**
     * A null src drains the encoder through flush, and callers do this after their last PCM block.
     * A negative result from write throws EncodingException. A result of 0 or less from either
     * call writes nothing, and a positive result is copied to the stream from index 0 of out_buf.
     */
    protected void doEncode(byte[] src, int length, byte[] out_buf, int out_pos) throws IOException {
        int ret;
        if (src != null) {
            ret = AudioCodec.write(mHandle, src, length, out_buf, out_pos);
            if (ret < 0) {
                throw new EncodingException(AudioCodec.getErrorCode(mHandle));
            }
        } else {
            ret = AudioCodec.flush(mHandle, out_buf, out_pos);
        }
        if (ret > 0) {
            mOutputStream.write(out_buf, 0, ret);
        }
    }

    public int getBitrate() {
        return mBitrate;
    }

    public int getChannels() {
        return mChannels;
    }

    public int getCodecType() {
        return mCodecType;
    }

    public void setCodecType(int mCodecType) {
        this.mCodecType = mCodecType;
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    /**
     * Each notify method posts one Runnable to the handler that loops over the listeners. Without
     * a handler, the listeners are called directly on the calling thread, which is normally the
     * worker thread.
     */
    protected void notifyCancelled() {
        if (!mOnStateListeners.isEmpty()) {
            final Handler handler = mHandler;
            if (handler != null) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        for (OnStateListener stateListener : mOnStateListeners) {
                            stateListener.onCancelled(AudioProcessor.this);
                        }
                    }
                });
            } else {
                for (OnStateListener stateListener : mOnStateListeners) {
                    stateListener.onCancelled(this);
                }
            }
        }
    }

    protected void notifyCompletion() {
        if (!mOnStateListeners.isEmpty()) {
            final Handler handler = mHandler;
            if (handler != null) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        for (OnStateListener stateListener : mOnStateListeners) {
                            stateListener.onCompletion(AudioProcessor.this);
                        }
                    }
                });
            } else {
                for (OnStateListener stateListener : mOnStateListeners) {
                    stateListener.onCompletion(this);
                }
            }
        }
    }

    /**
     * errorCode is final so the posted Runnable can capture it.
     */
    protected void notifyError(final int errorCode) {
        if (!mOnStateListeners.isEmpty()) {
            final Handler handler = mHandler;
            if (handler != null) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        for (OnStateListener stateListener : mOnStateListeners) {
                            stateListener.onError(AudioProcessor.this, errorCode);
                        }
                    }
                });
            } else {
                for (OnStateListener stateListener : mOnStateListeners) {
                    stateListener.onError(this, errorCode);
                }
            }
        }
    }

    protected void notifyPrepare() {
        if (!mOnStateListeners.isEmpty()) {
            final Handler handler = mHandler;
            if (handler != null) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        for (OnStateListener stateListener : mOnStateListeners) {
                            stateListener.onPrepare(AudioProcessor.this);
                        }
                    }
                });
            } else {
                for (OnStateListener stateListener : mOnStateListeners) {
                    stateListener.onPrepare(this);
                }
            }
        }
    }

    protected void notifyUpdateProgress(final int progress) {
        if (!mOnStateListeners.isEmpty()) {
            final Handler handler = mHandler;
            if (handler != null) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        for (OnStateListener stateListener : mOnStateListeners) {
                            stateListener.onUpdateProgress(AudioProcessor.this, progress);
                        }
                    }
                });
            } else {
                for (OnStateListener stateListener : mOnStateListeners) {
                    stateListener.onUpdateProgress(this, progress);
                }
            }
        }
    }

    protected abstract void onProcess() throws IOException;

    public void process(OutputStream outputStream) {
        // getAndSet lets only the first call start a job; later calls return without storing their
        // stream.
        if (!mStarted.getAndSet(true)) {
            mOutputStream = outputStream;
            isCancel = false;
            // The stream and the cleared flag are stored before the task is queued, so
            // internalProcess sees both.
            AudioExecutorFactory.io().execute(new Runnable() {

                @Override
                public void run() {
                    internalProcess();
                }
            });
        }
    }

    public void process(String filePath) throws FileNotFoundException {
        // The owner flag is set first so internalProcess closes this FileOutputStream. The file is
        // opened on the caller's thread, so FileNotFoundException reaches the caller.
        isOutputStreamOwner = true;
        process(new FileOutputStream(filePath));
    }

    protected void publishOptimizedProgress(long time, long result_time) {
        // The percentage is truncated: time 8000 and result_time 2000 give 25. A time of 0 makes
        // the quotient infinite, which casts to Integer.MAX_VALUE and is then capped to 100; if
        // result_time is also 0, the quotient is NaN, which casts to 0.
        int progress = (int) (((double) result_time) * 100.0d / ((double) time));
        if (progress != mCurProgress) {
            mCurProgress = progress;
            // Values over 100 are stored and sent as 100.
            if (mCurProgress > 100) {
                mCurProgress = 100;
            }
            notifyUpdateProgress(mCurProgress);
        }
    }

    /**
     * duration is in ms from startPos; a negative one takes the rest of the file.
     */
    public void addAudioSource(String path, int startPos, int duration, float gain) {
        mSources.add(new AudioSource(path, startPos, duration, gain));
    }

    public void removeOnStateListener(OnStateListener onStateListener) {
        // Removing a listener that is not registered does nothing.
        mOnStateListeners.remove(onStateListener);
    }

    public void setBitrate(int bitrate) {
        mBitrate = bitrate;
    }

    public void setChannels(int channels) {
        mChannels = channels;
    }

    public void setFadeIn(float fadeIn) {
        mFadeIn = fadeIn;
    }

    public void setFadeOut(float fadeOut) {
        mFadeOut = fadeOut;
    }

    public void setSampleRate(int sampleRate) {
        mSampleRate = sampleRate;
    }
    /**
     * Opens the source's decoder at the given rate and channel count and fixes its start and
     * duration against the decoded length (a negative duration means "to the end"). internalProcess
     * releases the handles of mSources; any other source's handle is the caller's to release.
     */
    protected void initAudioSource(AudioSource source, int sampleRate, int channels) throws IOException {
        source.handle = AudioCodec.create(false);
        if (source.handle == 0) {
            throw new DecodingException(-2147483647);
        }
        AudioCodec.setParami(source.handle, "key_resample_sample_rate", sampleRate);
        AudioCodec.setParami(source.handle, "key_resample_channels", channels);
        if (!AudioCodec.open(source.handle, source.path, 0)) {
            throw new DecodingException(AudioCodec.getErrorCode(source.handle));
        }
        // A duration of 0 or less leaves startPos and duration as given. For a total of 60000, a
        // startPos of -500 becomes 0 and a duration of -1 becomes 60000; a startPos of 70000
        // becomes 60000 with a duration of 0.
        int totalDuration = AudioCodec.getParami(source.handle, "key_duration");
        if (totalDuration > 0) {
            source.startPos = AudioUtils.correctStartPos(source.startPos, totalDuration);
            source.duration = AudioUtils.correctDuration(source.startPos, source.duration, totalDuration);
        }
        // prepare converts the corrected milliseconds to frames at the decode rate, so it must run
        // after the corrections above.
        source.prepare(sampleRate);
    }

    /**
     * Receives the processor's events, on its handler's thread when it has one.
     */
    public interface OnStateListener {
        void onPrepare(AudioProcessor processor);

        void onUpdateProgress(AudioProcessor processor, int progress);

        void onCompletion(AudioProcessor processor);

        void onCancelled(AudioProcessor processor);

        void onError(AudioProcessor processor, int errorCode);
    }

    /**
     * An encoder failure, with the codec's error code.
     */
    public static class EncodingException extends IOException {
        private final int mErrorCode;

        public EncodingException(int errorCode) {
            super("Encoding failed: " + errorCode);
            mErrorCode = errorCode;
        }

        public int getErrorCode() {
            return mErrorCode;
        }
    }

    /**
     * A decoder failure, with the codec's error code.
     */
    public static class DecodingException extends IOException {
        private final int mErrorCode;

        public DecodingException(int errorCode) {
            super("Decoding failed: " + errorCode);
            mErrorCode = errorCode;
        }

        public int getErrorCode() {
            return mErrorCode;
        }
    }
}
