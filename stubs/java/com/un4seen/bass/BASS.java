package com.un4seen.bass;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the recording part of BASS (un4seen's audio library), which is not here: just the
 * members the app calls. A recording channel reads 16-bit PCM from the microphone through
 * android.media.AudioRecord on a thread of its own, feeds it to the encoders attached with
 * BASSenc and hands each block to the RECORDPROC. Written for this project from the app's calls.
 */
public class BASS {
    public static final int BASS_RECORD_PAUSE = 0x8000;
    public static final int BASS_ACTIVE_STOPPED = 0;
    public static final int BASS_ACTIVE_PLAYING = 1;
    public static final int BASS_ACTIVE_PAUSED = 3;

    private static final Map<Integer, RecordChannel> channels = new HashMap<>();
    private static int nextHandle = 1;

    /**
     * Receives each block of recorded PCM; returning false ends the recording.
     */
    public interface RECORDPROC {
        boolean RECORDPROC(int handle, ByteBuffer buffer, int length, Object user);
    }

    private BASS() {
    }

    /**
     * The device is opened by BASS_RecordStart, so there is nothing to set up here.
     */
    public static boolean BASS_RecordInit(int device) {
        return true;
    }

    /**
     * Opens the microphone at freq Hz with chans channels and returns the channel's handle, or 0
     * when it can't be opened. With BASS_RECORD_PAUSE in flags it waits for BASS_ChannelPlay.
     */
    public static int BASS_RecordStart(int freq, int chans, int flags, RECORDPROC proc, Object user) {
        int channelMask = chans == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
        int blockSize = freq * chans * 2 / 50;
        int frameSize = chans * 2;
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(freq, channelMask, AudioFormat.ENCODING_PCM_16BIT), blockSize * 4);
        // The buffer must hold whole frames.
        bufferSize = (bufferSize + frameSize - 1) / frameSize * frameSize;
        AudioRecord record;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, freq, channelMask, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        } catch (RuntimeException e) {
            return 0;
        }
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            return 0;
        }
        synchronized (channels) {
            RecordChannel channel = new RecordChannel(nextHandle++, record, freq * chans * 2, blockSize, proc, user);
            channels.put(channel.handle, channel);
            channel.start((flags & BASS_RECORD_PAUSE) != 0);
            return channel.handle;
        }
    }

    public static boolean BASS_ChannelPause(int handle) {
        RecordChannel channel = channel(handle);
        return channel != null && channel.setPaused(true);
    }

    public static boolean BASS_ChannelPlay(int handle, boolean restart) {
        RecordChannel channel = channel(handle);
        return channel != null && channel.setPaused(false);
    }

    public static boolean BASS_ChannelStop(int handle) {
        RecordChannel channel = channel(handle);
        if (channel == null) {
            return false;
        }
        channel.stop();
        return true;
    }

    /**
     * Stops the channel and its encoders and closes the microphone.
     */
    public static boolean BASS_StreamFree(int handle) {
        RecordChannel channel;
        synchronized (channels) {
            channel = channels.remove(handle);
        }
        if (channel == null) {
            return false;
        }
        channel.stop();
        BASSenc.stopAll(handle);
        channel.record.release();
        return true;
    }

    public static boolean BASS_RecordFree() {
        return true;
    }

    public static int BASS_ChannelIsActive(int handle) {
        RecordChannel channel = channel(handle);
        if (channel == null || channel.stopped) {
            return BASS_ACTIVE_STOPPED;
        }
        return channel.paused ? BASS_ACTIVE_PAUSED : BASS_ACTIVE_PLAYING;
    }

    static RecordChannel channel(int handle) {
        synchronized (channels) {
            return channels.get(handle);
        }
    }

    static final class RecordChannel implements Runnable {
        final int handle;
        final AudioRecord record;
        final int bytesPerSecond;
        final byte[] block;
        final RECORDPROC proc;
        final Object user;
        final ByteBuffer buffer;
        volatile boolean paused;
        volatile boolean stopped;
        private Thread thread;

        RecordChannel(int handle, AudioRecord record, int bytesPerSecond, int blockSize, RECORDPROC proc, Object user) {
            this.handle = handle;
            this.record = record;
            this.bytesPerSecond = bytesPerSecond;
            this.block = new byte[blockSize];
            this.proc = proc;
            this.user = user;
            this.buffer = ByteBuffer.allocateDirect(blockSize).order(ByteOrder.LITTLE_ENDIAN);
        }

        void start(boolean startPaused) {
            paused = startPaused;
            if (!startPaused) {
                record.startRecording();
            }
            thread = new Thread(this, "BASS-record-" + handle);
            thread.setDaemon(true);
            thread.start();
        }

        synchronized boolean setPaused(boolean pause) {
            if (stopped) {
                return false;
            }
            if (pause != paused) {
                paused = pause;
                if (pause) {
                    record.stop();
                } else {
                    record.startRecording();
                }
            }
            return true;
        }

        void stop() {
            synchronized (this) {
                if (stopped) {
                    return;
                }
                stopped = true;
                record.stop();
            }
            if (thread != Thread.currentThread()) {
                try {
                    thread.join(2000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }

        @Override
        public void run() {
            long startTime = now();
            long bytesRead = 0;
            while (!stopped) {
                if (paused) {
                    pause(10);
                    startTime = now();
                    bytesRead = 0;
                    continue;
                }
                int length = record.read(block, 0, block.length);
                if (stopped || paused) {
                    continue;
                }
                if (length <= 0) {
                    pause(10);
                    continue;
                }
                BASSenc.feed(handle, block, length);
                buffer.clear();
                buffer.put(block, 0, length);
                buffer.flip();
                if (!proc.RECORDPROC(handle, buffer, length, user)) {
                    synchronized (this) {
                        stopped = true;
                        record.stop();
                    }
                    break;
                }
                // A device read blocks until its samples exist; a source that answers at once is
                // paced to the same rate, by the wall clock.
                bytesRead += length;
                long wait = startTime + bytesRead * 1000 / bytesPerSecond - now();
                if (wait > 0) {
                    pause(wait);
                }
            }
        }

        private static long now() {
            return System.nanoTime() / 1000000;
        }

        private static void pause(long ms) {
            try {
                Thread.sleep(ms);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
