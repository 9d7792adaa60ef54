/*
 * Shows text cut to what fits on one line of the view's width, stepping back to the last space so
 * no word is split. setText only records the full text, and fitTextToWidth writes the visible part
 * through super.setText; onSizeChanged refits it whenever the size changes.
 */
package com.prisario.ringtone.view;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class BrokenWordTextView extends TextView {
    private CharSequence text;
    /**
     * Guards re-entry: while false, setText goes straight to TextView, which is how fitTextToWidth
     * writes the cut text without storing it as the full text. Field initializers run after
     * super() returns, so any setText during the TextView constructor sees false.
     */
    private boolean interceptSetText = true;

    public BrokenWordTextView(Context context) {
        this(context, null);
    }

    public BrokenWordTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Picks up whatever text the XML attributes set.
        text = getText();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitTextToWidth();
    }

    @Override
    public void setText(CharSequence s, BufferType type) {
        if (interceptSetText) {
            this.text = s;
            fitTextToWidth();
        } else {
            super.setText(s, type);
        }
    }

    private void fitTextToWidth() {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        // Before layout the width is 0 and nothing is shown; onSizeChanged calls again once it is
        // known.
        if (null == text || w <= 0)
            return;
        TextPaint textPaint = getPaint();
        int needChars = textPaint.breakText(text, 0, text.length(), true, w, null);
        // Either all of it fits or breakText measured nothing, so the full text is shown.
        if (needChars >= text.length() || needChars <= 0) {
            interceptSetText = false;
            super.setText(text);
            interceptSetText = true;
        } else {
            CharSequence temp = text.subSequence(0, needChars);
            // For "hello world" with 8 fitting chars, temp is "hello wo"; char 8 is 'r', the last
            // space is at 5, and "hello" is shown. A space at index 0, or none, keeps the hard
            // cut.
            boolean needTrim = text.charAt(needChars) != ' ';
            if (needTrim) {
                int lastSpaceIndex = -1;
                for (int i = temp.length() - 1; i >= 0; i--) {
                    if (temp.charAt(i) == ' ') {
                        lastSpaceIndex = i;
                        break;
                    }
                }
                if (lastSpaceIndex > 0) {
                    temp = temp.subSequence(0, lastSpaceIndex);
                }
            }
            interceptSetText = false;
            super.setText(temp);
            interceptSetText = true;
        }
    }
}
