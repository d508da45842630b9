// Stand-in for the ad SDK's banner AdView: a plain light grey view in place of the ad, which loads
// through the stand-in's ad server and reports to its AdListener.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {
    private String adUnitId;
    private AdSize adSize;
    private AdListener listener;
    private ResponseInfo responseInfo;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        AdServer.load(adUnitId, () -> {
            responseInfo = new ResponseInfo(AdServer.ADAPTER);
            if (listener != null) listener.onAdLoaded();
        }, error -> {
            if (listener != null) listener.onAdFailedToLoad(error);
        });
    }

    // The stand-in's banner never refreshes, so there is nothing to pause or resume.
    public void pause() {
    }

    public void resume() {
    }

    // Drops the listener, so a load still pending reports nothing.
    public void destroy() {
        listener = null;
    }

    // Null until an ad has loaded.
    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }
}
