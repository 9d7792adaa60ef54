/*
 * Asks for confirmation on a list of Audio items passed under "audioList"; newInstance builds that
 * list from a single item. onCreateView reads the list and falls back to an empty one, then builds
 * a message from the list size. On OK, a non-empty list goes to AppHelper.shareAdsList with the
 * host activity; every other click only dismisses.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.activity.base.ThemedDialogBase;
import com.prisario.ringtone.entity.Audio;

import java.util.ArrayList;

import app.ringtone.action.AppHelper;
import tool.audio.cutter.ringtonemaker.R;

public class DeleteDialog extends ThemedDialogBase implements View.OnClickListener {
    private ArrayList audioList;

    public DeleteDialog() {
    }

    public static DeleteDialog newInstance(Audio downloadAudio) {
        ArrayList arrayList = new ArrayList();
        arrayList.add(downloadAudio);
        DeleteDialog confirmDeleteDialog = new DeleteDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("audioList", arrayList);
        confirmDeleteDialog.setArguments(bundle);
        return confirmDeleteDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.audioList = arguments.getParcelableArrayList("audioList");
        }
        // The list is null when there are no arguments or the key is absent. The empty-list
        // fallback keeps size() and isEmpty() below from failing.
        if (this.audioList == null) {
            this.audioList = new ArrayList();
        }
        // The message set after the buttons uses confirm_delete formatted with the file name when
        // there is exactly one item. For zero or several items it uses the plain confirm_deletes
        // text. The host activity must be a BaseActivity for the cast.
        View inflate = inflater.inflate(R.layout.dialog_delete, viewGroup, false);
        inflate.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        inflate.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        ((TextView) inflate.findViewById(R.id.message)).setText(audioList.size() == 1 ? ((BaseActivity) activity).getString(R.string.confirm_delete, ((Audio) audioList.get(0)).getFileName()) : ((BaseActivity) activity).getString(R.string.confirm_deletes));
        return inflate;
    }

    @Override
    public void onClick(View view) {
        // Every click dismisses first, whichever view was tapped; the branches below only add work
        // for OK.
        dismiss();
        switch (view.getId()) {
            case R.id.dialog_button_cancel:
                dismiss();
                return;
            case R.id.dialog_button_ok:
                dismiss();
                // An empty list, as when no arguments were given, ends with the dismiss and
                // nothing else.
                if (!this.audioList.isEmpty()) {
                    AppHelper.shareAdsList((BaseActivity) activity, this.audioList);
                    return;
                }
                return;
            default:
        }
    }
}
