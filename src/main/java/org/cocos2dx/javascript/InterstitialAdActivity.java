/*
 * Wraps a single Google Mobile Ads interstitial for the Cocos game. loadAd requests one ad on the
 * UI thread; its load callback stores the ad and attaches full-screen callbacks, and show presents
 * it. Every lifecycle event is forwarded to JavaScript by evaluating an AdsShared call on the GL
 * thread, tagged "interstitial". Two flags order the calls: canLoadAd blocks overlapping or
 * redundant loads, and isShowing blocks repeated shows. Dismissal and show failure both reset the
 * flags and immediately start the next load.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import org.cocos2dx.javascript.common.AdManager.AdManager;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class InterstitialAdActivity {

    private static final String TAG = "InterstitialAdActivity";

    /**
     * Runs work on the UI thread and serves as the context for loading and showing the ad.
     */
    private AppActivity activity;


    /**
     * Set by a successful load and cleared on dismissal or show failure; available() reports
     * whether it is set.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * True from show() until the ad is dismissed or fails to show, so repeated show calls do
     * nothing meanwhile.
     */
    private boolean isShowing = false;

    /**
     * Cleared when a request starts and kept false while a loaded ad is held; only load failure,
     * dismissal or show failure set it back to true.
     */
    private boolean canLoadAd = true;

    /**
     * Both flags are reset before loadAd, otherwise the reload would be blocked by canLoadAd and
     * the next show by isShowing.
     */
    private void AdDisplayFail() {
        canLoadAd = true;
        isShowing = false;
        loadAd();
        // The script is evaluated on the GL thread, where the Cocos JavaScript engine runs, rather
        // than on the thread the ad callback came in on.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("AdsShared.getInstance().onAdDisplayFailed(\"interstitial\")");
            }
        });
    }

    private void adClick() {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("AdsShared.getInstance().onAdClicked(\"interstitial\")");
            }
        });
    }

    private void adDisplayed() {
        System.out.println("[Ads Native]: interstitial" + " " + " onAdDisplayed");
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("AdsShared.getInstance().onAdDisplayed(\"interstitial\")");
            }
        });
    }

    /**
     * Same reset-and-reload as a show failure, so a fresh ad is requested as soon as the current
     * one has been used.
     */
    private void adHidden() {
        canLoadAd = true;
        isShowing = false;
        loadAd();
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("AdsShared.getInstance().onAdHidden(\"interstitial\")");
            }
        });
    }

    /**
     * Re-enables loading so a later loadAd call can retry, but does not reload by itself; retry
     * timing is left to the caller.
     */
    public void adLoadFailed() {
        canLoadAd = true;
        isShowing = false;
        System.out.println("[Ads Native]: interstitial" + " " + " onAdLoadFailed");
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("AdsShared.getInstance().onAdLoadFailed(\"interstitial\")");
            }
        });
    }

    /**
     * Keeps canLoadAd false so no second request starts while this ad waits to be shown.
     */
    public void adLoaded() {
        canLoadAd = false;
        System.out.println("[Ads Native]: interstitial" + " " + " onAdLoaded");
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("AdsShared.getInstance().onAdLoaded(\"interstitial\")");
            }
        });
    }

    public InterstitialAdActivity(AppActivity activity) {
        System.out.println("[Ads Native]: interstitial call [create]");
        this.activity = activity;
    }

    public void loadAd() {
        // The debug flag picks the test unit id instead of the mediation one.
        String adUnitId = AdManager.MODE_DEBUG ? AdManager.interstitialTestID : AdManager.interstitialMediationID;
        // Without a unit id nothing can be requested, so the JS side gets a load failure at once
        // and no request is made.
        if(adUnitId.length() == 0) {
            canLoadAd = false;

            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString("AdsShared.getInstance().onAdLoadFailed(\"interstitial\")");
                }
            });

            return;
        }
        // A request starts only when none is pending or held and the SDK is initialised; otherwise
        // the call does nothing, apart from the failure report below.
        if (canLoadAd && AdManager.isSDKADInited) {
            canLoadAd = false;
            System.out.println("[Ads Native]: interstitial call [loadAd]");

            // The SDK load call is posted to the UI thread, because loadAd may be called from the
            // game's thread.
            activity.runOnUiThread(() -> {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    InterstitialAd.load(activity, adUnitId, adRequest,
                            new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                    // The mInterstitialAd reference will be null until
                                    // an ad is loaded.
                                    mInterstitialAd = interstitialAd;
                                    adLoaded();

                                    // Attached to each newly loaded ad; these callbacks turn show,
                                    // click, dismissal and failure events into the bridge calls
                                    // above.
                                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                                        @Override
                                        public void onAdClicked() {
                                            // Called when a click is recorded for an ad.
                                            Log.d(TAG, "Ad was clicked.");
                                            adClick();
                                        }

                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            // Called when ad is dismissed.
                                            // Set the ad reference to null so you don't show the ad a second time.
                                            Log.d(TAG, "Ad dismissed fullscreen content.");
                                            // Clearing before adHidden makes available() false
                                            // while the replacement loads.
                                            mInterstitialAd = null;
                                            adHidden();
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            // Called when ad fails to show.
                                            Log.e(TAG, "Ad failed to show fullscreen content.");
                                            mInterstitialAd = null;
                                            AdDisplayFail();
                                        }

                                        @Override
                                        public void onAdImpression() {
                                            // Called when an impression is recorded for an ad.
                                            Log.d(TAG, "Ad recorded an impression.");
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                            // Called when ad is shown.
                                            Log.d(TAG, "Ad showed fullscreen content.");
                                            adDisplayed();
                                        }
                                    });

                                    Log.i(TAG, "onAdLoaded");
                                }

                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                    // Handle the error
                                    Log.d(TAG, loadAdError.toString());
                                    mInterstitialAd = null;
                                    adLoadFailed();
                                }
                            }
                    );
            });

        }

        // Checked independently of the branch above: an uninitialised SDK is reported as a load
        // failure, while canLoadAd stays true so a later call can retry.
        if (!AdManager.isSDKADInited) {
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString("AdsShared.getInstance().onAdLoadFailed(\"interstitial\")");
                }
            });
        }

    }

    /**
     * Returns silently while an ad is on screen or when none is loaded; the JS side is not
     * notified in either case.
     */
    public void show() {
        if (isShowing) {
            return;
        }
        System.out.println("[Ads Native]: interstitial call [show]");
        if (available()) {
            isShowing = true;
            // The ad is shown on the UI thread, with the activity as the host.
            activity.runOnUiThread(() -> mInterstitialAd.show(activity));
        }
    }

    public boolean available() {
        return (mInterstitialAd != null);
    }
}
