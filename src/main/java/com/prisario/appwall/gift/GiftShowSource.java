package com.prisario.appwall.gift;

/**
 * Names the slot ("banner", "dialog", "interstitial", "list", "rate", "sidebar", …) a gift was
 * shown in, for GiftManager's update.
 */
public class GiftShowSource {
    private final String slot;

    public GiftShowSource(String slot) {
        this.slot = slot;
    }

    public String getSlot() {
        return slot;
    }
}
