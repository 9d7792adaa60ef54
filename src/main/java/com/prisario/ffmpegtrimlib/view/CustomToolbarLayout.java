/*
 * Provides a vertical toolbar header that inflates its own layout. After inflation it takes the
 * first child as a status-bar spacer and the second as the Toolbar, and blanks the Toolbar's
 * built-in title so only the custom title TextView shows text. Every attachToActivity overload
 * funnels into the four-argument version. That version collapses the spacer, sets the title,
 * installs the Toolbar as the activity's support action bar and optionally sets a navigation icon.
 * The shorter overloads default the navigation action to onBackPressed. The attach and title
 * methods depend on fields assigned in onFinishInflate.
 */
package com.prisario.ffmpegtrimlib.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.prisario.ffmpegtrimlib.R;
import com.lb.library.ViewUtil;

public class CustomToolbarLayout extends LinearLayout {
    private Space mStatusSpace;
    private Toolbar mToolbar;
    private TextView titleTextView;
    private ActionBar mActionBar;

    public CustomToolbarLayout(Context context) {
        this(context, null);
    }

    public CustomToolbarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        inflate(getContext(), R.layout.vt_layout_custom_toolbar, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both casts assume the spacer is child 0 and the Toolbar is child 1; any other order
        // throws ClassCastException.
        mStatusSpace = (Space) getChildAt(0);
        mToolbar = (Toolbar) getChildAt(1);
        titleTextView = mToolbar.findViewById(R.id.title);
        mToolbar.setTitle("");
    }

    /**
     * 隐藏系统标题和状态栏高度占位
     */
    public void attachToActivity(AppCompatActivity activity, int name) {
        // name is a string resource id, resolved with getString before delegating.
        attachToActivity(activity, activity.getString(name));
    }

    /**
     * 设置系统标题和状态栏高度占位
     */
    @SuppressLint("PrivateResource")
    public void attachToActivity(AppCompatActivity activity, String title) {
        attachToActivity(activity, title, R.drawable.vt_vector_back, new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
    }

    public void attachToActivity(AppCompatActivity activity, String title, @DrawableRes int drawableRes) {
        attachToActivity(activity, title, drawableRes, new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
    }

    @SuppressLint("PrivateResource")
    public void attachToActivity(AppCompatActivity activity, String title, @DrawableRes int drawableRes,
                                 OnClickListener backListener) {
        // Setting the spacer height to 0 places the toolbar flush at the top with no status-bar
        // gap.
        setStatusSpaceEnabled(mStatusSpace, false);
        titleTextView.setText(title);
        // The support ActionBar is fetched after the Toolbar is installed, so setSubTitle can
        // route through it.
        activity.setSupportActionBar(mToolbar);
        mActionBar = activity.getSupportActionBar();
        // A drawableRes of 0 skips both the icon and the listener, leaving the Toolbar's
        // navigation untouched.
        if (drawableRes != 0) {
            mToolbar.setNavigationIcon(drawableRes);
            mToolbar.setNavigationOnClickListener(backListener);
        }
    }

    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    /**
     * Before attachToActivity runs, mActionBar is null, so the subtitle is written directly on the
     * Toolbar.
     */
    public void setSubTitle(String title) {
        if (mActionBar != null) {
            mActionBar.setSubtitle(title);
        } else {
            mToolbar.setSubtitle(title);
        }
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    /**
     * Sets the spacer height to the status bar height from ViewUtil when enabled, or to 0
     * otherwise. Below KitKat it returns without touching the view.
     */
    public static void setStatusSpaceEnabled(View statusView, boolean enable) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        LinearLayout.LayoutParams params;
        if (enable) {
            params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ViewUtil.getStatusBarHeight(statusView.getContext()));
        } else {
            params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        }
        if (statusView != null) {
            statusView.setLayoutParams(params);
        }
    }


}
