/*
 * Checks that startup alone sends the consent callback, the product details and the loaded
 * interstitial and reward ads to the script.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AppActivityTest extends AppTestBase {
    @Test
    public void startReachesTheScriptAndLoadsTheFullScreenAdsOnceTheSdkIsInitialised() {
        assertTrue(scripts().contains("AdsShared.getInstance().requestUMPResultCallBack()"));
        assertTrue(scripts().stream().anyMatch(s -> s.startsWith("IAPShared.getInstance().onProductDetails(\"")));
        assertTrue(scripts().contains("AdsShared.getInstance().onAdLoaded(\"interstitial\")"));
        assertTrue(scripts().contains("AdsShared.getInstance().onAdLoaded(\"reward\")"));
        // Both full-screen placements are ready without any call to preloadAd.
        assertTrue(AppActivity.checkAvailableAds("interstitial"));
        assertTrue(AppActivity.checkAvailableAds("reward"));
    }
}
