package com.lb.library;

/**
 * Turns a title into a name that every file system takes.
 */
public class FileNameUtil {

    /** Replaces the characters a file name may not hold with "_" and trims it; "_" when empty. */
    public static String toFileName(String name) {
        String fileName = name == null ? "" : name.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_").trim();
        return fileName.isEmpty() ? "_" : fileName;
    }
}
