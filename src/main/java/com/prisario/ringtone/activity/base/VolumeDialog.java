/*
 * Abstract volume dialog with a 0 to 100 seek bar, minus, plus and reset buttons, and a title
 * showing the current percentage. It has a transparent window and reports itself as not
 * cancelable. The starting value comes from the "volume" argument; subclasses read any other
 * arguments in onArgumentsLoaded and act on the value in onConfirm. Drags and button changes that
 * alter progress both go through onProgressChanged, which keeps volume, the title and the plus and
 * minus enabled states in step.
 */
package com.prisario.ringtone.activity.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.lb.library.SelectorUtil;

import app.ringtone.util.RingtoneUtil;
import app.theme.ThemeStyle;

import tool.audio.cutter.ringtonemaker.R;

public abstract class VolumeDialog extends ThemedDialogBase implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
	/**
	 * Current percentage, set from the arguments and then from each seek bar change, so onConfirm
	 * sees the value the user chose.
	 */
	protected int volume;
	private ImageView subButton;
	private ImageView addButton;
	private TextView titleView;
	private SeekBar seekBar;

	protected abstract void onArgumentsLoaded(Bundle bundle);

	@Override
	public boolean onApplyView(ThemeStyle themeStyle, Object viewPart, View view) {
		// The seekbar tag gets a progress drawable in the highlight colour, with a track colour
		// chosen by isLightTheme; other tags fall back to the dialog styling.
		if (viewPart.equals("seekbar")) {
			((SeekBar) view).setProgressDrawable(RingtoneUtil.createProgressDrawable(themeStyle.isLightTheme() ? 788529152 : -2130706433,
					themeStyle.getHighlightColor(), 5));
			return true;
		}
		return super.onApplyView(themeStyle, viewPart, view);
	}

	@Override
	protected Drawable getWindowBackground() {
		return new ColorDrawable(Color.TRANSPARENT);
	}

	@Override
	public boolean isCancelable() {
		return false;
	}

	@Override
	protected boolean isFullWidth() {
		return true;
	}

	@Override
	protected boolean isCanceledOnTouchOutside() {
		return false;
	}

	protected abstract void onConfirm();

	protected void loadArguments() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			// A missing key reads as 0. Without arguments, volume keeps its current value and
			// onArgumentsLoaded is not called.
			volume = bundle.getInt("volume");
			onArgumentsLoaded(bundle);
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.enter_tv) {
			onConfirm();
		} else if (view.getId() == R.id.cancel_tv) {
			dismiss();
		} else {
			int progress;
			SeekBar seekBar;
			if (view.getId() == R.id.reset_iv) {
				seekBar = this.seekBar;
				// Reset always jumps to 100, whatever the current value.
				progress = 100;
			} else if (view.getId() == R.id.add_iv) {
				// Plus stops at the max, so a click at 100 does nothing.
				if (this.seekBar.getProgress() < this.seekBar.getMax()) {
					seekBar = this.seekBar;
					progress = seekBar.getProgress() + 1;
				} else {
					return;
				}
			} else if (view.getId() != R.id.sub_iv || this.seekBar.getProgress() <= 0) {
				return;
			} else {
				seekBar = this.seekBar;
				progress = seekBar.getProgress() - 1;
			}
			// A changed progress triggers onProgressChanged, which updates volume, title and
			// buttons.
			seekBar.setProgress(progress);
		}
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
		// Arguments are read first because the title and seek bar below show volume.
		loadArguments();
		View inflate = layoutInflater.inflate(R.layout.dialog_mix_set_volume, viewGroup, false);
		this.titleView = inflate.findViewById(R.id.title);
		SeekBar seekBar = inflate.findViewById(R.id.seekBar);
		this.seekBar = seekBar;
		seekBar.setOnSeekBarChangeListener(this);
		// Max 100 makes progress equal to the percentage shown.
		this.seekBar.setMax(100);
		ImageView cancelButton = inflate.findViewById(R.id.cancel_tv);
		ImageView enterButton = inflate.findViewById(R.id.enter_tv);
		ImageView subView = inflate.findViewById(R.id.sub_iv);
		this.subButton = subView;
		this.addButton = inflate.findViewById(R.id.add_iv);
		// Both step buttons get an enabled and a disabled tint, so the setEnabled calls in
		// onProgressChanged change how they look.
		ImageViewCompat.setImageTintList(this.subButton, SelectorUtil.createEnabledColors(-1, -2130706433));
		ImageViewCompat.setImageTintList(this.addButton, SelectorUtil.createEnabledColors(-1, -2130706433));
		cancelButton.setOnClickListener(this);
		enterButton.setOnClickListener(this);
		inflate.findViewById(R.id.reset_iv).setOnClickListener(this);
		this.subButton.setOnClickListener(this);
		this.addButton.setOnClickListener(this);
		// The title is set here directly because setProgress only calls onProgressChanged when the
		// value changes, as from 0 to 0 it does not.
		this.titleView.setText(((BaseActivity) activity).getString(R.string.current_volume) + ": " + this.volume + "%");
		this.seekBar.setProgress(this.volume);
		return inflate;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		this.volume = progress;
		this.titleView.setText(((BaseActivity) activity).getString(R.string.current_volume) + ": " + progress + "%");
		// At 100 plus is disabled, at 0 minus is; in between both are enabled.
		this.addButton.setEnabled(progress != seekBar.getMax());
		this.subButton.setEnabled(progress != 0);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
