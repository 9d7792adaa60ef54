/*
 * Uses the same case-insensitive name order as the audio files, applied to the folder group;
 * entries must be FileItem objects.
 */
package app.ringtone.util2;

import com.prisario.ringtone.entity.FileItem;

import java.util.Comparator;

/**
 * 文件夹名字比较
 *
 */
class FolderNameComparator implements Comparator {
    public int compare(Object o1, Object o2) {
        FileItem item1 = (FileItem) o1;
        FileItem item2 = (FileItem) o2;
        String name1 = item1.file.getName();
        String name2 = item2.file.getName();
        return name1.compareToIgnoreCase(name2);
    }
}
