/*
 * Declares no methods; it only types the download dialog's listener.
 */
package app.dialog;

public interface DownloadCallback {
}
