/*
 * Volume dialog for the mix screen. It reads an isShort flag, false by default, and on confirm
 * passes the flag and the volume to AudioMixActivity.setVolume. With any other host it neither
 * applies nor dismisses.
 */
package app.dialog;

import android.os.Bundle;

import com.prisario.ringtone.activity.AudioMixActivity;
import com.prisario.ringtone.activity.base.VolumeDialog;

public class MixDialog extends VolumeDialog {
    private boolean isShort;

    @Override
    protected void onArgumentsLoaded(Bundle bundle) {
        this.isShort = bundle.getBoolean("isShort", false);
    }

    @Override
    protected void onConfirm() {
        if (activity instanceof AudioMixActivity) {
            dismiss();
            ((AudioMixActivity) activity).setVolume(isShort, volume);
        }
    }
}
