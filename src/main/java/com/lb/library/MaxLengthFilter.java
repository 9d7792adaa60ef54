/*
 * The platform length filter decides what of the input fits; this class only reacts to that answer
 * with a toast.
 */
package com.lb.library;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import tool.audio.cutter.ringtonemaker.R;

/**
 * Caps the length of the text and says so in a toast when input is cut.
 */
public class MaxLengthFilter extends InputFilter.LengthFilter {

    private final Context context;
    private final int maxLength;

    public MaxLengthFilter(Context context, int maxLength) {
        super(maxLength);
        this.context = context;
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence result = super.filter(source, start, end, dest, dstart, dend);
        // LengthFilter returns null when the input is kept whole; anything else means it was cut
        // or refused, e.g. typing a 21st character into a 20-character field.
        if (result != null) {
            ViewUtil.showToast(context, Toast.LENGTH_SHORT, context.getString(R.string.lib_max_length, maxLength));
        }
        return result;
    }
}
