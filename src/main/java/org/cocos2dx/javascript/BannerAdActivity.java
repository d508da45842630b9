/*
 * Manages one banner ad anchored to the bottom of a container layout that the activity supplies.
 * The frame and AdView are created lazily on the UI thread the first time a shown banner is
 * loaded. show() and hide() switch visibility and pause state, and show() calls loadAd(). loadAd()
 * sends a request only when the SDK is initialised, the banner should be visible, and no load is
 * in flight or has already succeeded. Load results and click, open and close events are passed to
 * the JavaScript AdsShared object on the GL thread.
 */
package org.cocos2dx.javascript;

import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowMetrics;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;

import org.cocos2dx.javascript.common.AdManager.AdManager;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class BannerAdActivity {
    private AppActivity activity;
    private RelativeLayout rootViewContainer;
    private FrameLayout bannerContainer;
    private AdView adView;

    /**
     * isShow records whether the game wants the banner visible; it is set before any work is
     * posted to the UI thread, so loadAd() sees the new value at once.
     */
    private boolean isShow = false;
    /**
     * isPause keeps pause() and resume() from being called twice in a row on the AdView.
     */
    private boolean isPause = false;
    private boolean loadFail = false;
    /**
     * canLoadAd turns false when a request starts and stays false after success, so repeated
     * show() calls reuse the loaded banner; only a failed load sets it back to true.
     */
    private boolean canLoadAd = true;
    private boolean isTop = false;

    /**
     * Height in dp, used both for the container's height and as the maximum height of the adaptive
     * ad size.
     */
    private int heightBanner = 60;

    public BannerAdActivity(AppActivity activity, RelativeLayout container)
    {
        System.out.println("[Ads Native]: Banner call [create]");
        rootViewContainer = container;
        this.activity = activity;
    }

    /**
     * Truncates toward zero; for example 60 dp at density 2.75 gives 165 px.
     */
    private int convertDpToPx(int dp)
    {
        float scale = activity.getResources().getDisplayMetrics().density;
        return (int) (dp * scale);
    }

    /**
     * Width comes from the window bounds on Android 11 and later and from the display metrics
     * before that. Pixels are divided by density to get dp, so 1080 px at density 2.75 gives 392
     * dp after the cast. The ad size is limited to that width and heightBanner dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        float widthPixels = displayMetrics.widthPixels;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
        {
            WindowMetrics windowMetrics = activity.getWindowManager().getCurrentWindowMetrics();
            widthPixels = windowMetrics.getBounds().width();
        }

        float adWidth = (widthPixels / displayMetrics.density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getInlineAdaptiveBannerAdSize((int) adWidth, heightBanner);
    }

    /**
     * Uses the same width source as getAdSize, but returns pixels without converting to dp.
     */
    private int getWidthPixel()
    {
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        int widthPixels = displayMetrics.widthPixels;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
        {
            WindowMetrics windowMetrics = activity.getWindowManager().getCurrentWindowMetrics();
            widthPixels = windowMetrics.getBounds().width();
        }

        return  widthPixels;
    }

    private void adLoaded()
    {
        System.out.println("[Ads Native] Banner adapter class name: " + adView.getResponseInfo().getMediationAdapterClassName());
        // Keeps canLoadAd false so later show() calls do not request a new ad.
        canLoadAd = false;
        if(isShow)
        {
            System.out.println("[Ads Native]: Banner loaded");
        }
    }

    private void adFailedToLoad()
    {
        // No response info is available when no ad has been loaded yet
        ResponseInfo responseInfo = adView.getResponseInfo();
        System.out.println("[Ads Native] [adFailedToLoad] Banner adapter class name: "
                + (responseInfo != null ? responseInfo.getMediationAdapterClassName() : null));
        // Reopens loading so the next show() retries the request.
        canLoadAd = true;
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("AdsShared.getInstance().onAdLoadFailed(\"banner\")");
            }
        });
    }

    /**
     * The pause happens on the UI thread; isPause stops it from pausing a view that is already
     * paused, for example one paused earlier by onPause.
     */
    public void hide()
    {
        isShow = false;
        activity.runOnUiThread(()->{
            if(bannerContainer != null)
                bannerContainer.setVisibility(View.GONE);

            if(adView != null && !isPause)
            {
                isPause = true;
                adView.pause();
            }
        });
    }

    public void show()
    {
        isShow = true;
        activity.runOnUiThread(()-> {
            if(bannerContainer != null)
                bannerContainer.setVisibility(View.VISIBLE);
            // Only a view paused by hide() or onPause is resumed.
            if (isPause) {
                if (adView != null) {
                    isPause = false;

                    adView.resume();
                }
            }
            // Runs on every show(); after a successful load canLoadAd is false, so this returns
            // without sending a new request.
            loadAd();
        });
    }

    public void loadAd()
    {
        // The same id is chosen again inside the posted block below.
        String bannerAdUnitId = AdManager.MODE_DEBUG ? AdManager.bannerTestID : "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
        // An empty id turns loading off for good, since nothing here resets canLoadAd, and reports
        // a failure to the script just as a failed load would.
        if(bannerAdUnitId.length() == 0)
        {
            canLoadAd = false;
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString("AdsShared.getInstance().onAdLoadFailed(\"banner\")");
                }
            });
            return;
        }

        // Checked before any UI work, so nothing loads while the banner is hidden or while a
        // request is outstanding.
        if(!AdManager.isSDKADInited || !isShow || !canLoadAd)
            return;

        // Cleared here, before the block is posted, so a second call that arrives before the UI
        // thread runs cannot start another request.
        canLoadAd = false;

        System.out.println("[Ads Native]: Banner call [loadAd]");

        activity.runOnUiThread(()-> {
                    // The frame is built once and reused; it spans the full width, is heightBanner
                    // dp tall and sits at the bottom of the root container.
                    if(bannerContainer == null) {
                        bannerContainer = new FrameLayout(activity);

                        RelativeLayout.LayoutParams flp = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                convertDpToPx(heightBanner)
                        );
                        flp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        flp.addRule(RelativeLayout.CENTER_IN_PARENT);

                        flp.bottomMargin = 0;

                        bannerContainer.setBackgroundColor(Color.parseColor("#3e3e3e"));
                        bannerContainer.setVisibility(View.VISIBLE);

                        rootViewContainer.addView(bannerContainer, flp);
                    }

                    String adUnitId = AdManager.MODE_DEBUG ? AdManager.bannerTestID : "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
                    // The AdView and its listener are created only once; later calls reuse them
                    // and just send a new request.
                    if(adView == null)
                    {
                        adView = new AdView(activity);
                        adView.setAdUnitId(adUnitId);
                        adView.setAdSize(getAdSize());
                        // Each callback except impression posts its script call to the GL thread
                        // rather than running it on the thread that delivered the callback.
                        adView.setAdListener(new AdListener() {
                            @Override
                            public void onAdClicked() {
                                Cocos2dxHelper.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Cocos2dxJavascriptJavaBridge.evalString("AdsShared.getInstance().onAdClicked(\"banner\")");
                                    }
                                });
                            }

                            @Override
                            public void onAdClosed() {
                                Cocos2dxHelper.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Cocos2dxJavascriptJavaBridge.evalString("AdsShared.getInstance().onAdHidden(\"banner\")");
                                    }
                                });
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                BannerAdActivity.this.adFailedToLoad();

                            }

                            @Override
                            public void onAdImpression() {
                            }

                            @Override
                            public void onAdLoaded() {
                                BannerAdActivity.this.adLoaded();
                                Cocos2dxHelper.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Cocos2dxJavascriptJavaBridge.evalString("AdsShared.getInstance().onAdLoaded(\"banner\")");
                                    }
                                });
                            }

                            @Override
                            public void onAdOpened() {
                                Cocos2dxHelper.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Cocos2dxJavascriptJavaBridge.evalString("AdsShared.getInstance().onAdDisplayed(\"banner\")");
                                    }
                                });
                            }
                        });

                        // Clearing the frame first ensures it holds only the AdView.
                        bannerContainer.removeAllViews();
                        bannerContainer.addView(adView);
                    }

                    // Each call sends a fresh request on the same AdView.
                    AdRequest adRequest = new AdRequest.Builder().build();
                    adView.loadAd(adRequest);
                });
    }

    /**
     * Destroys the AdView if one was created; the flags are left as they are.
     */
    public void onDestroy()
    {
        if(adView != null)
        {
            System.out.println("[Ads Native]: Banner onDestroy");
            adView.destroy();
        }
    }

    /**
     * Pauses the AdView when the activity pauses, unless hide() has already paused it.
     */
    public void onPause()
    {
        if(adView != null  && !isPause)
        {
            System.out.println("[Ads Native]: Banner onPause");
            isPause = true;
            adView.pause();
        }
    }

    /**
     * A hidden banner stays paused when the activity resumes; show() resumes it later.
     */
    public void onResume()
    {
        if(adView != null && isShow && isPause)
        {
            isPause = false;
            System.out.println("[Ads Native]: Banner onResume");
            adView.resume();
        }
    }
}
