package com.lb.library;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * File and path helpers.
 */
public class FileUtil {

    /**
     * The extension of a path's file name, with or without its dot ("a/b.mp3" gives ".mp3" or
     * "mp3"); "" when the name has none.
     */
    public static String getExtension(String path, boolean withDot) {
        if (path == null) {
            return "";
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        if (dot <= slash + 1) {
            return "";
        }
        return path.substring(withDot ? dot : dot + 1);
    }

    /** The file name without its extension ("a/b.mp3" gives "b"). */
    public static String getNameWithoutExtension(String path) {
        if (path == null) {
            return null;
        }
        String name = new File(path).getName();
        return name.substring(0, name.length() - getExtension(name, true).length());
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /** Deletes a file, or a folder with all it holds. True when nothing is left. */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    /**
     * Makes the folders a file is to be written in and, when deleteExisting is set, removes a file
     * already at the path, so that writing starts empty.
     */
    public static File prepareFile(String path, boolean deleteExisting) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (deleteExisting && file.exists()) {
            delete(file);
        }
        return file;
    }

    /** The shared storage root, ending in "/". */
    public static String getStorageRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    }

    /**
     * The folder of a file relative to the shared storage root, ending in "/", as MediaStore's
     * RELATIVE_PATH takes it ("/storage/emulated/0/Music/a.mp3" gives "Music/").
     */
    public static String getRelativePath(String path) {
        File parent = new File(path).getParentFile();
        String folder = parent == null ? "" : parent.getAbsolutePath() + "/";
        String root = getStorageRoot();
        return folder.startsWith(root) ? folder.substring(root.length()) : Environment.DIRECTORY_MUSIC + "/";
    }

    /** The app's own files folder (private external storage where it can be had), ending in "/". */
    public static String getAppDirectory() {
        Context context = AppContextHolder.getInstance().getContext();
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath() + "/";
    }
}
