/*
 * Volume dialog for one merge slot. It reads the slot index from its arguments and, on confirm,
 * passes that index and the chosen volume to the hosting AudioMergeActivity.
 */
package app.dialog;

import android.os.Bundle;

import com.prisario.ringtone.activity.AudioMergeActivity;

public class MergeVolumeDialog extends com.prisario.ringtone.activity.base.VolumeDialog {
    private int index;

    @Override
    protected void onArgumentsLoaded(Bundle bundle) {
        this.index = bundle.getInt("index");
    }

    @Override
    protected void onConfirm() {
        dismiss();
        if (activity instanceof AudioMergeActivity) {
            ((AudioMergeActivity) activity).setAudioVolume(index, volume);
        }
    }
}
