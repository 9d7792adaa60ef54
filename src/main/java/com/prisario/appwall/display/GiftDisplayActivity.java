/*
 * Shows one gift on a full-screen page with install and back buttons and reports to an
 * AdStateListener. start hands the gift and listener to the new instance through static fields,
 * because the intent carries neither. onCreate takes and clears those fields and reports
 * onAdOpened. onDestroy reports onAdClosed once for any instance that received a listener.
 */
package com.prisario.appwall.display;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.adv.AdImageLoader;
import com.prisario.adv.ads.AdStateListener;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;

import tool.audio.cutter.ringtonemaker.R;

/**
 * One gift full screen, in place of an interstitial that did not load. The listener hears it open
 * and close as it would an ad's; where the wall's activity filter refuses the activity, it closes
 * at once.
 */
public class GiftDisplayActivity extends Activity implements View.OnClickListener {
    /**
     * These are read by the next onCreate; a second start before that onCreate overwrites both
     * fields.
     */
    private static GiftEntity pendingGift;
    private static AdStateListener pendingListener;
    private GiftEntity gift;
    private AdStateListener listener;

    public static void start(Activity activity, GiftEntity gift, AdStateListener listener) {
        ActivityFilter filter = AppWallManager.getInstance().getActivityFilter();
        // A null activity is refused the same way as a filtered one, and the listener is still
        // told the ad closed.
        if (activity == null || (filter != null && !filter.canDisplay(activity))) {
            if (listener != null) {
                listener.onAdClosed();
            }
            return;
        }
        pendingGift = gift;
        pendingListener = listener;
        activity.startActivity(new Intent(activity, GiftDisplayActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gift = pendingGift;
        listener = pendingListener;
        // Cleared at once, so a later launch that did not go through start finds no gift and
        // finishes.
        pendingGift = null;
        pendingListener = null;
        if (gift == null) {
            // If the gift is null but a listener came with it, onDestroy still reports onAdClosed
            // without a prior onAdOpened.
            finish();
            return;
        }
        setContentView(R.layout.appwall_activity_gift_display);
        AdImageLoader.loadImage((ImageView) findViewById(R.id.adv_gift_icon), gift.getIconUrl());
        ((TextView) findViewById(R.id.adv_gift_title)).setText(gift.getTitle());
        ((TextView) findViewById(R.id.adv_gift_des)).setText(gift.getDescription());
        findViewById(R.id.appwall_dialog_install).setOnClickListener(this);
        findViewById(R.id.appwall_back).setOnClickListener(this);
        if (listener != null) {
            listener.onAdOpened();
        }
    }

    @Override
    public void onClick(View v) {
        // Install opens the gift first. Either button then finishes, which leads to onDestroy and
        // the close report.
        if (v.getId() == R.id.appwall_dialog_install) {
            AppWallManager.getInstance().openGift(gift);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (listener != null) {
            listener.onAdClosed();
            listener = null;
        }
    }
}
