package com.prisario.appwall.listener;

/**
 * Told when the app wall's gifts change.
 */
public interface GiftDataListener {
    void onDataChanged();
}
