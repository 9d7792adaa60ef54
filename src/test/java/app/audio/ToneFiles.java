/*
 * pcm is the one source of samples. wav puts a 44-byte header in front of it, while mp3 and aac
 * feed it block by block through encode to the native encoders and join their output into the
 * file. decode and level go the other way: they turn a file back into 44100 Hz samples of one
 * channel and measure one frequency's amplitude, so a test can check that a tone survived a
 * conversion. feedMicrophone hands a PCM buffer to Robolectric's AudioRecord shadow. Native
 * encoders and codec handles are released in finally blocks.
 */
package app.audio;

import com.prisario.audio.AudioCodec;
import com.un4seen.bass.FAACenc;
import com.un4seen.bass.LameMp3Enc;

import org.robolectric.shadows.ShadowAudioRecord;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Tone files for the audio tests: 16-bit PCM sine tones written as WAV by hand, as MP3 and AAC
 * (ADTS) through the app's own encoders, and as M4A by Debian's ffmpeg for the one path that needs
 * a container no encoder of the app writes. wavInfo reads a WAV header back.
 */
public final class ToneFiles {
    /**
     * The rate of the encoded files and of decode's output, and the rate level assumes its samples
     * have.
     */
    public static final int RATE = 44100;

    private ToneFiles() {
    }

