/*
 * Time entry field that sets Done as its keyboard action and routes editor actions to a
 * TimeEditorActionListener built around itself. It also registers itself as its own text watcher,
 * though its three watcher methods do nothing. The TimeChangeListener passed to
 * setTimeChangeListener is only stored in a package-visible field.
 */
package com.prisario.ringtone.model.soundclip;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatEditText;

public class TimeEditText extends AppCompatEditText implements TextWatcher {

    Context context;

    public TimeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setImeOptions(EditorInfo.IME_ACTION_DONE);
        addTextChangedListener(this);
        setOnEditorActionListener(new TimeEditorActionListener(this));
    }

    /**
     * Package-visible and null until setTimeChangeListener is called. Nothing in this class calls
     * it.
     */
    TimeChangeListener listener;

    public void setTimeChangeListener(TimeChangeListener listener) {
        this.listener = listener;
    }

    public void afterTextChanged(Editable s) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
