/*
 * Draws two stacked bars, time labels and a draggable thumb (a vertical line ending in a circle)
 * for a millisecond position between 0 and max. limitMax is clamped into [0, max]; when limited is
 * true, progress cannot pass it and only the top bar's part up to limitMax is drawn in the
 * progress colour. onDown starts a drag only on a touch inside the thumb's enlarged hit box, and
 * onScroll then moves progress with the finger and reports each new time to the
 * AudioMixDragListener. onMeasure always sets the height from totalHeight plus the vertical
 * padding.
 */
package com.prisario.ringtone.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import app.ringtone.util.RingtoneUtil;
import tool.audio.cutter.ringtonemaker.R;

public class AudioMixDragView extends View implements GestureDetector.OnGestureListener{

	public AudioMixDragView(Context context) {
		this(context, null);
	}

	public AudioMixDragView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private int backgroundColor = 0x33000000;
	private int trackColor = 0x4047bc90, progressColor = 0xff47bc90, textColor = 0xff888888, progressTextColor = 0xffffffff, thumbColor = 0xffffffff;
	private int progress, max, limitMax;

	private int textSizeDp = 12;
	private float rectHeight = 90,topPadding = 35f,middlePadding = 20f, bottomPadding = 25f, circleRadius = 10f,strokeWidth = 1.5f;
	private float textPadding = 3f;
	private float textBaseline;
	private RectF trackRect = new RectF();
	private RectF progressRect = new RectF();
	private RectF thumbRect = new RectF();

	private int touchSlop;
	private int totalHeight;
	private boolean dragging, limited = true;
	private Paint fillPaint, textPaint, thumbPaint;
	private GestureDetector gestureDetector;

	public AudioMixDragView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// 获取设置的宽高

		rectHeight = getResources().getDimension(R.dimen.audio_mix_drag_view_rect_height);
		topPadding  = getResources().getDimension(R.dimen.audio_mix_drag_view_top_padding);
		middlePadding  = getResources().getDimension(R.dimen.audio_mix_drag_view_middle_padding);
		bottomPadding  = getResources().getDimension(R.dimen.audio_mix_drag_view_bottom_padding);
		circleRadius  = getResources().getDimension(R.dimen.audio_mix_drag_view_circle_radius);
		// strokeWidth and textPadding keep their field defaults as dp values and are converted to
		// px here; the other sizes come from dimension resources instead.
		strokeWidth = RingtoneUtil.dipToPx(context, strokeWidth);
		textPadding = RingtoneUtil.dipToPx(context, textPadding);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Height of two bars, three paddings and the thumb circle's diameter; setRectHeight must
		// recompute it whenever rectHeight changes, because onMeasure reads it.
		totalHeight = (int) (circleRadius * 2 + (rectHeight * 2 + topPadding + middlePadding + bottomPadding));

