/*
 * Wraps an Android PopupWindow around a FrameLayout container and keeps every live instance in one
 * static list, so dismissAll can close them together. The constructor creates the window and
 * container, can inflate the list layout and hand it to initContentView, and then registers the
 * popup. show configures the window once, sets this object as the dismiss listener again,
 * registers the popup again and calls showAt. showAt asks computeLocation and gravity where to put
 * the window, and subclasses override those hooks, createBackground and width.
 */
package app.ui.popup;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.prisario.base.activity.BActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tool.audio.cutter.ringtonemaker.R;

public abstract class BasePopup implements PopupWindow.OnDismissListener {

    // Registered popups, all closed together by dismissAll().
    private static final List openPopups = new ArrayList();
    protected BActivity activity;
    protected PopupWindow popupWindow;
    protected FrameLayout container;
    protected boolean initialized = false;

    public BasePopup(BActivity activity, boolean isInflate) {
        this.activity = activity;
        this.popupWindow = new PopupWindow(activity);
        this.container = new FrameLayout(activity);
        if (isInflate) {
            View content = activity.getLayoutInflater().inflate(R.layout.b_popupwindow_list, container, false);
            container.addView(content);
            // This runs inside the constructor, so an override executes before the subclass's own
            // field initializers and constructor body.
            initContentView(content);
        }
        register(this);
    }

    public static void dismissAll() {
        Iterator iterator = openPopups.iterator();
        while (iterator.hasNext()) {
            BasePopup popup = ((BasePopup) iterator.next());
            if (popup != null) {
                try {
                    // The listener is cleared first so onDismiss does not remove from openPopups
                    // while this iterator walks it; show sets it again.
                    popup.popupWindow.setOnDismissListener(null);
                    popup.popupWindow.dismiss();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            // Every entry is removed, including null ones and popups whose dismiss threw.
            iterator.remove();
        }
    }

    @Override
    public final void onDismiss() {
        Iterator iterator = openPopups.iterator();
        while (iterator.hasNext())
            if (iterator.next() == this)
                iterator.remove();
    }

    public static synchronized void register(BasePopup popup) {
        if (!openPopups.contains(popup)) {
            openPopups.add(popup);
        }
    }

    public void dismiss() {
        this.popupWindow.dismiss();
    }

    protected int[] computeLocation(View anchor) {
        return new int[]{0, 0};
    }

    protected Drawable createBackground() {
        return new ColorDrawable(Color.TRANSPARENT);
    }

    protected void initContentView(View view) {
    }

    protected int gravity() {
        return 51;
    }

    public void show(View anchor) {
        // The window is configured only on first show.
        if (!this.initialized) {
            this.initialized = true;
            this.popupWindow.setContentView(this.container);
            // width() is read only on the first show, so later shows keep that first width.
            this.popupWindow.setWidth(this.width());
            this.popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            this.popupWindow.setFocusable(true);
            this.popupWindow.setOutsideTouchable(true);
            this.popupWindow.setBackgroundDrawable(this.createBackground());
            this.popupWindow.setAnimationStyle(R.style.PopupAnim);
        }

        this.popupWindow.setOnDismissListener(this);
        // Needed because onDismiss or dismissAll took this popup off the list when it last closed.
        register(this);
        this.showAt(anchor);
    }

    protected int width() {
        return -2;
    }

    protected void showAt(View anchor) {
        int[] location = this.computeLocation(anchor);
        this.popupWindow.showAtLocation(anchor, this.gravity(), location[0], location[1]);
    }
}
