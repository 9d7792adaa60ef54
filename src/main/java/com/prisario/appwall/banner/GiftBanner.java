/*
 * Shows one gift promotion as a banner inside a caller-supplied container, with the gift chosen by
 * the gift manager under a banner strategy. showBanner selects a gift if none is held, inflates
 * the view once, binds the gift and attaches the view. refreshBanner later swaps in a new gift
 * once the current one is outdated, or detaches the banner when no gift is left. Clicking the
 * banner opens whichever gift is currently held.
 */
package com.prisario.appwall.banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.adv.AdImageLoader;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.strategy.adv.BannerStrategy;

import app.ringtone.util.RingtoneUtil;

import tool.audio.cutter.ringtonemaker.R;

public class GiftBanner implements View.OnClickListener {
    private View bannerView;
    private final Context context;
    private ImageView iconView;
    private TextView titleView;
    private TextView descView;

    private GiftEntity gift;

    /**
     * Returns true only when the banner is attached and its gift was outdated, meaning a new gift
     * was bound or the banner was removed.
     */
    public boolean refreshBanner() {
        if (bannerView == null || bannerView.getParent() == null)
            return false;
        // A gift that is not yet outdated stays on screen, so the method returns without
        // reselecting.
        if (gift == null || !gift.isOutdated())
            return false;
        gift = (GiftEntity) AppWallManager.getInstance().getGiftManager().selectGift(new BannerStrategy());
        if (gift == null) {
            // When nothing is left to show, the banner is detached and gift stays null, so the
            // next showBanner call selects again.
            if (bannerView != null && bannerView.getParent() instanceof ViewGroup) {
                gift = null;
                ((ViewGroup) bannerView.getParent()).removeView(bannerView);
            }
        } else {
            bindGift(gift);
        }
        return true;
    }

    private void bindGift(GiftEntity gift) {
        AdImageLoader.loadImage(iconView, gift.getIconUrl());
        titleView.setText(gift.getTitle());
        descView.setText(gift.getDescription());
    }

    public boolean isBannerShown() {
        return bannerView != null && bannerView.getParent() != null;
    }

    public GiftBanner(Context ctx) {
        context = ctx;
    }

    public boolean showBanner(ViewGroup container) {
        // An existing gift is reused across calls; the manager is asked only when none is held.
        if (gift == null) {
            GiftEntity nextGift = (GiftEntity) AppWallManager.getInstance().getGiftManager().selectGift(new BannerStrategy());
            if (nextGift == null)
                return false;
            gift = nextGift;
        }
        if (bannerView == null) {
            // The view is inflated without a parent, so its layout params come from the addView
            // call below.
            View root = LayoutInflater.from(context).inflate(R.layout.layout_gift_banner, null);
            root.setOnClickListener(this);
            iconView = root.findViewById(R.id.adv_gift_icon);
            titleView = root.findViewById(R.id.adv_gift_title);
            descView = root.findViewById(R.id.adv_gift_des);
            View skip = root.findViewById(R.id.adv_gift_skip);
            // Gives the skip view a rounded background with a 4dp corner radius in the
            // install-green colour.
            skip.setBackground(RingtoneUtil.createRoundRectDrawable((float) RingtoneUtil.dipToPx(context, 4.0F), context.getResources().getColor(R.color.appwall_color_install_green)));
            bannerView = root;
        }
        bindGift(gift);
        // Adding a view that already has a parent throws IllegalStateException, so a repeat call
        // only rebinds the gift.
        if (bannerView.getParent() == null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            container.addView(bannerView, params);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // gift can be null here after refreshBanner has removed the banner.
        if (gift != null) {
            AppWallManager.getInstance().openGift(gift);
        }
    }
}
