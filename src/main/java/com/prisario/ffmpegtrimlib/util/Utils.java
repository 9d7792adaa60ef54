package com.prisario.ffmpegtrimlib.util;

import java.io.File;
import java.util.Locale;

public class Utils {

    /**
     * The size of a file, or of everything under a folder, in the largest fitting unit, such as
     * "1.50MB".
     */
    public static String getAutoFileOrFilesSize(String path) {
        double size = sizeOf(new File(path));
        String[] units = {"B", "KB", "MB", "GB"};
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", size, units[unit]);
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }
}
