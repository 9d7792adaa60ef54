/*
 * Static helpers used across the app for storage, drawing, text, IO and media editing. The groups
 * cover analytics packet trimming, MediaStore inserts and lookups, SQLite cleanup, drawable
 * builders, stream and file IO, time and unit formatting, clip-segment building for the audio
 * editor, and XML catalogue parsing. The drawable builders use a RippleDrawable on API 21 and
 * later and fall back to a pressed/normal selector with a faint pressed colour on older devices.
 * Some helpers call each other: writeStringToFile goes through copyStream and closeQuietly, and
 * the output-folder getters build on getBaseDirectory or getTempDirectory.
 */
package app.ringtone.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.media.MediaExtractor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.util.Xml;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;
import androidx.core.graphics.ColorUtils;
import androidx.core.util.Pair;

import com.prisario.appwall.GiftEntity;
import com.prisario.ffmpegtrimlib.util.ObjectUtils;
import com.prisario.ringtone.download.Category;
import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.model.soundclip.AudioReader;
import com.prisario.ringtone.model.soundclip.ClipSegment;
import com.lb.library.CancelSignal;
import com.lb.library.Filter;
import com.lb.library.SelectorUtil;
import com.lb.library.FileUtil;
import com.lb.library.LogUtil;
import com.lb.library.MaxLengthFilter;
import com.lb.library.ProgressListener;
import com.lb.library.dialog.DialogParams;
import com.lb.library.http.HttpRequest;

import app.theme.ThemeManager;
import app.theme.ThemeStyle;
import app.ringtone.action.Preferences;
import app.init.AudioFormats;
import app.media.output.FileTarget;
import app.media.output.MediaStoreTarget;
import app.media.output.OutputTarget;
import app.audio.player.AudioSelection;
import app.audio.player.EncodeOptions;
import app.event.CategoryEvent;
import app.ringtone.module.sort.spell.SpellConverter;

import app.stats.store.EventStore;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import tool.audio.cutter.ringtonemaker.R;

public final class RingtoneUtil {

    public static int sCounter;

    // Strips event data from the packet; drops it and clears the stored data when it is still too large
    public static JSONObject limitPacketSize(Context context, long maxSizeBytes, JSONObject data) {
        // Starts empty, so input without a "content" key returns an empty object rather than null;
        // an exception part-way returns whatever was copied so far.
        JSONObject filteredData = new JSONObject();
        try {
            if (data.has("content")) {
                // This is the caller's own nested object, so the removals below also change the
                // passed-in data.
                JSONObject contentObj = data.getJSONObject("content");

                if (contentObj.has("analytics")) {
                    JSONObject analyticsObj = contentObj.getJSONObject("analytics");

                    if (analyticsObj.has("ekv")) {
                        analyticsObj.remove("ekv");
                    }
                    if (analyticsObj.has("gkv")) {
                        analyticsObj.remove("gkv");
                    }
                    if (analyticsObj.has("error")) {
                        analyticsObj.remove("error");
                    }

                    contentObj.put("analytics", analyticsObj);
                }

                filteredData.put("content", contentObj);

                if (data.has("header")) {
                    filteredData.put("header", data.getJSONObject("header"));
                }

                // The size is counted in bytes of the default charset, so multi-byte text weighs
                // more than its character count.
                if (filteredData.toString().getBytes().length > maxSizeBytes) {
                    filteredData = null;
                    // The stored events are dropped, as the analytics SDK does on an overload.
                    EventStore.getInstance(context).flush();
                    Log.i("MobclickRT", "--->>> u-app packet overload !!! ");
                }
            }
        } catch (Throwable ignored) {
        }

        return filteredData;
    }

    public static Uri insertAudioToMediaStore(Context context, Audio audio) {
        String filePath = audio.getData();
        String extension = FileUtil.getExtension(filePath, true);

        String mimeType = "audio/*";
        if (extension.equalsIgnoreCase(".wav")) {
            mimeType = "audio/wav";
        } else if (extension.equalsIgnoreCase(".aac")) {
            mimeType = "audio/aac";
        } else if (extension.equalsIgnoreCase(".mp3")) {
            mimeType = "audio/mp3";
        }

        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, String.valueOf(audio.getTitle()));

        // From API 30 the absolute DATA path is not written; the row is placed by relative folder
        // plus display name instead.
        if (Build.VERSION.SDK_INT >= 30) {
            values.put(MediaStore.Audio.Media.RELATIVE_PATH, FileUtil.getRelativePath(audio.getData()));
            values.put(MediaStore.Audio.Media.DISPLAY_NAME, new File(audio.getData()).getName());
        } else {
            values.put(MediaStore.Audio.Media.DATA, String.valueOf(audio.getData()));
        }

