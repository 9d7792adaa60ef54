/*
 * Receives a single string result, named as a path.
 */
package com.prisario.ringtone.view;

public interface StringResultListener {
    void onResult(String path);
}
