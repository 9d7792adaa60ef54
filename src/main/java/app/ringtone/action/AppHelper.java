/*
 * Static helpers used across the app: reading an audio file's length, formatting sizes and times,
 * setting up and showing ads, an update prompt, and audio actions such as rename, share and
 * turning an opened intent into an audio. The audio actions first reset the shared RingtonePlayer
 * when it holds an affected audio, then hand the file work to TaskLauncher, and they keep the
 * database in step through the DAO singletons. getAudioFromIntent turns a VIEW intent's URI into a
 * filesystem path, going through the media store when needed, and then looks that path up with
 * AudioQueryDao. The class holds no state of its own.
 */
package app.ringtone.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.prisario.adv.AdConfig;
import com.prisario.adv.AdManager;
import com.prisario.adv.request.AdmobIdGroup;
import com.prisario.adv.request.RequestBuilder;
import com.prisario.adv.shower.LimitShower;
import com.prisario.appwall.AppWallConfig;
import com.prisario.appwall.AppWallManager;
import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.entity.Audio;
import com.lb.library.LogUtil;
import com.lb.library.FileUtil;
import com.lb.library.ViewUtil;
import com.lb.library.dialog.DialogUtil;
import com.lb.library.dialog.DialogParams;

import app.audio.player.RingtonePlayer;
import app.database.dao.AudioQueryDao;
import app.database.dao.AudioUpdateDao;
import app.ringtone.util.RingtoneUtil;
import app.media.output.TaskLauncher;
import app.util.Helpers;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import tool.audio.cutter.ringtonemaker.R;

public class AppHelper {

