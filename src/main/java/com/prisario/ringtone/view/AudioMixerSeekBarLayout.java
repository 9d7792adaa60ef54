/*
 * Wraps an inflated layout holding a SeekBar with range 0-100, set to 100, and a TextView that
 * shows the current value with a percent sign. onMeasure narrows the inner container to the
 * measured width less 20 dp on each side. Progress changes update only the label; nothing is
 * reported outside this view.
 */
package com.prisario.ringtone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.ringtone.util.RingtoneUtil;
import tool.audio.cutter.ringtonemaker.R;

public class AudioMixerSeekBarLayout extends LinearLayout implements SeekBar.OnSeekBarChangeListener {

    private SeekBar seekBar;
    private TextView progressText;
    private Context context;
    private LinearLayout seekBarContainer;

    public AudioMixerSeekBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioMixerSeekBarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the XML root's layout params are not applied; addView gives
        // it default LinearLayout params.
        View container = inflater.inflate(R.layout.audio_merger_seekbar, null);
        seekBar = container.findViewById(R.id.audioProgress);
        // The listener is attached before setMax and setProgress, so any progress change they
        // cause updates the label.
        seekBar.setOnSeekBarChangeListener(this);
        progressText = container.findViewById(R.id.tv_audioProgress);
        seekBarContainer = container.findViewById(R.id.layout);
        seekBar.setMax(100);
        seekBar.setProgress(100);
        addView(container);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The container's width is the measured width less twice the px value RingtoneUtil.dipToPx
        // returns for 20 dp.
        params.width = getMeasuredWidth() - RingtoneUtil.dipToPx(context, 20f) * 2;
        seekBarContainer.setLayoutParams(params);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        progressText.setText(seekBar.getProgress() + "%");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
