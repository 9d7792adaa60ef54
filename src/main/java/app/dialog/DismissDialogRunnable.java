/*
 * Closes the fade dialog when run, which is allowed even after its state was saved.
 */
package app.dialog;

class DismissDialogRunnable implements Runnable {
    final FadeRenderDialog owner;
    
    DismissDialogRunnable(final FadeRenderDialog owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        this.owner.dismissAllowingStateLoss();
    }
}
