/*
 * Callbacks a scan reports to: at start, periodically while running, and at finish.
 */
package app.media;

public interface LoadListener {
    void onStart();

    void onTick();

    void onFinish();
}
