// Stand-in for the ad SDK's AdSize: keeps the width and maximum height it is given, in dp.
package com.google.android.gms.ads;

public class AdSize {
    private final int width;
    private final int maxHeight;

    private AdSize(int width, int maxHeight) {
        this.width = width;
        this.maxHeight = maxHeight;
    }

    public static AdSize getInlineAdaptiveBannerAdSize(int width, int maxHeight) {
        return new AdSize(width, maxHeight);
    }
}