        values.put(MediaStore.Audio.Media.MIME_TYPE, mimeType);
        values.put(MediaStore.Audio.Media.SIZE, audio.getSize());
        values.put(MediaStore.Audio.Media.DURATION, audio.getDuration());
        values.put(MediaStore.Audio.Media.ALBUM, audio.getAlbum());
        values.put(MediaStore.Audio.Media.ARTIST, audio.getArtist());
        // Type codes 8, 4, 2 and 1 map to ringtone, notification, alarm and music; any other type
        // sets none of the flags.
        values.put(MediaStore.Audio.Media.IS_RINGTONE, audio.getAudioType() == 8 ? 1 : 0);
        values.put(MediaStore.Audio.Media.IS_ALARM, audio.getAudioType() == 2 ? 1 : 0);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, audio.getAudioType() == 4 ? 1 : 0);
        values.put(MediaStore.Audio.Media.IS_MUSIC, audio.getAudioType() == 1 ? 1 : 0);
        values.put(MediaStore.Audio.Media.DATE_ADDED, audio.getPlayPosition());
        values.put(MediaStore.Audio.Media.DATE_MODIFIED, audio.getPlayPosition());

        // Returns the new row's content uri, or whatever the resolver returns when the insert is
        // refused.
        return context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    public static String md5Hex(String input) {
        try {
            byte[] bytes = input.getBytes();
            // The digest is 16 bytes, so a successful result is 32 lowercase hex characters.
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] digest = messageDigest.digest(bytes);

            StringBuilder hexBuilder = new StringBuilder();
            for (byte b : digest) {
                String hex = Integer.toHexString(b & 0xFF);
                // toHexString drops leading zeros, so a byte 0x0A becomes "a" and needs the '0' to
                // keep two digits per byte.
                if (hex.length() == 1) {
                    hexBuilder.append('0');
                }
                hexBuilder.append(hex);
            }

            return hexBuilder.toString();
        } catch (Exception e) {
            LogUtil.error("MD5Util", e);
            // A null input throws inside the try and lands here, giving "0"; any other failure
            // gives the decimal hashCode instead of hex.
            return String.valueOf(input != null ? input.hashCode() : 0);
        }
    }

    public static void closeCursorAndDatabase(Cursor cursor, SQLiteDatabase database) {
        // The cursor is closed first so it is no longer reading from the database when the
        // database is closed.
        closeCursor(cursor);
        if (database != null && database.isOpen()) {
            // An open transaction is ended before closing; with no successful mark it is rolled
            // back.
            if (database.inTransaction()) {
                database.endTransaction();
            }
            database.close();
        }
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    public static void endTransactionQuietly(SQLiteDatabase db) {
        // Ending only when a transaction is active avoids the exception endTransaction throws when
        // none is open.
        if (db != null && db.inTransaction()) {
            db.endTransaction();
        }
    }

    public static Drawable createRippleRoundRect(int backgroundColor, int rippleColor, float cornerRadius) {
        if (Build.VERSION.SDK_INT >= 21) {
            GradientDrawable backgroundDrawable = new GradientDrawable();
            backgroundDrawable.setCornerRadius(cornerRadius);
            backgroundDrawable.setColor(backgroundColor);

            // RoundRectShape wants eight values, an x and y radius for each of the four corners,
            // so one radius fills all eight.
            float[] radiusArray = new float[8];
            Arrays.fill(radiusArray, cornerRadius);

            RoundRectShape maskShape = new RoundRectShape(radiusArray, null, null);
            ShapeDrawable maskDrawable = new ShapeDrawable(maskShape);

            // The mask keeps the ripple inside the rounded corners instead of spreading to the
            // view's full rectangle.
            return new RippleDrawable(ColorStateList.valueOf(rippleColor), backgroundDrawable, maskDrawable);
        } else {
            // Alpha 26 out of 255 is about 10% opacity, so the pressed fill is a light tint of the
            // ripple colour.
            int pressedColor = ColorUtils.setAlphaComponent(rippleColor, 26);

            StateListDrawable stateDrawable = new StateListDrawable();

            GradientDrawable normalDrawable = new GradientDrawable();
            normalDrawable.setColor(backgroundColor);
            normalDrawable.setCornerRadius(cornerRadius);

            GradientDrawable pressedDrawable = new GradientDrawable();
            pressedDrawable.setColor(pressedColor);
            pressedDrawable.setCornerRadius(cornerRadius);

            // The pressed entry is added before the normal one because a StateListDrawable shows
            // the first entry whose states match.
            stateDrawable.addState(SelectorUtil.STATE_PRESSED, pressedDrawable);
            stateDrawable.addState(SelectorUtil.STATE_NORMAL, normalDrawable);
            stateDrawable.setState(SelectorUtil.STATE_NORMAL);

            return stateDrawable;
        }
    }

    public static void setMaxInputLength(EditText editText, int maxLength) {
        // Replaces every filter already on the field, not just a previous length filter.
        InputFilter[] filters = new InputFilter[]{new MaxLengthFilter(editText.getContext(), maxLength)};
        editText.setFilters(filters);
    }

    public static Drawable createProgressDrawable(int backgroundColor, int progressColor, int cornerRadius) {
        // Both gradient stops share one colour, so each layer is a solid fill with rounded
        // corners.
        GradientDrawable backgroundDrawable = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{backgroundColor, backgroundColor}
        );
        backgroundDrawable.setCornerRadius(cornerRadius);

        GradientDrawable progressDrawable = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{progressColor, progressColor}
        );
        progressDrawable.setCornerRadius(cornerRadius);

        // The clip is driven by the drawable level (0 to 10000) and grows from the left edge, so
        // level 5000 shows the left half of the bar.
        ClipDrawable clipDrawable = new ClipDrawable(progressDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);

        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{backgroundDrawable, clipDrawable});
        // These ids let a ProgressBar find which layer is the track and which is the clipped
        // progress.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);

        return layerDrawable;
    }

    public static Object getStaticFieldValue(String className, String fieldName) {
        try {
            Object value = null;
            Class cls = Class.forName(className);
            try {
                Field field = cls.getDeclaredField(fieldName);
                field.setAccessible(true);
                // For a static field the object passed to get is ignored, so passing the Class
                // works.
                value = field.get(cls);
            } catch (Exception e) {
                LogUtil.error("ReflectHelper", e);
            }
            // Returns null when the field is missing or unreadable, and also when the class itself
            // cannot be loaded.
            return value;
        } catch (Exception e) {
            LogUtil.error("ReflectHelper", e);
            return null;
        }
    }

    public static void disableSearchButtonTooltip(SearchView searchView) {
        // Only the direct children of the search view's first child are searched for the search
        // button.
        View searchButton = searchView.getChildAt(0);
        if (searchButton instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) searchButton;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                if (child.getId() == R.id.search_button) {
                    // Turning off long click stops the long-press tooltip on older versions; from
                    // API 26 the tooltip text is cleared as well.
                    child.setLongClickable(false);
                    if (Build.VERSION.SDK_INT >= 26) {
                        child.setTooltipText(null);
                    }
                }
            }
        }
    }

    public static Object fetchHttpData(HttpRequest httpRequestHandler) {
        HttpURLConnection connection = null;
        try {
            String url = httpRequestHandler.getUrl();
            if (LogUtil.DEBUG) {
                Log.i("GiftHttpManager", "loadDataFromUrl:" + url);
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            // The request sets up the connection (method, headers, timeouts) before connect,
            // because those settings cannot change once connected.
            httpRequestHandler.prepare(connection);
            connection.connect();
            // Any exception while opening, connecting or parsing gives null, and the finally block
            // disconnects in every case.
            return httpRequestHandler.parseResponse(connection);
        } catch (Exception e) {
            LogUtil.error("GiftHttpManager", e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static String formatTime(int timeMs, boolean showMs) {
        // Worked example: 75250 ms gives 1 minute, 15 s and 250 ms, so "01:15.250" with
        // milliseconds shown and "01:15" without.
        int milliseconds = timeMs % 1000;
        int totalSeconds = timeMs / 1000;
        int minutes = totalSeconds / 60;
        int sec = totalSeconds % 60;

        StringBuffer timeStringBuffer = new StringBuffer();
        // Minutes are only padded to two digits; 100 minutes prints as "100:00", and minutes never
        // roll over into hours.
        if (minutes < 10) {
            timeStringBuffer.append("0");
        }
        timeStringBuffer.append(minutes);
        timeStringBuffer.append(":");

        if (sec < 10) {
            timeStringBuffer.append("0");
        }
        timeStringBuffer.append(sec);

        if (showMs) {
            timeStringBuffer.append(".");
            // Milliseconds are padded to three digits, so 7 ms prints as "007" and 45 ms as "045".
            if (milliseconds < 10) {
                timeStringBuffer.append("00");
            } else if (milliseconds < 100) {
                timeStringBuffer.append("0");
            }
            timeStringBuffer.append(milliseconds);
        }

        return timeStringBuffer.toString();
    }

    public static int sizeOf(Collection c) {
        return c == null ? 0 : c.size();
    }

    public static boolean isIndexOutOfRange(Collection collection, int index) {
        // An index equal to the size counts as out of range, matching list indexing from 0 to size
        // - 1.
        return index >= collection.size() || index < 0;
    }

    public static boolean isSdkAtLeast(int sdkInt) {
        return Build.VERSION.SDK_INT >= sdkInt;
    }

    public static int parseIntOrDefault(String str, int defaultValue) {
        try {
            // intValue keeps only the low 32 bits, so "4294967297" parses to 1 rather than falling
            // back; unparseable text keeps the default.
            defaultValue = new BigInteger(str, 10).intValue();
        } catch (Exception e) {
            if (LogUtil.DEBUG) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    public static boolean writeStringToFile(String content, File file) {
        // The default charset is used, and the file is truncated and rewritten rather than
        // appended to.
        byte[] bytes = content.getBytes();
        boolean ret = false;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = new ByteArrayInputStream(bytes);
            outputStream = new FileOutputStream(file, false);
            copyStream(inputStream, outputStream, null, null);
            // True is only set once copyStream has finished without throwing.
            ret = true;
        } catch (IOException e) {
            LogUtil.error("IOUtil", e);
        } finally {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
        }
        return ret;
    }

    public static final byte setBit(byte aByte, int k, boolean state) {
        // Example: setting bit 3 of 0x01 gives 0x09; clearing uses bit ^ -1, the inverse mask, so
        // only that bit is zeroed.
        int bit = 1 << k;
        return state ? (byte) (aByte | bit) : (byte) (aByte & (bit ^ -1));
    }

    public static final boolean isBitSet(byte aByte, int k) {
        return (aByte & 1 << k) != 0;
    }

    public static float computeTextCenterY(Paint paint, float startY) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // The baseline is moved up by the descent and then down by half the full line height,
        // giving a y that centres the text box around startY.
        startY -= fontMetrics.descent;
        return ((fontMetrics.bottom - fontMetrics.top) / 2.0f) + startY;
    }

    public static int getWaveformStep(int duration) {
        // Longer audio gets a coarser step: 20 s gives 100, 45 s gives 300, 90 s gives 600 and
        // anything from 120 s up gives 1000.
        if (duration < 30000) {
            return 100;
        }

        if (duration < 60000) {
            return 300;
        }

        if (duration < 120000) {
            return 600;
        }

        return 1000;
    }

    public static int getColorById(Context context, int colorId) {
        return context.getResources().getColor(colorId);
    }

    public static int dipToPx(Context context, float dipValue) {
        // The cast truncates, so 0.6 px becomes 0.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());
    }

    public static int getFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Rounded up so a 15.2 px font height reserves 16 px and glyphs are not clipped.
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    public static boolean isEmptyString(String str) {
        // Whitespace-only text counts as empty, as does null.
        return str == null || "".equals(str.trim());
    }

    public static boolean equalsSafe(Object a, Object b) {
        if (a == null) {
            return b == null;
        } else {
            // Uses the first object's equals, so it is symmetric only when both types' equals
            // agree.
            return a.equals(b);
        }
    }

    public static String getTrimmedText(EditText editText, boolean allowFileSeparator) {
        if (editText.getText() != null) {
            String newName = editText.getText().toString().trim();
            if (!allowFileSeparator) {
                // File.separator is used as a regular expression; on Android it is "/", so "a/b"
                // becomes "ab" and the name cannot create a subfolder.
                newName = newName.replaceAll(File.separator, "");
            }
            // Null is returned both for no text and for text that is empty after trimming and
            // separator removal.
            if (!"".equals(newName)) {
                return newName;
            }
        }
        return null;
    }

    public static Intent copyIntent(Intent intent) {
        // Only action, data, type and extras are copied; flags, categories and the target
        // component are left out.
        Intent copy = new Intent();
        if (intent != null) {
            copy.setAction(intent.getAction());
            copy.setDataAndType(intent.getData(), intent.getType());
            copy.putExtras(intent);
        }
        return copy;
    }

    public static int getAudioIconRes(Audio audio) {
        // Uses the same type codes as the MediaStore insert above: 8 ringtone, 4 notification, 2
        // alarm, any other value the music icon.
        if (audio.getAudioType() == 8) {
            return R.drawable.vector_ringtone;
        }
        if (audio.getAudioType() == 4) {
            return R.drawable.vector_notification;
        }
        if (audio.getAudioType() == 2) {
            return R.drawable.vector_alarm;
        }
        return R.drawable.vector_music_icon;
    }

    public static String getAudioSubtitle(Context context, Audio audio) {
        // Picks the same four type codes as the icon helper and joins the label and artist with a
        // bullet, for example "label • artist".
        return context.getString(audio.getAudioType() == 8 ? R.string.ring_type_0 : (audio.getAudioType() == 4 ? R.string.ring_type_1 : (audio.getAudioType() == 2 ? R.string.ring_type_2 : R.string.ring_type_3)))
                + " • " + audio.getArtist();
    }

    public static boolean hasVideoTrack(String videoPath) {
        boolean has = false;
        // Empty paths are rejected before a MediaExtractor is created.
        if (ObjectUtils.isEmpty(videoPath)) {
            return false;
        }

        MediaExtractor mediaExtractor = null;
        try {
            mediaExtractor = new MediaExtractor();
            mediaExtractor.setDataSource(videoPath);
            int i = 0;
            while (true) {
                if (i >= mediaExtractor.getTrackCount()) {
                    break;
                } else if (mediaExtractor.getTrackFormat(i).getString("mime").startsWith("video/")) {
                    has = true;
                    break;
                } else {
                    i++;
                }
            }
            try {
                mediaExtractor.release();
            } catch (Exception ignored) {
            }
        } catch (IOException e2) {
            if (mediaExtractor != null) {
                try {
                    mediaExtractor.release();
                } catch (Exception ignored) {
                }
            }
        } catch (Throwable th) {
            if (mediaExtractor != null) {
                try {
                    mediaExtractor.release();
                } catch (Exception ignored) {
                }
            }
            throw th;
        }
        return has;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // A failed close is logged rather than thrown, so this can sit in finally blocks
                // without hiding the first error.
                closeable.close();
            } catch (IOException e) {
                LogUtil.error("IOUtil", e);
            }
        }
    }

    public static void copyStream(InputStream inputStream, OutputStream outputStream, CancelSignal cancelSignal, ProgressListener listener) throws IOException {
        // If either stream is null nothing is copied and no exception is raised.
        if (inputStream != null && outputStream != null) {
            byte[] buffer = new byte[1024];
            boolean hasListener = listener != null;
            boolean hasCancelSignal = cancelSignal != null;
            while (true) {
                int length = inputStream.read(buffer);
                // Cancellation is checked after each read, so on cancel the chunk just read is
                // dropped and the output is flushed with what was written.
                if (length != -1 && (!hasCancelSignal || !cancelSignal.isCancelled())) {
                    outputStream.write(buffer, 0, length);
                    if (hasListener) {
                        // The listener gets the size of each chunk, at most 1024 bytes, not a
                        // running total.
                        listener.onProgress(length);
                    }
                } else {
                    outputStream.flush();
                    return;
                }
            }
        }
    }

    public static void disconnectQuietly(HttpURLConnection httpURLConnection) {
        if (httpURLConnection != null) {
            try {
                httpURLConnection.disconnect();
            } catch (Exception e) {
                LogUtil.error("IOUtil", e);
            }
        }
    }

    public static int getPathHash(String path) {
        // File normalises the path and lowercasing makes the hash case-insensitive, so
        // "/sdcard/Music/" and "/sdcard/music" give the same value.
        return new File(path).getPath().toLowerCase().hashCode();
    }

    public static boolean isAndroidOreoOrLater() {
        return isSdkAtLeast(26);
    }

    public static boolean isNougatOrLater() {
        return isSdkAtLeast(24);
    }

    public static String getStackTraceString(Throwable tr) {
        if (tr == null) {
            return "Unknown error!";
        }

        PrintWriter printWriter = null;
        try {
            StringWriter stringWriter = new StringWriter();
            printWriter = new PrintWriter(stringWriter);
            // The writer is closed in finally; if printing fails the fixed fallback message below
            // is returned.
            tr.printStackTrace(printWriter);
            return stringWriter.toString();
        } catch (Exception e) {
            if (LogUtil.DEBUG) {
                e.printStackTrace();
            }
        } finally {
            closeQuietly(printWriter);
        }

        return "Unknown error!";
    }

    public static String readStreamAsString(InputStream inputStream, String charset) {
        String result = null;
        BufferedReader bufferedReader = null;
        try {
            // A null charset name means the platform default.
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream, charset == null ? Charset.defaultCharset() : Charset.forName(charset)));
            StringBuffer stringBuffer = new StringBuffer();
            String readLine;
            while ((readLine = bufferedReader.readLine()) != null) {
                stringBuffer.append(readLine);
                // Each line, the last included, gets "\n", so "\r\n" line ends come back as "\n"
                // and the text always ends with a newline when not empty.
                stringBuffer.append("\n");
            }
            result = stringBuffer.toString();
        } catch (IOException e) {
            LogUtil.error("IOUtil", e);
        } finally {
            closeQuietly(bufferedReader);
        }
        // Null is returned when reading fails with an IOException.
        return result;
    }

    public static int spToPx(Context context, float spValue) {
        // The result follows the user's font scale.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, context.getResources().getDisplayMetrics());
    }

    public static Drawable createRoundRectDrawable(float radius, int color) {
        // The radius applies to all four corners.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }

    public static Drawable createCircleDrawable(int normalColor, int pressColor) {
        // The oval mask keeps the ripple inside the circle.
        Drawable back = new GradientDrawable();
        ((GradientDrawable) back).setShape(GradientDrawable.OVAL);
        ((GradientDrawable) back).setColor(normalColor);
        if (Build.VERSION.SDK_INT >= 21) {
            return new RippleDrawable(
                    ColorStateList.valueOf(pressColor),
                    back,
                    new ShapeDrawable(new OvalShape())
            );
        }

        GradientDrawable layer = new GradientDrawable();
        layer.setShape(GradientDrawable.OVAL);
        // Below API 21 the pressed circle is the press colour at about 10% opacity.
        layer.setColor(ColorUtils.setAlphaComponent(pressColor, 26));

        return SelectorUtil.createSelectorDrawable(back, layer);
    }

    public static int getAudioIdByPath(Context context, String path) {
        Cursor cursor = null;
        try {
            String[] projection = new String[]{"_id"};
            // Matches rows whose stored _data path equals the given path exactly, case included.
            cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, "_data = ?", new String[]{path}, null);
            // -1 means no matching row, a null cursor or a query error.
            if (cursor == null || !cursor.moveToFirst()) {
                return -1;
            }
            return cursor.getInt(0);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            closeQuietly(cursor);
        }
    }

    public static Drawable createStrokeRoundRect(int radius, int strokeWidth, int strokeColor, int pressColor) {
        Drawable drawable;
        GradientDrawable strokeDrawable = new GradientDrawable();
        strokeDrawable.setStroke(strokeWidth, strokeColor);
        strokeDrawable.setCornerRadius((float) radius);
        if (Build.VERSION.SDK_INT >= 21) {
            float[] radiusArray = new float[8];
            Arrays.fill(radiusArray, (float) radius);
            RoundRectShape maskShape = new RoundRectShape(radiusArray, null, null);
            drawable = new RippleDrawable(ColorStateList.valueOf(pressColor), strokeDrawable, new ShapeDrawable(maskShape));
        } else {
            GradientDrawable pressedDrawable = new GradientDrawable();
            // The pressed stroke keeps 80% of the stroke's alpha but never less than 26; alpha 255
            // gives 204, alpha 20 gives 16 and is raised to 26.
            pressedDrawable.setStroke(strokeWidth, ColorUtils.setAlphaComponent(strokeColor, Math.max(26, (int) (((float) Color.alpha(strokeColor)) * 0.8f))));
            pressedDrawable.setCornerRadius((float) radius);
            drawable = SelectorUtil.createSelectorDrawable(strokeDrawable, pressedDrawable);
        }
        return drawable;
    }

    public static DialogParams buildDefaultConfig(Context context) {
        // Every colour comes from the current theme style, so the dialog matches whichever theme
        // is active at call time.
        DialogParams config = DialogParams.create(context);
        ThemeStyle style = ThemeManager.getInstance().getStyle();
        config.background = style.getBackgroundDrawable();
        config.cancelable = true;
        int normalColor = style.getHighlightColor();
        config.negativeTextColor = normalColor;
        config.positiveTextColor = normalColor;
        config.neutralTextColor = normalColor;
        config.titleColor = style.getTitleTextColor();
        config.messageColor = style.getSubtitleTextColor();

        // Both buttons get a transparent base with a ripple in the title colour; the neutral
        // button keeps its default background.
        config.positiveBackground = createColorRipple(0, style.getTitleTextColor());
        config.negativeBackground = createColorRipple(0, style.getTitleTextColor());
        return config;
    }

    // Items with item type -5 hold the gift entry
    public static Pair insertGift(Pair params, GiftEntity giftEntity) {
        // The pair holds the current gift index and the list of Audio items; every item is cast to
        // Audio, so the list must hold only those.
        int insertIndex = (Integer) params.first;
        List datas = (List) params.second;
        int pos = sizeOf(datas);

        // An empty or null list returns null and no gift is placed.
        if (pos == 0) {
            return null;
        }

        // If the remembered index still points at a gift slot, it is updated in place, or removed
        // when there is no gift to show.
        if (insertIndex >= 0 && insertIndex < pos && ((Audio) datas.get(insertIndex)).getItemType() == -5) {
            if (giftEntity != null) {
                ((Audio) datas.get(insertIndex)).setTitle(giftEntity.getTitle());
                ((Audio) datas.get(insertIndex)).setAlias(giftEntity.getDescription());
                ((Audio) datas.get(insertIndex)).setId(giftEntity.getId());
            } else {
                datas.remove(insertIndex);
            }

            return new Pair<>(insertIndex, datas);
        }

        if (giftEntity != null) {
            Audio giftAudio = new Audio(-5);
            giftAudio.setTitle(giftEntity.getTitle());
            giftAudio.setAlias(giftEntity.getDescription());
            giftAudio.setId(giftEntity.getId());
            // Otherwise a new slot goes in at index 3, the fourth place, when there are at least
            // four items; with fewer it is appended, so a two-item list gets the gift at index 2.
            if (datas.size() >= 4) {
                datas.add(3, giftAudio);
                insertIndex = 3;
            } else {
                datas.add(giftAudio);
                insertIndex = datas.size() - 1;
            }

            return new Pair<>(insertIndex, datas);
        }

        // Null here means no slot existed and no gift was given, so nothing changed.
        return null;
    }

    public static OutputTarget createMediaSaver(Audio audio, EncodeOptions encodeOptions) {
        // API 30 and later write through MediaStore; older versions write straight to a file path.
        return Build.VERSION.SDK_INT >= 30 ? new MediaStoreTarget(audio, encodeOptions) : new FileTarget(audio, encodeOptions);
    }

    public static CharSequence highlightKeyword(String fullText, String keyword, int textColor) {
        if (isEmptyString(keyword)) {
            return fullText;
        }
        // Only the first occurrence is coloured.
        int start = fullText.toLowerCase().indexOf(keyword);
        // Example: "Hello World" with keyword "world" matches in the lowercased text at 6, so
        // characters 6 to 11 are coloured.
        int end = keyword.length() + start;
        int length = fullText.length();
        // An index past the text or a zero-length match returns the plain text unchanged.
        if (start < 0 || start >= end || end > length) {
            return fullText;
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(fullText);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(textColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    public static String getBaseDirectory() {
        // All user-facing output folders below sit under the public Music directory; each path
        // ends with "/" so file names can be appended directly.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath() + "/RingtoneMakerTab/";
    }

    public static String getTranscodeDirectory() {
        // Transcode output goes under the app's own temp folder, not the public Music tree.
        return getTempDirectory() + "Transcode/";
    }

    public static String getMixDirectory() {
        return getBaseDirectory() + "Mix/";
    }

    public static String getMergeDirectory() {
        return getBaseDirectory() + "Merge/";
    }

    public static String getRecordDirectory() {
        return getBaseDirectory() + "Record/";
    }

    public static String getTempDirectory() {
        return FileUtil.getAppDirectory() + "temp/";
    }

    public static String getVideoToMp3Directory() {
        return getBaseDirectory() + "VideoToMP3/";
    }

    public static String getCutDirectory() {
        return getBaseDirectory() + "Cut/";
    }

    public static String getFileName(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            return new File(filePath).getName();
        }
        return null;
    }

    public static void removeMatching(Collection collection, Filter condition) {
        // Removing through the iterator avoids the ConcurrentModificationException that removing
        // from the collection during the loop would cause.
        Iterator iterator = collection.iterator();
        while (iterator.hasNext()) {
            if (condition.accept(iterator.next())) {
                iterator.remove();
            }
        }
    }

    public static String toUpperCaseSpelled(String str) {
        // The converter's output is used for sorting text; when it gives nothing the original
        // string is upper-cased instead.
        String spelled = SpellConverter.convert(str);
        if (TextUtils.isEmpty(spelled)) {
            spelled = str;
        }
        return spelled.toUpperCase();
    }

    public static String buildUmengDocUrl(String eventName) {
        // The event name is inserted as a path segment without encoding, followed by a fixed
        // channel query.
        return "https://developer.umeng.com/docs/66632/detail/" + eventName + "?um_channel=sdk";
    }

    public static String buildSortOrder() {
        String order;
        // Both values are read from the saved preferences on every call, so a changed setting
        // applies to the next query.
        int sortType = Preferences.getInstance().getSortType();
        boolean sortReversed = Preferences.getInstance().isSortReversed();
        if (sortType == 1) {
            order = "album";
        } else if (sortType == 2) {
            order = "artist";
        } else if (sortType == 3) {
            order = "duration";
        } else if (sortType == 4) {
            order = "audio_type";
        } else if (sortType == 5) {
            order = "date";
        } else if (sortType == 6) {
            order = "spell";
        } else {
            order = "title";
        }
        // Example: type 2 reversed gives " order by artist COLLATE LOCALIZED desc"; the leading
        // space lets it be appended right after a query.
        return new StringBuilder(" order by ").append(order).append(" COLLATE LOCALIZED ").append(sortReversed ? "desc" : "asc").toString();
    }

    public static List createClips(AudioReader audioReader, int total, int start, int end, boolean isSinglePart) {
        List segments = new ArrayList();
        // Single-part mode keeps only the selected range, so start 10000 and end 20000 give one
        // 10000 ms segment beginning at 10000.
        if (isSinglePart) {
            ClipSegment left = new ClipSegment();
            left.startTime = start;
            left.startOffset = audioReader.toByteCount(start);
            int length = end - start;
            left.byteLength = audioReader.toByteCount(length);
            left.duration = length;
            segments.add(left);
        } else {
            // Otherwise the selection is cut out: with total 60000, start 10000 and end 20000, the
            // head covers 0 to 10000 and the tail starts at 20000 and runs 40000 ms.
            ClipSegment seg1 = new ClipSegment();
            seg1.startTime = 0;
            seg1.startOffset = 0;
            // Byte offsets and lengths come from the reader's time-to-bytes conversion, so they
            // match the decoded data of that reader.
            seg1.byteLength = audioReader.toByteCount(start);
            seg1.duration = start;
            segments.add(seg1);
            ClipSegment seg2 = new ClipSegment();
            seg2.startTime = end;
            seg2.startOffset = audioReader.toByteCount(end);
            int tailLength = total - end;
            seg2.byteLength = audioReader.toByteCount(tailLength);
            seg2.duration = tailLength;
            segments.add(seg2);
        }
        return segments;
    }

    public static List createClipsFromList(AudioReader audioReader, int total, int start, List middleSegments) {
        List segments = new ArrayList();

        // The source is split at start and the given segments are placed between the two halves.
        ClipSegment left = new ClipSegment();
        left.startTime = 0;
        left.startOffset = 0;
        left.byteLength = audioReader.toByteCount(start);
        left.duration = start;
        segments.add(left);

        segments.addAll(middleSegments);

        ClipSegment right = new ClipSegment();
        right.startTime = start;
        // The right part's byte offset is the left part's byte length, so the two halves are
        // continuous in the source data.
        right.startOffset = left.byteLength;
        // Example: total 60000 and start 10000 give a left part of 10000 ms and a right part of
        // 50000 ms, with the middle segments played in between.
        int length = total - start;
        right.byteLength = audioReader.toByteCount(length);
        right.duration = length;
        segments.add(right);
        return segments;
    }

    public static List parseCategoryXml(InputStream inputStream) {
        List categories = new ArrayList();

        try {
            XmlPullParser pullParser = Xml.newPullParser();
            pullParser.setInput(inputStream, "utf-8");
            List audios = null;
            Category category = null;
            int event = pullParser.getEventType();

            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:

                        // A category tag starts a fresh item list; item tags are added to the list
                        // of the category currently open.
                        if ("category".equals(pullParser.getName())) {
                            category = new Category();
                            audios = new ArrayList();
                            // The id and totalsize attributes are parsed as numbers; the other
                            // attributes are stored as text.
                            category.setId(Integer.parseInt(pullParser.getAttributeValue(null, "id")));
                            category.setName(pullParser.getAttributeValue(null, "name"));
                            category.setTotalSize(Long.parseLong(pullParser.getAttributeValue(null, "totalsize")));
                            category.setCoverPath(pullParser.getAttributeValue(null, "coverpath"));
                            category.setMultiLanguage(pullParser.getAttributeValue(null, "multiLanguage"));

                            category.setNew(Boolean.parseBoolean(pullParser.getAttributeValue(null, "isnew")));
                        } else if ("item".equals(pullParser.getName())) {
                            Audio audio = new Audio();
                            audio.setId(Integer.parseInt(pullParser.getAttributeValue(null, "id")));
                            audio.setTitle(pullParser.getAttributeValue(null, "name"));
                            audio.setArtist(pullParser.getAttributeValue(null, "artist"));
                            audio.setThumbnail(pullParser.getAttributeValue(null, "artpath"));
                            audio.setGenre(pullParser.getAttributeValue(null, "license"));
                            audio.setComposer(pullParser.getAttributeValue(null, "licensepath"));
                            audio.setAlbumArtPath(pullParser.getAttributeValue(null, "path"));
                            audios.add(audio);
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        if ("category".equals(pullParser.getName())) {
                            // The list is attached when the category closes, so a category is only
                            // added once its end tag is read.
                            category.setDownloadMusics(audios);
                            // The category with this exact name is also announced through an event
                            // as soon as it is parsed.
                            if ("Most Download".equals(category.getName())) {
                                AudioSelection.getInstance().notifyProgress(new CategoryEvent(category));
                            }
                            categories.add(category);
                        }
                        break;
                }
                event = pullParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        return categories;
    }

    public static List parseItemsXml(InputStream inputStream) {
        List audios = new ArrayList();

        XmlPullParser pullParser = Xml.newPullParser();
        try {
            pullParser.setInput(inputStream, "utf-8");

            int event = pullParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        // Item tags are collected wherever they appear; no category grouping is
                        // kept.
                        if ("item".equals(pullParser.getName())) {
                            Audio audio = new Audio();
                            audio.setId(Integer.parseInt(pullParser.getAttributeValue(null, "id")));
                            audio.setTitle(pullParser.getAttributeValue(null, "name"));
                            audio.setArtist(pullParser.getAttributeValue(null, "artist"));
                            audio.setThumbnail(pullParser.getAttributeValue(null, "artpath"));
                            audio.setGenre(pullParser.getAttributeValue(null, "license"));
                            audio.setComposer(pullParser.getAttributeValue(null, "licensepath"));
                            audio.setAlbumArtPath(pullParser.getAttributeValue(null, "path"));
                            audios.add(audio);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                event = pullParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        return audios;
    }

    public static boolean isChineseLocale(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        boolean chinese = false;
        if (locale != null) {
            String language = locale.getLanguage();
            // Any language code starting with "zh" counts, whatever the region or script.
            if (language != null && language.startsWith("zh")) {
                chinese = true;
            }
        }
        return chinese;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // Both the connected flag and the CONNECTED state must hold; a connecting network
            // returns false.
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()
                    && activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }

    // Opens the uri through the Play Store app when it is installed
    public static boolean openMarketUri(Context context, String uri) {
        Intent intent;
        try {
            // The lookup yields null when that package is not installed, which leads to the plain
            // VIEW intent below.
            intent = context.getPackageManager().getLaunchIntentForPackage("com.android.vending");
        } catch (Exception e) {
            LogUtil.error("AppUtil", e);
            intent = null;
        }
        try {
            if (intent == null) {
                intent = new Intent("android.intent.action.VIEW");
            } else {
                intent.setAction("android.intent.action.VIEW");
            }
            intent.setData(Uri.parse(uri));
            // FLAG_ACTIVITY_NEW_TASK is needed when the context is not an activity;
            // setFlags also replaces the launch intent's own flags.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // False is returned when starting the activity fails, for example when nothing can
            // handle the uri.
            return true;
        } catch (Exception e) {
            LogUtil.error("AppUtil", e);
            return false;
        }
    }

    public static boolean isBlank(CharSequence cs) {
        if (cs != null) {
            return "".equals(cs.toString().trim());
        }
        // Unlike isEmptyString above, null returns false here; only non-null whitespace-only text
        // is blank.
        return false;
    }

    public static boolean isInBlacklist(String suffix) {
        // Matching is case-insensitive against the extensions array, so "MP3" matches an entry
        // "mp3"; an empty suffix or empty array returns false.
        if (AudioFormats.SUPPORTED_EXTENSIONS.length == 0 || TextUtils.isEmpty(suffix)) {
            return false;
        }
        for (String extension : AudioFormats.SUPPORTED_EXTENSIONS) {
            if (suffix.equalsIgnoreCase(extension)) {
                return true;
            }
        }
        return false;
    }

    public static SharedPreferences getUmengSharedPreferences(Context context) {
        if (context != null) {
            // A null context gives null.
            return context.getSharedPreferences("umeng_general_config", Context.MODE_PRIVATE);
        }
        return null;
    }

    public static Drawable createColorRipple(int normalColor, int pressColor) {
        if (Build.VERSION.SDK_INT >= 21) {
            // A full-rectangle mask bounds the ripple to the view's bounds over a flat colour.
            return new RippleDrawable(ColorStateList.valueOf(pressColor), new ColorDrawable(normalColor), new ShapeDrawable(new RectShape()));
        }

        // Below API 21 the pressed colour is drawn at about 10% opacity over the normal colour.
        return SelectorUtil.createSelectorDrawable(normalColor, ColorUtils.setAlphaComponent(pressColor, 26));
    }

}
