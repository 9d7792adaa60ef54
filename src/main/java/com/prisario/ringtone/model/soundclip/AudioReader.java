package com.prisario.ringtone.model.soundclip;

import app.audio.player.WaveLoader;
import app.ringtone.util.RingtoneUtil;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.Locale;

/**
 * A loaded audio file as a table of frames: each frame's file offset, byte length and gain. The
 * gains give the trim screen's waveform, and whole frames are copied to cut and join without
 * re-encoding. Subclasses read one format each; load picks one by the file's extension.
 */
public abstract class AudioReader {
    private static final ReaderFactory[] FACTORIES = {
            Mp3Reader.createFactory(), AacReader.createFactory(), AmrReader.createFactory(), WavReader.createFactory()};

    protected File file;
    protected int fileSize;
    protected int bytesRead;
    protected int numFrames;
    protected int sampleRate;
    protected int channels;
    /**
     * In kbps.
     */
    protected int bitrate;
    protected int samplesPerFrame;
    protected int[] frameOffsets;
    protected int[] frameLengths;
    protected int[] frameGains;
    private WaveLoader loader;
    private int lastPercent = -1;

    /**
     * Reads the file at path with the reader for its extension, reporting progress to loader and
     * stopping when it is cancelled. Returns null when no reader takes the file or it holds no
     * frame.
     */
    public static AudioReader load(String path, WaveLoader loader) {
        String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        for (ReaderFactory factory : FACTORIES) {
            for (String candidate : factory.getExtensions()) {
                if (candidate.equalsIgnoreCase(extension)) {
                    AudioReader reader = factory.createReader();
                    reader.loader = loader;
                    try {
                        reader.loadFile(new File(path));
                    } catch (Exception e) {
                        return null;
                    }
                    return reader.numFrames > 0 ? reader : null;
                }
            }
        }
        return null;
    }

    public void loadFile(File file) throws IOException {
        this.file = file;
        this.fileSize = (int) file.length();
        this.bytesRead = 0;
    }

    protected boolean isCancelled() {
        return loader != null && loader.isCancelled();
    }

    /**
     * Passes current out of total to the loader as a percentage, when the percentage changes.
     */
    protected void reportProgress(int total, int current) {
        if (loader == null || total <= 0) {
            return;
        }
        int percent = (int) Math.min(100, (long) current * 100 / total);
        if (percent != lastPercent) {
            lastPercent = percent;
            loader.publishProgress(percent);
        }
    }

    public abstract String getFormatName();

    public String getPath() {
        return file.getAbsolutePath();
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getDurationMs() {
        return (int) ((long) numFrames * samplesPerFrame * 1000 / sampleRate);
    }

    /**
     * The frame that holds the time ms, between 0 and numFrames.
     */
    public int toFrame(int ms) {
        int frame = (int) ((long) ms * sampleRate / (1000L * samplesPerFrame));
        return Math.max(0, Math.min(frame, numFrames));
    }

    /**
     * Bytes of the frames from the start up to the time ms.
     */
    public int toByteCount(int ms) {
        int frame = toFrame(ms);
        if (numFrames == 0) {
            return 0;
        }
        int end = frame < numFrames ? frameOffsets[frame] : frameOffsets[numFrames - 1] + frameLengths[numFrames - 1];
        return end - frameOffsets[0];
    }

    /**
     * Writes the segments one after another as one file of this format to out. A segment's frames
     * come from its source reader, or from this one when it has none; path names the output.
     */
    public void write(OutputStream out, String path, List<ClipSegment> segments) throws IOException {
        int total = 0;
        for (ClipSegment segment : segments) {
            AudioReader reader = segment.source != null ? segment.source : this;
            int start = reader.toFrame(segment.startTime);
            total += reader.byteSpan(start, reader.toFrame(segment.startTime + segment.duration) - start);
        }
        writeHeader(out, total);
        for (ClipSegment segment : segments) {
            AudioReader reader = segment.source != null ? segment.source : this;
            int start = reader.toFrame(segment.startTime);
            reader.writeStream(out, start, reader.toFrame(segment.startTime + segment.duration) - start);
        }
        out.flush();
    }

    /**
     * Formats whose files open with a header write it here, for dataBytes bytes of frames.
     */
    protected void writeHeader(OutputStream out, int dataBytes) throws IOException {
    }

    int byteSpan(int startFrame, int count) {
        int bytes = 0;
        for (int i = Math.max(0, startFrame); i < Math.min(numFrames, startFrame + count); i++) {
            bytes += frameLengths[i];
        }
        return bytes;
    }

    /**
     * Copies numFrames frames from startFrame as they are in the file and returns the bytes
     * written.
     */
    public int writeStream(OutputStream outputStream, int startFrame, int numFrames) throws IOException {
        int end = Math.min(this.numFrames, startFrame + numFrames);
        int written = 0;
        byte[] buffer = new byte[4096];
        RandomAccessFile input = new RandomAccessFile(file, "r");
        try {
            for (int i = Math.max(0, startFrame); i < end; i++) {
                input.seek(frameOffsets[i]);
                int remaining = frameLengths[i];
                while (remaining > 0) {
                    int read = input.read(buffer, 0, Math.min(buffer.length, remaining));
                    if (read < 0) {
                        throw new IOException("Unexpected end of " + file);
                    }
                    outputStream.write(buffer, 0, read);
                    remaining -= read;
                    written += read;
                }
            }
        } finally {
            RingtoneUtil.closeQuietly(input);
        }
        return written;
    }

    /**
     * A frame gain from 0 to 255 for length bytes of 16-bit PCM: 255 at full scale, 3 per dB
     * below it.
     */
    static int gainOf(byte[] pcm, int length) {
        int count = length / 2;
        if (count == 0) {
            return 0;
        }
        double sum = 0;
        for (int i = 0; i < count; i++) {
            short sample = (short) ((pcm[2 * i] & 0xFF) | (pcm[2 * i + 1] << 8));
            sum += (double) sample * sample;
        }
        double rms = Math.sqrt(sum / count);
        if (rms < 1) {
            return 0;
        }
        double db = 20 * Math.log10(rms / 32768.0);
        return (int) Math.max(0, Math.min(255, 255 + 3 * db));
    }
}
