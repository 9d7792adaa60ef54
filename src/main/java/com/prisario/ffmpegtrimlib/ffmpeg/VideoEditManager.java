package com.prisario.ffmpegtrimlib.ffmpeg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Builds the ffmpeg command lines (argv, program name first) that FfmpegService runs. Times are in
 * milliseconds, and the end is a position in the source, not a length. accurateSeek puts the seek
 * after the input (decode up to the start) instead of before it; extraArgs go just before the
 * output path and may be null.
 */
public class VideoEditManager {

    public static String[] cutVideo(String srcPath, String outPath, long startMs, long endMs,
                                    boolean accurateSeek, String[] extraArgs) {
        return build(srcPath, outPath, startMs, endMs, accurateSeek, extraArgs);
    }

    /**
     * Drops the picture and encodes the sound of the range as MP3.
     */
    public static String[] extractAudioMp3(String srcPath, String outPath, long startMs, long endMs,
                                           boolean accurateSeek, String[] extraArgs) {
        return build(srcPath, outPath, startMs, endMs, accurateSeek, extraArgs, "-vn", "-acodec", "libmp3lame");
    }

    /**
     * Joins the files named in listPath (lines of the form {@code file '/path'}) without
     * re-encoding.
     */
    public static String[] concatVideo(String listPath, String outPath) {
        return new String[]{"ffmpeg", "-y", "-f", "concat", "-safe", "0", "-i", listPath, "-c", "copy", outPath};
    }

    private static String[] build(String srcPath, String outPath, long startMs, long endMs, boolean accurateSeek,
                                  String[] extraArgs, String... codecArgs) {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-y"));
        String start = seconds(startMs);
        if (!accurateSeek) {
            cmd.addAll(Arrays.asList("-ss", start));
        }
        cmd.addAll(Arrays.asList("-i", srcPath));
        if (accurateSeek) {
            cmd.addAll(Arrays.asList("-ss", start));
        }
        cmd.addAll(Arrays.asList("-t", seconds(endMs - startMs)));
        cmd.addAll(Arrays.asList(codecArgs));
        if (extraArgs != null) {
            cmd.addAll(Arrays.asList(extraArgs));
        }
        cmd.add(outPath);
        return cmd.toArray(new String[0]);
    }

    private static String seconds(long ms) {
        return String.format(Locale.US, "%.3f", ms / 1000.0);
    }
}
