/*
 * Encodes PCM from a BASS stream to MP3 with a native LAME encoder and writes the bytes to the
 * config's output stream. open creates the encoder from the config's rate, channels and bitrate,
 * then starts a BASSenc user encoder with this object as callback and the native encoder as user
 * data. ENCODERPROC then handles each block until a length of -1 marks the end.
 */
package app.audio.player;

import com.un4seen.bass.BASSenc;
import com.un4seen.bass.LameMp3Enc;

import java.nio.ByteBuffer;

class Mp3EncodeProcess extends AbstractEncoder {
    /**
     * The token argument is ignored.
     */
    Mp3EncodeProcess(EncoderToken token) {
        super(null);
    }
    
    @Override
    protected void open(EncodeConfig config) {
        LameMp3Enc encoder = LameMp3Enc.create(config.sampleRate, config.channelCount, config.quality.bitrate);
        if (encoder == null) {
            throw new IllegalStateException("Failed to open MP3 encoder.");
        }
        
        handle = BASSenc.BASS_Encode_StartUser(config.streamHandle, null, 32, this, encoder);
        if (handle == 0) {
            // Released here because no callback will ever reach this encoder once the start has
            // failed.
            encoder.release();
            throw new IllegalStateException("Failed to create MP3 encode handle.");
        }
        
        output = config.outputStream;
    }
    
    @Override
    public int ENCODERPROC(int handle, int channel, ByteBuffer buffer, int length, int progress, Object user) {
        LameMp3Enc encoder = (LameMp3Enc) user;
        if (encoder == null) {
            return -1;
        }
        
        if (length > 0 && volumeEnabled != 0) {
            applyVolume(buffer, length);
        }
        
        // The encoded byte count replaces length, so that count is written and returned to
        // BASSenc.
        if (length > 0) {
            length = encoder.encode(buffer, length, progress);
            writeBuffer(buffer, length);
        } else if (length == -1) {
            // The last frames come out only when the encoder is flushed, before it is released.
            writeBuffer(buffer, encoder.flush(buffer));
            encoder.release();
            flush();
        }
        
        return length;
    }
}
