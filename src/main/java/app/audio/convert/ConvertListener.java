/*
 * Callback that AudioConverter polls for cancellation and sends percent progress to, clamped by
 * the converter to at most 100.
 */
package app.audio.convert;

public interface ConvertListener {

    void onProgress(Object media, int progress);

    boolean isCancelled();

}
