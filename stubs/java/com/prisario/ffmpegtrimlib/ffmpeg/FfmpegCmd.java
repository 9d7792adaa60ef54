package com.prisario.ffmpegtrimlib.ffmpeg;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the library's ffmpeg engine (ffmpeg compiled for the device and run in-process by
 * FfmpegService), which is not in the tree. It hands each command line to Debian's ffmpeg program
 * (apt package ffmpeg; the system property ffmpeg.program overrides /usr/bin/ffmpeg) and reads the
 * progress from the "time=" figures ffmpeg prints on its error stream.
 */
public final class FfmpegCmd {

    public interface ProgressListener {
        void onProgress(int percent);
    }

    private static final String TAG = "FfmpegCmd";
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    private final String[] argv;
    private Process process;
    private boolean cancelled;

    /**
     * argv[0] is the program name, as in ffmpeg's own main().
     */
    public FfmpegCmd(String[] argv) {
        this.argv = argv;
    }

    /**
     * Runs to the end and returns ffmpeg's exit code (0 is success). durationMs is the length of
     * the output, for the percentage; 0 reports no progress.
     */
    public int run(long durationMs, ProgressListener listener) {
        String[] cmd = new String[argv.length + 1];
        cmd[0] = System.getProperty("ffmpeg.program", "/usr/bin/ffmpeg");
        cmd[1] = "-nostdin";
        System.arraycopy(argv, 1, cmd, 2, argv.length - 1);
        try {
            synchronized (this) {
                if (cancelled) return -1;
                process = new ProcessBuilder(cmd).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            }
            process.getOutputStream().close();
            String tail = readProgress(process.getErrorStream(), durationMs, listener);
            int code = process.waitFor();
            if (code != 0) Log.w(TAG, "ffmpeg exit " + code + ": " + tail);
            return code;
        } catch (IOException e) {
            Log.w(TAG, "ffmpeg did not start", e);
            return -1;
        } catch (InterruptedException e) {
            process.destroy();
            Thread.currentThread().interrupt();
            return -1;
        }
    }

    /**
     * Ends a run in progress (or the next one) with a failure code.
     */
    public synchronized void cancel() {
        cancelled = true;
        if (process != null) process.destroy();
    }

    /**
     * Reads ffmpeg's status lines (ended by \r or \n) and returns the last one.
     */
    private static String readProgress(InputStream in, long durationMs, ProgressListener listener) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        String last = "";
        int reported = -1;
        int b;
        while ((b = in.read()) != -1) {
            if (b != '\r' && b != '\n') {
                line.write(b);
                continue;
            }
            if (line.size() == 0) continue;
            last = line.toString();
            line.reset();
            Matcher m = TIME.matcher(last);
            if (m.find() && durationMs > 0 && listener != null) {
                double ms = (Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60
                        + Double.parseDouble(m.group(3))) * 1000;
                int percent = (int) Math.min(100, ms * 100 / durationMs);
                if (percent != reported) {
                    reported = percent;
                    listener.onProgress(percent);
                }
            }
        }
        return line.size() > 0 ? line.toString() : last;
    }
}
