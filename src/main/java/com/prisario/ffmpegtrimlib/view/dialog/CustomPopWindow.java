/*
 * The builder collects the view, size, focus, dimming and status-bar choices, and create passes
 * them into a PopupWindow once; the wrapper keeps only what dimming needs. showAtLocation lowers
 * the activity window's alpha first when dimming is on, and the dismiss listener sets it back to 1
 * however the popup closes.
 */
package com.prisario.ffmpegtrimlib.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A PopupWindow built in one chain; it can dim the activity behind it while it shows.
 */
public class CustomPopWindow {
    private final Context mContext;
    private final PopupWindow mPopupWindow;
    private final boolean mBackgroundDark;
    private final float mBgDarkAlpha;

    private CustomPopWindow(PopupWindowBuilder builder) {
        mContext = builder.context;
        mBackgroundDark = builder.backgroundDark;
        mBgDarkAlpha = builder.bgDarkAlpha;
        mPopupWindow = new PopupWindow(builder.view, builder.width, builder.height, builder.focusable);
        // The transparent background drawable leaves all visible drawing to the view.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Outside touches follow focusable: with the default of true, a tap outside closes the
        // popup.
        mPopupWindow.setOutsideTouchable(builder.focusable);
        // Without clipping the popup may also cover the status bar.
        mPopupWindow.setClippingEnabled(builder.showStatusBar);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every close, whether through dismiss, a tap outside or back, so the
                // dimming never outlasts the popup.
                setWindowAlpha(1f);
            }
        });
    }

    public PopupWindow getPopupWindow() {
        return mPopupWindow;
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (mBackgroundDark) {
            setWindowAlpha(mBgDarkAlpha);
        }
        mPopupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    private void setWindowAlpha(float alpha) {
        // Dimming changes the activity window's attributes, so it is skipped when the context
        // isn't an Activity or dimming is off; restoring to 1 is skipped in those cases too.
        if (mBackgroundDark && mContext instanceof Activity) {
            WindowManager.LayoutParams params = ((Activity) mContext).getWindow().getAttributes();
            params.alpha = alpha;
            ((Activity) mContext).getWindow().setAttributes(params);
        }
    }

    public static class PopupWindowBuilder {
        private final Context context;
        private View view;
        /**
         * -2 is the layout value for wrapping content, so by default the popup takes its view's
         * size.
         */
        private int width = -2;
        private int height = -2;
        private boolean focusable = true;
        private boolean backgroundDark;
        /**
         * Window alpha while dimmed, used only after enableBackgroundDark(true).
         */
        private float bgDarkAlpha = 0.7f;
        private boolean showStatusBar = true;

        public PopupWindowBuilder(Context context) {
            this.context = context;
        }

        public PopupWindowBuilder setView(View view) {
            this.view = view;
            return this;
        }

        public PopupWindowBuilder size(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public PopupWindowBuilder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public PopupWindowBuilder enableBackgroundDark(boolean dark) {
            this.backgroundDark = dark;
            return this;
        }

        public PopupWindowBuilder setBgDarkAlpha(float alpha) {
            this.bgDarkAlpha = alpha;
            return this;
        }

        public PopupWindowBuilder setShowStatusBar(boolean show) {
            this.showStatusBar = show;
            return this;
        }

        public CustomPopWindow create() {
            return new CustomPopWindow(this);
        }
    }
}
