/*
 * Reads an AMR file by checking its magic and then walking the frames one header byte at a time.
 * Each frame's offset and length go into the tables that AudioReader uses to cut and copy. A
 * frame's length is 1 plus the size-table entry chosen by bits 3..6 of its header byte. After the
 * scan, the tables are trimmed to the frame count and the bitrate is derived from the file size
 * and duration. Gains are filled by decoding the file through AudioCodec, one frame's samples per
 * read, and writeHeader writes the same magic back out.
 */
package com.prisario.ringtone.model.soundclip;

import com.prisario.audio.AudioCodec;

import app.ringtone.util.RingtoneUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Reads AMR-NB and AMR-WB files (storage format with the "#!AMR" magic): 20 ms frames whose sizes
 * follow from each frame's type. The gains come from the frames decoded by AudioCodec.
 */
public class AmrReader extends AudioReader {
    private static final byte[] MAGIC_NB = "#!AMR\n".getBytes();
    private static final byte[] MAGIC_WB = "#!AMR-WB\n".getBytes();
    /**
     * Payload bytes per frame type, indexed by bits 3..6 of the frame header byte, with that
     * header byte added on top; a zero entry means the frame is the header byte alone.
     */
    private static final int[] SIZES_NB = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};
    private static final int[] SIZES_WB = {17, 23, 32, 36, 40, 46, 50, 58, 60, 5, 0, 0, 0, 0, 0, 0};
    /**
     * Set by loadFile and written by writeHeader, so it is null until a file has loaded.
     */
    private byte[] magic;

    public static ReaderFactory createFactory() {
        return new AmrFactory();
    }

    @Override
    public void loadFile(File file) throws IOException {
        super.loadFile(file);
        InputStream input = new BufferedInputStream(new FileInputStream(file));
        try {
            byte[] head = new byte[MAGIC_WB.length];
            // The mark lets the stream go back after reading up to 9 bytes, the length of the
            // wideband magic.
            input.mark(head.length);
            int headLength = input.read(head);
            // Wideband needs all 9 bytes to match; otherwise the first 6 must be the narrowband
            // magic, so a 5-byte file is rejected.
            boolean wideband = headLength == MAGIC_WB.length && Arrays.equals(head, MAGIC_WB);
            if (!wideband && (headLength < MAGIC_NB.length || !Arrays.equals(Arrays.copyOf(head, MAGIC_NB.length), MAGIC_NB))) {
                throw new IOException("Not an AMR file");
            }
            magic = wideband ? MAGIC_WB : MAGIC_NB;
            int[] sizes = wideband ? SIZES_WB : SIZES_NB;
            // Frames last 20 ms: 160 samples at 8000 Hz, or 320 at 16000 Hz.
            sampleRate = wideband ? 16000 : 8000;
            channels = 1;
            samplesPerFrame = wideband ? 320 : 160;
            int offset = magic.length;
            // The narrowband magic is shorter than the bytes read to tell the two apart.
            input.reset();
            input.skip(offset);
            // The first guess at the frame count is the file size divided by 13, with at least 64
            // entries; the tables double when full.
            int capacity = Math.max(64, fileSize / 13);
            frameOffsets = new int[capacity];
            frameLengths = new int[capacity];
            numFrames = 0;
            int header;
            while ((header = input.read()) >= 0) {
                if (isCancelled()) {
                    throw new IllegalStateException("Operation is cancel!");
                }
                // Example: header 0x3C gives (0x3C >> 3) & 0x0F = 7, which is 31 narrowband
                // payload bytes plus 1, so the frame is 32 bytes.
                int length = 1 + sizes[(header >> 3) & 0x0F];
                // A last frame that would run past the file's end stops the scan and is not
                // recorded.
                if (offset + length > fileSize) {
                    break;
                }
                long toSkip = length - 1;
                while (toSkip > 0) {
                    long skipped = input.skip(toSkip);
                    // skip may return 0 before the end, so a single-byte read tells a stalled skip
                    // from the end of the stream.
                    if (skipped <= 0) {
                        if (input.read() < 0) {
                            break;
                        }
                        skipped = 1;
                    }
                    toSkip -= skipped;
                }
                if (numFrames == capacity) {
                    capacity *= 2;
                    frameOffsets = Arrays.copyOf(frameOffsets, capacity);
                    frameLengths = Arrays.copyOf(frameLengths, capacity);
                }
                frameOffsets[numFrames] = offset;
                frameLengths[numFrames] = length;
                numFrames++;
                offset += length;
                bytesRead = offset;
                reportProgress(fileSize, bytesRead);
            }
        } finally {
            RingtoneUtil.closeQuietly(input);
        }
        // After trimming, the table lengths equal numFrames.
        frameOffsets = Arrays.copyOf(frameOffsets, numFrames);
        frameLengths = Arrays.copyOf(frameLengths, numFrames);
        frameGains = new int[numFrames];
        // Bits per millisecond equals kbps: 32,000 bytes in 1,000 narrowband frames (20,000 ms)
        // gives 256,000 / 20,000 = 12.
        bitrate = numFrames == 0 ? 0 : (fileSize * 8) / Math.max(1, getDurationMs());
        readGains();
    }

    /**
     * Decodes the file frame by frame; a frame the decoder can't give keeps gain 0.
     */
    private void readGains() {
        // Handle 0 means the decoder could not be created, and every gain stays 0.
        long handle = AudioCodec.create(false);
        if (handle == 0) {
            return;
        }
        try {
            // Decoding to one channel at the file's own rate makes each read of samplesPerFrame
            // samples line up with one table frame.
            AudioCodec.setParami(handle, "key_resample_sample_rate", sampleRate);
            AudioCodec.setParami(handle, "key_resample_channels", 1);
            if (!AudioCodec.open(handle, file.getAbsolutePath(), 0)) {
                return;
            }
            byte[] pcm = new byte[samplesPerFrame * 2];
            for (int i = 0; i < numFrames && !isCancelled(); i++) {
                int read = AudioCodec.read(handle, pcm, samplesPerFrame);
                if (read <= 0) {
                    break;
                }
                // read counts samples, each taking 2 bytes, so a short last read is measured only
                // over what was decoded.
                frameGains[i] = gainOf(pcm, read * 2);
            }
        } finally {
            AudioCodec.release(handle);
        }
    }

    @Override
    protected void writeHeader(OutputStream out, int dataBytes) throws IOException {
        // The output header is only the magic of the loaded kind, whatever the byte count of the
        // frames.
        out.write(magic);
    }

    @Override
    public String getFormatName() {
        return "AMR";
    }
}
