package com.prisario.ringtone.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.prisario.privacy.PrivacyConfig;
import com.prisario.privacy.PrivacyPolicyListener;

class PrivacyPolicyCallback implements PrivacyPolicyListener {
    final WelcomeActivity activity;

    PrivacyPolicyCallback(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public PrivacyConfig getConfig() {
        PrivacyConfig config = new PrivacyConfig();
        config.setAssetFile("AppPrivacy.txt");
        config.setUrl("https://privacy.example/AppPrivacy.txt");
        config.setBackground(new ColorDrawable(Color.WHITE));
        config.setTextColor(Color.BLACK);
        config.setButtonTextColor(Color.WHITE);
        config.setCancelable(false);
        return config;
    }

    @Override
    public void onAccepted() {
        activity.checkPermissions();
    }
}
