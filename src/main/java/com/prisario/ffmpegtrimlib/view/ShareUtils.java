/*
 * Shares a file with one chosen app. Audio and video files are looked up in MediaStore by absolute
 * path and inserted there if no row exists, so they are shared as content URIs with a row id.
 * Other files go out as a FileProvider URI, or as a plain file URI before Android 7. shareToThird
 * looks for an ACTION_SEND handler in the target package and falls back to its launcher activity.
 * If the package has neither, it offers the store page instead.
 */
package com.prisario.ffmpegtrimlib.view;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.prisario.ffmpegtrimlib.R;
import com.lb.library.AppContextHolder;

import java.io.File;
import java.util.List;

public class ShareUtils {

    /**
     * Returns the MediaStore id of the audio row whose DATA column equals the file's absolute
     * path, or -1 when the cursor is null or empty. If several rows match, the loop leaves the id
     * of the last one.
     */
    public static int getAudioId(Activity activity, File file) {

        String columns[] = new String[]{MediaStore.Audio.AudioColumns._ID, MediaStore.Audio.AudioColumns.DATA,
                MediaStore.Audio.AudioColumns.TITLE, MediaStore.Audio.AudioColumns.MIME_TYPE, MediaStore.Audio.AudioColumns.DISPLAY_NAME};

        String where = MediaStore.Audio.AudioColumns.DATA + "=?";
        String whereVal[] = {file.getAbsolutePath()};
        // managedQuery ties the cursor's lifecycle to the activity, so it is not closed here.
        Cursor cursor = activity.managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns, where, whereVal, null);
        int id = -1;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {

                    id = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.AudioColumns._ID));

                } while (cursor.moveToNext());
            }
        }
        return id;
    }

    /**
     * Does the same lookup as getAudioId, against the video table and its columns.
     */
    public static int getVideoId(Activity activity, File file) {

        String columns[] = new String[]{MediaStore.Video.VideoColumns._ID, MediaStore.Video.VideoColumns.DATA,
                MediaStore.Video.VideoColumns.TITLE, MediaStore.Video.VideoColumns.MIME_TYPE, MediaStore.Video.VideoColumns.DISPLAY_NAME};

        String where = MediaStore.Video.VideoColumns.DATA + "=?";
        String whereVal[] = {file.getAbsolutePath()};
        Cursor cursor = activity.managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, where, whereVal, null);
        int id = -1;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {

                    id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID));

                } while (cursor.moveToNext());
            }
        }
        return id;
    }

    /**
     * Adds an audio row that points at path with a wildcard audio mime type. It returns the URI
     * that ContentResolver.insert gives back, which can be null if the insert is refused.
     */
    public static Uri insertAudio(String path) {
        String mimeType = "audio/*";
        ContentValues values = new ContentValues(4);
        // DATE_ADDED is stored in seconds, so the millisecond clock is divided by 1000.
        values.put(MediaStore.Audio.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.Audio.Media.MIME_TYPE, mimeType);
        values.put(MediaStore.Audio.Media.DATA, path);
        // Uses the application context from AppContextHolder, so inserting needs no activity.
        ContentResolver contentResolver = AppContextHolder.getInstance().getContext().getContentResolver();
        return contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    public static Uri insertVideo(String path) {
        String mimeType = "video/*";
        ContentValues values = new ContentValues(4);
        // DATE_ADDED is stored in seconds here too.
        values.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.Video.Media.MIME_TYPE, mimeType);
        values.put(MediaStore.Video.Media.DATA, path);
        ContentResolver contentResolver = AppContextHolder.getInstance().getContext().getContentResolver();
        return contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Builds the content URI by appending the row id to the audio collection URI, so id 42 gives
     * that URI followed by /42. An id of -1 maps to null, which tells the caller to insert a new
     * row.
     */
    public static Uri queryUriForAudio(Activity activity, File file) {
        int id = getAudioId(activity, file);
        if (id == -1) {
            return null;
        }
        return Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
    }

    /**
     * Works like queryUriForAudio, with the video collection URI.
     */
    public static Uri queryUriForVideo(Activity activity, File file) {
        int id = getVideoId(activity, file);
        if (id == -1) {
            return null;
        }
        return Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
    }


    /**
     * 分享给第三方
     *
     * @param packageName 第三方包名
     * @param mimeType    视频的mimeType
     * @param filePath    文件地址
     */
    public static void shareToThird(final Activity activity, String mimeType, String packageName, String filePath) {
        // This probe intent names only the action and mime type, so it matches any activity in the
        // package that accepts this kind of share.
        Intent share_intent = new Intent();
        share_intent.setAction(Intent.ACTION_SEND);
        share_intent.setType(mimeType);

        PackageManager packageManager = AppContextHolder.getInstance().getContext().getPackageManager();
// 查询该第三方应用支持的intents
        List<ResolveInfo> resInfos = packageManager.queryIntentActivities(share_intent, 0);
// 找到该应用
        ResolveInfo resToShareWith = null;

        // Takes the first matching activity in the order PackageManager returned them.
        for (ResolveInfo info : resInfos) {
            if (packageName.equals(info.activityInfo.packageName)) {
                resToShareWith = info;
                break;   //找到退出循环
            }
        }

        // A package with no matching share handler falls back to its launcher activity, which is
        // then sent the same ACTION_SEND intent.
        if (resToShareWith == null) {
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> resolved = packageManager.queryIntentActivities(resolveIntent, 0);
            for (ResolveInfo resolve : resolved) {
                if (packageName.equals(resolve.activityInfo.packageName)) {
                    resToShareWith = resolve;
                    break;   //找到退出循环
                }
            }
        }

        // When neither lookup finds the package, nothing is shared and the user is offered the
        // package's store page instead.
        if (resToShareWith == null) {
            AlertDialog dialog = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Dialog_Alert).create();
            dialog.setMessage(activity.getString(R.string.vt_redirect_market));
            // The negative button carries the install label and opens the store, while the
            // positive button carries the cancel label and only closes the dialog.
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.vt_install), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The market scheme URI is built from the target package name.
                    Uri uri = Uri.parse(new StringBuilder("market://details?id=").append(packageName).toString());
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);   //android.intent.action.VIEW
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(it);
                }
            });
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.vt_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            dialog.show();
            return;
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType(mimeType);
        Uri uri;
        // Video and audio files are sent as content URIs, reusing an existing MediaStore row or
        // inserting one. Any other mime type is sent as a FileProvider URI that the target may
        // read, or as a file URI before Android 7.
        if (mimeType.contains("video")) {
            uri = queryUriForVideo(activity, new File(filePath));
            if (uri == null) {
                uri = insertVideo(filePath);
            }
        } else if (mimeType.contains("audio")) {
            uri = queryUriForAudio(activity, new File(filePath));
            if (uri == null) {
                uri = insertAudio(filePath);
            }
        } else if (Build.VERSION.SDK_INT >= 24) {
            // The authority is the app's package name plus ".fileprovider", and it has to match
            // the FileProvider declared for this app.
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(filePath));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(new File(filePath));
        }
        intent.putExtra(Intent.EXTRA_STREAM, uri);
// 设置该第三方要分享的包名和分享后回应的activity名字
        intent.setClassName(packageName, resToShareWith.activityInfo.name);
// 开始分享
        activity.startActivity(Intent.createChooser(intent, "share to"));
    }
}
