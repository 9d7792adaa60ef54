/*
 * Shows a modal volume picker and hands the chosen value back to the host activity. The starting
 * volume is a fraction (1.0 shows as 100%) passed through the fragment arguments. It is shown as a
 * percent on a seek bar with plus and minus step buttons. The bar's animated-progress callback
 * keeps the title and the enabled state of the step buttons in line with the bar. onClick only
 * moves the bar, closes the dialog, or pushes the confirmed value to the activity.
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

import app.ringtone.util.RingtoneUtil;
import app.theme.ThemeStyle;

import com.prisario.ringtone.activity.AudioMergeActivity;
import com.prisario.ringtone.activity.AudioMixActivity;
import com.prisario.ringtone.activity.AudioTrimActivity;
import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.activity.base.ThemedDialogBase;
import com.prisario.ringtone.view.seekbar.OnSignSeekBarChangeListener;
import com.prisario.ringtone.view.seekbar.SignSeekBar;
import com.lb.library.SelectorUtil;

import tool.audio.cutter.ringtonemaker.R;

public class VolumeDialogFragment extends ThemedDialogBase implements View.OnClickListener, OnSignSeekBarChangeListener {
    private TextView titleView;
    private SignSeekBar seekBar;
    /**
     * Fraction of full volume, e.g. 0.5 shows as 50%. It comes from the arguments and is
     * overwritten with the confirmed value on enter.
     */
    private float volume;
    private ImageView addButton;
    private ImageView subButton;

    /**
     * Stores the value under the "volume" key that onCreateView reads back; without these
     * arguments the dialog opens at 0.
     */
    public static VolumeDialogFragment newInstance(float vol) {
        VolumeDialogFragment fragment = new VolumeDialogFragment();
        Bundle args = new Bundle();
        args.putFloat("volume", vol);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean isFullWidth() {
        return false;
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
    protected boolean shouldDimBehind() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            volume = args.getFloat("volume");
        }

        View root = inflater.inflate(R.layout.dialog_set_volume, container, false);

        titleView = root.findViewById(R.id.title);
        seekBar = root.findViewById(R.id.seekBar);
        seekBar.setOnProgressChangeListener(this);
        ImageView cancelTv = root.findViewById(R.id.cancel_tv);
        ImageView enterTv = root.findViewById(R.id.enter_tv);
        subButton = root.findViewById(R.id.sub_iv);
        addButton = root.findViewById(R.id.add_iv);

        // White when enabled and half-transparent white when disabled, so the step buttons visibly
        // grey out at the ends of the range.
        ImageViewCompat.setImageTintList(subButton, SelectorUtil.createEnabledColors(Color.WHITE, 0x80ffffff));
        ImageViewCompat.setImageTintList(addButton, SelectorUtil.createEnabledColors(Color.WHITE, 0x80ffffff));

        cancelTv.setOnClickListener(this);
        enterTv.setOnClickListener(this);
        subButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        // For a zero volume the title and button states are set directly here; other values rely
        // on the seek bar's animated-progress callback after setProgress.
        if (volume == 0) {
            onProgressAnimated(seekBar, 0, 0, false);
        }
        // Rounds to the nearest percent, e.g. 0.456 gives 45.6 + 0.5 = 46.1, truncated to 46.
        seekBar.setProgress((int) (volume * 100 + 0.5));

        return root;
    }

    @Override
    public void onProgressChanged(SignSeekBar signSeekBar, int progress, float progressFloat) {

    }

    @Override
    public void onProgressAnimated(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser) {
        titleView.setText(((BaseActivity) activity).getString(R.string.current_volume) + ": " + progress + "%");
        // Plus is disabled at the bar's maximum and minus at 0, matching the bounds checks in
        // onClick.
        addButton.setEnabled(progress != signSeekBar.getMax());
        subButton.setEnabled(progress != 0);
    }

    @Override
    public void onProgressAnimatedEnd(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser) {

    }

    @Override
    public boolean onApplyView(ThemeStyle themeStyle, Object targetView, View view) {
        // Only the "seekbar" target is handled here. Its track is dark and translucent on light
        // themes, light and translucent otherwise, with the theme highlight as progress. Returning
        // true marks it handled; other targets go to the base class.
        if (targetView.equals("seekbar")) {
            SeekBar seekBar = (SeekBar) view;
            seekBar.setProgressDrawable(RingtoneUtil.createProgressDrawable(
                    themeStyle.isLightTheme() ? 0x2f000000 : 0x80ffffff,
                    themeStyle.getHighlightColor(),
                    5));
            return true;
        }
        return super.onApplyView(themeStyle, targetView, view);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.enter_tv) {
            // Confirm closes the dialog and turns the bar back into a fraction, e.g. progress 46
            // gives 0.46. The value then goes to whichever of the three editor activities hosts
            // the dialog; any other host receives nothing.
            dismiss();
            volume = seekBar.getProgress() / 100f;
            if (activity instanceof AudioTrimActivity) {
                ((AudioTrimActivity) activity).setVolume(volume);
            } else if (activity instanceof AudioMergeActivity) {
                ((AudioMergeActivity) activity).setVolume(volume);
            } else if (activity instanceof AudioMixActivity) {
                ((AudioMixActivity) activity).setGlobalVolume(volume);
            }
        } else if (view.getId() == R.id.cancel_tv) {
            // Closes without applying the bar's value.
            dismiss();
        } else if (view.getId() == R.id.add_iv) {
            // Steps by one percent, kept within 0..max, so taps at either end change nothing.
            if (seekBar.getProgress() < seekBar.getMax()) {
                seekBar.setProgress(seekBar.getProgress() + 1);
            }
        } else if (view.getId() == R.id.sub_iv) {
            if (seekBar.getProgress() > 0) {
                seekBar.setProgress(seekBar.getProgress() - 1);
            }
        }
    }
}
