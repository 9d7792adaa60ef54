/*
 * Detects the soft keyboard on every global layout by comparing the root view's height with the
 * window's visible frame. It tells registered PopupCallback listeners when the keyboard appears
 * (onSelected, with the height in pixels) or goes away (onDismiss). The observer attaches itself
 * in its constructor and keeps a shown/hidden flag, so each change is reported once. Listeners are
 * called in the order they were added, and null entries are skipped.
 */
package app.ringtone.action;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.lb.library.LogUtil;

import app.ringtone.util.RingtoneUtil;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 键盘变化监听器
 *
 */
public class KeyboardHeightObserver implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View view;
    private boolean keyboardVisible;
    private final List listeners = new LinkedList();

    public KeyboardHeightObserver(View view) {
        this.view = view;
        keyboardVisible = false;
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void onGlobalLayout() {
        Rect visibleFrame = new Rect();
        view.getWindowVisibleDisplayFrame(visibleFrame);
        // The height hidden below the visible frame: a 2000 px root with a frame from 0 to 1200
        // gives 800.
        int keyboardHeight = view.getRootView().getHeight() - (visibleFrame.bottom - visibleFrame.top);
        int makeHeight = RingtoneUtil.dipToPx(view.getContext(), 100);
        if (LogUtil.DEBUG)
            LogUtil.log("", "可能为键盘的高度："+ keyboardHeight+", makeHeight : "+makeHeight);

        // Nothing is reported unless the height crosses the 100 dp threshold in the direction
        // opposite to the current state; a height exactly equal to the threshold changes nothing
        // either way.
        if (keyboardVisible || keyboardHeight <= makeHeight) {
            if (keyboardVisible && (keyboardHeight < makeHeight)) {
                keyboardVisible = false;
                Iterator iterator = listeners.iterator();
                while (iterator.hasNext()) {
                    PopupCallback callback = (PopupCallback) iterator.next();
                    if (callback != null) {
                        callback.onDismiss();
                    }
                }
            }
            return;
        }
        keyboardVisible = true;
        Iterator _iterator = listeners.iterator();
        while (_iterator.hasNext()) {
            PopupCallback callback = (PopupCallback) _iterator.next();
            if (callback != null) {
                callback.onSelected(keyboardHeight);
            }
        }
    }

    public void addListener(PopupCallback listener) {
        listeners.add(listener);
    }
}
