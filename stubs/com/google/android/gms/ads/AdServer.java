// Not part of the ad SDK: what this stand-in's ads share in place of the ad network. An ad unit id
// of the form ca-app-pub-<16 digits>/<10 digits> loads, any other fails, and every answer comes
// later, on the main thread.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;
import java.util.regex.Pattern;

final class AdServer {
    // The one adapter that serves the stand-in's ads.
    static final String ADAPTER = AdServer.class.getName();

    private static final Pattern AD_UNIT_ID = Pattern.compile("ca-app-pub-\\d{16}/\\d{10}");

    static void later(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static void load(String adUnitId, Runnable loaded, Consumer<LoadAdError> failed) {
        if (adUnitId != null && AD_UNIT_ID.matcher(adUnitId).matches()) {
            later(loaded);
        } else {
            LoadAdError error = new LoadAdError("Invalid ad unit id \"" + adUnitId
                    + "\": expected ca-app-pub-<16 digits>/<10 digits>");
            later(() -> failed.accept(error));
        }
    }
}
