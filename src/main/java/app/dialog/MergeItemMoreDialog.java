/*
 * Shows the action menu for one entry in the merge list, identified by its Audio and its index in
 * that list. onCreateView reads both from the arguments and wires the volume, trim, replace and
 * delete rows. onClick dismisses and then acts on the chosen row. Delete reports back through an
 * optional DeleteListener, which the caller sets with setDeleteListener.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.audio.player.AudioSelection;

import com.prisario.ringtone.activity.AudioSelectActivity;
import com.prisario.ringtone.activity.AudioTrimActivity;
import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.activity.base.ThemedDialogBase;
import com.prisario.ringtone.entity.Audio;

import tool.audio.cutter.ringtonemaker.R;

public class MergeItemMoreDialog extends ThemedDialogBase implements View.OnClickListener {
    private Audio audio;
    private int index;
    private DeleteListener deleteListener;

    @Override
    public void onClick(View v) {
        dismiss();
        switch (v.getId()) {
            case R.id.menu_item_delete:
                // Before the track leaves the shared selection, its gain goes back to 1.0, undoing
                // any change made through the volume row.
                audio.setGain(1.0f);
                AudioSelection.getInstance().setSelected(audio, false);
                if (deleteListener != null) {
                    deleteListener.onDelete();
                }
                break;
            case R.id.menu_item_replace:
                // The slot index is stored on the AudioSelection singleton before the picker
                // activity starts for a result.
                AudioSelection.getInstance().setSelectedIndex(index);
                AudioSelectActivity.startForResult((BaseActivity) activity);
                break;
            case R.id.menu_item_trim:
                AudioTrimActivity.start(activity, audio, 0, index);
                break;
            case R.id.menu_item_volume:
                // Gain is a factor and the volume dialog works in percent. A gain of 0.75 becomes
                // 75, and because the cast truncates, 0.755 also gives 75.
                int volume = (int) (audio.getGain() * 100);
                MergeVolumeDialog volumeDialog = new MergeVolumeDialog();
                Bundle args = new Bundle();
                args.putInt("index", index);
                args.putInt("volume", volume);
                volumeDialog.setArguments(args);
                volumeDialog.show(((BaseActivity) activity).getSupportFragmentManager(), null);
                break;
        }
    }

    @Override
    protected float getWidthRatio() {
        // Returns 0.5 as the width ratio the base dialog uses to size its window.
        return 0.5f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments, index keeps its default of 0 and audio stays null; the title
            // check below allows for that null.
            index = bundle.getInt("index");
            audio = bundle.getParcelable("audio");
        }
        View view = inflater.inflate(R.layout.dialog_merge_item_more, container, false);
        TextView titleView = (TextView) view.findViewById(R.id.title);
        view.findViewById(R.id.menu_item_volume).setOnClickListener(this);
        view.findViewById(R.id.menu_item_trim).setOnClickListener(this);
        view.findViewById(R.id.menu_item_replace).setOnClickListener(this);
        view.findViewById(R.id.menu_item_delete).setOnClickListener(this);
        if (audio != null) {
            titleView.setText(audio.getTitle());
        }
        return view;
    }

    /**
     * Optional: when no listener is set, the delete row still resets gain and deselects, and just
     * reports to no one.
     */
    public void setDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }
}
