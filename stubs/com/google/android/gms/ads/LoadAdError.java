// Stand-in for the ad SDK's LoadAdError: the AdError a failed load reports.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    LoadAdError(String message) {
        super(message);
    }
}
