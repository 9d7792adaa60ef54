/*
 * Wraps a ListView of the spinner's items in a focusable PopupWindow shown below an anchor view.
 * It reads and writes CustomSpinner's package-private fields directly (items, selectedIndex,
 * onItemClickListener, updateText), so those must stay visible within the package. onDismiss runs
 * however the window closes, whether by a pick or a touch outside, so the window alpha is reset on
 * each of those paths.
 */
package com.prisario.ringtone.view;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.prisario.ringtone.activity.base.BaseActivity;

/**
 * CustomSpinner's drop-down list. A pick becomes the spinner's selection and goes to its item
 * listener; closing the list takes the dimming CustomSpinner put on the window off again.
 */
class SpinnerPopup implements AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {
    final CustomSpinner spinner;
    final BaseActivity activity;
    private final PopupWindow popupWindow;

    SpinnerPopup(CustomSpinner spinner, BaseActivity activity) {
        this.spinner = spinner;
        this.activity = activity;
        ListView listView = new ListView(activity);
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, spinner.items));
        listView.setOnItemClickListener(this);
        // WRAP_CONTENT is -2, so the spinner's measured width, which is never negative, is the
        // width used.
        popupWindow = new PopupWindow(listView, Math.max(spinner.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        // A touch outside closes the window, which then runs onDismiss like any other close.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(this);
    }

    void show(View anchor) {
        popupWindow.showAsDropDown(anchor);
    }

    void dismiss() {
        // Guarded so a call after the window has already closed does nothing.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Selection and text are updated before the listener runs, so the listener already sees
        // the new selection.
        spinner.selectedIndex = position;
        spinner.updateText();
        if (spinner.onItemClickListener != null) {
            spinner.onItemClickListener.onItemClick(parent, view, position, id);
        }
        // Closing comes last; it triggers onDismiss, which restores the window alpha.
        dismiss();
    }

    @Override
    public void onDismiss() {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Alpha 1 is full opacity.
        lp.alpha = 1f;
        activity.getWindow().setAttributes(lp);
    }
}
