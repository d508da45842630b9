/*
 * Manages one Google Mobile Ads rewarded ad for the Cocos game. loadAd requests the ad on the UI
 * thread, and the load callback stores it and attaches full-screen callbacks. show presents it
 * with a listener that reports the earned reward. Each event reaches JavaScript as an AdsShared
 * call evaluated on the GL thread, tagged "reward". canLoadAd prevents overlapping or redundant
 * loads and isShowing prevents repeated shows. Dismissal and show failure reset both flags and
 * immediately request the next ad.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import org.cocos2dx.javascript.common.AdManager.AdManager;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class RewardedAdActivity {

    private static  final String TAG="[Ads Native]";

    /**
     * Provides the UI thread for SDK calls, the application context for loading and the activity
     * for showing.
     */
    private AppActivity activity;

    /**
     * Cleared when a request starts and kept false while a loaded ad is held; load failure,
     * dismissal and show failure set it back to true.
     */
    private boolean canLoadAd = true;

    /**
     * True from show() until dismissal or show failure; while set, show() returns immediately.
     */
    private boolean isShowing = false;

    /**
     * Non-null only between a successful load and the ad's dismissal or show failure; available()
     * depends on this.
     */
    private RewardedAd rewardedAd;

    public RewardedAdActivity(AppActivity activity) {
        System.out.println("[Ads Native]: Reward call [create]");
        this.activity = activity;
    }

    private void adClicked() {
        // The script runs on the GL thread, where the Cocos JavaScript engine lives, instead of
        // the ad SDK's callback thread.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("AdsShared.getInstance().onAdClicked(\"reward\")");
            }
        });
    }

    private void adDisplayed() {
        System.out.println("[Ads Native]: Reward call [onAdOpened]");
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("AdsShared.getInstance().onAdDisplayed(\"reward\")");
            }
        });
    }

    /**
     * Flags are reset before loadAd; otherwise canLoadAd would block the reload and isShowing the
     * next show.
     */
    private void adHidden() {
        System.out.println("[Ads Native]: Reward call [onAdClosed]");
        canLoadAd = true;
        isShowing = false;
        loadAd();
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("AdsShared.getInstance().onAdHidden(\"reward\")");
            }
        });
    }

    /**
     * Allows a later loadAd call to retry but does not reload on its own; unlike dismissal, retry
     * timing is left to the caller.
     */
    private void adLoadFailed() {
        canLoadAd = true;
        isShowing = false;
        System.out.println("[Ads Native]: reward onAdLoadFailed");
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("AdsShared.getInstance().onAdLoadFailed(\"reward\")");
            }
        });
    }

    /**
     * Keeps canLoadAd false so no further request starts while this ad is waiting to be shown.
     */
    private void adLoaded() {
        canLoadAd = false;
        System.out.println("[Ads Native]: reward onAdLoaded");
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("AdsShared.getInstance().onAdLoaded(\"reward\")");
            }
        });
    }

    /**
     * Reported separately from dismissal: a user can close the ad without earning the reward, and
     * then only onAdHidden reaches JS.
     */
    private void adRewarded() {
        System.out.println("[Ads Native]: Reward call [onAdRewarded]");
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("AdsShared.getInstance().onUserRewarded(\"reward\")");
            }
        });
    }

    /**
     * Same reset-and-reload as dismissal, but JS is told the display failed.
     */
    private void adShowFailed() {
        canLoadAd = true;
        isShowing = false;
        loadAd();
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("AdsShared.getInstance().onAdDisplayFailed(\"reward\")");
            }
        });
    }

    public void loadAd() {
        // The debug flag selects the test unit id rather than the mediation one.
        String adUnitId = AdManager.MODE_DEBUG ? AdManager.rewardedTestID : AdManager.rewardedMediationID;
        // With an empty unit id no request is made, and JS receives a load failure immediately.
        if(adUnitId.length() == 0){
            canLoadAd = false;

            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString("AdsShared.getInstance().onAdLoadFailed(\"reward\")");
                }
            });
            return;
        }

        // A request starts only if none is pending or held and the SDK is initialised; otherwise
        // this block is skipped.
        if (canLoadAd && AdManager.isSDKADInited) {
            System.out.println("[Ads Native]: reward call [loadAd]");
            canLoadAd = false;
            // The SDK load is posted to the UI thread because loadAd may be called from the game
            // thread.
            activity.runOnUiThread(() -> {
                AdRequest adRequest = new AdRequest.Builder().build();

                // Unlike the show call, loading uses the application context.
                RewardedAd.load(this.activity.getApplicationContext(), adUnitId, adRequest,
                        new RewardedAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull RewardedAd loadedAd) {
                                RewardedAdActivity.this.rewardedAd = loadedAd;
                                adLoaded();
                                // Registered on every newly loaded ad so its show, click,
                                // dismissal and failure events reach JS.
                                rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdClicked() {
                                        // Called when a click is recorded for an ad.
                                        Log.d(TAG, "Ad was clicked.");
                                        adClicked();
                                    }

                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Called when ad is dismissed.
                                        // Set the ad reference to null so you don't show the ad a second time.
                                        Log.d(TAG, "Ad dismissed fullscreen content.");
                                        // Clearing here makes available() false while the
                                        // replacement ad loads.
                                        rewardedAd = null;
                                        adHidden();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when ad fails to show.
                                        Log.e(TAG, "Ad failed to show fullscreen content.");
                                        RewardedAdActivity.this.rewardedAd = null;
                                        adShowFailed();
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
                                Log.d(TAG, "Ad was loaded.");
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                Log.d(TAG, loadAdError.toString());
                                rewardedAd = null;
                                adLoadFailed();
                            }
                        });

            });

        }

        // Separate from the branch above: an uninitialised SDK yields a load-failure report, and
        // canLoadAd stays unchanged so a later call can retry.
        if (!AdManager.isSDKADInited) {
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString("AdsShared.getInstance().onAdLoadFailed(\"reward\")");
                }
            });
        }
    }

    /**
     * Does nothing while an ad is showing or when none is loaded, and JS is not told in either
     * case.
     */
    public void show() {
        if (isShowing) return;
        if (available()) {
            isShowing = true;
            activity.runOnUiThread(() -> {
                System.out.println("[Ads Native] show rewardAd ");
                    // The reward listener fires only when the user earns the reward, which is
                    // distinct from the ad being dismissed.
                    rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            // Handle the reward.
                            Log.d(TAG, "The user earned the reward.");
                            adRewarded();
                        }
                    });
            });
        }

    }

    /**
     * True only while a loaded, unshown ad is held.
     */
    public boolean available() {
        return (rewardedAd != null);
    }
}
