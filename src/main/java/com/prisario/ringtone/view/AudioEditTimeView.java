/*
 * A compound LinearLayout that inflates a panel with start and end time fields, plus and minus
 * buttons and a length label, and holds a start and end position in milliseconds. Button clicks
 * and typed text both go through the private notify-flag setters, which clamp the value (start to
 * [minTime, endTime], end to [startTime, maxTime]), redraw all three labels through
 * refreshTimeTexts and report to the AudioEditTimeListener. minTime and maxTime are 0 until
 * setRange is called, so it should come before any user input. Long clicks start an
 * AutoRepeatRunnable thread, and the main-looper handler's pending messages are dropped when the
 * view is detached.
 */
package com.prisario.ringtone.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.ringtone.model.soundclip.TimeChangeListener;
import com.prisario.ringtone.model.soundclip.TimeEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.ringtone.action.AppHelper;
import app.ringtone.action.KeyboardHeightObserver;
import app.ringtone.util.RingtoneUtil;
import tool.audio.cutter.ringtonemaker.R;

public class AudioEditTimeView extends LinearLayout
		implements View.OnClickListener, TimeChangeListener, View.OnFocusChangeListener, View.OnLongClickListener {
	View startMinusButton,startPlusButton,endMinusButton,endPlusButton;
	TimeEditText startTimeEdit,endTimeEdit;
	private TextView lengthText;// 选择的音频长度
	private View startTimeLayout,endTimeLayout;
	/**
	 * Set only by onFocusChange; focusing one field clears the other flag, so at most one of them
	 * is true.
	 */
	boolean startFocused, endFocused;
	private TextView startTimeText,endTimeText;
	private int startTime,endTime;
	private int maxTime, minTime;
	private AudioEditTimeListener listener;
	int seekStep = 50;
	/**
	 * Bound to the main looper; onDetachedFromWindow removes all of its callbacks and messages.
	 */
	Handler handler = new TimeHandler(this,Looper.getMainLooper());

	public AudioEditTimeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflate(context, R.layout.layout_audio_edit_time, this);

		startMinusButton = findViewById(R.id.audio_editor_start_minus);
		startMinusButton.setOnClickListener(this);
		startMinusButton.setOnLongClickListener(this);

		startPlusButton = findViewById(R.id.audio_editor_start_plus);
		startPlusButton.setOnClickListener(this);
		startPlusButton.setOnLongClickListener(this);

		endMinusButton = findViewById(R.id.audio_editor_end_minus);
		endMinusButton.setOnClickListener(this);
		endMinusButton.setOnLongClickListener(this);

		endPlusButton = findViewById(R.id.audio_editor_end_plus);
		endPlusButton.setOnClickListener(this);
		endPlusButton.setOnLongClickListener(this);

		startTimeEdit = findViewById(R.id.audio_editor_start_time);
		endTimeEdit = findViewById(R.id.audio_editor_end_time);
		lengthText = findViewById(R.id.audio_editor_length);
		startTimeEdit.setTimeChangeListener(this);
		endTimeEdit.setTimeChangeListener(this);
		startTimeEdit.setOnFocusChangeListener(this);
		endTimeEdit.setOnFocusChangeListener(this);

		startTimeLayout = findViewById(R.id.start_time_layout);
		endTimeLayout = findViewById(R.id.end_time_layout);
		startTimeText = (TextView) findViewById(R.id.start_time_text);
		endTimeText = (TextView) findViewById(R.id.end_time_text);

		// All times are still 0 here, so the three labels all show the formatted zero time.
		refreshTimeTexts();
	}

	public void hideTimeLabels() {
		startTimeText.setVisibility(INVISIBLE);
		endTimeText.setVisibility(INVISIBLE);

		startTimeLayout.setSelected(false);
		endTimeLayout.setSelected(false);
	}

	/**
	 * Only the end label is shown; startTimeLayout keeps whatever selected state it had.
	 */
	public void setEndSelected(boolean selected) {
		startTimeText.setVisibility(INVISIBLE);
		endTimeText.setVisibility(VISIBLE);
		endTimeLayout.setSelected(selected);
	}

	public void setStartSelected(boolean selected) {
		startTimeText.setVisibility(VISIBLE);
		endTimeText.setVisibility(INVISIBLE);

		startTimeLayout.setSelected(selected);
	}

	public AudioEditTimeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}


	/**
	 * The length label is endTime - startTime; the clamping setters keep it at zero or above, but
	 * the public setters store raw values, so it can go negative.
	 */
	private void refreshTimeTexts() {
		startTimeEdit.setText(AppHelper.formatTime(startTime));
		endTimeEdit.setText(AppHelper.formatTime(endTime));
		lengthText.setText(AppHelper.formatTime(endTime - startTime));
	}

	// 设置结束时间
	private void setEndTime(int value, boolean notify) {
		// With notify the value is clamped to [startTime, maxTime], e.g. startTime 2000, maxTime
		// 30000: 35000 becomes 30000 and 1500 becomes 2000. Without notify it is stored as given.
		// The listener is called in both cases and receives the flag.
		endTime = (notify)?Math.max(startTime, Math.min(value, maxTime)):value;
		refreshTimeTexts();
		if (listener != null) {
			listener.onEndTimeChanged(this, endTime, notify);
		}
	}

	// 设置开始时间
	private void setStartTime(int value, boolean notify) {
		// With notify the value is clamped to [minTime, endTime], e.g. minTime 0, endTime 5000:
		// -100 becomes 0.
		startTime = (notify)?Math.max(minTime, Math.min(value, endTime)):value;
		refreshTimeTexts();
		if (listener != null) {
			listener.onStartTimeChanged(this, startTime, notify);
		}
	}

	/**
	 * Passes notify=false, so the value is not clamped and the listener receives false.
	 */
	public void setEndTime(int value) {
		setEndTime(value, false);
	}

	public void setStartTime(int value) {
		setStartTime(value, false);
	}

	/**
	 * Both bounds reset to min, giving a zero-length selection. The listener is not called here.
	 */
	public void setRange(int min, int max) {
		minTime = min;
		maxTime = max;
		this.startTime = min;
		this.endTime = min;
		refreshTimeTexts();
	}

	public void attachRepeatTouch(View rootLayout) {
		new KeyboardHeightObserver(rootLayout).addListener(new AudioEditTimeViewCallback(this));
	}

	public void setOnTimeChangeListener(AudioEditTimeListener listener) {
		this.listener = listener;
	}


	@Override
	public void onClick(View v) {
		// Each button moves its bound by 100 ms and then goes through the clamping setter, so
		// start-minus at minTime, or start-plus at endTime, leaves the value where it was.
		switch (v.getId()) {
			case R.id.audio_editor_start_minus:
				setStartTime(startTime - 100, true);
				break;
			case R.id.audio_editor_start_plus:
				setStartTime(startTime + 100, true);
				break;
			case R.id.audio_editor_end_minus:
				setEndTime(endTime - 100, true);
				break;
			case R.id.audio_editor_end_plus:
				setEndTime(endTime + 100, true);
				break;
		}
	}

	@Override
	public void onInputTimeChanged(TimeEditText view, int ms) {
		// Dropping focus here also resets the matching focus flag through onFocusChange.
		view.clearFocus();
		String text = RingtoneUtil.getTrimmedText(view, true);
		// An empty field is read as zero time.
		if (TextUtils.isEmpty(text)) {
			text = "00:00.0";
		}
		// Minutes must be exactly two digits, or three or more with a non-zero first digit,
		// followed by seconds 00-59 and one tenths digit: "01:05.3" and "123:00.0" match, "1:05.3"
		// and "01:60.0" do not.
		Pattern p = Pattern.compile("((^[1-9][0-9]{2,})|^([0-9]{2}))\\:[0-5][0-9]\\.[0-9]{1}");
		Matcher m = p.matcher(text);
		if (m.matches()){
			int time = 0;
			// If any parse fails, time stays 0 and is still applied below.
			try {
				if (!TextUtils.isEmpty(text)) {
					int index = text.indexOf(":");
					if (index != -1){
						int minute = 0;
						int seconds = 0;
						int millis = 0;

						if (index > 0){
							minute = Integer.parseInt(text.substring(0, index));
						}

						text = text.substring(index + 1);
						index = text.indexOf(".");
						if (index > 0){
							seconds = Integer.parseInt(text.substring(0, index));
							millis = Integer.parseInt(text.substring(index + 1));
						}
						Log.d("TAG", "formatTimeFromSecond: " + minute + "," + seconds + "," +millis);
						// The digit after the dot counts tenths: "01:05.3" gives 1*60000 + 5*1000
						// + 3*100 = 65300 ms.
						time = minute * 60 * 1000 + seconds * 1000 + millis * 100;
					}
				}
			} catch (Exception e) {
			}
			Log.d("TAG", "onInputTimeChanged: " + time);
			// A parsed value is clamped by the notify setter, e.g. a start typed past endTime
			// becomes endTime.
			if (startTimeEdit == view) {
				setStartTime(time, true);
			} else if (endTimeEdit == view) {
				setEndTime(time,true);
			}
		}
		else {
			// On a bad pattern the listener is told first, then the current value is set again so
			// the field text is rewritten with the formatted stored time.
			if (listener != null) {
				listener.onInputError(view);
			}
			if (startTimeEdit == view) {
				setStartTime(startTime, true);
			} else if (endTimeEdit == view) {
				setEndTime(endTime, true);
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public boolean onLongClick(View v) {
		// Each long click starts a new thread. Returning true consumes the long click, so no
		// onClick step follows when the finger lifts.
		new Thread(new AutoRepeatRunnable(this, v)).start();
		return true;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v == startTimeEdit) {
			startFocused = hasFocus;
			endFocused = false;
		}
		else if (v == endTimeEdit) {
			startFocused = false;
			endFocused = hasFocus;
		}
	}
}
