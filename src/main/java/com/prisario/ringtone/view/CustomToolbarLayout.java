/*
 * Vertical container holding a header strip and a Toolbar with a tappable menu label and icon,
 * inflated from layout_custom_toolbar in the constructor. Its child references are filled only in
 * onFinishInflate, which Android calls when this view itself is inflated from XML, so it has to
 * come from XML before setupToolbar, setTitle or setMenuBackground are used. setupToolbar wires
 * the back navigation and the menu; setHeaderVisible sizes the header to the status bar.
 */
package com.prisario.ringtone.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import com.prisario.ringtone.activity.base.BaseActivity;
import com.lb.library.ViewUtil;

import app.ringtone.util.RingtoneUtil;
import tool.audio.cutter.ringtonemaker.R;

public class CustomToolbarLayout extends LinearLayout {

    private View headerView;
    private Toolbar toolbar;
    private FrameLayout appWallLayout;
    private LinearLayout menuLayout;
    private TextView menuTitle;
    private AppCompatImageView menuIcon;

    public CustomToolbarLayout(Context context) {
        this(context, null);
    }

    public CustomToolbarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // inflate with this as root attaches the layout's views as children of this LinearLayout,
        // which onFinishInflate later reads by index.
        inflate(getContext(), R.layout.layout_custom_toolbar, this);
    }

    public void setMenuBackground(int bgRes) {
        // bgRes must be a drawable resource id; it replaces the menu area's background.
        menuLayout.setBackground(getResources().getDrawable(bgRes));
    }

    public void setupToolbar(BaseActivity activity, String menuText, int menuColor, OnClickListener menuListener) {
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new ToolbarBackClickListener(this, activity));
        // The menu area is made visible only here; its label and icon take menuColor, the icon
        // through an SRC_IN filter that keeps its shape and replaces its color.
        menuLayout.setVisibility(VISIBLE);
        menuLayout.setOnClickListener(menuListener);
        menuTitle.setText(menuText);
        menuTitle.setTextColor(menuColor);
        menuIcon.setColorFilter(menuColor, PorterDuff.Mode.SRC_IN);
        // menuTitle's parent must give it margin-based layout params for this cast; the margins
        // are 16dp before the label and 6dp after it.
        MarginLayoutParams linearParams = (MarginLayoutParams) menuTitle.getLayoutParams();
        linearParams.leftMargin = RingtoneUtil.dipToPx(getContext(), 16.0f);
        linearParams.rightMargin = RingtoneUtil.dipToPx(getContext(), 6.0f);
        menuTitle.setLayoutParams(linearParams);
    }

    public void setTitle(String title) {
        // Writes the menu label, the same view setupToolbar fills, not the Toolbar's own title.
        menuTitle.setText(title);
    }

    public void setHeaderVisible(boolean visible) {
        // The header is as tall as the status bar when visible, and 0
        // collapses it.
        LinearLayout.LayoutParams layoutParams = visible
                ? new LayoutParams(LayoutParams.MATCH_PARENT, ViewUtil.getStatusBarHeight(getContext()))
                : new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        if (this.headerView != null) {
            this.headerView.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child 0 is taken as the header and child 1 as the Toolbar, so the first two views of
        // layout_custom_toolbar must keep that order.
        headerView = getChildAt(0);
        toolbar = (Toolbar) getChildAt(1);
        toolbar.setTitleTextAppearance(getContext(), R.style.AppToolbar);
        appWallLayout = (FrameLayout) findViewById(R.id.layout_app_wall);
        menuLayout = (LinearLayout) findViewById(R.id.menu);
        menuTitle = (TextView) findViewById(R.id.menu_title);
        menuIcon = (AppCompatImageView) findViewById(R.id.menu_icon);
    }
}
