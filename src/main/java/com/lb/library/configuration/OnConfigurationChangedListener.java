package com.lb.library.configuration;

import android.content.res.Configuration;

/**
 * Told when the configuration (e.g. the orientation) of a Configuration* layout changes.
 */
public interface OnConfigurationChangedListener {
    void onConfigurationChanged(Configuration newConfig);
}
