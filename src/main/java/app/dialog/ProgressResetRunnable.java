/*
 * Reports the fade dialog's audio to its onError with code -1 when run.
 */
package app.dialog;

class ProgressResetRunnable implements Runnable {
    final FadeRenderDialog owner;
    
    ProgressResetRunnable(final FadeRenderDialog owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        this.owner.onError(this.owner.audio, -1);
    }
}
