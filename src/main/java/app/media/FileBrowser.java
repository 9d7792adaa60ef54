/*
 * Runs a folder browser for audio files. The root level lists the storage volumes, and each deeper
 * level lists the audio in one directory. currentFile marks the user's position, with null meaning
 * the root list. listFiles builds the entries for a level, and setFiles publishes them to the
 * ScanCallback along with a scroll position. openItem enters a folder, previews an audio through
 * the shared RingtonePlayer, or opens the audio for trimming. scrollPositions works as a stack:
 * openItem pushes the list offset when entering a folder, and setFiles pops it only once
 * saveSelection or selectPath has set loaded.
 */
package app.media;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import com.prisario.ringtone.activity.AudioTrimActivity;
import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.entity.FileItem;
import com.lb.library.StoragePathUtil;
import com.lb.library.ViewUtil;

import app.audio.player.RingtonePlayer;
import app.database.dao.AudioQueryDao;
import app.ringtone.action.AppHelper;
import app.ringtone.util2.AudioFiles;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tool.audio.cutter.ringtonemaker.R;

public class FileBrowser {

    /**
     * Storage roots from the last root-level listFiles call; openItem indexes into it while
     * currentFile is null.
     */
    private ArrayList rootPaths = new ArrayList();
    private ArrayList items = new ArrayList();
    private File currentFile;

    /**
     * Stack of saved list offsets, newest at index 0.
     */
    private List scrollPositions = new ArrayList();
    private Context context;
    /**
     * Read once at construction; index 0 is labelled internal storage and index 1 the SD card.
     */
    private List storageVolumes;
    /**
     * Set by saveSelection and selectPath so that setFiles restores a saved offset; openItem
     * clears it.
     */
    private boolean loaded;
    private ScanCallback listener;

    /**
     * Returns true at the root level. Otherwise it reports through onEmptyChanged whether the
     * current folder lies inside a storage root, and returns false.
     */
    public boolean saveSelection() {
        RingtonePlayer.getInstance().stop();
        if (currentFile == null) {
            return true;
        }
        stopPreview();
        boolean flag = AudioFiles.isInFolders(rootPaths, currentFile);
        loaded = true;
        if (listener != null)
            listener.onEmptyChanged(flag);
        return false;
    }

    /**
     * Returns "used / total" for a path that is one of the known storage volumes, and "0" for a
     * null or unknown path.
     */
    public String getStorageUsage(String path) {
        if (storageVolumes != null) {
            for (String temp : (List<String>) storageVolumes) {

                if (path != null && storageVolumes.size() > 0 && temp.equals(path)) {

                    final String appName = path;
                    StatFs statFs = new StatFs(appName);
                    statFs.restat(appName);
                    // Used space is total blocks minus available blocks, times the block size:
                    // 1000 blocks with 400 available at 4096 bytes gives 600 × 4096 bytes.
                    long freeSpace = statFs.getBlockCount() - statFs.getAvailableBlocks();
                    long blockSize = statFs.getBlockSize();
                    String usedSize = AppHelper.formatFileSize(context, freeSpace * blockSize);


                    statFs = new StatFs(appName);
                    statFs.restat(appName);
                    long totalSize = statFs.getBlockCount();
                    blockSize = statFs.getBlockSize();
                    String internalStorage = AppHelper.formatFileSize(context, totalSize * blockSize);
                    return usedSize + " / " + internalStorage;
                }
            }
        }
        return "0";
    }

    /**
     * flag is passed unchanged to onFileScanned.
     */
    public void setFiles(ArrayList files, File parentFile, boolean flag) {
        items.clear();
        items.addAll(files);
        FileItem item;
        for (Iterator iterator = files.iterator(); iterator.hasNext(); ) {
            item = (FileItem) iterator.next();
            if (item != null && item.selected)
                break;
        }
        currentFile = parentFile;
        int scrollPosition = 0;
        // A saved offset beyond the list length, such as 30 in a 10-item list, falls back to 0;
        // without loaded the offset is always 0.
        if (loaded) {
            int availableSize = items.size();
            if (scrollPositions.size() > 0) {
                scrollPosition = (Integer) scrollPositions.get(0);
                scrollPositions.remove(0);
            }
            if (scrollPosition > availableSize)
                scrollPosition = 0;
        } else {
            scrollPosition = 0;
        }
        boolean isRoot = false;
        if (currentFile == null) {
            isRoot = true;
        } else if (!currentFile.isDirectory()) {
            currentFile = currentFile.getParentFile();
            scrollPosition = -1;
        }

        if (listener != null) {
            listener.onItemsChanged(items, scrollPosition);
            listener.onFileScanned(isRoot, flag, currentFile);
        }
    }

