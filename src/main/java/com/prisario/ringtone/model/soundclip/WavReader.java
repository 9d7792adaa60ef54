/*
 * Reads a 16-bit PCM WAV file into the frame tables AudioReader keeps, and writes the matching
 * header for output. loadFile checks the RIFF/WAVE header and walks the chunks until "data". It
 * then cuts the samples into blocks of 1024 per channel, recording each block's file offset,
 * length and gain, and reports progress. writeHeader emits the canonical 44-byte header for a
 * given data length.
 */
package com.prisario.ringtone.model.soundclip;

import app.ringtone.util.RingtoneUtil;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Reads 16-bit PCM WAV files, the files the app transcodes others into, as frames of 1024
 * samples per channel.
 */
public class WavReader extends AudioReader {
    /**
     * File offset of the first sample byte, just past the data chunk's 8-byte header.
     */
    private int dataOffset;

    public static ReaderFactory createFactory() {
        return new ReaderFactory() {
            @Override
            public AudioReader createReader() {
                return new WavReader();
            }

            @Override
            public String[] getExtensions() {
                return new String[]{"wav"};
            }
        };
    }

    @Override
    public void loadFile(File file) throws IOException {
        super.loadFile(file);
        DataInputStream input = new DataInputStream(new FileInputStream(file));
        try {
            byte[] id = new byte[4];
            input.readFully(id);
            readIntLE(input);
            byte[] wave = new byte[4];
            input.readFully(wave);
            if (!"RIFF".equals(new String(id, "US-ASCII")) || !"WAVE".equals(new String(wave, "US-ASCII"))) {
                throw new IOException("Not a WAV file");
            }
            // Bytes consumed so far: the 12-byte RIFF/WAVE header.
            int position = 12;
            int bits = 0;
            int dataSize = -1;
            while (dataSize < 0) {
                input.readFully(id);
                int size = readIntLE(input);
                position += 8;
                String chunk = new String(id, "US-ASCII");
                if ("fmt ".equals(chunk)) {
                    int format = readShortLE(input);
                    channels = readShortLE(input);
                    sampleRate = readIntLE(input);
                    readIntLE(input);
                    readShortLE(input);
                    bits = readShortLE(input);
                    // The 16 bytes just read are the basic fmt fields; any extension is skipped.
                    input.skipBytes(size - 16);
                    if (format != 1 || bits != 16 || channels <= 0 || sampleRate <= 0) {
                        throw new IOException("Only 16-bit PCM is read");
                    }
                } else if ("data".equals(chunk)) {
                    dataOffset = position;
                    // A negative size (above 2 GB as unsigned) counts as unbounded, and the size
                    // is capped at what the file holds past the header.
                    dataSize = Math.min(size < 0 ? Integer.MAX_VALUE : size, fileSize - position);
                    break;
                } else {
                    // Chunks are padded to an even length, so an odd size carries one extra byte.
                    input.skipBytes(size + (size & 1));
                    position += size & 1;
                }
                position += size;
            }
            // A data chunk met before any fmt chunk leaves bits at 0.
            if (bits == 0) {
                throw new IOException("No fmt chunk");
            }
            samplesPerFrame = 1024;
            // In kbit/s: 44100 Hz stereo gives 44100*2*16/1000 = 1411.
            bitrate = sampleRate * channels * 16 / 1000;
            int frameBytes = samplesPerFrame * channels * 2;
            // Rounds up so a short tail forms its own frame: 10000 bytes of stereo data (4096-byte
            // frames) give 3 frames, the last of 1808 bytes.
            numFrames = (dataSize + frameBytes - 1) / frameBytes;
            frameOffsets = new int[numFrames];
            frameLengths = new int[numFrames];
            frameGains = new int[numFrames];
            byte[] block = new byte[frameBytes];
            for (int i = 0; i < numFrames; i++) {
                if (isCancelled()) {
                    // Leaves loadFile as an unchecked exception; it is not turned into an
                    // IOException below.
                    throw new IllegalStateException("Operation is cancel!");
                }
                int length = Math.min(frameBytes, dataSize - i * frameBytes);
                input.readFully(block, 0, length);
                frameOffsets[i] = dataOffset + i * frameBytes;
                frameLengths[i] = length;
                frameGains[i] = gainOf(block, length);
                // Counts up to the end of the frame just read, so progress is measured against the
                // whole file.
                bytesRead = frameOffsets[i] + length;
                reportProgress(fileSize, bytesRead);
            }
        } catch (EOFException e) {
            throw new IOException("Truncated WAV file", e);
        } finally {
            RingtoneUtil.closeQuietly(input);
        }
    }

    @Override
    protected void writeHeader(OutputStream out, int dataBytes) throws IOException {
        int byteRate = sampleRate * channels * 2;
        byte[] header = new byte[44];
        putAscii(header, 0, "RIFF");
        // The RIFF size covers everything after its own 8 bytes: 44 - 8 = 36 header bytes plus the
        // data.
        putIntLE(header, 4, dataBytes + 36);
        putAscii(header, 8, "WAVE");
        putAscii(header, 12, "fmt ");
        putIntLE(header, 16, 16);
        // Format 1 is PCM; bytes 21 and 23 stay 0, so only the low byte of the tag and of the
        // channel count is written.
        header[20] = 1;
        header[22] = (byte) channels;
        putIntLE(header, 24, sampleRate);
        putIntLE(header, 28, byteRate);
        // Block align: bytes per sample frame, 4 for 16-bit stereo.
        header[32] = (byte) (channels * 2);
        header[34] = 16;
        putAscii(header, 36, "data");
        putIntLE(header, 40, dataBytes);
        out.write(header);
    }

    @Override
    public String getFormatName() {
        return "WAV";
    }

    private static int readIntLE(DataInputStream input) throws IOException {
        // DataInputStream reads big-endian, so the bytes are reversed to get the file's
        // little-endian value.
        return Integer.reverseBytes(input.readInt());
    }

    private static int readShortLE(DataInputStream input) throws IOException {
        return Short.reverseBytes(input.readShort()) & 0xFFFF;
    }

    private static void putAscii(byte[] data, int offset, String text) {
        for (int i = 0; i < text.length(); i++) {
            data[offset + i] = (byte) text.charAt(i);
        }
    }

    private static void putIntLE(byte[] data, int offset, int value) {
        data[offset] = (byte) value;
        data[offset + 1] = (byte) (value >> 8);
        data[offset + 2] = (byte) (value >> 16);
        data[offset + 3] = (byte) (value >> 24);
    }
}
