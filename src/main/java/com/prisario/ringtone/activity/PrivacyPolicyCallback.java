/*
 * Configures the privacy policy view that the welcome screen shows, and continues the welcome flow
 * once the policy is accepted.
 */
package com.prisario.ringtone.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.prisario.privacy.PrivacyPolicyListener;
import com.prisario.privacy.PrivacyPolicyParams;

class PrivacyPolicyCallback implements PrivacyPolicyListener {
    final WelcomeActivity activity;

    PrivacyPolicyCallback(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public PrivacyPolicyParams getConfig() {
        PrivacyPolicyParams config = new PrivacyPolicyParams();
        // The policy text is read from a bundled asset file, and a remote address is set as well.
        config.setAssetFileName("AppPrivacy.txt");
        config.setUrl("https://privacy.example/AppPrivacy.txt");
        config.setBackground(new ColorDrawable(Color.WHITE));
        config.setTextColor(Color.BLACK);
        config.setButtonTextColor(Color.WHITE);
        config.setCancelable(false);
        return config;
    }

    @Override
    public void onAccepted() {
        // Acceptance leads into the same permission check that the welcome screen runs when no
        // policy needs showing.
        activity.checkPermissions();
    }
}
