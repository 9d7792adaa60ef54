// Stand-in for Google Mobile Ads / Play services (com.google.android.gms, not served here); see the class comment.
package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdSize (the SDK is not served here): width and height in dp.
 */
public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
