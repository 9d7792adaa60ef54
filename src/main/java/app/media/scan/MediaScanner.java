/*
 * Keeps the app's audio database in step with the device's MediaStore audio rows. A registered
 * content observer triggers debounced requests, and scheduleScan runs scan on a background
 * executor. scan queries MediaStore, filters the rows, and maps them to Audio entities with a type
 * and category. It then diffs them by path against stored records and applies deletes, inserts and
 * updates in batches. A shared atomic flag keeps scans from overlapping, and the observer reads
 * the same flag to skip changes during a scan.
 */
package app.media.scan;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.SparseArray;

import com.prisario.ringtone.entity.Audio;
import com.lb.library.AppContextHolder;
import com.lb.library.FileUtil;
import com.lb.library.thread.ThreadUtil;

import app.audio.player.AudioSelection;
import app.database.dao.AudioDeleteDao;
import app.database.dao.AudioInsertDao;
import app.database.dao.AudioQueryDao;
import app.database.dao.AudioUpdateDao;
import app.ringtone.util.RingtoneUtil;
import app.util.Helpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class MediaScanner {
    private static MediaScanner instance;
    /**
     * A plain flag, so register and unregister each add or remove the observer once per state
     * change.
     */
    private boolean registered = false;
    /**
     * Stays set for the whole scan; a scan started meanwhile returns an all-zero result at once.
     */
    private AtomicBoolean scanning = new AtomicBoolean(false);
    private final MediaObserver observer;

    private MediaScanner() {
        this.observer = new MediaObserver();
    }

    public static MediaScanner getInstance() {
        if (instance == null) {
            synchronized (MediaScanner.class) {
                if (instance == null) {
                    instance = new MediaScanner();
                }
            }
        }
        return instance;
    }

    public void register(Context context) {
        if (!this.registered) {
            this.registered = true;
            // isSdkAtLeast(29) is passed as notifyForDescendants, so on those versions changes to
            // individual item URIs under the collection are also reported.
            context.getContentResolver().registerContentObserver(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, RingtoneUtil.isSdkAtLeast(29), this.observer);
        }
    }

    public boolean isScanning() {
        return this.scanning.get();
    }

    public void scheduleScan() {
        // Only the submission is synchronized; overlapping scans are kept apart by the scanning
        // flag inside scan.
        synchronized (this) {
            ThreadUtil.getExecutor().execute(new ScanRunnable(this));
            return;
        }
    }

    public void unregister(Context context) {
        if (this.registered) {
            this.registered = false;
            context.getContentResolver().unregisterContentObserver(this.observer);
        }
    }

    public ScanResult scan() {
        List<Audio> audios;
        ScanResult scanResult = new ScanResult();
        // The flag is claimed atomically. If it was already set, the running scan owns it, so it
        // is left set and an empty result is returned.
        if (this.scanning.getAndSet(true)) {
            return scanResult;
        }
        Context context = AppContextHolder.getInstance().getContext();
        // Without an application context, or when storage is not mounted, the result stays all
        // zero but the flag is still cleared below.
        if (context != null) {
            ScanResult result = new ScanResult();
            if ("mounted".equals(Environment.getExternalStorageState())) {
                String cutDirectory = RingtoneUtil.getCutDirectory();
                String mergeDirectory = RingtoneUtil.getMergeDirectory();
                String mixDirectory = RingtoneUtil.getMixDirectory();
                String recordDirectory = RingtoneUtil.getRecordDirectory();
                String videoToMp3Directory = RingtoneUtil.getVideoToMp3Directory();
                // Paths under this root are first classified by subfolder. The app's own output
                // directories, checked afterwards, take precedence when they also match.
                String rootDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/RingtoneMakerTab/";
                String tabMergerDirectory = Helpers.concatPair(rootDirectory, "AudioMerger");
                String tabMixerDirectory = Helpers.concatPair(rootDirectory, "AudioMixer");
                String tabRecordingsDirectory = Helpers.concatPair(rootDirectory, "Recordings");
                Cursor cursor = null;
                try {
                    ArrayList<Audio> found = new ArrayList<>();
                    // The order of the projection fixes the indexes read below, from 0 (_id) to 11
                    // (_size); the selection only returns rows of positive size.
                    cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "title", "_data", "duration", "artist", "album", "album_id", "is_ringtone", "is_notification", "is_alarm", "is_music", "_size"}, "_size > 0", null, null);
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            // For example, an entry of 50 ms and 2000 bytes is skipped, while 50
                            // ms with 5000 bytes, or 200 ms with 100 bytes, is kept.
                            int duration = cursor.getInt(3);
                            // Entries that are both very short and very small are skipped
                            if (duration >= 100 || cursor.getLong(11) >= 3000) {
                                String data = cursor.getString(2);
                                // Rows with no path, with a missing file, or whose extension fails
                                // the isInBlacklist check are left out.
                                if (data == null) {
                                    continue;
                                } else {
                                    File file = new File(data);
                                    if (file.exists()) {
                                        String extension = FileUtil.getExtension(file.getAbsolutePath(), false);
                                        if (RingtoneUtil.isInBlacklist(extension)) {
                                            Audio audio = new Audio();
                                            audio.setId(cursor.getInt(0));
                                            audio.setTitle(cursor.getString(1));
                                            audio.setData(data);
                                            audio.setSize(file.length());
                                            audio.setDuration(duration);
                                            audio.setDisplayName(RingtoneUtil.toUpperCaseSpelled(audio.getTitle()));
                                            audio.setExtension(extension);
                                            // The parent directory path is what is stored in the
                                            // mime type field.
                                            audio.setMimeType(file.getParent());
                                            audio.setArtist(cursor.getString(4));
                                            audio.setAlbum(cursor.getString(5));
                                            audio.setDateAdded(cursor.getLong(6));
                                            boolean isRingtone = cursor.getInt(7) == 1;
                                            boolean isNotification = cursor.getInt(8) == 1;
                                            boolean isAlarm = cursor.getInt(9) == 1;
                                            boolean isMusic = cursor.getInt(10) == 1;
                                            // The first flag that is set wins, in the order
                                            // ringtone 8, notification 4, alarm 2, music 1. A row
                                            // flagged both alarm and music gets 2, and with no
                                            // flag set no type is assigned here.
                                            if (isRingtone) {
                                                audio.setAudioType(8);
                                            } else if (isNotification) {
                                                audio.setAudioType(4);
                                            } else if (isAlarm) {
                                                audio.setAudioType(2);
                                            } else if (isMusic) {
                                                audio.setAudioType(1);
                                            }
                                            // A match in the second chain overrides the first. For
                                            // example, a file in the merge directory gets 2, one
                                            // only under the root's AudioMixer folder gets 3, and
                                            // a file outside every directory gets 0.
                                            int category = 0;
                                            if (data.startsWith(tabMergerDirectory)) {
                                                category = 2;
                                            } else if (data.startsWith(tabMixerDirectory)) {
                                                category = 3;
                                            } else if (data.startsWith(tabRecordingsDirectory)) {
                                                category = 4;
                                            } else if (data.startsWith(rootDirectory)) {
                                                category = 1;
                                            }
                                            if (data.startsWith(cutDirectory)) {
                                                category = 1;
                                            } else if (data.startsWith(mergeDirectory)) {
                                                category = 2;
                                            } else if (data.startsWith(mixDirectory)) {
                                                category = 3;
                                            } else if (data.startsWith(recordDirectory)) {
                                                category = 4;
                                            } else if (data.startsWith(videoToMp3Directory)) {
                                                category = 5;
                                            }
                                            audio.setCategory(category);
                                            audio.setState(0);
                                            // The file's last-modified time goes into
                                            // playPosition, which is one of the fields compared
                                            // when deciding on an update.
                                            audio.setPlayPosition(file.lastModified());
                                            found.add(audio);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    audios = found;
                } catch (Exception e) {
                    e.printStackTrace();
                    audios = null;
                } finally {
                    RingtoneUtil.closeCursor(cursor);
                }
                if (audios != null) {
                    // totalCount counts the MediaStore rows that were kept, not the stored
                    // records.
                    result.totalCount = audios.size();
                    Map<String, Audio> mapByPath = AudioQueryDao.getInstance().mapByPath();
                    ArrayList deletedAudios = new ArrayList();
                    ArrayList addedAudios = new ArrayList();
                    SparseArray updatedAudios = new SparseArray();
                    // The loop iterates over a copy of the keys because entries are removed inside
                    // it. A removed path is queued for deletion and is not matched below.
                    for (String path : new ArrayList<>(mapByPath.keySet())) {
                        if (!FileUtil.exists(path) || !RingtoneUtil.isInBlacklist(FileUtil.getExtension(path, false))) {
                            deletedAudios.add(mapByPath.remove(path));
                        }
                    }
                    for (Audio audio : audios) {
                        // Matching is by path. An unknown path becomes an insert, and a known one
                        // becomes an update if any of the seven compared fields differs.
                        Audio stored = mapByPath.get(audio.getData());
                        if (stored == null) {
                            addedAudios.add(audio);
                        } else if (stored.getId() != audio.getId() || !RingtoneUtil.equalsSafe((Object) stored.getExtension(), (Object) audio.getExtension()) || stored.getSize() != audio.getSize() || stored.getDateAdded() != audio.getDateAdded() || stored.getAudioType() != audio.getAudioType() || stored.getCategory() != audio.getCategory() || stored.getPlayPosition() != audio.getPlayPosition()) {
                            // Only stored records in state 0 are updated; others keep their stored
                            // values even when MediaStore differs.
                            if (stored.getState() == 0) {
                                // From API 30 onward, the stored audio type is kept and only the
                                // other fields change.
                                if (Build.VERSION.SDK_INT >= 30) {
                                    audio.setAudioType(stored.getAudioType());
                                }
                                // Updates are keyed by the stored record's id, which may differ
                                // from the new MediaStore id being written.
                                updatedAudios.put(stored.getId(), audio);
                            }
                        }
                    }
                    result.updateCount = updatedAudios.size();
                    result.addCount = addedAudios.size();
                    result.deleteCount = deletedAudios.size();
                    // Deletes run before inserts and updates, and each empty batch is skipped.
                    if (!deletedAudios.isEmpty()) {
                        AudioDeleteDao.getInstance().deleteAudios(deletedAudios);
                    }
                    if (!addedAudios.isEmpty()) {
                        AudioInsertDao.getInstance().insertAll(addedAudios);
                    }
                    if (updatedAudios.size() > 0) {
                        AudioUpdateDao.getInstance().updateBatch(updatedAudios);
                    }
                    // A refresh is signalled only when at least one batch changed the database.
                    if (!deletedAudios.isEmpty() || !addedAudios.isEmpty() || updatedAudios.size() > 0) {
                        AudioSelection.getInstance().notifyRefresh();
                    }
                }
            }
            scanResult = result;
        }
        scanning.set(false);
        return scanResult;
    }
}
