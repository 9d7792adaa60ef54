/*
 * WAV encoder on BASSenc. open starts a user encoder on the configured stream with this object as
 * the callback. Each callback scales the chunk when volume is enabled, writes it to the output
 * stream, and flushes when the length is -1.
 */
package app.audio.player;

import com.un4seen.bass.BASSenc;

import java.nio.ByteBuffer;

class WavEncoder extends AbstractEncoder {
    WavEncoder(EncoderToken token) {
        super((EncoderToken)null);
    }

    @Override
    protected void open(EncodeConfig config) {
        this.handle = BASSenc.BASS_Encode_StartUser(config.streamHandle, (String)null, 32, this, null);
        // On failure the output stream is never attached and open throws.
        if (this.handle == 0) {
            throw new IllegalStateException("Failed to create wav encode handle.");
        } else {
            this.output = config.outputStream;
        }
    }

    @Override
    public int ENCODERPROC(int encodeHandle, int channel, ByteBuffer buffer, int length, int offset, Object user) {
        if (length > 0 && this.volumeEnabled != 0) {
            this.applyVolume(buffer, length);
        }

        if (length > 0) {
            this.writeBuffer(buffer, length);
        } else if (length == -1) {
            this.flush();
        }

        return length;
    }
}
