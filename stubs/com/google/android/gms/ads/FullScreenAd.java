// Stand-in for what the ad SDK's InterstitialAd and RewardedAd share: loading through the
// stand-in's ad server and showing with no viewer. A first show reports that the ad showed and
// made an impression, then closes it; a later show fails. Every event comes later, on the main
// thread.
package com.google.android.gms.ads;

import java.util.function.Consumer;

public abstract class FullScreenAd {
    private FullScreenContentCallback callback;
    private boolean shown;

    protected static void request(String adUnitId, Runnable loaded, Consumer<LoadAdError> failed) {
        AdServer.load(adUnitId, loaded, failed);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    // beforeDismiss, if not null, runs between the impression and the dismissal.
    protected void present(Runnable beforeDismiss) {
        if (shown) {
            report(c -> c.onAdFailedToShowFullScreenContent(new AdError("The ad has already been shown.")));
            return;
        }
        shown = true;
        report(FullScreenContentCallback::onAdShowedFullScreenContent);
        report(FullScreenContentCallback::onAdImpression);
        if (beforeDismiss != null) AdServer.later(beforeDismiss);
        report(FullScreenContentCallback::onAdDismissedFullScreenContent);
    }

    private void report(Consumer<FullScreenContentCallback> event) {
        AdServer.later(() -> {
            if (callback != null) event.accept(callback);
        });
    }
}
