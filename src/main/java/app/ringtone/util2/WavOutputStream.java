/*
 * Writes 16-bit PCM audio as a WAV file. Audio bytes go to the given stream after 44 reserved zero
 * bytes. The 44-byte RIFF header is written, and later patched, through a RandomAccessFile opened
 * on wavFilePath. Each write adds to dataSize and, while auto-update is on, rewrites the header's
 * two size fields; close patches them one last time before closing both targets.
 */
package app.ringtone.util2;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Wav 音频输出流
 *
 */
public class WavOutputStream extends OutputStream {
    private RandomAccessFile file;
    private boolean autoUpdate;
    private String filePath;
    private int sampleRate;
    private int channels;
    private int bitsPerSample;
    private int dataSize;
    private OutputStream out;

    public WavOutputStream(OutputStream outputStream, String wavFilePath, int pSampleRate, int pChannels) throws FileNotFoundException {

        autoUpdate = true;

        try {
            out = outputStream;
            filePath = wavFilePath;
            sampleRate = pSampleRate;
            channels = pChannels;
            bitsPerSample = 16;

            outputStream.write(new byte[44]);

            file = new RandomAccessFile(filePath, "rw");

            int widerDataSize = dataSize;
            // Example for 44100 Hz stereo: 2 bytes per sample, a byte rate of 44100 × 2 × 2 =
            // 176400 and a block align of 4; with no data yet, ChunkSize is 36.
            int bytesPerSample = bitsPerSample >> 3;
            int chunkSize = swapInt(widerDataSize + 36); // ChunkSize
            int subchunk1Size = swapInt(16); // Subchunk1Size
            short audioFormat = swapShort((short) 1); // AudioFormat
            short numChannels = swapShort((short) channels);
            int rate = swapInt(sampleRate);
            int byteRate = swapInt(channels * sampleRate * bytesPerSample);
            short blockAlign = swapShort((short) (channels * bytesPerSample));
            short bits = swapShort((short) bitsPerSample);
            int subchunk2Size = swapInt(widerDataSize); // Subchunk2Size

            // RandomAccessFile writes numbers big-endian, so each value was byte-swapped first and
            // lands little-endian, as WAV needs: 16 becomes 0x10000000 and is written as 10 00 00
            // 00.
            file.seek(0);
            file.write(new byte[]{'R', 'I', 'F', 'F'});
            file.writeInt(chunkSize);
            file.write(new byte[]{'W', 'A', 'V', 'E'});
            file.write(new byte[]{'f', 'm', 't', ' '});
            file.writeInt(subchunk1Size);
            file.writeShort(audioFormat);
            file.writeShort(numChannels);
            file.writeInt(rate);
            file.writeInt(byteRate);
            file.writeShort(blockAlign);
            file.writeShort(bits);
            file.write(new byte[]{'d', 'a', 't', 'a'});
            file.writeInt(subchunk2Size);
        } catch (Throwable throwable) {
            // Rethrows the original exception unchanged, even a checked one, without wrapping it.
            throw sneakyThrow(throwable);
        }
    }

    private int swapInt(int value) {
        return ((value & 0xFF) << 24) + ((value & 0xFF00) << 8) + ((value & 0xFF0000) >> 8) + ((value & 0xFF000000) >> 24);
    }

    private short swapShort(short value) {

        return (short) (((value & 0xFF) << 8) + ((value & 0xFF00) >> 8));
    }

    private void updateHeader() {
        try {
            // Offsets 4 and 40 hold ChunkSize (data bytes + 36) and Subchunk2Size; after 1000 data
            // bytes they hold 1036 and 1000. Write errors here are only printed.
            int chunkSize = this.dataSize + 36;
            int subchunk2Size = this.dataSize;
            chunkSize = swapInt(chunkSize);
            subchunk2Size = swapInt(subchunk2Size);
            this.file.seek(4);
            this.file.writeInt(chunkSize);
            this.file.seek(40);
            this.file.writeInt(subchunk2Size);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turning this off skips the header rewrite after each write; close still writes the final
     * sizes.
     */
    public void setAutoUpdate(boolean autoUpdate) {
        this.autoUpdate = autoUpdate;
    }

    public void close() throws IOException {
        updateHeader();
        this.file.close();
        this.out.close();
    }

    public void flush() throws IOException {
        this.out.flush();
    }

    public void write(int oneByte) throws IOException {
        this.out.write(oneByte);
        this.dataSize += 1;
        if (this.autoUpdate)
            updateHeader();
    }

    public void write(byte[] buffer) throws IOException {
        this.out.write(buffer);
        this.dataSize += buffer.length;
        if (this.autoUpdate)
            updateHeader();
    }

    public void write(byte[] buffer, int offset, int length) throws IOException {
        this.out.write(buffer, offset, length);
        this.dataSize += length;
        if (this.autoUpdate)
            updateHeader();
    }

    // 不声明地抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // Type erasure leaves this cast unchecked at run time, so the throwable propagates as it
        // is; the RuntimeException return type only lets callers write throw.
        throw (T) throwable;
    }
}
