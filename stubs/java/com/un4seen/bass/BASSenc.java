package com.un4seen.bass;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for BASSenc (un4seen's encoding add-on to BASS), which is not here: just the members the
 * app calls. A user encoder attached to a recording channel gets each block of the channel's PCM
 * through its ENCODERPROC, which encodes it in place and returns the encoded byte count; those
 * bytes are written to the file when one was given. Stopping calls the ENCODERPROC once more with
 * length -1. Written for this project from the app's calls.
 */
public class BASSenc {
    public static final int BASS_ENCODE_PAUSE = 32;

    private static final Map<Integer, Encoder> encoders = new HashMap<>();
    private static int nextHandle = 0x10000;

    /**
     * Encodes length bytes of PCM in buffer and writes the result back into it from position 0,
     * returning the encoded byte count (-1 stops the encoder). length is -1 when the encoder is
     * being freed.
     */
    public interface ENCODERPROC {
        int ENCODERPROC(int handle, int channel, ByteBuffer buffer, int length, int maxout, Object user);
    }

    private BASSenc() {
    }

    /**
     * Attaches proc to the channel and returns the encoder's handle, or 0 when there is no such
     * channel or the file can't be created. With BASS_ENCODE_PAUSE in flags it starts paused.
     */
    public static int BASS_Encode_StartUser(int handle, String file, int flags, ENCODERPROC proc, Object user) {
        if (BASS.channel(handle) == null || proc == null) {
            return 0;
        }
        OutputStream output = null;
        if (file != null) {
            try {
                output = new FileOutputStream(file);
            } catch (IOException e) {
                return 0;
            }
        }
        synchronized (encoders) {
            Encoder encoder = new Encoder(nextHandle++, handle, proc, user, output, (flags & BASS_ENCODE_PAUSE) != 0);
            encoders.put(encoder.handle, encoder);
            return encoder.handle;
        }
    }

    public static boolean BASS_Encode_SetPaused(int handle, boolean paused) {
        Encoder encoder;
        synchronized (encoders) {
            encoder = encoders.get(handle);
        }
        if (encoder == null) {
            return false;
        }
        encoder.paused = paused;
        return true;
    }

    public static boolean BASS_Encode_Stop(int handle) {
        Encoder encoder;
        synchronized (encoders) {
            encoder = encoders.remove(handle);
        }
        if (encoder == null) {
            return false;
        }
        encoder.stop();
        return true;
    }

    /**
     * Gives a block of the channel's PCM to each of its running encoders.
     */
    static void feed(int channel, byte[] data, int length) {
        for (Encoder encoder : encodersOf(channel)) {
            encoder.encode(data, length);
        }
    }

    /**
     * Stops the encoders of a channel that is being freed.
     */
    static void stopAll(int channel) {
        for (Encoder encoder : encodersOf(channel)) {
            BASS_Encode_Stop(encoder.handle);
        }
    }

    private static List<Encoder> encodersOf(int channel) {
        List<Encoder> list = new ArrayList<>();
        synchronized (encoders) {
            for (Encoder encoder : encoders.values()) {
                if (encoder.channel == channel) {
                    list.add(encoder);
                }
            }
        }
        return list;
    }

    private static final class Encoder {
        final int handle;
        final int channel;
        final ENCODERPROC proc;
        final Object user;
        final OutputStream output;
        volatile boolean paused;
        private ByteBuffer buffer;
        private boolean stopped;

        Encoder(int handle, int channel, ENCODERPROC proc, Object user, OutputStream output, boolean paused) {
            this.handle = handle;
            this.channel = channel;
            this.proc = proc;
            this.user = user;
            this.output = output;
            this.paused = paused;
        }

        synchronized void encode(byte[] data, int length) {
            if (stopped || paused) {
                return;
            }
            // Room beyond the PCM lets an encoder return more bytes than it was given.
            if (buffer == null || buffer.capacity() < length + 16384) {
                buffer = ByteBuffer.allocateDirect(length + 16384).order(ByteOrder.LITTLE_ENDIAN);
            }
            buffer.clear();
            buffer.put(data, 0, length);
            buffer.position(0);
            int encoded = proc.ENCODERPROC(handle, channel, buffer, length, buffer.capacity(), user);
            if (encoded < 0) {
                stop();
                synchronized (encoders) {
                    encoders.remove(handle);
                }
                return;
            }
            write(encoded);
        }

        synchronized void stop() {
            if (stopped) {
                return;
            }
            stopped = true;
            if (buffer == null) {
                buffer = ByteBuffer.allocateDirect(16384).order(ByteOrder.LITTLE_ENDIAN);
            }
            buffer.clear();
            proc.ENCODERPROC(handle, channel, buffer, -1, buffer.capacity(), user);
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        private void write(int length) {
            if (output == null || length <= 0) {
                return;
            }
            byte[] bytes = new byte[length];
            buffer.position(0);
            buffer.get(bytes);
            try {
                output.write(bytes);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
