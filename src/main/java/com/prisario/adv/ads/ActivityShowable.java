/*
 * Declares a check on an Activity that returns whether showing is allowed.
 */
package com.prisario.adv.ads;

import android.app.Activity;

public interface ActivityShowable {
   boolean canShow(Activity activity);
}
