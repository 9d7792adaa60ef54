/*
 * Receives a success flag for each scanned path, then a call when the scan completes.
 */
package com.prisario.ringtone.view;

public interface ScanListener {
    void onScanned(String path, boolean success);
    void onComplete();
}
