package com.prisario.ffmpegtrimlib.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.DisplayMetrics;

import com.lb.library.FileUtil;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class FfmpegUtil {

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void delete(String path) {
        FileUtil.delete(new File(path));
    }

    /**
     * Scales the bitmap down to fit inside maxWidth x maxHeight, keeping its shape. Null stays
     * null.
     */
    public static Bitmap aspectScaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return bitmap;
        }
        float scale = Math.min(1f, Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight()));
        if (scale >= 1f) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /**
     * The video size fitted inside the display size {width, height}, keeping the video's shape.
     */
    public static int[] resetVideoXY(int[] displayXY, int videoWidth, int videoHeight) {
        float scale = Math.min(displayXY[0] / (float) videoWidth, displayXY[1] / (float) videoHeight);
        return new int[]{Math.round(videoWidth * scale), Math.round(videoHeight * scale)};
    }

    public static int[] getDisplayXY(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * True when the file holds an audio track.
     */
    public static boolean checkExistAudio(String path) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    return true;
                }
            }
        } catch (IOException | RuntimeException e) {
            LogUtils.i("FfmpegUtil", "checkExistAudio " + path + ": " + e.getMessage());
        } finally {
            extractor.release();
        }
        return false;
    }

    /**
     * Reads a time such as "00:01.0" with the given pattern into milliseconds; 0 if it doesn't
     * parse.
     */
    public static long formateStringToLong(String time, String pattern) {
        try {
            return utcFormat(pattern).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Milliseconds written with a time pattern such as "mm:ss.S".
     */
    public static String format(long ms, String pattern) {
        return utcFormat(pattern).format(new Date(ms));
    }

    /**
     * Milliseconds as hours, minutes and seconds, "01:02:03".
     */
    public static String mm2hsm(long ms) {
        long seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int sp2px(Context context, float sp) {
        return Math.round(sp * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * a / b rounded to five decimals.
     */
    public static float divide_5(double a, double b) {
        return (float) (Math.round(a / b * 100000d) / 100000d);
    }

    private static SimpleDateFormat utcFormat(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }
}
