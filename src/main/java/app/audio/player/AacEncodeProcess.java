/*
 * Encodes PCM from a BASS stream to AAC with a native FAAC encoder and writes the result to the
 * config's output stream. open creates the encoder from the config's rate, channels and bitrate,
 * then starts a BASSenc user encoder with this object as callback and the native encoder as user
 * data. BASSenc then calls ENCODERPROC for each block until a length of -1 marks the end.
 */
package app.audio.player;

import com.un4seen.bass.BASSenc;
import com.un4seen.bass.FAACenc;

import java.nio.ByteBuffer;

class AacEncodeProcess extends AbstractEncoder {
    
    AacEncodeProcess(EncoderToken token) {
        super(null);
    }

    @Override
    protected void open(EncodeConfig config) {
        FAACenc encoder = FAACenc.create(config.sampleRate, config.channelCount, config.quality.bitrate);
        if (encoder == null) {
            throw new IllegalStateException("Failed to open aac encoder.");
        }
        handle = BASSenc.BASS_Encode_StartUser(config.streamHandle, null, 32, this, encoder);
        if (handle == 0) {
            // Released here because no callback will ever reach this encoder once the start has
            // failed.
            encoder.release();
            throw new IllegalStateException("Failed to create aac encode handle.");
        }
        output = config.outputStream;
    }

    @Override
    public int ENCODERPROC(int handle, int channel, ByteBuffer buffer, int length, int progress, Object user) {
        FAACenc encoder = (FAACenc) user;
        if (encoder == null) {
            return -1;
        }
        if (length > 0 && volumeEnabled != 0) {
            applyVolume(buffer, length);
        }
        if (length > 0) {
            length = encoder.encode(buffer, length, progress);
            writeBuffer(buffer, length);
        } else if (length == -1) {
            encoder.release();
            flush();
        }
        return length;
    }
}
