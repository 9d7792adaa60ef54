/*
 * Scans an AAC file whose frames carry 7-byte headers and builds per-frame byte offset, length and
 * gain tables. loadFile first rejects one fixed signature. It then calls seekSyncWord over and
 * over; each call reads 7-byte windows until parseHeader accepts a header at index 0. loadFile
 * then skips the rest of that frame and keeps its final byte as the gain. Both methods advance the
 * shared bytesRead counter, and every frame offset is derived from it, so each byte consumed must
 * be counted exactly once.
 */
package com.prisario.ringtone.model.soundclip;

import app.ringtone.util.RingtoneUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AacReader extends AudioReader {
    /**
     * Indexed by the 4-bit sampling index from the header, e.g. index 4 gives 44100. parseHeader
     * rejects indices above 12, which keeps the lookup in bounds.
     */
    private static final int[] sampleRates = {96000, 88200, 64000, 48000, 44100, 32000, 24000,
            22050, 16000, 12000, 11025, 8000, 7350};

    /**
     * Returns true with a complete header at buffer[0..6] and the stream just past it. Returns
     * false at a short read (end of file), on cancel, or after a printed exception.
     */
    private boolean seekSyncWord(FileInputStream inputStream, AacFrameHeader aacFrameHeader, byte[] buffer) {
        try {
            int pos = 0;
            int len = buffer.length;
            // A read that returns fewer bytes than requested ends the search, so a partial header
            // at the end of the file is never parsed.
            while (!isCancelled() && inputStream.read(buffer, pos, len) == len) {
                bytesRead += len;
                int i = 0;
                while (i < buffer.length - 1) {
                    // Because & binds tighter than |, this is (b0 << 8) | (b1 & 0xFFF0). It equals
                    // 0xFFF0 only when b0 is 0xFF and the high nibble of b1 is 0xF.
                    if ((((buffer[i] & 255) << 8) | (buffer[i + 1] & 255) & 65535 & 65520) == 65520) {
                        // A sync found past index 0 is not parsed in place. The loop breaks so the
                        // bytes from i on are moved to the front and the next read completes the
                        // 7-byte header.
                        if (i != 0) {
                            break;
                        } else if (parseHeader(aacFrameHeader, buffer)) {
                            return true;
                        }
                    }
                    i++;
                }
                // When no sync was found, i stops at length-1, so the last byte is kept in case it
                // starts a sync split across two reads. remaining is always between 1 and
                // length-1.
                int remaining = buffer.length - i;
                if (remaining > 0 && i > 0) {
                    for (int j = 0; j < remaining; j++) {
                        buffer[j] = buffer[i + j];
                    }
                }
                // Next read fills the buffer after the bytes kept from the current one.
                pos = remaining;
                len = buffer.length - pos;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void loadFile(File file) throws IOException {
        FileInputStream fis;
        super.loadFile(file);
        fis = new FileInputStream(file);
        try {
            byte[] magic = new byte[8];
            fis.read(magic, 0, magic.length);
            // A file whose first byte is zero and whose bytes 4 to 7 equal these fixed values is
            // refused before any frame scan.
            if (magic[0] == (byte) 0 && magic[4] == (byte) 102 && magic[5] == (byte) 116 && magic[6] == (byte) 121 && magic[7] == (byte) 112) {
                throw new IOException("Unknown file format");
            }
        } finally {
            RingtoneUtil.closeQuietly(fis);
        }
        FileInputStream inputStream = null;
        try {
            // Reopening from byte 0 keeps bytesRead aligned with real file positions.
            inputStream = new FileInputStream(file);
            AacFrameHeader aacFrameHeader = new AacFrameHeader();
            byte[] headerBuffer = new byte[7];
            byte[] lastByte = new byte[1];
            this.numFrames = 0;
            List offsetList = new ArrayList();
            List lengthList = new ArrayList();
            List gainList = new ArrayList();
            boolean formatKnown = false;
            while (!isCancelled() && seekSyncWord(inputStream, aacFrameHeader, headerBuffer)) {
                // Sample rate and channel count come only from the first accepted header. Later
                // frames are not checked against them.
                if (!formatKnown) {
                    this.sampleRate = sampleRates[aacFrameHeader.samplingIndex];
                    this.channels = aacFrameHeader.channelConfig;
                    formatKnown = true;
                }
                // frameLength includes the 7 header bytes already read. The code skips all but the
                // last body byte and reads that byte alone, e.g. a 258-byte frame skips 250 and
                // reads 1.
                long frameLength = (long) (aacFrameHeader.frameLength - 7);
                if (inputStream.skip(frameLength - 1) != frameLength - 1) {
                    throw new IllegalStateException();
                } else if (inputStream.read(lastByte, 0, 1) != 1) {
                    throw new IllegalStateException();
                } else {
                    // bytesRead now points at the end of the frame, so the frame's start is
                    // bytesRead - frameLength. For example, a header at byte 0 leaves bytesRead at
                    // 7, adding 251 gives 258, and the offset recorded is 0.
                    this.bytesRead = (int) (((long) this.bytesRead) + frameLength);
                    // Shifts the signed byte range -128..127 into 0..255.
                    int gain = lastByte[0] + 128;
                    if (gain < 0) {
                        gain = 0;
                    }
                    if (gain > 255) {
                        gain = 255;
                    }
                    gainList.add(Integer.valueOf(gain));
                    offsetList.add(Integer.valueOf(this.bytesRead - aacFrameHeader.frameLength));
                    lengthList.add(Integer.valueOf(aacFrameHeader.frameLength));
                    this.numFrames++;
                    reportProgress(this.fileSize, this.bytesRead);
                }
            }
            // A file with no accepted frame fails here, including a load cancelled before the
            // first frame.
            if (this.numFrames == 0) {
                throw new IllegalStateException("invalid aac format!");
            }
            this.frameOffsets = new int[this.numFrames];
            this.frameLengths = new int[this.numFrames];
            this.frameGains = new int[this.numFrames];
            for (int i = 0; i < this.numFrames; i++) {
                this.frameOffsets[i] = ((Integer) offsetList.get(i)).intValue();
                this.frameLengths[i] = ((Integer) lengthList.get(i)).intValue();
                this.frameGains[i] = ((Integer) gainList.get(i)).intValue();
            }
            this.samplesPerFrame = 1024;
            // For example, 480000 bytes over a getDurationMs() of 30000 gives 128.
            this.bitrate = (this.fileSize * 8) / getDurationMs();
            reportProgress(this.fileSize, this.fileSize);
            // A load cancelled after at least one frame was found ends here, after the final
            // progress report.
            if (isCancelled()) {
                throw new IllegalStateException("Operation is cancel!");
            }
        } finally {
            RingtoneUtil.closeQuietly(inputStream);
        }
    }

    /**
     * Reads a 12-bit sync, a 4-bit sampling index, a 3-bit channel value (bit 0 of byte 2 above
     * the top two bits of byte 3) and a 13-bit frame length. For the length, byte3&3 = 0, byte4 =
     * 0x20 and byte5 = 0x40 give 256 + 2 = 258.
     */
    private boolean parseHeader(AacFrameHeader aacFrameHeader, byte[] header) {
        aacFrameHeader.syncWord = (((header[0] & 255) << 4) | ((header[1] & 240) >> 4));
        aacFrameHeader.samplingIndex = (header[2] & 60) >> 2;
        aacFrameHeader.channelConfig = ((header[3] & 192) >> 6) | ((header[2] & 1) << 2);
        aacFrameHeader.frameLength = (((header[4] & 255) << 3) | ((header[5] & 224) >> 5)) | ((header[3] & 3) << 11);
        // Requiring frameLength > 7 keeps loadFile's skip of frameLength - 8 from going negative.
        if (aacFrameHeader.syncWord == 4095 && aacFrameHeader.samplingIndex <= 12 && aacFrameHeader.channelConfig != 0 && aacFrameHeader.frameLength > 7) {
            return true;
        }
        return false;
    }

    public static ReaderFactory createFactory() {
        return new AacFactory();
    }

    public String getFormatName() {
        return "AAC";
    }
}