    /**
     * Sine of freq Hz, ms long, as interleaved 16-bit PCM at rate Hz with the channel count given.
     */
    public static byte[] pcm(int ms, int freq, int rate, int channels) {
        // Computed in long so rate * ms cannot overflow int for long tones; 8000 Hz for 2000 ms
        // gives 16000 frames.
        int frames = (int) ((long) rate * ms / 1000);
        // Two bytes per sample per channel, little-endian as WAV stores them; 16000 mono frames
        // take 32000 bytes.
        ByteBuffer buffer = ByteBuffer.allocate(frames * 2 * channels).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < frames; i++) {
            // Peak 8000 of 32767, so the sine never clips; every channel gets the same sample.
            short value = (short) (8000 * Math.sin(2 * Math.PI * freq * i / rate));
            for (int c = 0; c < channels; c++) {
                buffer.putShort(value);
            }
        }
        return buffer.array();
    }

    public static File wav(File file, int ms, int freq, int rate, int channels) throws IOException {
        byte[] data = pcm(ms, freq, rate, channels);
        try (OutputStream out = new FileOutputStream(file)) {
            ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
            // RIFF size is 36 + data because it counts all but the 8 bytes of the RIFF id and
            // size. Format 1 is PCM, the byte rate is rate*2*channels (16000 for 8 kHz mono) and
            // block align is 2*channels.
            header.put("RIFF".getBytes()).putInt(36 + data.length).put("WAVE".getBytes())
                    .put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) channels)
                    .putInt(rate).putInt(rate * 2 * channels).putShort((short) (2 * channels)).putShort((short) 16)
                    .put("data".getBytes()).putInt(data.length);
            out.write(header.array());
            out.write(data);
        }
        return file;
    }

    public static File mp3(File file, int ms, int freq) throws IOException {
        // Set up for 44100 Hz stereo, matching the stereo PCM that encode builds.
        LameMp3Enc encoder = LameMp3Enc.create(RATE, 2, 128000);
        try {
            // 4608 bytes are 1152 stereo 16-bit frames, the sample count of one MPEG layer III
            // frame.
            return encode(file, ms, freq, 1152 * 4, (buffer, length) -> encoder.encode(buffer, length, 0));
        } finally {
            // Freed in finally, whether encoding succeeded or threw.
            encoder.release();
        }
    }

    public static File aac(File file, int ms, int freq) throws IOException {
        FAACenc encoder = FAACenc.create(RATE, 2, 128000);
        try {
            // 4096 bytes are 1024 stereo frames, the sample count of one AAC frame.
            return encode(file, ms, freq, 2048 * 2, (buffer, length) -> encoder.encode(buffer, length, 0));
        } finally {
            encoder.release();
        }
    }

    public static File m4a(File file, File wav) throws IOException, InterruptedException {
        // Needs an ffmpeg binary on the PATH; -y overwrites an existing output file.
        Process process = new ProcessBuilder("ffmpeg", "-loglevel", "error", "-y", "-i", wav.getAbsolutePath(),
                "-c:a", "aac", file.getAbsolutePath()).redirectErrorStream(true).start();
        // A nonzero exit becomes an IOException.
        if (process.waitFor() != 0) {
            throw new IOException("ffmpeg failed");
        }
        return file;
    }

    /**
     * {sample rate, channels, data bytes} from a WAV file's header.
     */
    public static int[] wavInfo(File file) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] header = new byte[44];
            in.readFully(header);
            ByteBuffer buffer = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
            String riff = new String(header, 0, 4);
            String wave = new String(header, 8, 4);
            String data = new String(header, 36, 4);
            // Checks the ids at the offsets wav writes them; a file with another chunk before data
            // fails here.
            if (!"RIFF".equals(riff) || !"WAVE".equals(wave) || !"data".equals(data)) {
                throw new IOException("Not a WAV header");
            }
            // Offset 24 holds the sample rate, 22 the channel count and 40 the data size; a 2000
            // ms 8 kHz mono file from wav gives {8000, 1, 32000}.
            return new int[]{buffer.getInt(24), buffer.getShort(22), buffer.getInt(40)};
        }
    }

    /**
     * The first channel of any audio file the app decodes, at 44100 Hz, through AudioCodec.
     */
    public static short[] decode(File file) throws IOException {
        long handle = AudioCodec.create(false);
        try {
            // Output is resampled to 44100 Hz stereo whatever the source, so each frame is 4
            // bytes.
            AudioCodec.setParami(handle, "key_resample_sample_rate", RATE);
            AudioCodec.setParami(handle, "key_resample_channels", 2);
            if (!AudioCodec.open(handle, file.getAbsolutePath(), 0)) {
                throw new IOException("Can't decode " + file);
            }
            byte[] block = new byte[1024 * 4];
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int read;
            // read returns frames, at most 1024 per call, so block holds exactly one read; a
            // return of 0 or less ends the loop.
            while ((read = AudioCodec.read(handle, block, 1024)) > 0) {
                out.write(block, 0, read * 4);
            }
            ByteBuffer bytes = ByteBuffer.wrap(out.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
            short[] samples = new short[bytes.remaining() / 4];
            for (int i = 0; i < samples.length; i++) {
                // Each frame starts at a multiple of 4 bytes; its first short is the first channel
                // and the second is skipped.
                samples[i] = bytes.getShort(i * 4);
            }
            return samples;
        } finally {
            AudioCodec.release(handle);
        }
    }

    /**
     * Amplitude of the freq Hz component of samples[from, from + count), by the Goertzel filter;
     * a full-scale sine of 8000 gives about 8000.
     */
    public static double level(short[] samples, int from, int count, int freq) {
        // Built from RATE, so the samples must be at 44100 Hz for freq to match.
        double coefficient = 2 * Math.cos(2 * Math.PI * freq / RATE);
        double previous = 0;
        double beforePrevious = 0;
        for (int i = from; i < from + count; i++) {
            double current = samples[i] + coefficient * previous - beforePrevious;
            beforePrevious = previous;
            previous = current;
        }
        double power = previous * previous + beforePrevious * beforePrevious - coefficient * previous * beforePrevious;
        // For a sine of amplitude A on an exact bin, sqrt(power) is about A*count/2. For example,
        // 8000 over 4410 samples gives 17640000, and 2*17640000/4410 = 8000.
        return 2 * Math.sqrt(Math.max(0, power)) / count;
    }

    private interface Encoder {
        int encode(ByteBuffer buffer, int length);
    }

    private static File encode(File file, int ms, int freq, int block, Encoder encoder) throws IOException {
        byte[] pcm = pcm(ms, freq, RATE, 2);
        // The encoder's output is read back from the start of this same buffer's array, and twice
        // the block size leaves it room.
        ByteBuffer buffer = ByteBuffer.allocate(block * 2);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < pcm.length; offset += block) {
            // The last block may be short: 1000 ms of stereo is 176400 bytes, which is 38 MP3
            // blocks of 4608 and a 1296-byte rest.
            int length = Math.min(block, pcm.length - offset);
            buffer.clear();
            buffer.put(pcm, offset, length);
            int encoded = encoder.encode(buffer, length);
            out.write(buffer.array(), 0, encoded);
        }
        // The file is opened only after every block has encoded, so an encoder failure leaves no
        // file behind.
        try (OutputStream fileOut = new FileOutputStream(file)) {
            out.writeTo(fileOut);
        }
        return file;
    }

    /** The microphone hands out the samples once, then runs dry. */
    public static void feedMicrophone(byte[] pcm) {
        // Replaces any source set before; position lives in this object, so each call starts again
        // at byte 0.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            int position;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Once position reaches the end, count is 0, so every later read returns 0
                // whatever the blocking flag says.
                int count = Math.min(size, pcm.length - position);
                System.arraycopy(pcm, position, data, offset, count);
                position += count;
                return count;
            }
        });
    }
}