		fillPaint = new Paint();
		fillPaint.setAntiAlias(true);
		fillPaint.setColor(backgroundColor);
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(RingtoneUtil.spToPx(context, textSizeDp));
		textPaint.setColor(textColor);
		textPaint.setTextAlign(Paint.Align.LEFT);
		thumbPaint = new Paint();
		thumbPaint.setAntiAlias(true);
		thumbPaint.setColor(thumbColor);
		thumbPaint.setStrokeWidth(strokeWidth);
		thumbPaint.setStyle(Paint.Style.FILL);
		gestureDetector = new GestureDetector(context, this);
		// With long press disabled, holding the thumb still before moving does not stop the
		// detector from sending onScroll.
		gestureDetector.setIsLongpressEnabled(false);
	}

	public void setProgress(int progress) {
		// Clamped to [0, limitMax] when limited, else to [0, max], e.g. max 60000, limitMax 30000,
		// limited: 45000 becomes 30000.
		this.progress = Math.max(0, Math.min(limited?limitMax:max, progress));
		postInvalidate();
	}

	/**
	 * limitMax = clamp(limitTime, 0, max). The current progress is not clamped again here, and
	 * neither does setLimited do so.
	 */
	public void setMax(int max, int limitTime) {
		this.max = max;
		limitMax = Math.max(0, Math.min(max, limitTime));
		postInvalidate();
	}

	private AudioMixDragListener listener;

	public void setOnProgressChangeListener(AudioMixDragListener listener) {
		this.listener = listener;
	}

	public void setLimited(boolean limited){
		this.limited = limited;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		//background
		canvas.drawColor(backgroundColor);
		//rect
		float startX = getPaddingLeft();
		float endX = getWidth() - getPaddingRight();
		float startY = getPaddingTop() + topPadding;
		float endY = startY + rectHeight;
		trackRect.set(startX, startY, endX, endY);
		// The lower bar is the track moved down by one bar height plus middlePadding.
		progressRect.set(trackRect);
		progressRect.offset(0f, rectHeight + middlePadding);
		if (max > 0){
			// The x where limitMax falls, e.g. track width 300, limitMax 30000, max 60000 gives
			// left + 150.
			float maxRight = progressRect.left + 1f * trackRect.width() * limitMax / max;
			// Limited: the whole top bar is drawn dim, then only its part up to maxRight is drawn
			// bright. Unlimited: the whole top bar is bright. The lower bar is bright up to
			// maxRight either way.
			if (limited){
				fillPaint.setColor(trackColor);
				canvas.drawRect(trackRect, fillPaint);
				trackRect.right = maxRight;
			}
			fillPaint.setColor(progressColor);
			canvas.drawRect(trackRect, fillPaint);
			progressRect.right = maxRight;
			canvas.drawRect(progressRect, fillPaint);
		}
		else {
			// With no max, both bars are drawn dim and no labels or thumb are drawn.
			fillPaint.setColor(trackColor);
			canvas.drawRect(trackRect, fillPaint);
			canvas.drawRect(progressRect, fillPaint);
		}
		textPaint.setColor(textColor);
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float textAreaHeight = textPaint.getTextSize() + 4f;
		// 显示00:00.0
		textBaseline = RingtoneUtil.computeTextCenterY(textPaint, textAreaHeight / 2) + getPaddingTop();
		canvas.drawText("00:00.0", getPaddingLeft(), textBaseline, textPaint);
		if (max > 0){
			// The limitMax label is pushed away from both ends; the max label sits at the right
			// edge; the progress label is drawn last, in progressTextColor.
			drawTimeLabel(canvas, textBaseline, width, limitMax, true);
			drawTimeLabel(canvas, textBaseline, width, max, false);
			textPaint.setColor(progressTextColor);
			drawTimeLabel(canvas, textBaseline, width, progress, false);
		}
		// Reset so onDown cannot hit a thumb from an earlier frame once max is 0.
		thumbRect.set(0f, 0f, 0f, 0f);
		if (max > 0){
			thumbPaint.setColor(thumbColor);
			float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
			float top = textBaseline + textPadding;
			float bottom = getHeight() - getPaddingBottom() - circleRadius * 2;
			float left = getPaddingLeft();
			// e.g. content width 300, progress 15000, max 60000 gives px = left + 75.
			float px = left + contentWidth * progress / max;
			// 画进度指示线
			canvas.drawLine(px, top, px, bottom, thumbPaint);
			// 画进度指示圆圈
			float centerY = bottom + circleRadius;
			canvas.drawCircle(px, centerY, circleRadius, thumbPaint);
			thumbRect.set(px -  circleRadius, centerY - circleRadius, px + circleRadius, centerY + circleRadius);
			// A negative inset grows the hit box by touchSlop on every side.
			thumbRect.inset(-touchSlop, -touchSlop);
		}
	}

	private void drawTimeLabel(Canvas canvas, float baseline, float width, int progressW, boolean notShift){
		String progressText;
		// 0 and 1 show as zero; 2 to 999 ms show as "00:01.0"; otherwise mm:ss.t with tenths
		// truncated, e.g. 65300 gives 65 s, 1 min, 5 s, 3 tenths, so "01:05.3". Minutes above 99
		// print all their digits.
		if (progressW <= 1) {
			progressText = "00:00.0";
		} else if (progressW < 1000) {
			progressText = "00:01.0";
		} else {
			long secondsLeft = (progressW / 1000);
			long minutes = secondsLeft / 60;
			long seconds = secondsLeft % 60;
			long millis = (progressW % 1000) / 100;

			StringBuilder formattedTimeBuff = new StringBuilder();
			if (minutes < 10)  formattedTimeBuff.append("0");
			formattedTimeBuff.append(minutes);
			formattedTimeBuff.append(":");
			if (seconds < 10)  formattedTimeBuff.append("0");
			formattedTimeBuff.append(seconds);
			formattedTimeBuff.append("." + millis);

			progressText = formattedTimeBuff.toString();
		}
		float textWidth = textPaint.measureText(progressText);
		float maxWidth = width - textWidth;
		// Centres the text on its proportional spot. This divides by max, and every caller checks
		// max > 0 first.
		float startX = width * progressW / max - textWidth / 2f;
		if (notShift){
			// 与两端的时间文字保持间距
			if (startX <= textWidth){
				startX =  textPadding * 2 + textWidth;
			}
			else if (startX >= maxWidth - textWidth){
				startX = maxWidth - textWidth - textPadding * 2;
			}
		}
		// The final clamp keeps the text within [0, width - textWidth] before the left padding is
		// added.
		float px = Math.max(0, Math.min(startX, maxWidth));
		canvas.drawText(progressText, getPaddingLeft() + px, baseline, textPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Cleared before the detector runs, because the detector has no callback for the lift that
		// ends a scroll, and isDragging must turn false.
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
			dragging = false;
		}
		return gestureDetector.onTouchEvent(event);
	}

	public void setRectHeight(int height){
		this.rectHeight = (float) height;
		totalHeight = (int) (circleRadius * 2 + (rectHeight * 2 + topPadding + middlePadding + bottomPadding));
	}

	public boolean isDragging(){
		return dragging;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		dragging = false;
		// Returning false for a down outside the thumb means the view gets no further events of
		// that gesture.
		if (max > 0 && thumbRect.contains(e.getX(), e.getY())){
			dragging = true;
		}
		return dragging;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		dragging = false;
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (dragging){
			float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
			// distanceX is the previous x minus the current x, so subtracting it moves the thumb
			// with the finger. e.g. content width 300, max 60000, progress 15000 gives px 75; a 30
			// px move right gives 105, so time = 21000.
			float px = Math.max(0, Math.min(contentWidth * progress / max - distanceX, contentWidth));
			int time = (int) (max * px / contentWidth);
			if (limited && time >= limitMax){
				time = limitMax;
			}
			progress = time;
			if (listener != null){
				listener.onDragPosition(this, time);
			}
			// Gesture callbacks run on the UI thread, so a direct invalidate is used.
			invalidate();
			return true;
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// 解决设置wrap_content 但无效的问题
		int measureHeight = getPaddingTop() + totalHeight + getPaddingBottom();
		// The measured width is kept, and the height is always padding + totalHeight, whatever the
		// height spec asks for.
		setMeasuredDimension(getMeasuredWidth(), measureHeight);
	}
}
