/*
 * Click handler that closes the owning download dialog; it is used by the dialog's close icon.
 */
package app.dialog;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final SingleDownloadDialog dialog;
    
    DismissClickListener(final SingleDownloadDialog dialog) {
        this.dialog = dialog;
    }
    
    public void onClick(final View view) {
        this.dialog.dismiss();
    }
}
