package com.prisario.ringtone.service;

/**
 * Told on the main thread of each step of a MediaScanService scan; see MediaScanService for the
 * states and their data.
 */
public interface MediaScanListener {
    void onScanStateChanged(int state, Object data);
}
