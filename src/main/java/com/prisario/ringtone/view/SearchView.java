/*
 * Builds the field and its clear button in code as one horizontal row, with the field taking the
 * spare width and the button at the right. The view is its own listener for text changes, the
 * keyboard action and the button's click. Because of that, clearing by the button also passes
 * through afterTextChanged, just as typed text does. The filter is optional and set after
 * construction; until setPathFilter is called, typing only shows or hides the button.
 */
package com.prisario.ringtone.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ringtone.util.RingtoneUtil;
import tool.audio.cutter.ringtonemaker.R;

/**
 * The search screen's query field with a clear button. Each change of the text goes to the
 * filter's isSupportedFormat, and the keyboard's search key hands the query to isExcluded.
 */
public class SearchView extends LinearLayout implements TextWatcher, TextView.OnEditorActionListener, View.OnClickListener {
    private final EditText editText;
    private final ImageView clearButton;
    /**
     * Null until setPathFilter is called; both callbacks check it, so the view works without a
     * filter.
     */
    private PathFilter pathFilter;

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditText(context);
        editText.setId(R.id.search_view_edit);
        editText.setSingleLine(true);
        editText.setHint(R.string.search_view_hint);
        editText.setTextColor(0xFFFFFFFF);
        editText.setHintTextColor(0x80FFFFFF);
        editText.setBackground(null);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.addTextChangedListener(this);
        editText.setOnEditorActionListener(this);
        // Width 0 with weight 1, so the field fills whatever width the clear button leaves.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        clearButton = new ImageView(context);
        clearButton.setId(R.id.search_view_clear);
        clearButton.setImageResource(R.drawable.vector_search_clear);
        int padding = RingtoneUtil.dipToPx(context, 8f);
        clearButton.setPadding(padding, padding, padding, padding);
        clearButton.setOnClickListener(this);
        // Starts hidden because the field starts empty; afterTextChanged shows it once text
        // appears.
        clearButton.setVisibility(GONE);
        addView(clearButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setPathFilter(PathFilter pathFilter) {
        this.pathFilter = pathFilter;
    }

    public String getQueryText() {
        return editText.getText().toString();
    }

    @Override
    public boolean requestFocus(int direction, android.graphics.Rect previouslyFocusedRect) {
        // Focus asked of the row goes to the field, so it lands on the EditText rather than on the
        // LinearLayout itself.
        return editText.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs on every edit, including the clear button's setText(""), so the button hides itself
        // whenever the text becomes empty.
        clearButton.setVisibility(s.length() == 0 ? GONE : VISIBLE);
        if (pathFilter != null) {
            pathFilter.isSupportedFormat(s.toString());
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action is handled. Other actions, and the search key when no filter is
        // set, return false and are left to the default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH && pathFilter != null) {
            pathFilter.isExcluded(getQueryText());
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Goes through the TextWatcher: afterTextChanged then hides the button and passes the
        // empty string to the filter.
        editText.setText("");
    }
}
