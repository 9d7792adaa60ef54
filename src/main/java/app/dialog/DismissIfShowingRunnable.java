/*
 * Closes the download dialog only if it still has a dialog that is showing, so a delayed run after
 * it closed does nothing.
 */
package app.dialog;

class DismissIfShowingRunnable implements Runnable {
    final SingleDownloadDialog dialog;
    
    DismissIfShowingRunnable(final SingleDownloadDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void run() {
        if (this.dialog.getDialog() != null && this.dialog.getDialog().isShowing()) {
            this.dialog.dismiss();
        }
    }
}
