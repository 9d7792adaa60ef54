/*
 * Static helper for the download library. It enqueues single-file and multi-file downloads and
 * answers path and status queries, each bound to one of two path resolvers created on first use.
 * The primary resolver serves downloadUpdate, getFilePath, queryStatus and findIndex. The
 * secondary resolver serves checkUpdate, getAltFilePath and queryStatusAlt. The resolvers shown
 * build identical paths for the same name, so both families of calls point at the same files.
 */
package com.prisario.ringtone.download;

import app.download.DownloadListener;
import app.download.DownloadManager;
import app.download.MultiFileConfig;
import app.download.PathResolver;
import app.download.SingleFileConfig;

import com.lb.library.thread.ThreadUtil;

import java.util.List;

public class DownloadHelper {
    private static PathResolver primaryPathProvider;
    private static PathResolver secondaryPathProvider;

    /**
     * Enqueues one file from url on the single-download executor, with file locations taken from
     * the secondary resolver; progress and completion go to the given listener.
     */
    public static void checkUpdate(String url, DownloadListener downloadListener) {
        SingleFileConfig singleFileConfig = new SingleFileConfig();
        singleFileConfig.setUrl(url);
        singleFileConfig.setPathResolver(secondaryPathProvider());
        singleFileConfig.setListener(downloadListener);
        singleFileConfig.setCheckInfo(110, "https://updates.example/app/app_update.xml");
        singleFileConfig.setExecutor(ThreadUtil.getSingleDownloadExecutor());
        DownloadManager.enqueue(singleFileConfig);
    }

    /**
     * Enqueues several urls as one download under key, running on the multi-download executor. The
     * files are placed by the primary resolver, the transfer is not resumable, and the given total
     * size is used for the whole set.
     */
    public static void downloadUpdate(String key, List<String> urls, long totalSize, DownloadListener listener) {
        MultiFileConfig multiFileConfig = new MultiFileConfig();
        multiFileConfig.setKey(key);
        multiFileConfig.setPathResolver(primaryPathProvider());
        multiFileConfig.setUrls(urls);
        multiFileConfig.setResumable(false);
        multiFileConfig.setTotalSize(totalSize);
        multiFileConfig.setCheckInfo(110, "https://updates.example/app/app_update.xml");
        multiFileConfig.setListener(listener);
        multiFileConfig.setExecutor(ThreadUtil.getMultiDownloadExecutor());
        DownloadManager.enqueue(multiFileConfig);
    }

    /**
     * The download URL of an online audio: its path on the media host, or the path itself when it
     * is that URL already (OnlineCategoryActivity stores the URL back into the audio).
     */
    public static String getMediaUrl(String path) {
        // A null path is returned as null, and a path that already starts with the host prefix is
        // returned unchanged; any other path gets the prefix prepended.
        return path == null || path.startsWith("https://media.example") ? path : "https://media.example" + path;
    }

    /**
     * Created on the first call and reused by every later call.
     */
    private static PathResolver primaryPathProvider() {
        if (primaryPathProvider == null) {
            primaryPathProvider = new com.prisario.ringtone.download.MusicFilePathProvider();
        }
        return primaryPathProvider;
    }

    private static PathResolver secondaryPathProvider() {
        if (secondaryPathProvider == null) {
            secondaryPathProvider = new com.prisario.ringtone.download.RingtoneFilePathProvider();
        }
        return secondaryPathProvider;
    }

    public static String getFilePath(String name) {
        return primaryPathProvider().resolvePath(name);
    }

    public static String getAltFilePath(String name) {
        return secondaryPathProvider().resolvePath(name);
    }

    public static int queryStatus(String key) {
        return DownloadManager.getStatus(key, primaryPathProvider());
    }

    public static int queryStatusAlt(String key) {
        return DownloadManager.getStatus(key, secondaryPathProvider());
    }

    /**
     * Returns whatever DownloadManager.getStatusForFiles reports for file among urls, with paths
     * resolved by the primary resolver.
     */
    public static int findIndex(String file, List<String> urls) {
        return DownloadManager.getStatusForFiles(file, urls, primaryPathProvider());
    }
}
