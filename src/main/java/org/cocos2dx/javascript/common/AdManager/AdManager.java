/*
 * Routes ad requests from the game's script layer to three ad wrappers (banner, interstitial and
 * rewarded), which the constructor creates together and which are shared through one static
 * instance. initSDK is meant to run first. It sets consent flags on the MBridge, Unity and
 * IronSource SDKs, then starts Google Mobile Ads on a worker thread. That thread's completion
 * callback marks the SDK ready and preloads every format. The placement strings "interstitial" and
 * "reward" select the wrapper in checkAvailableAds, preloadAd and showAds; other values are
 * ignored or report false.
 */
package org.cocos2dx.javascript.common.AdManager;

import android.util.Log;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.ironsource.mediationsdk.IronSource;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.unity3d.ads.metadata.MetaData;

import java.util.Map;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.BannerAdActivity;
import org.cocos2dx.javascript.InterstitialAdActivity;
import org.cocos2dx.javascript.RewardedAdActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class AdManager {
    /**
     * When true, showBanner and hideBanner pick the test banner ID instead of the mediation ID; it
     * defaults to false.
     */
    public static boolean MODE_DEBUG;
    /**
     * Becomes true only inside the Mobile Ads completion callback, on the worker thread started by
     * initSDK.
     */
    public static boolean isSDKADInited = false;
    /**
     * Guard so that initSDK's body runs at most once per instance.
     */
    private boolean initSDKAdsCalled = false;

    private static AdManager instance;
    private AppActivity activity;
    public static final String bannerMediationID = "YOUR_BANNER_AD_UNIT_ID";
    public static final String interstitialMediationID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public static final String rewardedMediationID = "YOUR_REWARDED_AD_UNIT_ID";
    public static final String bannerTestID = "ca-app-pub-3940256099942544/9214589741";
    public static final String interstitialTestID = "ca-app-pub-3940256099942544/1033173712";
    public static final String rewardedTestID = "ca-app-pub-3940256099942544/5224354917";

    private InterstitialAdActivity interstitialActivity;
    private RewardedAdActivity rewardedActivity;
    private BannerAdActivity bannerActivity;

    public AdManager(AppActivity activity, RelativeLayout layout) {
        this.activity = activity;
        this.bannerActivity = new BannerAdActivity(activity, layout);
        this.interstitialActivity = new InterstitialAdActivity(activity);
        this.rewardedActivity = new RewardedAdActivity(activity);
    }

    /**
     * The first call creates the instance; later calls return that same object and ignore their
     * arguments.
     */
    public static AdManager getInstance(AppActivity activity, RelativeLayout layout) {
        if (instance == null) {
            instance = new AdManager(activity, layout);
        }
        return instance;
    }

    public void showBanner() {
        // The chosen ID is only checked for being empty; the banner wrapper is not given it here.
        String bannerID = MODE_DEBUG ? bannerTestID : bannerMediationID;
        if (bannerID.length() == 0) return;
        bannerActivity.show();
    }

    public void hideBanner() {
        String bannerID = MODE_DEBUG ? bannerTestID : bannerMediationID;
        if (bannerID.length() == 0) return;
        bannerActivity.hide();
    }

    /**
     * Each matching branch overwrites adStatus, so an unknown placement returns false.
     */
    public boolean checkAvailableAds(String placement) {
        boolean adStatus = false;
        if (placement.equals("interstitial")) {
            adStatus = interstitialActivity.available();
        }

        if (placement.equals("reward")) {
            System.out.println("[Ads Native] 1111:" + placement);
            adStatus = rewardedActivity.available();
        }
        System.out.println("[Ads Native]: call [checkAvailableAds] " + placement + " "+adStatus );

        return adStatus;
    }

    public void initSDK() {
        Log.w("UMP RESPONSE","initSDKAds");
        if (initSDKAdsCalled){
            return;
        }
        initSDKAdsCalled = true;

        // These consent and metadata values are set before Mobile Ads initialization is started
        // below.
        MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
        sdk.setConsentStatus(activity, 1);
        sdk.setDoNotTrackStatus(activity, false);

        MetaData gdprMetaData = new MetaData(activity);
        gdprMetaData.set("gdpr.consent", true);
        gdprMetaData.set("privacy.consent", false);
        gdprMetaData.commit();

        IronSource.setConsent(true);
        IronSource.setMetaData("do_not_sell", "false");

        // Initialize Mobile Ads on a background thread
        Runnable r = () -> MobileAds.initialize(activity, initializationStatus -> {
            // The map is keyed by adapter class name, and each adapter's readiness is only logged.
            Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
            for (String adapterClass : statusMap.keySet()) {
                AdapterStatus status = statusMap.get(adapterClass);
                switch (status.getInitializationState()) {
                    case NOT_READY:
                        Log.d("MyApp", "Adapter: " + adapterClass + " not ready.");
                        break;
                    case READY:
                        Log.d("MyApp", "Adapter: " + adapterClass + " is initialized.");
                        break;
                }
            }
            // The ready flag and the preload of all formats happen only after initialization
            // completes, after the loop.
            isSDKADInited=true;
            preloadAllAds();
        });
        // start() returns at once, so the script callback below is queued without waiting for
        // initialization to finish.
        new Thread(r).start();

        // The script runs on the Cocos GL thread, which notifies the script side that the consent
        // step is done.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                final String script = "AdsShared.getInstance().requestUMPResultCallBack()";
                Cocos2dxJavascriptJavaBridge.evalString(script);
            }
        });
    }

    public void onResume() {
        bannerActivity.onResume();
    }

    public void onPause() {
        bannerActivity.onPause();
    }

    public void onDestroy() {
        bannerActivity.onDestroy();
    }

    /**
     * Unknown placements are ignored, and banners are not loaded through this method.
     */
    public void preloadAd(String placement) {
        System.out.println("[Ads Native]: call [preloadAd] " + placement);
        if (placement.equals("interstitial")) interstitialActivity.loadAd();
        else if (placement.equals("reward")) rewardedActivity.loadAd();
    }

    /**
     * Unlike preloadAd, this also loads the banner; it is called from the initialization callback.
     */
    public void preloadAllAds() {
        System.out.println("[Ads Native]: preloadLoadAllAd");
        bannerActivity.loadAd();
        interstitialActivity.loadAd();
        rewardedActivity.loadAd();
    }

    /**
     * Nothing checks availability here, so callers can use checkAvailableAds first.
     */
    public void showAds(String placement) {
        System.out.println("[Ads Native]: call [showAds] " + placement);
        if (placement.equals("interstitial")) interstitialActivity.show();
        else if (placement.equals("reward")) rewardedActivity.show();
    }

}
