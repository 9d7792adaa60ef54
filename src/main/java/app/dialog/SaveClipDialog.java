/*
 * Names and saves a trimmed clip for AudioTrimActivity. onCreateView reads the source Audio and a
 * fade flag, picks the file suffix (.mp3 when fading, otherwise the source extension) and fills in
 * a default name through onTypeSelected. Tapping the type label opens RingTypePopup, which calls
 * onTypeSelected back to store the new type code and build a new free default name. OK checks the
 * name against the cut directory before passing type and name to saveClip. Touches outside the
 * save layout dismiss the dialog.
 */
package app.dialog;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import ui.popup.RingTypePopup;
import ui.popup.TypeSelectListener;
import app.ringtone.util.RingtoneUtil;
import app.theme.ThemeManager;
import app.util.Helpers;

import com.prisario.ringtone.activity.AudioTrimActivity;
import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.activity.base.ThemedDialogBase;
import com.prisario.ringtone.entity.Audio;

import java.io.File;

import tool.audio.cutter.ringtonemaker.R;

public class SaveClipDialog extends ThemedDialogBase implements View.OnClickListener, TypeSelectListener {
    private Audio audio;
    private EditText nameEdit;
    private boolean enableFade; //false
    private TextView ringtoneTypeView;
    private int ringtoneType = 8;
    private String suffix;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_button_ok:
                // Checks run in order: a blank name first, then an existing file at cut directory
                // + name + suffix. Either failure shows a toast and keeps the dialog open.
                String fileName = RingtoneUtil.getTrimmedText(this.nameEdit, false);
                if (TextUtils.isEmpty(fileName)) {
                    com.lb.library.ViewUtil.showToast(this.activity, R.string.filename_null);
                    return;
                } else if (com.lb.library.FileUtil.exists(RingtoneUtil.getCutDirectory() + fileName + this.suffix)) {
                    com.lb.library.ViewUtil.showToast(this.activity, R.string.file_exists);
                    return;
                } else if (this.activity instanceof AudioTrimActivity) {
                    ((AudioTrimActivity) this.activity).saveClip(this.ringtoneType, fileName);
                }
                // Reached after saving, and also when the host is not an AudioTrimActivity; in
                // that case the dialog closes without saving.
                dismiss();
                return;
            case R.id.dialog_button_cancel:
                dismiss();
                return;
            case R.id.ringtone_type:
                // The popup calls onTypeSelected on this dialog with the chosen type and its
                // label.
                new RingTypePopup((BaseActivity) this.activity, this).show(v);
                return;
            default:
                return;
        }
    }

    @Override
    public void onTypeSelected(int type, int typeLabelRes) {
        this.ringtoneType = type;
        this.ringtoneTypeView.setText(typeLabelRes);
        String defaultName;
        String defaultPath = RingtoneUtil.getCutDirectory();
        // The default name is <label>_<title>, with a counter appended while that file exists. For
        // label L and title T, if L_T and L_T_1 with the suffix both exist, the loop tries _1,
        // then _2, and settles on L_T_2.
        String fileName = getString(typeLabelRes) + "_" + this.audio.getTitle();
        String filePath = Helpers.newBuilderWith(defaultPath, fileName).append(this.suffix).toString();
        defaultName = fileName;
        int index = 1;
        while (new File(filePath).exists()) {
            defaultName = fileName + "_" + index;
            filePath = Helpers.newBuilderWith(defaultPath, defaultName).append(this.suffix).toString();
            index++;
        }
        // Whatever the user had typed is replaced every time the type changes.
        this.nameEdit.setText(defaultName);
    }

    @Override
    protected Drawable createWindowBackground() {
        // The transparent window leaves only the themed save_layout, set in onViewCreated, visible
        // as the dialog body.
        return new ColorDrawable(Color.TRANSPARENT);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        com.lb.library.ViewUtil.hideKeyboard(this.nameEdit, this.activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.audio = bundle.getParcelable("audio");
            this.enableFade = bundle.getBoolean("enableFade");
        }
        if (this.audio == null) {
            this.audio = Audio.createUnknown();
        }
        View view = inflater.inflate(R.layout.dialog_save_clip, container, false);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        this.nameEdit = (EditText) view.findViewById(R.id.save_edit);
        RingtoneUtil.setMaxInputLength(this.nameEdit, 100);
        this.ringtoneTypeView = (TextView) view.findViewById(R.id.ringtone_type);
        this.ringtoneTypeView.setOnClickListener(this);
        // The suffix has to be set before the onTypeSelected call below, which appends it when
        // probing for existing files.
        this.suffix = this.enableFade ? ".mp3" : com.lb.library.FileUtil.getExtension(this.audio.getData(), true);
        // Starts with type 8 and the ring_type_0 label; this call also fills in the default name.
        onTypeSelected(this.ringtoneType, R.string.ring_type_0);
        return view;
    }

    @Override
    protected int getThemeResId(Configuration newConfig) {
        // Hands the base class -1 in place of a theme resource id.
        return -1;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View targetView = view.findViewById(R.id.save_layout);
        targetView.setBackground(ThemeManager.getInstance().getStyle().getBackgroundDrawable());
        // Touches on the root view that fall outside save_layout's bounds dismiss the dialog.
        view.setOnTouchListener(new OutsideTouchListener2(this, targetView));
    }
}
