package com.lb.library;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.util.function.Consumer;

/**
 * View, toast, keyboard, screen and status-bar helpers.
 */
public class ViewUtil {

    /** Clicks closer together than this are dropped. */
    private static final long CLICK_INTERVAL_MS = 500;
    private static long lastClickTime = -CLICK_INTERVAL_MS;

    public static void showToast(Context context, int resId) {
        showToast(context, Toast.LENGTH_SHORT, context.getString(resId));
    }

    /** Shows text for Toast.LENGTH_LONG when duration is 1, else LENGTH_SHORT; from any thread. */
    public static void showToast(Context context, int duration, String text) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Runnable show = () -> Toast.makeText(appContext, text, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        if (com.lb.library.thread.ThreadUtil.isMainThread()) {
            show.run();
        } else {
            UiHandler.getInstance().post(show);
        }
    }

    /** Shows a toast after delayMs, e.g. once a closing dialog is gone. */
    public static void showToastDelayed(Context context, int resId, int delayMs) {
        String text = context.getString(resId);
        UiHandler.getInstance().postDelayed(() -> showToast(context, Toast.LENGTH_SHORT, text), delayMs);
    }

    /** True when a click may act: the last allowed click was at least 500 ms ago. */
    public static synchronized boolean isClickAllowed() {
        long now = SystemClock.elapsedRealtime();
        if (Math.abs(now - lastClickTime) < CLICK_INTERVAL_MS) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Gives a status-bar spacer view the status bar's height. */
    public static void fitStatusBar(View spacer) {
        if (spacer == null) {
            return;
        }
        ViewGroup.LayoutParams params = spacer.getLayoutParams();
        int height = getStatusBarHeight(spacer.getContext());
        if (params == null) {
            spacer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        } else {
            params.height = height;
            spacer.setLayoutParams(params);
        }
    }

    /**
     * Lays the activity out under a transparent status bar (the spacer views make room for it) and
     * gives the bar dark icons when light is set.
     */
    public static void setStatusBarLightMode(Activity activity, boolean light) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isLandscape(Context context) {
        return isLandscape(context.getResources().getConfiguration());
    }

    public static boolean isLandscape(Configuration configuration) {
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Focuses the view and opens the soft keyboard for it. */
    public static void showKeyboard(View view, Activity activity) {
        view.requestFocus();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null && !manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)) {
            // Not attached to the window yet: try again once it is.
            view.post(() -> manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT));
        }
    }

    /** Closes the soft keyboard; with a null view, the one of the focused view or the window. */
    public static void hideKeyboard(View view, Activity activity) {
        View target = view != null ? view : activity.getCurrentFocus();
        if (target == null) {
            target = activity.getWindow().getDecorView();
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(target.getWindowToken(), 0);
        }
    }

    public static void setGone(View view, boolean gone) {
        view.setVisibility(gone ? View.GONE : View.VISIBLE);
    }

    /** Enables or disables a view and all below it, except the views the filter accepts. */
    public static void setViewEnabled(View view, boolean enabled, Filter skip) {
        applyToTree(view, skip, v -> v.setEnabled(enabled));
    }

    /** Selects or deselects a view and all below it, except the views the filter accepts. */
    public static void setSelected(View view, boolean selected, Filter skip) {
        applyToTree(view, skip, v -> v.setSelected(selected));
    }

    /**
     * Runs the action on a view, then on all below it; a view the filter accepts is passed over
     * with all it holds.
     */
    private static void applyToTree(View view, Filter skip, Consumer<View> action) {
        if (view == null || (skip != null && skip.accept(view))) {
            return;
        }
        action.accept(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyToTree(group.getChildAt(i), skip, action);
            }
        }
    }

    /** Runs the task once the view has a size: now, or after its next layout. */
    public static void runWhenLaidOut(View view, Runnable task) {
        if (view.isLaidOut() && view.getWidth() > 0) {
            task.run();
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                task.run();
            }
        });
    }
}
