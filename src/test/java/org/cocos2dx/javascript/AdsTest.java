/*
 * Checks the ad callbacks that reach the script as AdsShared call strings. Each test starts with
 * no ad held and MODE_DEBUG on. The load helper preloads a placement, lets the callbacks run, and
 * then drops them, so that later asserts see only what a show sends. The tests cover showing and
 * hiding the banner, the interstitial and rewarded cycles, load failures with debug off or before
 * the SDK is initialised, and availability per placement.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ApplicationInfo;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import java.util.Collections;
import java.util.List;

import org.cocos2dx.javascript.common.AdManager.AdManager;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The ads, driven through AppActivity's bridge methods as the script drives them. */
public class AdsTest extends AppTestBase {

    /**
     * Starts the release build, whose placeholder ad unit ids fail to load at startup, so that no
     * ad is held when a test begins; then switches to the test ids and forgets the startup scripts.
     */
    @Before
    @Override
    public void startApp() throws Exception {
        // Clearing the debuggable flag before startup makes onCreate set MODE_DEBUG to false.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        super.startApp();
        assertFalse(AdManager.MODE_DEBUG);
        AdManager.MODE_DEBUG = true;
        scripts().clear();
    }

    private static String ads(String call, String placement) {
        // For example, ads("onAdLoaded", "banner") gives
        // AdsShared.getInstance().onAdLoaded("banner").
        return "AdsShared.getInstance()." + call + "(\"" + placement + "\")";
    }

    private static void load(String placement) {
        AppActivity.preloadAd(placement);
        // Lets the main looper deliver the load's callbacks before they are cleared.
        Launcher.settle();
        scripts().clear();
    }

    @Test
    public void shownBannerAddsItsContainerAndReportsLoaded_hiddenItIsGone() {
        // This is the activity's RelativeLayout, the first child of the content frame, and it has
        // no children until a banner is shown.
        ViewGroup root = (ViewGroup) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        AppActivity.showBanner();
        Launcher.settle();
        // Showing the banner adds exactly one child, the container that holds the AdView.
        assertEquals(1, root.getChildCount());
        ViewGroup container = (ViewGroup) root.getChildAt(0);
        assertTrue(container.getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(List.of(ads("onAdLoaded", "banner")), scripts());

        AppActivity.hideBanner();
        Launcher.settle();
        // Hiding is checked as the same container turning GONE.
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void loadedInterstitialShownReportsDisplayedThenHiddenAndLoadsAgain() {
        load("interstitial");
        AppActivity.showAds("interstitial");
        Launcher.settle();
        // The order is displayed, then hidden, then loaded again, so the placement is available
        // again after a single show.
        assertEquals(List.of(ads("onAdDisplayed", "interstitial"), ads("onAdHidden", "interstitial"),
                ads("onAdLoaded", "interstitial")), scripts());
        assertTrue(AppActivity.checkAvailableAds("interstitial"));
    }

    @Test
    public void rewardedAdShownRewardsTheUserOnce() {
        load("reward");
        AppActivity.showAds("reward");
        Launcher.settle();
        // Only the reward callback is counted, so a duplicate reward fails the test while the
        // other callbacks go unchecked.
        assertEquals(1, Collections.frequency(scripts(), ads("onUserRewarded", "reward")));
    }

    @Test
    public void withModeDebugOffTheLoadFails() {
        // With debug off the placeholder ids are used, so the load fails.
        AdManager.MODE_DEBUG = false;
        AppActivity.preloadAd("interstitial");
        Launcher.settle();
        assertEquals(List.of(ads("onAdLoadFailed", "interstitial")), scripts());
    }

    @Test
    public void loadBeforeTheSdkIsInitialisedFails_aLaterCallStillLoads() {
        // The failure is reported to the script and does not block the retry below.
        AdManager.isSDKADInited = false;
        AppActivity.preloadAd("reward");
        Launcher.settle();
        assertEquals(List.of(ads("onAdLoadFailed", "reward")), scripts());

        AdManager.isSDKADInited = true;
        AppActivity.preloadAd("reward");
        Launcher.settle();
        // scripts() is not cleared between the two calls, so both outcomes appear in order.
        assertEquals(List.of(ads("onAdLoadFailed", "reward"), ads("onAdLoaded", "reward")), scripts());
    }

    @Test
    public void noAdIsAvailableBeforeALoadNorForAnotherPlacement() {
        assertFalse(AppActivity.checkAvailableAds("interstitial"));
        load("interstitial");
        assertTrue(AppActivity.checkAvailableAds("interstitial"));
        // Availability is per placement: loading the interstitial leaves the banner false.
        assertFalse(AppActivity.checkAvailableAds("banner"));
    }
}
