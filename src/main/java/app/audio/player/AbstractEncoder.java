/*
 * Base for BASSenc user encoders. A subclass starts an encoder in open and stores its handle and
 * output stream. BASS then passes PCM chunks to the subclass's ENCODERPROC callback, which can
 * scale them with applyVolume and copy them out with writeBuffer, or flush the stream. close stops
 * the encoder once and clears the handle.
 */
package app.audio.player;

import com.un4seen.bass.BASSenc;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public abstract class AbstractEncoder implements BASSenc.ENCODERPROC, Closeable {
    /**
     * Encoder handle from BASSenc; 0 means no encoder is open.
     */
    protected int handle;
    protected OutputStream output;
    /**
     * Nonzero turns on volume scaling in the subclass callback.
     */
    protected int volumeEnabled = 0;
    protected double volume = 0.0D;
    /**
     * Scratch copy reused between callbacks; it is replaced only when a chunk is larger than it.
     */
    protected byte[] buffer;

    // Scales 16-bit little-endian PCM samples by the volume factor, clamped to the short range.
    public int applyVolume(ByteBuffer data, int length) {
        ((Buffer) data).position(0);

        for(int index = 0; index < length; index += 2) {
            byte low = data.get(index);
            byte high = data.get(index + 1);
            // Joins two bytes little-endian, and the short cast restores the sign, e.g. low 0x00
            // and high 0x80 give -32768.
            short sample = (short)(((low & 255) | (high & 255) << 8) & '\uffff');
            double scaled = (double)sample;
            double factor = this.volume;
            scaled *= factor;
            // Example: sample 20000 at volume 2.0 gives 40000, which is clamped to 32767.
            if (scaled > 32767.0D) {
                scaled = 32767.0D;
            } else if (scaled < -32768.0D) {
                scaled = -32768.0D;
            }

            sample = (short)((int)scaled);
            byte highOut = (byte)((sample & '\uff00') >> 8);
            data.put(index, (byte)(sample & 255));
            data.put(index + 1, highOut);
        }

        ((Buffer) data).position(0);
        return 0;
    }

    protected void flush() {
        try {
            this.output.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    protected abstract void open(EncodeConfig config);

    protected void writeBuffer(ByteBuffer data, int length) {
        if (length > 0) {
            if (this.buffer == null || this.buffer.length < length) {
                this.buffer = new byte[length];
            }

            ((Buffer) data).position(0);
            // A relative get from position 0 copies the first length bytes, and the position is
            // then put back to the start.
            data.get(this.buffer, 0, length);
            ((Buffer) data).position(0);

            // Write failures are printed and not rethrown, so the callback keeps running.
            try {
                this.output.write(this.buffer, 0, length);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void close() {
        // Zeroing the handle makes a second close do nothing.
        if (this.handle != 0) {
            BASSenc.BASS_Encode_Stop(this.handle);
            this.handle = 0;
        }

    }

    AbstractEncoder(EncoderToken token) {
    }
}
