/*
 * Reads the device's MediaStore video table on a background thread and builds several shared
 * views. These are a flat video list, a list of bucket folders, a list of yyyy-MM-dd strings, and
 * a map from each string to the videos modified that day. Each folder also keeps its own files,
 * date strings and per-date lists. onPreExecute notifies the listener and creates the timer.
 * doInBackground schedules one-second ticks, reads rows through readRow, and then sorts every
 * list. onPostExecute marks the task finished, reports onFinish once and stops the timer.
 */
package app.media;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.prisario.ffmpegtrimlib.util.ObjectUtils;
import com.prisario.ringtone.entity.MediaEntity;
import com.prisario.ringtone.entity.MediaFolder;
import com.lb.library.LogUtil;

import app.ringtone.action.TimeFormatter;
import app.ringtone.util.RingtoneUtil;
import app.ringtone.util2.ExcludedSuffixes;
import app.util.Helpers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoScanTask extends AsyncTask<Void, Integer, Void> {
    private boolean finished = false;
    private Timer timer;

    /**
     * readRow reads columns by position, so this order must stay as is; for example, index 6 is
     * the bucket id and 7 the bucket name.
     */
    public static final String[] PROJECTION = new String[]{
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.BUCKET_ID,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Video.Media.DATE_TAKEN,
            MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.DATE_MODIFIED
            , MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT
    };

    /**
     * Held weakly so a running scan does not keep the context alive. If it has been collected, the
     * query and sorting are skipped.
     */
    private final WeakReference contextRef;
    private final List videos = new ArrayList<>();
    private final List folders = new CopyOnWriteArrayList<>();
    private final List dates = new CopyOnWriteArrayList<>();
    /**
     * Maps each yyyy-MM-dd string to the list of videos modified that day.
     */
    private final Map dateMap = new ConcurrentHashMap<>();

    /**
     * Checked between cursor rows, so a stop takes effect after the current row.
     */
    private boolean cancelled = false;
    /**
     * Package-private so ScanTickTask can read it on the timer thread.
     */
    LoadListener listener;

    /**
     * Ends the row loop and the ticks, but does not cancel the AsyncTask itself, so onPostExecute
     * still runs afterwards.
     */
    public void stopScan() {
        cancelled = true;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Builds one entity from the row and files it into every collection. Rows are dropped if they
     * have a negative duration, an excluded suffix, or a zero or null size with no video track.
     */
    private void readRow(Cursor cursor) {
        int id = cursor.getInt(0);
        String path = cursor.getString(1);
        String size = cursor.getString(2);
        long duration = cursor.getLong(3);
        String mimeType = cursor.getString(4);
        String title = cursor.getString(5);
        long dateTaken = cursor.getLong(8);
        long dateAdd = cursor.getLong(9);
        long dateModify = cursor.getLong(10);
        int width = cursor.getInt(11);
        int height = cursor.getInt(12);
        MediaEntity mediaItem = new MediaEntity();
        mediaItem.setId(id);
        mediaItem.setPath(path);
        mediaItem.setSize(size);
        mediaItem.setDuration(duration);
        mediaItem.setMimeType(mimeType);
        mediaItem.setTitle(title);
        mediaItem.setDateTaken(dateTaken);
        mediaItem.setDateAdd(dateAdd);
        mediaItem.setDateModify(dateModify);
        mediaItem.setWidth(width);
        mediaItem.setHeight(height);
        //组装日期  video设置dateModify
        String date = TimeFormatter.formatDate(mediaItem.getDateModify() * 1000, "yyyy-MM-dd");
        //组装文件夹
        MediaFolder mediaFolder = new MediaFolder();
        mediaFolder.setId(cursor.getInt(6));
        mediaFolder.setName(cursor.getString(7));
        File file = new File(mediaItem.getPath());
        if (file.getParentFile() != null) {
            file.getParentFile().getAbsolutePath();
        }
        if (mediaItem.getDuration() < 0) return;

        boolean notSupport = false;

        for (String s : ExcludedSuffixes.suffixes) {
            // The path is lower-cased first, so suffix matching ignores case.
            if (mediaItem.getPath().toLowerCase().endsWith(s)) {
                notSupport = true;
                break;
            }
        }

        if (notSupport) return;
        // 大小为0的视频文件需通过额外校验才显示
        if ((mediaItem.getSize() != null && !mediaItem.getSize().equals("0")) || RingtoneUtil.hasVideoTrack(mediaItem.getPath())) {
            // Duplicates, as judged by MediaEntity.equals, are skipped entirely; they do not reach
            // the date or folder groups.
            int index = videos.indexOf(mediaItem);
            int indexParentFolder = folders.indexOf(mediaFolder);
            if (index < 0) {
                videos.add(mediaItem);
                if (indexParentFolder < 0) {
                    folders.add(mediaFolder);
                }

                // The first video of a date creates its list in dateMap; later ones append to it.
                int iDate = dates.indexOf(date);
                if (iDate < 0) {
                    dates.add(date);
                    List list = new ArrayList<>();
                    list.add(mediaItem);
                    dateMap.put(date, list);
                } else {
                    List list = (List) dateMap.get(date);
                    if (list != null) list.add(mediaItem);
                }
                List currentList = folders;
                int folderIndex = currentList.indexOf(mediaFolder);
                if (folderIndex < 0) {
                    currentList.add(mediaFolder);
                    folderIndex = currentList.indexOf(mediaFolder);
                }
                // Files attach to the instance already in the list that equals this row's folder,
                // not to the new MediaFolder built for this row.
                MediaFolder folder = (MediaFolder) currentList.get(folderIndex);
                // Per-folder collections are created lazily, on the first file a folder receives.
                if (folder.getFiles() == null) {
                    folder.setFiles(new CopyOnWriteArrayList());
                }

                if (!folder.getFiles().contains(mediaItem)) {
                    //noinspection unchecked
                    folder.getFiles().add(mediaItem);
                    if (folder.getFolders() == null) {
                        folder.setFolders(new CopyOnWriteArrayList());
                    }

                    if (folder.getExtras() == null) {
                        //noinspection unchecked
                        folder.setExtras(new ConcurrentHashMap());
                    }

                    // A folder's folders list holds date strings; extras maps each of those dates
                    // to the folder's videos for that day.
                    if (!folder.getFolders().contains(date)) {
                        //noinspection unchecked
                        folder.getFolders().add(date);
                    }

                    List tmp = (List) folder.getExtras().get(date);
                    if (tmp == null) {
                        tmp = new CopyOnWriteArrayList();
                        folder.getExtras().put(date, tmp);
                    }

                    //noinspection unchecked
                    tmp.add(mediaItem);
                }
            }

        }
    }

    /**
     * Sorts a list newest first by modification time. It returns early for lists ObjectUtils
     * reports empty, and a failed sort only prints the stack trace and leaves the order unchanged.
     */
    private void sortItems(List items) {
        if (ObjectUtils.isEmpty(items)) return;

        try {
            Collections.sort(items, new DurationComparator(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        finished = false;
        // The timer comes from onPreExecute; the first tick fires after one second and then every
        // second.
        if (timer != null) timer.schedule(new ScanTickTask(this), 1000, 1000);
        if (contextRef.get() != null) {
            try {
                // Rows arrive newest-added first, but the order that remains is the later sort by
                // modification time. A null cursor or any query failure lands in the outer catch,
                // and sorting then runs on whatever rows were already read.
                Cursor cursor = ((Context) contextRef.get()).getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null, MediaStore.Video.Media.DATE_ADDED + " desc");
                try {
                    while (cursor.moveToNext() && !cancelled) {
                        // 读取一行
                        readRow(cursor);
                    }
                } finally {
                    // Closed in finally, so the cursor is released even when reading a row throws.
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Throwable ignored) {
                            ;
                        }
                    }

                }
            } catch (Exception e) {

            }

            sortItems(videos);
            List currentList = folders;
            if (!ObjectUtils.isEmpty(currentList)) {

                try {
                    // Folders are ordered by name, ignoring case; null names compare as equal.
                    Collections.sort(currentList, (MediaFolder folder1, MediaFolder folder2) -> {
                        if (folder1.getName() == null || folder2.getName() == null)
                            return 0;
                        return folder1.getName().toLowerCase().compareTo(folder2.getName().toLowerCase());
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //noinspection unchecked
                Iterator iterator = currentList.iterator();

                while (iterator.hasNext()) {
                    MediaFolder mediaItem = (MediaFolder) iterator.next();
                    sortItems(mediaItem.getFiles());
                }

                //noinspection unchecked
                iterator = currentList.iterator();

                // Each folder's date strings are ordered newest first, and each of its per-date
                // lists newest first by modification time.
                while (iterator.hasNext()) {
                    MediaFolder mediaItem = (MediaFolder) iterator.next();
                    List list = mediaItem.getFolders();
                    try {
                        Collections.sort(list, new DateComparator(this));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (ObjectUtils.isEmpty(mediaItem.getExtras())) continue;

                    Set entrySet = mediaItem.getExtras().entrySet();
                    Iterator setIterator = entrySet.iterator();

                    while (setIterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) setIterator.next();
                        sortItems((List) entry.getValue());
                    }
                }
            }

            List datesList = dates;
            try {
                // Global dates are sorted newest first to match the per-folder order; each date's
                // list is then sorted the same way.
                Collections.sort(datesList, new DateComparator(this));
            } catch (Exception e) {
                e.printStackTrace();
            }

            Set entrySet = dateMap.entrySet();
            Iterator setIterator = entrySet.iterator();

            while (setIterator.hasNext()) {
                Map.Entry entry = (Map.Entry) setIterator.next();
                sortItems((List) entry.getValue());
            }
        }

        // Counts are logged even when the context was gone and nothing was scanned.
        LogUtil.log("DevLog", Helpers.newBuilder("视频文件夹 = ")
                .append(RingtoneUtil.sizeOf(folders))
                .toString());
        LogUtil.log("DevLog", "视频 = " + RingtoneUtil.sizeOf(videos));
        LogUtil.log("DevLog", "视频日期 = " + RingtoneUtil.sizeOf(dates));
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        finished = true;
        if (listener != null) {
            listener.onFinish();
            listener = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        finished = false;
        if (listener != null) {
            listener.onStart();
        }
        if (timer == null) {
            timer = new Timer();
        }
    }

    public VideoScanTask(Context context) {
        super();
        contextRef = new WeakReference(context);
    }

    public List getDates() {
        return dates;
    }

    /**
     * Only trim-mode updates are applied. The trim path and trim duration are copied onto the
     * first video with the same path; other updates are ignored.
     */
    public void updateItem(MediaEntity mediaItem) {
        if (mediaItem.isTrimMode()) {
            Iterator iterator = videos.iterator();

            while (iterator.hasNext()) {
                MediaEntity videoItem = (MediaEntity) iterator.next();
                if (!mediaItem.getPath().equals(videoItem.getPath())) continue;
                videoItem.setTrimMode(true);
                videoItem.setTrimPath(mediaItem.getTrimPath());
                videoItem.setTrimDuration(mediaItem.getTrimDuration());
                break;
            }

        }

    }

    /**
     * MediaLoader passes null here to detach a listener before stopping the scan.
     */
    public void setListener(LoadListener listener) {
        this.listener = listener;
    }

    public Map getDateMap() {
        return dateMap;
    }

    public List getVideos() {
        return videos;
    }

    public List getFolders() {
        return folders;
    }

    /**
     * True only from onPostExecute on; onPreExecute and doInBackground reset it to false.
     */
    public boolean isFinished() {
        return finished;
    }
}
