/*
 * Shows a progress value captured at creation on the fade dialog's percent text and bar; for
 * example, 42 shows as 42%.
 */
package app.dialog;

class ProgressTextRunnable implements Runnable {
    final FadeRenderDialog owner;
    final int progress;
    
    ProgressTextRunnable(final FadeRenderDialog owner, final int progress) {
        this.owner = owner;
        this.progress = progress;
    }
    
    @Override
    public void run() {
        this.owner.progressText.setText(this.progress + "%");
        this.owner.progressBar.setProgress(this.progress);
    }
}
