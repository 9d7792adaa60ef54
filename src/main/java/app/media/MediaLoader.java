/*
 * Gives the whole process one shared VideoScanTask. It starts the scan on demand and forwards
 * queries for the scan's videos, folders and date groups. The items and groups fields are separate
 * from the task and change only through setData.
 */
package app.media;

import com.prisario.ringtone.entity.MediaEntity;

import java.util.List;
import java.util.Map;

public class MediaLoader {

    /**
     * volatile together with the double-checked lock in getInstance makes the lazily created
     * singleton visible to every thread once it is built.
     */
    private static volatile MediaLoader instance;
    private VideoScanTask loadTask;
    private List items;
    private Map groups;

    private MediaLoader() {
    }

    public static MediaLoader getInstance() {
        if (instance == null) {
            synchronized (MediaLoader.class) {
                if (instance == null) {
                    instance = new MediaLoader();
                }
            }
        }
        return instance;
    }

    public List getItems() {
        return items;
    }

    public void updateItem(MediaEntity item) {
        if (loadTask != null) {
            loadTask.updateItem(item);
        }
    }

    public void startLoad(LoadListener listener) {
        // A scan that is still running is left alone, and the listener passed in is then not
        // attached. Only an absent or finished task is replaced.
        if (loadTask == null || loadTask.isFinished()) {
            // The old task is detached before it is stopped, so its listener receives no more
            // callbacks.
            if (loadTask != null) {
                loadTask.setListener(null);
                loadTask.stopScan();
            }
            loadTask = new VideoScanTask(com.lb.library.AppContextHolder.getInstance().getContext());
            loadTask.setListener(listener);
            loadTask.execute();
        }
    }

    public void setData(List items, Map groups) {
        this.items = items;
        this.groups = groups;
    }

    public Map getGroups() {
        return groups;
    }

    /**
     * Requires startLoad to have run with no release since. Unlike getFolders, this has no null
     * check.
     */
    public List getDates() {
        return loadTask.getDates();
    }

    public Map getDateMap() {
        return loadTask.getDateMap();
    }

    public List getVideos() {
        return loadTask.getVideos();
    }

    public List getFolders()
    {
        if(loadTask == null) return null;
        return loadTask.getFolders();
    }

    public boolean isLoaded() {
        if (loadTask == null) return false;
        return loadTask.isFinished();
    }

    /**
     * Detaches and stops the current scan and drops it, so the next startLoad builds a fresh task.
     */
    public void release() {
        if (loadTask != null) {
            loadTask.setListener(null);
            loadTask.stopScan();
        }
        loadTask = null;
    }
}