    /**
     * itemPosition indexes rootPaths at the root and items elsewhere; an out-of-range position
     * does nothing.
     */
    public void openItem(boolean edit, int itemPosition, int scrollPos) {

        loaded = false;
        if (currentFile == null) {
            if (itemPosition >= rootPaths.size()) {
                return;
            }
            currentFile = new File((String) rootPaths.get(itemPosition));
        } else {
            if (itemPosition >= items.size()) {
                return;
            }
            currentFile = ((FileItem) items.get(itemPosition)).file;
        }

        // For an entry that no longer exists, its parent folder is reported with false as the
        // first argument.
        if (!currentFile.exists()) {
            stopPreview();
            if (listener != null)
                listener.onFileChecked(false, new File(currentFile.getParent()), false);
        } else if (currentFile.isDirectory()) {
            stopPreview();
            if (listener != null)
                listener.onFileChecked(true, currentFile, false);
            // Saves the current offset so that coming back to this level can restore it.
            scrollPositions.add(0, scrollPos);
        } else {
            // Only files known to the audio database can be played or trimmed; any other file
            // shows an invalid-file toast.
            Audio audio = AudioQueryDao.getInstance().findByPath(currentFile.getPath());
            if (audio == null) {
                stopPreview();
                ViewUtil.showToast(context, Toast.LENGTH_LONG, context.getString(R.string.invalid_file));
                return;
            }

            if (!edit) {

                // Opening the audio already loaded in the player toggles play and pause instead of
                // starting it again.
                if (audio.equals(RingtonePlayer.getInstance().getCurrentAudio()))
                    RingtonePlayer.getInstance().togglePlay();
                else
                    RingtonePlayer.getInstance().play(audio);

            } else {
                stopPreview();
                AudioTrimActivity.start(context, audio);
            }
        }
    }

    public FileBrowser(Context context) {
        this.context = context;
        storageVolumes = StoragePathUtil.getStoragePaths(context);
    }

    private void stopPreview() {
        if (RingtonePlayer.getInstance().isPlaying()) {
            RingtonePlayer.getInstance().pause();
        }
    }

    /**
     * The first two storage volumes get fixed labels; any other path shows its last name segment.
     */
    public String getDisplayName(String pathKey) {
        if (storageVolumes != null) {
            if (storageVolumes.size() > 0 && storageVolumes.get(0) != null && storageVolumes.get(0).equals(pathKey)) {
                return context.getResources().getString(R.string.storage_tip);
            } else if (storageVolumes.size() > 1 && storageVolumes.get(1) != null && storageVolumes.get(1).equals(pathKey)) {
                return context.getResources().getString(R.string.sd_storage_tip);
            }
        }
        return new File(pathKey).getName();
    }

    public ArrayList listFiles(File file) {
        ArrayList files = new ArrayList();
        // For a file, its parent folder is listed instead.
        if (currentFile != null && file != null) {// file list
            files.addAll(AudioFiles.listAudio(!file.isDirectory() ? file.getParentFile() : file));
        } else {
            // storage roots
            rootPaths.clear();
            // If no storage paths are found, the primary external storage directory is used, so
            // the root list is never empty.
            rootPaths.addAll(StoragePathUtil.getStoragePaths(context));
            if (rootPaths.isEmpty()) {
                rootPaths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
            }
            Iterator iterator = rootPaths.iterator();
            while (iterator.hasNext()) {
                String inernalStoragePath = (String) iterator.next();
                FileItem tree = new FileItem();
                tree.file = new File(inernalStoragePath);
                tree.selected = true;
                files.add(tree);
            }
        }
        return files;
    }

    public void setListener(ScanCallback scancallback) {
        listener = scancallback;
    }

    public File getCurrentFile() {
        return currentFile;
    }

    /**
     * Same index rule as getDisplayName: volume 0 gets the internal-storage icon, volume 1 the SD
     * icon, and anything else a folder icon.
     */
    public int getIconRes(String pathKey) {

        if (storageVolumes != null) {
            if (storageVolumes.size() > 0 && storageVolumes.get(0) != null && storageVolumes.get(0).equals(pathKey)) {
                return R.drawable.ic_internal_storage;
            } else if (storageVolumes.size() > 1 && storageVolumes.get(1) != null && storageVolumes.get(1).equals(pathKey)) {
                return R.drawable.ic_sd;
            }
        }
        return R.drawable.ic_folder;

    }

    public String getParentPath() {
        // currentFile must be non-null, so this isn't for the root level. For a file it returns
        // the grandparent, so /a/b/c.mp3 gives /a.
        File file = currentFile.isFile() ? new File(currentFile.getParent()) : currentFile;
        return file.getParent();
    }

    public void release() {
        context = null;
        listener = null;
    }

    /**
     * Moves straight to a path and stops any preview. It then reports through onBusyChanged
     * whether the path lies inside a storage root.
     */
    public void selectPath(String path) {
        currentFile = new File(path);
        stopPreview();
        boolean flag = AudioFiles.isInFolders(rootPaths, currentFile);
        loaded = true;
        if (listener != null)
            listener.onBusyChanged(flag);

    }

    /**
     * Unlike getDisplayName, an unknown path is returned in full.
     */
    public String getStorageTitle(String storagePath) {
        if (storageVolumes != null) {
            if (storageVolumes.size() > 0 && storageVolumes.get(0) != null && storageVolumes.get(0).equals(storagePath)) {
                return context.getResources().getString(R.string.storage_tip);
            } else if (storageVolumes.size() > 1 && storageVolumes.get(1) != null && storageVolumes.get(1).equals(storagePath)) {
                return context.getResources().getString(R.string.sd_storage_tip);
            }
        }
        return storagePath;
    }
}
