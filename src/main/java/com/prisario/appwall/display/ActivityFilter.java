package com.prisario.appwall.display;

import android.app.Activity;

/**
 * Decides in which activities the app wall may display a gift.
 */
public interface ActivityFilter {
    boolean canDisplay(Activity activity);
}
