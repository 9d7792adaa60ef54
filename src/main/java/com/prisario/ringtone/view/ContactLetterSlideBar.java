/*
 * Draws a vertical column of index letters, each centred in a slot of itemHeight over a rounded
 * bubble, and turns touches on it into letter picks for a ScanListener. setLetters or reset
 * replaces the list, clears the mark and requests a new layout. onMeasure sizes the view to the
 * letter count and shrinks the slot height when the letters would exceed availableHeight. The mark
 * moves either from touches in dispatchTouchEvent or from setSelectedLetter.
 */
package com.prisario.ringtone.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ringtone.attrs.AttrIds;
import app.ringtone.util.RingtoneUtil;

public class ContactLetterSlideBar extends View {

    /**
     * The letters the bar shows after reset(): A to Z, then "#" for names that start otherwise.
     */
    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    /**
     * Holds Strings; onDraw and dispatchTouchEvent cast each element to String. getLetters returns
     * this same list object, not a copy.
     */
    private List letters = new ArrayList<>();
    /**
     * -1 means no letter is marked.
     */
    private int selectedIndex = -1;
    private Paint textPaint = new Paint();
    private Paint bubblePaint = new Paint();
    /**
     * Slot height in pixels, 70 by default; onMeasure may overwrite it with a smaller value, which
     * then stays for later draws and measures.
     */
    private int itemHeight = 70;
    private int selectedTextColor = -1;
    private int normalTextColor = -1;
    private int selectedBubbleColor =  -65536;
    private int normalBubbleColor = 0;
    private int textSize;
    private float bubbleRadius;
    /**
     * The most height the bar may take; when the letters need more, their slots shrink to fit.
     */
    private int availableHeight;
    private ScanListener scanListener;

