/*
 * Renames an audio file from a text field prefilled with the track title. onCreateView loads the
 * Audio, selects the whole title, caps input at 120 characters and opens the keyboard. The OK
 * button validates the name and passes it to AppHelper.renameAudio. onDismiss hides the keyboard
 * again.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import app.ringtone.action.AppHelper;
import app.ringtone.util.RingtoneUtil;
import app.util.Helpers;

import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.activity.base.ThemedDialogBase;
import com.prisario.ringtone.entity.Audio;

import java.io.File;

import tool.audio.cutter.ringtonemaker.R;

public class RenameDialog extends ThemedDialogBase implements View.OnClickListener {
    private Audio audio;
    private EditText nameEdit;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_button_cancel:
                dismiss();
                return;
            case R.id.dialog_button_ok:
                // A name that is empty after trimming shows a toast and leaves the dialog open.
                String fileName = RingtoneUtil.getTrimmedText(this.nameEdit, false);
                if (TextUtils.isEmpty(fileName)) {
                    com.lb.library.ViewUtil.showToast(this.activity, R.string.filename_null);
                    return;
                }
                String oldPath = this.audio.getData();
                // The clash check combines the new name with the old file's directory and
                // extension. If a file already exists there, a toast is shown and the dialog stays
                // open.
                String extension = com.lb.library.FileUtil.getExtension(oldPath, true);
                File dir = new File(oldPath).getParentFile();
                if (new File(dir, Helpers.concatPair(fileName, extension)).exists()) {
                    com.lb.library.ViewUtil.showToast(this.activity, R.string.edit_input_name_repeat);
                    return;
                } else {
                    // The rename is handed off and the dialog closed only after both checks pass;
                    // the dialog never touches the file itself.
                    AppHelper.renameAudio((BaseActivity) this.activity, this.audio, fileName);
                    dismiss();
                    return;
                }
            default:
                return;
        }
    }

    @Override
    protected int getSoftInputMode() {
        // Keeps the keyboard visible when the window appears, and pans the window rather than
        // resizing it.
        return WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            audio = bundle.getParcelable("audio");
        }
        if (audio == null) {
            audio = Audio.createUnknown();
        }
        View view = inflater.inflate(R.layout.dialog_rename, container, false);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        this.nameEdit = (EditText) view.findViewById(R.id.edittext);
        this.nameEdit.setText(audio.getTitle());
        // Selecting everything lets the first keystroke replace the prefilled title.
        Selection.selectAll(this.nameEdit.getText());
        RingtoneUtil.setMaxInputLength(this.nameEdit, 120);
        com.lb.library.ViewUtil.showKeyboard(this.nameEdit, this.activity);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after super.onDismiss, so the keyboard opened in onCreateView does not outlive the
        // dialog.
        com.lb.library.ViewUtil.hideKeyboard(this.nameEdit, this.activity);
    }
}
