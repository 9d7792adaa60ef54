/*
 * Builds folder listings for browsing audio. listAudio wraps one folder's visible entries in
 * FileItem objects, placing folders first and then qualifying files, with each group sorted by
 * name regardless of case. The class also builds the default music folder path and checks whether
 * a file falls inside a list of folder paths.
 */
package app.ringtone.util2;

import com.prisario.ringtone.entity.FileItem;

import com.lb.library.FileUtil;

import app.ringtone.util.RingtoneUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * 音频工具类
 *
 */
public class AudioFiles {

    private static final String excludedNames[];
    static {
        excludedNames = new String[]{"", "", "", ""};
        new HashSet<>(Arrays.asList(excludedNames));
    }

    public static ArrayList listAudio(File parentFile) {
        final ArrayList returnList = new ArrayList();
        final ArrayList audios = new ArrayList();
        final ArrayList folders = new ArrayList();
        // A null folder, an unreadable one (listFiles returns null) or an empty one all give an
        // empty list.
        if (parentFile == null) return returnList;
        File allFiles[] = parentFile.listFiles();
        if (allFiles == null || allFiles.length == 0) return returnList;
        for (File file : allFiles) {
            // Names starting with '.' are treated as hidden and skipped, for both files and
            // folders.
            if (file == null || file.getName().startsWith("."))
                continue;
            if (!file.isDirectory()) {
                // Files are kept only when RingtoneUtil.isInBlacklist returns true for their
                // extension.
                if (!RingtoneUtil.isInBlacklist(FileUtil.getExtension(file.getAbsolutePath(), false)))
                    continue;
                FileItem item = new FileItem();
                item.file = file;
                file.length();
                audios.add(item);
            } else {
                FileItem item = new FileItem();
                item.file = file;
                folders.add(item);
            }
        }

        Collections.sort(audios, new AudioNameComparator());
        Collections.sort(folders, new FolderNameComparator());
        returnList.addAll(folders);
        returnList.addAll(audios);
        return returnList;
    }

    /*默认音乐地址的总文件夹*/
    public static String getDefaultMusicFolder()
    {
        return FileUtil.getStorageRoot() +
                "Download/RingtoneMakerTab/" +
                "DefaultMusics/";
    }

    /**
     * Matches when a listed path equals the file's own path, or, for a non-folder, equals its
     * direct parent: with "/a/b" listed, "/a/b/c.mp3" matches but "/a/b/d/c.mp3" does not.
     */
    public static boolean isInFolders(List folder,final File file)
    {
        for (String s : (List<String>)folder)
        {
            if (s.equals(file.getPath()))
                return true;
                //对于文件持否在文件夹范围
            if (!file.isDirectory() && file.getParent().equals(s)) {
                return true;
            }
        }
        return false;
    }

}