    public ContactLetterSlideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContactLetterSlideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attribute indices: 0 text size, 1 bubble radius, 2 item height, 3 selected bubble color,
        // 4 selected text color, 5 normal bubble color, 6 normal text color.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrIds.secondIds, defStyleAttr, 0);
        if (typedArray != null) {
            this.selectedBubbleColor = typedArray.getColor(3, -7829368);
            this.selectedTextColor = typedArray.getColor(4, -1);
            this.normalTextColor = typedArray.getColor(6, -1);
            this.normalBubbleColor = typedArray.getColor(5, 0);
            this.itemHeight = (int) typedArray.getDimension(2, 70.0f);
            // The radius is truncated to whole pixels; if it comes out 0 it is replaced by 8dp
            // below.
            this.bubbleRadius = (float) ((int) typedArray.getDimension(1, 8.0f));
            this.textSize = (int) typedArray.getDimension(0, 30.0f);
        }
        if (this.bubbleRadius == 0.0f) {
            this.bubbleRadius = RingtoneUtil.dipToPx(getContext(), 8.0f);
        }
        this.bubblePaint.setAntiAlias(true);
        setBackgroundColor(Color.TRANSPARENT);
    }

    @SuppressLint({"DrawAllocation"})
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int viewWidth = getWidth();
        if (this.letters.size() != 0) {
            for (int i = 0; i < this.letters.size(); i++) {
                // textPaint.reset() at the end of each pass clears typeface, anti-aliasing and
                // size, so they are set again for every letter.
                this.textPaint.setTypeface(Typeface.DEFAULT_BOLD);
                this.textPaint.setAntiAlias(true);
                Paint paint = this.textPaint;
                float letterTextSize = this.textSize == 0 ? 30.0f : (float) this.textSize;
                paint.setTextSize(letterTextSize);
                if (i == this.selectedIndex) {
                    this.textPaint.setColor(this.selectedTextColor);
                    this.bubblePaint.setColor(this.selectedBubbleColor);
                } else {
                    this.textPaint.setColor(this.normalTextColor);
                    this.bubblePaint.setColor(this.normalBubbleColor);
                }
                // x centres the text horizontally; y is the baseline at the middle of slot i plus
                // paddingTop. With itemHeight 70 and paddingTop 0, letter 2 sits at y = 35 + 140 =
                // 175.
                float xPos = ((float) (viewWidth / 2)) - (this.textPaint.measureText((String) this.letters.get(i)) / 2.0f);
                int letterHeight = this.itemHeight;
                float yPos = (float) (((letterHeight / 2) + (i * letterHeight)) + getPaddingTop());
                Rect bounds = new Rect();
                String letter = (String) this.letters.get(i);
                this.textPaint.getTextBounds(letter, 0, letter.length(), bounds);
                float width = this.bubbleRadius;
                // The bubble is a square of side 2 × bubbleRadius with 5px corners, centred half a
                // glyph height above the baseline so it sits behind the letter.
                canvas.drawRoundRect(new RectF(((float) (viewWidth / 2)) - width, (yPos - ((float) (bounds.height() / 2))) - width, ((float) (viewWidth / 2)) + width, (yPos - ((float) (bounds.height() / 2))) + width), 5.0f, 5.0f, this.bubblePaint);
                canvas.drawText((String) this.letters.get(i), xPos, yPos, this.textPaint);
                this.textPaint.reset();
            }
        }
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float y = event.getY();
        int oldSelectedIndex = this.selectedIndex;
        // Maps y to a slot by its share of the full height. With height 540 and 27 letters, y =
        // 100 gives 100 / 540 × 27 = 5, letter "F". The cast truncates toward zero, so y = -10
        // still gives 0.
        int newSelectedIndex = (int) ((y / ((float) getHeight())) * ((float) this.letters.size()));
        // Every path returns true, so this view consumes all touches. ACTION_UP and an unchanged
        // index do not redraw.
        // The end of a touch ends the scan; a press always reports its letter, a move only a new one.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (this.scanListener != null) {
                this.scanListener.onComplete();
            }
            return true;
        } else if (action != MotionEvent.ACTION_DOWN && oldSelectedIndex == newSelectedIndex) {
            return true;
        } else if (newSelectedIndex < 0 || newSelectedIndex >= this.letters.size()) {
            // Indices outside the list, such as from a touch below the last slot, change nothing.
            return true;
        } else {
            this.selectedIndex = newSelectedIndex;
            invalidate();
            // The flag tells the listener the last letter was touched, whose items end the list.
            if (this.scanListener != null) {
                this.scanListener.onScanned((String) this.letters.get(newSelectedIndex), newSelectedIndex == this.letters.size() - 1);
            }
            return true;
        }
    }

    public void setScanListener(ScanListener scanListener) {
        this.scanListener = scanListener;
    }

    public void setAvailableHeight(int availableHeight) {
        this.availableHeight = availableHeight;
    }

    public List getLetters() {
        return this.letters;
    }

    public void setLetters(List letters) {
        this.letters = letters;
        // The old index may not exist in the new list, so it is cleared.
        this.selectedIndex = -1;
        refresh();
    }

    /**
     * Shows the default letters, A to Z and "#".
     */
    public void reset() {
        setLetters(new ArrayList<>(Arrays.asList(LETTERS)));
    }

    /**
     * Marks the letter of the list's first visible item; a letter the bar doesn't show clears the
     * mark.
     */
    public void setSelectedLetter(String letter) {
        int index = this.letters.indexOf(letter);
        if (index != this.selectedIndex) {
            this.selectedIndex = index;
            invalidate();
        }
    }

    /**
     * requestLayout reruns onMeasure, which the height needs because it depends on the letter
     * count.
     */
    public void refresh() {
        requestLayout();
        invalidate();
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The first pass only fills in the width from the spec; the height is then recomputed from
        // the letters.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int viewWidth = getMeasuredWidth();
        // Height is itemHeight × count, capped at availableHeight. With 27 letters, itemHeight 70,
        // availableHeight 1000 and paddingTop 10, 1890 exceeds 1000, so the height is 1000 and
        // itemHeight becomes (1000 − 20) / 27 = 36.
        int viewHeight = (this.itemHeight * this.letters.size()) > this.availableHeight ? this.availableHeight : this.itemHeight * this.letters.size();
        if (this.letters.size() > 0 && viewHeight == this.availableHeight) {
            this.itemHeight = (viewHeight - (getPaddingTop() * 2)) / this.letters.size();
        }
        // The view is forced to exactly viewWidth by viewHeight.
        super.onMeasure(MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY));
    }
}
