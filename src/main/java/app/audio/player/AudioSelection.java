/*
 * Process-wide list of selected audios with ThemeListener observers. Each change to the selection
 * calls notifyProgress with an IntHolder that holds the new count. notifyProgress, applyTheme and
 * notifyRefresh call the listeners directly on the main thread. From any other thread they post a
 * small task that calls the same method again on the UI handler. getSelected hands out the live
 * list, not a copy.
 */
package app.audio.player;

import app.event.IntHolder;
import app.theme.ThemeStyle;

import com.prisario.ringtone.activity.base.ThemeListener;
import com.prisario.ringtone.entity.Audio;
import com.lb.library.UiHandler;
import com.lb.library.thread.ThreadUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AudioSelection {
    private static AudioSelection instance;
    private final List selected = new ArrayList();
    private final List listeners = new ArrayList();
    /**
     * Slot that replaceSelected overwrites; -1 means none, and it is cleared only after a
     * successful replace.
     */
    private int selectedIndex = -1;

    private AudioSelection() {
    }

    public static AudioSelection getInstance() {
        if (instance == null) {
            synchronized(AudioSelection.class) {
                if (instance == null) {
                    instance = new AudioSelection();
                }
            }
        }

        return instance;
    }

    public void clear() {
        this.selected.clear();
        this.notifyProgress(new IntHolder(0));
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public void addListener(ThemeListener listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }

    }

    public void setSelected(Audio audio, boolean selected) {
        if (selected) {
            // No duplicate check: selecting an audio twice stores it twice, and deselecting
            // removes one entry.
            this.selected.add(audio);
        } else {
            this.selected.remove(audio);
        }
        this.notifyProgress(new IntHolder(this.selected.size()));
    }

    public void applyTheme(ThemeStyle style) {
        // Iterates the live listener list, unlike notifyProgress, so a listener must not add or
        // remove itself during this call.
        if (ThreadUtil.isMainThread()) {
            Iterator iterator = this.listeners.iterator();

            while(iterator.hasNext()) {
                ThemeListener listener = (ThemeListener)iterator.next();
                listener.applyTheme(style);
            }
        } else {
            UiHandler.getInstance().post(new ErrorNotifyTask(this, style));
        }

    }

    public void notifyProgress(Object arg) {
        if (ThreadUtil.isMainThread()) {
            // A copy: a listener may leave the list while it is told (a dialog that closes).
            Iterator iterator = new ArrayList(this.listeners).iterator();

            while(iterator.hasNext()) {
                ThemeListener listener = (ThemeListener)iterator.next();
                listener.onItemChanged(arg);
            }
        } else {
            UiHandler.getInstance().post(new ListenerDispatchTask(this, arg));
        }

    }

    public void setAll(List items) {
        this.selected.clear();
        this.selected.addAll(items);
        this.notifyProgress(new IntHolder(this.selected.size()));
    }

    public boolean isSelected(Audio audio) {
        return this.selected.contains(audio);
    }

    public List getSelected() {
        return this.selected;
    }

    public void removeListener(ThemeListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Example: selection [a, b, c] with index 1 becomes [a, d, c] for d, listeners get count 3,
     * and the index returns to -1. An index out of range changes nothing and keeps the index.
     */
    public void replaceSelected(Audio audio) {
        if (this.selectedIndex >= 0 && this.selectedIndex < this.selected.size()) {
            this.selected.set(this.selectedIndex, audio);
            this.notifyProgress(new IntHolder(this.selected.size()));
            this.selectedIndex = -1;
        }
    }

    public int getCount() {
        return this.selected.size();
    }

    public void notifyRefresh() {
        if (ThreadUtil.isMainThread()) {
            Iterator iterator = this.listeners.iterator();

            while(iterator.hasNext()) {
                ThemeListener listener = (ThemeListener)iterator.next();
                listener.onThemeChanged();
            }
        } else {
            UiHandler.getInstance().post(new NotifyChangeTask(this));
        }

    }
}
