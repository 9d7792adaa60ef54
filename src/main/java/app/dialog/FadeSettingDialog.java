/*
 * Lets the user choose fade-in and fade-out lengths from 0 to 10 seconds in 0.1 s steps, each with
 * a seekbar and minus/plus buttons. A seekbar progress of 0 to 100 maps to seconds by dividing by
 * 10. onProgressChanged updates the float fields, the labels and the enabled state of the step
 * buttons, while the buttons only move the seekbar. On OK, the values are sent to whichever of
 * AudioTrimActivity, AudioMergeActivity or AudioMixActivity hosts the dialog. The background is
 * transparent, and touches outside the fade layout dismiss it through OutsideTouchListener.
 */
package app.dialog;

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

import com.prisario.base.activity.BActivity;
import com.prisario.ringtone.activity.AudioMergeActivity;
import com.prisario.ringtone.activity.AudioMixActivity;
import com.prisario.ringtone.activity.AudioTrimActivity;
import com.prisario.ringtone.activity.base.ThemedDialogBase;
import com.lb.library.SelectorUtil;

import app.theme.ThemeStyle;
import app.ringtone.util.RingtoneUtil;
import tool.audio.cutter.ringtonemaker.R;

public class FadeSettingDialog extends ThemedDialogBase implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private float fadeIn;
    private float fadeOut;
    private TextView fadeInText;
    private TextView fadeOutText;
    private SeekBar fadeInSeekBar;
    private SeekBar fadeOutSeekBar;
    private ImageView fadeInSubButton;
    private ImageView fadeInAddButton;
    private ImageView fadeOutSubButton;
    private ImageView fadeOutAddButton;

    public static FadeSettingDialog newInstance(float fadeIn, float fadeOut, float volume) {
        FadeSettingDialog dialog = new FadeSettingDialog();
        Bundle bundle = new Bundle();
        bundle.putFloat("fadeIn", fadeIn);
        bundle.putFloat("fadeOut", fadeOut);
        bundle.putFloat("volume", volume);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public boolean onApplyView(ThemeStyle themeStyle, Object iThemeView, View view) {
        // Views tagged "seekbar" get a progress drawable built from one of two fixed colors,
        // chosen by isLightTheme, plus the theme's highlight color. Every other themed view falls
        // through to super.
        if (iThemeView.equals("seekbar")) {
            ((SeekBar) view).setProgressDrawable(RingtoneUtil.createProgressDrawable(themeStyle.isLightTheme() ? 637534208 : -2130706433, themeStyle.getHighlightColor(), 5));
            return true;
        }
        return super.onApplyView(themeStyle, iThemeView, view);
    }

    @Override
    protected Drawable createBackground() {
        // The window background is transparent, so only the panel drawn by the layout is visible.
        return new ColorDrawable(Color.TRANSPARENT);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        View layout = view.findViewById(R.id.fade_layout);
        // The listener sits on the root view, and fade_layout marks the region where touches keep
        // the dialog open.
        view.setOnTouchListener(new OutsideTouchListener(this, layout));
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    @Override
    protected boolean isTouchOutsideEnabled() {
        return true;
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            this.fadeIn = arguments.getFloat("fadeIn");
            this.fadeOut = arguments.getFloat("fadeOut");
        }
        View inflate = inflater.inflate(R.layout.dialog_fade_setting, viewGroup, false);
        inflate.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        inflate.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        this.fadeInText = (TextView) inflate.findViewById(R.id.fade_in);
        this.fadeOutText = (TextView) inflate.findViewById(R.id.fade_out);
        this.fadeInText.setText(fadeIn + "s");
        this.fadeOutText.setText(fadeOut + "s");
        this.fadeInSeekBar = (SeekBar) inflate.findViewById(R.id.fade_in_seekbar);
        this.fadeOutSeekBar = (SeekBar) inflate.findViewById(R.id.fade_out_seekbar);
        this.fadeInSeekBar.setMax(100);
        this.fadeOutSeekBar.setMax(100);
        this.fadeInSeekBar.setOnSeekBarChangeListener(this);
        this.fadeOutSeekBar.setOnSeekBarChangeListener(this);
        this.fadeInSubButton = (ImageView) inflate.findViewById(R.id.fade_in_sub_iv);
        this.fadeInAddButton = (ImageView) inflate.findViewById(R.id.fade_in_add_iv);
        this.fadeOutSubButton = (ImageView) inflate.findViewById(R.id.fade_out_sub_iv);
        this.fadeOutAddButton = (ImageView) inflate.findViewById(R.id.fade_out_add_iv);

        this.fadeInSubButton.setOnClickListener(this);
        this.fadeInAddButton.setOnClickListener(this);
        this.fadeOutSubButton.setOnClickListener(this);
        this.fadeOutAddButton.setOnClickListener(this);

        ImageViewCompat.setImageTintList(this.fadeInSubButton, SelectorUtil.createEnabledColors(-1, -2130706433));
        ImageViewCompat.setImageTintList(this.fadeInAddButton, SelectorUtil.createEnabledColors(-1, -2130706433));
        ImageViewCompat.setImageTintList(this.fadeOutSubButton, SelectorUtil.createEnabledColors(-1, -2130706433));
        ImageViewCompat.setImageTintList(this.fadeOutAddButton, SelectorUtil.createEnabledColors(-1, -2130706433));

        // Seconds are turned into progress by multiplying by 10 and truncating, so 2.5 s becomes
        // 25. A nonzero value triggers onProgressChanged, which re-derives fadeIn from that
        // truncated progress.
        fadeInSeekBar.setProgress((int) (fadeIn * 10.0f));
        fadeOutSeekBar.setProgress((int) (fadeOut * 10.0f));

        // A fresh seekbar is already at 0, so setProgress(0) fires no change. A zero value is
        // therefore pushed through onProgressChanged by hand, which sets the label and disables
        // the minus button.
        if (fadeIn == 0) {
            onProgressChanged(this.fadeInSeekBar, 0, false);
        }

        if (fadeOut == 0) {
            onProgressChanged(this.fadeOutSeekBar, 0, false);
        }
        return inflate;
    }

    @Override
    public void onClick(View view) {
        SeekBar seekBar;
        int progress;
        switch (view.getId()) {
            default:
                return;
            case R.id.dialog_button_ok:
                dismiss();
                // Only the three listed host types receive the values; any other host gets nothing
                // beyond the dismiss.
                BActivity activity = this.activity;
                if (activity instanceof AudioTrimActivity) {
                    ((AudioTrimActivity) activity).setFade(fadeIn, fadeOut);
                    return;
                }
                if (activity instanceof AudioMergeActivity) {
                    ((AudioMergeActivity) activity).setFade(fadeIn, fadeOut);
                    return;
                }
                if (activity instanceof AudioMixActivity) {
                    ((AudioMixActivity) activity).setFadeRange(fadeIn, fadeOut);
                    return;
                }
                return;
            case R.id.dialog_button_cancel:
                dismiss();
                return;
            // The plus and minus buttons move one unit, which is 0.1 s, and do nothing at the 0 or
            // max bound.
            case R.id.fade_in_add_iv:
                if (fadeInSeekBar.getProgress() < fadeInSeekBar.getMax()) {
                    seekBar = fadeInSeekBar;
                    progress = seekBar.getProgress() + 1;
                } else {
                    return;
                }
                break;
            case R.id.fade_in_sub_iv:
                if (fadeInSeekBar.getProgress() > 0) {
                    seekBar = fadeInSeekBar;
                    progress = seekBar.getProgress() - 1;
                } else {
                    return;
                }
                break;
            case R.id.fade_out_add_iv:
                if (this.fadeOutSeekBar.getProgress() < this.fadeOutSeekBar.getMax()) {
                    seekBar = this.fadeOutSeekBar;
                    progress = seekBar.getProgress() + 1;
                } else {
                    return;
                }
                break;
            case R.id.fade_out_sub_iv:
                if (this.fadeOutSeekBar.getProgress() > 0) {
                    seekBar = this.fadeOutSeekBar;
                    progress = seekBar.getProgress() - 1;
                } else {
                    return;
                }
                break;
        }
        // setProgress triggers onProgressChanged, which is where fadeIn or fadeOut and its label
        // actually change.
        seekBar.setProgress(progress);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        if (seekBar == fadeInSeekBar) {
            // For example, progress 37 becomes 3.7f and the label "3.7s". At 100 the plus button
            // is disabled, and at 0 the minus button is disabled.
            fadeIn = progress / 10.0f;
            fadeInText.setText(fadeIn + "s");
            fadeInAddButton.setEnabled(progress != seekBar.getMax());
            fadeInSubButton.setEnabled(progress != 0);
        } else if (seekBar == fadeOutSeekBar) {
            fadeOut = progress / 10.0f;
            fadeOutText.setText(fadeOut + "s");
            fadeOutAddButton.setEnabled(progress != seekBar.getMax());
            fadeOutSubButton.setEnabled(progress != 0);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
