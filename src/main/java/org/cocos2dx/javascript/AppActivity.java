/*
 * Runs the game in a Cocos2d-x activity, ties the ad manager to its lifecycle, starts in-app
 * purchases, and gives the game's script static methods that forward to both managers. onCreate
 * must run first, because it stores the activity in the static instance that every bridge method
 * except buyProduct reads. isRunning follows the foreground state from onResume to onPause.
 * scheduleNotification queues a one-time WorkManager job for NotificationWorker after a given
 * delay.
 */
package org.cocos2dx.javascript;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.util.Base64;
import android.widget.RelativeLayout;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.javascript.common.AdManager.AdManager;
import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
    // Read by NotificationWorker: true from onResume to onPause.
    public static boolean isRunning = false;

    /**
     * Set by onCreate, and every static method that reads it needs that to have happened first.
     */
    private static AppActivity instance;
    private AdManager adManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // The debug build uses the test ad unit ids.
        AdManager.MODE_DEBUG = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

        // The banner's parent.
        RelativeLayout layout = new RelativeLayout(this);
        setContentView(layout);

        adManager = AdManager.getInstance(this, layout);
        IAPManager.getInstance().init(this);
        // The SDK starts after both managers exist; AppActivityTest shows that the interstitial
        // and reward ads are loaded at startup once it has finished.
        adManager.initSDK();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isRunning = true;
        adManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // NotificationWorkerTest shows that a reminder posts only while this is false; while the
        // game is resumed the work fails and nothing is posted.
        isRunning = false;
        adManager.onPause();
    }

    @Override
    protected void onDestroy() {
        // Ads are released before the engine tears the activity down, which is the reverse of the
        // order in onCreate.
        adManager.onDestroy();
        super.onDestroy();
    }

    /** The result goes inside a script string literal, so it has no line breaks. */
    public String toBase64(String text) {
        // For example, "hé" becomes the UTF-8 bytes 68 C3 A9, which encode to "aMOp".
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    // Called by the game's script through the engine's bridge, which reaches static methods only.

    public static void showBanner() {
        instance.adManager.showBanner();
    }

    public static void hideBanner() {
        instance.adManager.hideBanner();
    }

    public static void preloadAd(String placement) {
        instance.adManager.preloadAd(placement);
    }

    public static void showAds(String placement) {
        instance.adManager.showAds(placement);
    }

    /**
     * AdsTest shows this is false before a load, and false for a placement other than the one
     * loaded.
     */
    public static boolean checkAvailableAds(String placement) {
        return instance.adManager.checkAvailableAds(placement);
    }

    public static void buyProduct(String productId) {
        IAPManager.getInstance().buyProduct(productId);
    }

    /** NotificationWorker reads the keys "title" and "content". */
    public static void scheduleNotification(String title, String content, int delaySeconds) {
        Data data = new Data.Builder()
                .putString("title", title)
                .putString("content", content)
                .build();
        // The delay is counted from the moment of enqueueing, so a delaySeconds of 0 asks for no
        // delay.
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(NotificationWorker.class)
                .setInitialDelay(delaySeconds, TimeUnit.SECONDS)
                .setInputData(data)
                .build();
        // The activity is the context here, so onCreate must have run before this call.
        WorkManager.getInstance(instance).enqueue(request);
    }
}
