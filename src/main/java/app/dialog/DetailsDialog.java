/*
 * Shows read-only details for one Audio taken from the "audio" argument, or from
 * Audio.createUnknown() when none is given. Five label/value rows are filled: the file name, the
 * extension of the data path, the formatted size, the formatted duration and the full path. The OK
 * button is the only view with a click listener, and it dismisses.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.ringtone.activity.base.ThemedDialogBase;
import com.prisario.ringtone.entity.Audio;
import com.lb.library.FileUtil;
import app.ringtone.action.TimeFormatter;

import app.ringtone.action.AppHelper;
import tool.audio.cutter.ringtonemaker.R;

public class DetailsDialog extends ThemedDialogBase implements View.OnClickListener {
    private Audio audio;

    public DetailsDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            audio = (Audio) arguments.getParcelable("audio");
        }
        // This fallback ensures the getters below are never called on null.
        if (audio == null) {
            audio = Audio.createUnknown();
        }
        View inflate = inflater.inflate(R.layout.dialog_details, viewGroup, false);
        inflate.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        bindRow(inflate.findViewById(R.id.item_title), R.string.music_name, audio.getFileName());
        // The format row shows the extension taken from the data path, not a stored field.
        bindRow(inflate.findViewById(R.id.item_format), R.string.music_form, FileUtil.getExtension(audio.getData(), false));
        bindRow(inflate.findViewById(R.id.item_size), R.string.music_size, AppHelper.formatFileSize(activity, audio.getSize()));
        bindRow(inflate.findViewById(R.id.item_time), R.string.music_duration, TimeFormatter.formatDuration(audio.getDuration()));
        bindRow(inflate.findViewById(R.id.item_path), R.string.music_path, audio.getData());
        return inflate;
    }

    /**
     * Fills one included row: labelRes is the string resource for the label and content is the content text.
     */
    private void bindRow(View view, int labelRes, String content) {
        // Each row is its own included view, so searching inside it finds that row's own name and
        // content children even though every row uses the same ids.
        TextView nameView = (TextView) view.findViewById(R.id.name);
        TextView contentView = (TextView) view.findViewById(R.id.content);
        nameView.setText(labelRes);
        contentView.setText(content);
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }
}
