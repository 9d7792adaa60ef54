package app.dialog;

import com.prisario.ringtone.activity.base.BaseActivity;

/** A bare screen of the app (a BaseActivity) for the dialogs under test to show over. */
public class DialogHostActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return android.R.layout.simple_list_item_1;
    }
}
