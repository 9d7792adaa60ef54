/*
 * Keeps the online ringtone category list and locally stored music up to date. checkUpdate uses a
 * stored interval and version code to decide between reusing category data and fetching a version
 * file, whose callback then reuses or re-downloads the category data. loadCategory picks a source
 * and hands parsing to a background task, and the result is posted back to the UI thread into
 * audioList. Other methods rebuild the downloaded-audio list from preferences, unpack bundled
 * music from an asset zip, and filter bundled local music down to files present on disk.
 */
package com.prisario.ringtone.download;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import app.ringtone.action.Preferences;
import app.ringtone.util2.AudioFiles;
import app.ringtone.util2.OnlinePreferences;
import app.ringtone.util.RingtoneUtil;

import com.prisario.ringtone.entity.Audio;
import com.lb.library.AppContextHolder;
import com.lb.library.UiHandler;
import com.lb.library.thread.ThreadUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class OnlineMusicManager {
    private static OnlineMusicManager instance;
    /**
     * CategoryListUpdateTask replaces this whole list on the UI thread; callers read it through
     * getAudioList.
     */
    List audioList = new ArrayList();

    public void checkUpdate(Activity activity) {
        boolean hasNewVersion = false;
        SharedPreferences delayPreferences = Preferences.getInstance().getPreferences();
        // interval_time is stored in seconds by VersionCheckCallback and becomes milliseconds
        // here, so 3600 gives 3,600,000 ms. A missing value stays -1, which gives -1000 and
        // disables throttling.
        long delay = delayPreferences == null ? -1 : delayPreferences.getLong("interval_time", -1);
        long delayMills = delay * 1000;
        long last = -1;
        SharedPreferences lastPreferences = Preferences.getInstance().getPreferences();
        if (lastPreferences != null) {
            last = lastPreferences.getLong("last_request_time", -1);
        }
        String version = "-1";
        SharedPreferences versionPreferences = Preferences.getInstance().getPreferences();
        if (versionPreferences != null) {
            version = versionPreferences.getString("key_version_code", "-1");
        }
        if (version != null) {
            try {
                // Stored versions below 120 (dots removed) always trigger a new download
                if (Integer.parseInt(version.replace(".", "")) < 120) {
                    hasNewVersion = true;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // Inside the interval, with no forced new version, no request is made. For example, a last
        // request 10 minutes ago with a 1-hour interval reuses the downloaded category file when
        // its status is 3, and otherwise uses the bundled asset.
        if (delayMills > 0 && last > 0 && System.currentTimeMillis() - last < delayMills && !hasNewVersion) {
            if (DownloadHelper.queryStatusAlt("https://music.example/data/category_version_data.xml") == 3) {
                loadCategory(2);
            } else {
                loadCategory(1);
            }
            return;
        }
        // The previous version file is deleted first, so the callback parses only newly downloaded
        // content.
        File mFile = new File(DownloadHelper.getAltFilePath("https://music.example/data/category_version_data.xml"));
        if (mFile.exists()) {
            mFile.delete();
        }
        DownloadHelper.checkUpdate("https://music.example/data/category_version_data.xml", new VersionCheckCallback(this, activity));
    }

    /**
     * Each preference key is a file path, and its value holds '&&'-joined fields: id, title,
     * artist, thumbnail, genre, composer, album art path, data and date modified, with an optional
     * tenth field for duration. Entries with fewer than nine fields are skipped, entries whose
     * file no longer exists are removed from the preferences, and the result is sorted newest
     * first.
     */
    public List loadDownloadedAudios() {
        ArrayList audioList = new ArrayList();
        Map<String, ?> map = OnlinePreferences.getInstance().getPreferences().getAll();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            String path = entry.getKey();
            if (new File(path).exists()) {
                String[] atr = ((String) entry.getValue()).split("&&");
                Audio audio = null;
                if (atr.length >= 9) {
                    audio = new Audio();
                    // A non-numeric id, date or duration field throws NumberFormatException, which
                    // this method does not catch.
                    audio.setId(Integer.parseInt(atr[0]));
                    audio.setTitle(atr[1]);
                    audio.setArtist(atr[2]);
                    audio.setThumbnail(atr[3]);
                    audio.setGenre(atr[4]);
                    audio.setComposer(atr[5]);
                    audio.setAlbumArtPath(atr[6]);
                    audio.setData(atr[7]);
                    audio.setDateModified(Long.parseLong(atr[8]));
                    if (atr.length > 9) {
                        audio.setDuration(Integer.parseInt(atr[9]));
                    }
                }
                if (audio != null) {
                    audioList.add(audio);
                }
            } else {
                OnlinePreferences.getInstance().removeKeys(null, new String[]{path});
            }
        }
        Collections.sort(audioList, new AudioDateComparator(this));
        return audioList;
    }

    /**
     * Type 1 reads the bundled onlineMusic.xml asset, and type 2 reads the downloaded category
     * file.
     */
    void loadCategory(int type) {
        if (type == 2) {
            File mFile = new File(DownloadHelper.getAltFilePath("https://music.example/data/category_data.xml"));
            // A downloaded file that is missing or under 8192 bytes is dropped, and the stored
            // version is reset to "-1". Since -1 is below 120, the next checkUpdate treats it as a
            // new version and skips the throttle. This load falls back to the asset.
            if (!mFile.exists() || mFile.length() < 8192L) {
                mFile.delete();
                SharedPreferences preferences = Preferences.getInstance().getPreferences();
                if (preferences != null) {
                    preferences.edit().putString("key_version_code", "-1").apply();
                }
                type = 1;
            }
        }
        ThreadUtil.getExecutor().execute(new CategoryLoadTask(this, type));
    }

    /**
     * Called on a background thread by CategoryLoadTask. Any type other than 1 reads the
     * downloaded file, and if that file is missing the posted list is null.
     */
    public void loadCategoryList(int type) {
        List categoryList;
        InputStream inputStream;
        if (type == 1) {
            try {
                inputStream = AppContextHolder.getInstance().getContext().getAssets().open("onlineMusic.xml");
            } catch (IOException e) {
                inputStream = null;
                e.printStackTrace();
            }
            categoryList = RingtoneUtil.parseCategoryXml(inputStream);
        } else {
            try {
                FileInputStream fileStream = new FileInputStream(DownloadHelper.getAltFilePath("https://music.example/data/category_data.xml"));
                categoryList = RingtoneUtil.parseCategoryXml(fileStream);
            } catch (FileNotFoundException e) {
                categoryList = null;
                e.printStackTrace();
            }
        }
        // Posting keeps the audioList write and the listener notification on the UI thread.
        UiHandler.getInstance().post(new CategoryListUpdateTask(this, categoryList));
    }

    /**
     * Unpacks each entry of the music.zip asset into the default music folder, creating the folder
     * first. An entry whose canonical path does not start with the folder path stops extraction
     * with a SecurityException, and files already written stay on disk.
     */
    public void extractMusicZip(Context context) throws IOException {
        String destPath = AudioFiles.getDefaultMusicFolder();
        File file = new File(destPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        InputStream inputStream = context.getAssets().open("music.zip");
        ZipInputStream zipIn = new ZipInputStream(inputStream);
        ZipEntry entry = zipIn.getNextEntry();
        byte[] buffer = new byte[1024 * 1024];
        while (entry != null) {
            File entryFile = new File(destPath, entry.getName());
            if (entryFile.getCanonicalPath().startsWith(destPath)) {
                if (!entry.isDirectory()) {
                    // Existing files are overwritten: createNewFile does nothing when the file
                    // exists, and FileOutputStream truncates it.
                    entryFile.createNewFile();
                    FileOutputStream fos = new FileOutputStream(entryFile);
                    while (true) {
                        // read returns -1 at the end of the current entry, not the whole archive,
                        // so this loop copies exactly one entry.
                        int len = zipIn.read(buffer);
                        if (len <= 0) {
                            break;
                        }
                        fos.write(buffer, 0, len);
                    }
                    fos.close();
                } else {
                    entryFile.mkdir();
                }
                entry = zipIn.getNextEntry();
            } else {
                throw new SecurityException("error");
            }
        }
        zipIn.close();
    }

    /**
     * Deletes the cached category file so that the download writes a fresh copy;
     * ActivityUpdateCallback receives the result.
     */
    public void updateCategoryData(Activity activity) {
        File mFile = new File(DownloadHelper.getAltFilePath("https://music.example/data/category_data.xml"));
        if (mFile.exists()) {
            mFile.delete();
        }
        DownloadHelper.checkUpdate("https://music.example/data/category_data.xml", new ActivityUpdateCallback(this, activity));
    }

    /**
     * Lazily creates the shared instance. The second null check under the class lock stops two
     * threads from each creating one.
     */
    public static OnlineMusicManager getInstance() {
        if (instance == null) {
            synchronized (OnlineMusicManager.class) {
                if (instance == null) {
                    instance = new OnlineMusicManager();
                }
            }
        }
        return instance;
    }

    public List getAudioList() {
        return audioList;
    }

    /**
     * Parses localMusic.xml from assets and keeps only the items whose "<title>.mp3" exists in the
     * default music folder, pointing their data at that path. Returns null if the asset cannot be
     * opened. The path is built by plain concatenation, so the folder string supplies any
     * separator.
     */
    public List loadLocalMusic(Context context) {
        List itemList;
        try {
            itemList = RingtoneUtil.parseItemsXml(context.getAssets().open("localMusic.xml"));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        Iterator<Audio> iterator = ((ArrayList) itemList).iterator();
        while (iterator.hasNext()) {
            Audio audio = iterator.next();
            if (new File(AudioFiles.getDefaultMusicFolder() + audio.getTitle() + ".mp3").exists()) {
                audio.setData(AudioFiles.getDefaultMusicFolder() + audio.getTitle() + ".mp3");
            } else {
                // Removing through the iterator filters the list in place without a
                // ConcurrentModificationException.
                iterator.remove();
            }

        }
        return itemList;
    }
}