    /**
     * Returns the value the metadata retriever gives for key 9, parsed as a long, or 0 in three
     * cases: the path is empty, the source cannot be opened, or the value is missing or not a
     * number. Long.valueOf throws NumberFormatException on a null or bad string, and the same
     * handler catches it.
     */
    public static long getAudioDuration(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        long duration = 0;
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(path);
            duration = Long.valueOf(mediaMetadataRetriever.extractMetadata(9));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The retriever is released even after a failure. A failing release is only printed,
            // so a duration that was already read is still returned.
            if (mediaMetadataRetriever != null) {
                try {
                    mediaMetadataRetriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return duration;
    }

    // Returns null when the view belongs to an activity that is already destroyed
    public static Context getActivityContext(View view) {
        Context context = view.getContext();
        // Only BaseActivity contexts get the destroyed check; any other context, including one
        // that is not an activity, is returned as it is.
        if (context instanceof BaseActivity && ((BaseActivity) context).isDestroyed()) {
            return null;
        }
        return context;
    }

    /**
     * With neither content nor a mask layer, the ripple is drawn unbounded, its extent set by
     * radius and its tint by rippleColor.
     */
    public static Drawable createRippleDrawable(int radius, int color, int rippleColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setColor(color);
        ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
        RippleDrawable rippleDrawable = new RippleDrawable(ColorStateList.valueOf(rippleColor), null, null);
        rippleDrawable.setRadius(radius);
        return rippleDrawable;
    }

    /**
     * The given view must contain a child with id sb_parent_layout, because findViewById returns
     * null otherwise and the listener call would then throw. Touches anywhere on that parent are
     * passed on to seekBar by SeekBarTouchListener.
     */
    public static void bindSeekBar(View view, final SeekBar seekBar) {
        View parent = view.findViewById(R.id.sb_parent_layout);
        parent.setOnTouchListener(new SeekBarTouchListener(seekBar));
    }

    /**
     * Starts from the framework bool config_showNavigationBar, then lets the system property
     * qemu.hw.mainkeys override it: "1" means no navigation bar and "0" means one. Any other
     * value, or a reflection failure, leaves the resource value in place. When a bar is assumed,
     * the height is the framework dimen navigation_bar_height; otherwise the result is 0.
     */
    public static int getNavigationBarHeight(Context context) {
        boolean hasNav = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNav = rs.getBoolean(id);
        }
        try {
            // SystemProperties is not in the public SDK, so it is reached by reflection, and every
            // exception from that path is swallowed.
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", new Class[]{String.class});
            String navBarOverride = (String) m.invoke(systemPropertiesClass, new Object[]{"qemu.hw.mainkeys"});
            if ("1".equals(navBarOverride)) {
                hasNav = false;
            } else if ("0".equals(navBarOverride)) {
                hasNav = true;
            }
        } catch (Exception e) {
        }
        if (hasNav) {
            Resources res = context.getResources();
            return res.getDimensionPixelSize(res.getIdentifier("navigation_bar_height", "dimen", "android"));
        }
        return 0;
    }

    /**
     * Initialises the app wall first and then the ad manager, both with test mode off. The app
     * wall filter limits the wall to MainActivity, and the showable filter limits ads to
     * BaseActivity subclasses. The ad keys are registered after init. In debug builds the
     * configured id groups are then written to the log, each key as a header followed by its
     * tab-indented ids.
     */
    public static void initAds(Context context) {
        AppWallConfig apiConfig = new AppWallConfig();
        apiConfig.setTestMode(false);
        AppWallManager.getInstance().init(context, apiConfig);
        AdConfig adsConfig = new AdConfig();
        adsConfig.setOption(4, true);
        adsConfig.setTestMode(false);

        adsConfig.setAppWallFilter(new MainActivityFilter());
        adsConfig.setShowableFilter(new BaseActivityFilter());
        AdManager.getInstance().init(context, adsConfig);

        AdManager.getInstance().registerAdKeys(new String[]{"ADMOB_INTERSTITIAL_MAIN", "ADMOB_INTERSTITIAL_EXIT", "ADMOB_BANNER", "ADMOB_INTERSTITIAL_FEATURES", "ADMOB_VIDEO_REWARD", "ADMOB_APP_OPEN", "ADMOB_NATIVE"});
        if (LogUtil.DEBUG) {
            Map<String, AdmobIdGroup> ids = RequestBuilder.getAdmobIdGroups();
            StringBuilder builder = Helpers.newBuilder("AdmobIdGroup:\n");
            builder.append("-----------------------------------------------\n");
            for (Map.Entry<String, AdmobIdGroup> entry : ids.entrySet()) {
                builder.append("\n");
                builder.append(entry.getKey());
                builder.append(":");
                builder.append("\n");
                List<String> adIds = entry.getValue().getItems();
                for (String id : adIds) {
                    builder.append("\t");
                    builder.append(id);
                    builder.append("\n");
                }
            }
            builder.append("\n-----------------------------------------------");
            Log.e("AdvManager", builder.toString());
        }
    }

    /**
     * Shows the features interstitial through a LimitShower under the "tools" group, with sub key
     * "main" or "extra". The cap passed to setMaxCount is 3 for the main key and 2 otherwise. No
     * close callback is set, and the activity is not finished when the ad opens.
     */
    public static void showInterstitialAd(Activity activity, boolean isMainAdsKey) {
        AdManager adManager = AdManager.getInstance();
        LimitShower interstitialShower = new LimitShower(activity, "tools", isMainAdsKey ? "main" : "extra").withCloseCallback(null).withFinishOnOpen(false);
        interstitialShower.setMaxCount(isMainAdsKey ? 3 : 2);
        adManager.showAd("ADMOB_INTERSTITIAL_FEATURES", interstitialShower);
    }

    /**
     * Builds on the app's default dialog config, marks it non-cancelable, tags it "UpdateVersion"
     * and wires the positive button to a StoreRedirectListener for this activity.
     */
    public static void checkUpdate(Activity activity) {
        DialogParams builder = RingtoneUtil.buildDefaultConfig(activity);
        builder.cancelable = false;
        builder.typeface = Typeface.DEFAULT;
        builder.tag = "UpdateVersion";
        builder.title = activity.getString(R.string.update_for_resource);
        builder.message = activity.getString(R.string.update_for_resource_msg);
        builder.positiveText = activity.getString(R.string.update_now);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveListener = new StoreRedirectListener(activity);
        DialogUtil.show(activity, builder);
    }

    /**
     * Takes the platform formatter's output, turns commas into dots and swaps Chinese unit names
     * for short symbols. The longer names must be replaced first because every byte unit ends in
     * "字节". Replacing that suffix first would turn "兆字节" into "兆B" before the MB rule could match.
     * For example, "1,024 千字节" becomes "1.024 KB".
     */
    public static String formatFileSize(Context context, long size) {
        return Formatter.formatFileSize(context, size).replaceAll(",", ".").replace("艾字节", "EB").replace("拍字节", "PB").replace("太字节", "TB").replace("千兆字节", "GB").replace("兆字节", "MB").replace("千字节", "KB").replace("字节", "B").replace("比特", "b");
    }

    /**
     * Formats milliseconds as mm:ss.t, where t is tenths. Values up to 1 give "00:00.0", and under
     * one second only the tenths change, so 550 gives "00:00.5". Otherwise 65432 gives minute 1,
     * second 5 and tenth 4, which is "01:05.4". Minutes are not folded into hours, so 3,700,000
     * gives "61:40.0".
     */
    public static String formatTime(long time) {
        if (time <= 1) {
            return "00:00.0";
        }
        if (time < 1000) {
            return Helpers.newBuilder("00:00.").append(time / 100).toString();
        }
        long totalSecond = time / 1000;
        long minute = totalSecond / 60;
        long second = totalSecond % 60;
        int mill = (int) ((time % 1000) / 100);
        StringBuilder builder = new StringBuilder();
        if (minute < 10) {
            builder.append("0");
        }
        builder.append(minute);
        builder.append(":");
        if (second < 10) {
            builder.append("0");
        }
        builder.append(second);
        builder.append("." + mill);
        return builder.toString();
    }

    /**
     * Same layout as formatTime, but the last field is hundredths, zero-padded to two digits, so
     * 65432 gives "01:05:43". Values up to 1 give "00:00:00", and 550 gives "00:00:55".
     */
    public static String formatTimeHms(long time) {
        if (time <= 1) {
            return "00:00:00";
        }
        if (time < 1000) {
            return Helpers.newBuilder("00:00:").append(time / 10).toString();
        }
        long totalSecond = time / 1000;
        long minute = totalSecond / 60;
        long second = totalSecond % 60;
        int mill = (int) ((time % 1000) / 10);
        StringBuilder builder = new StringBuilder();
        if (minute < 10)
            builder.append("0");
        builder.append(minute);
        builder.append(":");
        if (second < 10)
            builder.append("0");
        builder.append(second);
        builder.append(":");
        if (mill < 10)
            builder.append("0");
        builder.append(mill);
        return builder.toString();
    }

    /**
     * Renames the file within its own directory: the new path keeps the old extension and replaces
     * the base name with rename. A missing file only shows an invalid-ringtone toast.
     */
    public static void renameAudio(BaseActivity activity, Audio audio, String rename) {
        if (!FileUtil.exists(audio.getData())) {
            ViewUtil.showToast(activity, Toast.LENGTH_SHORT, activity.getResources().getString(R.string.invalid_ringtone));
        } else {
            RingtonePlayer ringtonePlayer = RingtonePlayer.getInstance();
            List<Audio> audioList = Arrays.asList(new Audio[]{audio});
            // List.contains compares by Audio.equals, so the player is reset only when its current
            // audio equals this one.
            if (audioList.contains(ringtonePlayer.getCurrentAudio())) {
                ringtonePlayer.reset();
            }
            String ext = FileUtil.getExtension(audio.getData(), true);
            String targetPath = new File(new File(audio.getData()).getParentFile(), Helpers.concatPair(rename, ext)).getAbsolutePath();
            // The target is a copy carrying the new title and path. Both the untouched original
            // and the copy are handed to the callback.
            Audio target = audio.copy();
            target.setTitle(rename);
            target.setData(targetPath);
            // The database row is given the new title and path before the file task is queued, so
            // it shows the rename before TaskLauncher has finished.
            AudioUpdateDao.getInstance().updateTitleAndPath(target, rename, targetPath);
            TaskLauncher.enqueueAudio(activity, audio, targetPath, new RenameResultCallback(activity, targetPath, audio, target, rename));
        }
    }

    /**
     * Resets the shared player if it holds any audio in the list, then queues the whole list with
     * TaskLauncher and reports back through a DeleteResultCallback.
     */
    public static void shareAdsList(BaseActivity activity, List<Audio> audios) {
        RingtonePlayer player = RingtonePlayer.getInstance();
        if (audios.contains(player.getCurrentAudio())) {
            player.reset();
        }
        TaskLauncher.enqueueAudios(activity, audios, new DeleteResultCallback(audios, activity));
    }

    /**
     * Returns without doing anything when the audio is null or its file is gone. On Nougat and
     * later the file is shared through the FileProvider authority named by file_provider_name. A
     * plain file URI is used on older versions or when that call yields null. Any exception, such
     * as a path the provider does not cover, shows a share-failed toast.
     */
    public static void shareAudio(Context context, Audio audio) {
        try {
            if (audio == null || !FileUtil.exists(audio.getData())) {
                return;
            }
            Intent intent = new Intent("android.intent.action.SEND");
            Uri uri = null;
            if (RingtoneUtil.isNougatOrLater()) {
                File file = new File(audio.getData());
                uri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_name), file);
            }
            if (uri == null) {
                uri = Uri.fromFile(new File(audio.getData()));
            }
            intent.putExtra("android.intent.extra.STREAM", uri);
            intent.setType("audio/*");
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
        } catch (Exception e) {
            ViewUtil.showToast(context, Toast.LENGTH_SHORT, context.getResources().getString(R.string.share_failed));
            e.printStackTrace();
        }
    }

    /**
     * Finds an external media store audio row whose display name and size both match, and returns
     * its _data path. It returns null when nothing matches or the query fails. The finally block
     * closes the cursor, including on the early return with a result.
     */
    private static String queryPathByName(Context context, String name, long size) {
        Cursor cursor = null;
        String path = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_data"}, "_display_name=? and _size = ?", new String[]{name, String.valueOf(size)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            RingtoneUtil.closeCursor(cursor);
        }
        return path;
    }

    /**
     * Resolves a VIEW intent to an Audio from the database. It returns null for a null intent, a
     * missing action, a non-VIEW action or missing data. It also returns null when the intent
     * carries flag bit 1048576, which the debug log reports as a start from recents.
     */
    public static Audio getAudioFromIntent(BaseActivity activity, Intent intent) {
        String path = null;
        if (intent != null) {
            if (intent.getAction() != null) {
                if (LogUtil.DEBUG) {
                    Log.e("ShortcutUtil", "handleShortcutIntent action:" + intent.getAction() + " data:" + intent.getData());
                }
                if ((intent.getFlags() & 1048576) != 0) {
                    if (LogUtil.DEBUG) {
                        Log.e("ShortcutUtil", "handleShortcutIntent error: Start from recent");
                    }
                    return null;
                } else if (intent.getAction().equals("android.intent.action.VIEW")) {
                    if (intent.getData() != null) {
                        Cursor cursor = null;
                        Uri uri = intent.getData();
                        try {
                            // A file: URI gives its path directly; any other URI is queried and
                            // read from its first row.
                            if ("file".equals(uri.getScheme())) {
                                path = uri.getPath();
                            } else {
                                cursor = activity.getContentResolver().query(uri, null, null, null, null);
                                if (cursor != null && cursor.moveToFirst()) {
                                    int index = cursor.getColumnIndex("_data");
                                    // When the provider exposes _data, the path is taken from it
                                    // at once. Otherwise the display name and size are matched
                                    // against the media store by queryPathByName. If either of
                                    // those columns is missing, path stays null.
                                    if (index != -1) {
                                        path = cursor.getString(index);
                                    } else {
                                        int nameIndex = cursor.getColumnIndex("_display_name");
                                        int sizeIndex = cursor.getColumnIndex("_size");
                                        if (nameIndex != -1 && sizeIndex != -1) {
                                            path = queryPathByName(activity, cursor.getString(nameIndex), cursor.getLong(sizeIndex));
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            RingtoneUtil.closeCursor(cursor);
                        }
                        if (LogUtil.DEBUG) {
                            Log.e("ShortcutUtil", "Intent path:" + path);
                        }
                        // A path that could not be found shows a failed toast and falls through to
                        // return null; a found path is looked up with AudioQueryDao.findByPath.
                        if (path == null) {
                            ViewUtil.showToast(activity, Toast.LENGTH_SHORT, activity.getResources().getString(R.string.failed));
                        } else {
                            return AudioQueryDao.getInstance().findByPath(path);
                        }
                    }
                }
            }
        }
        return null;
    }
}
