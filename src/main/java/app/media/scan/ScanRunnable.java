/*
 * Runs one scan on whichever thread executes it, and discards the result.
 */
package app.media.scan;

class ScanRunnable implements Runnable {
    final MediaScanner scanner;

    ScanRunnable(MediaScanner mediaScanner) {
        this.scanner = mediaScanner;
    }

    @Override
    public void run() {
        this.scanner.scan();
    }
}
