// Stand-in for the ad SDK's MobileAds: initialization completes later, on the main thread, with
// the stand-in's one adapter ready.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        AdapterStatus ready = () -> AdapterStatus.State.READY;
        InitializationStatus status = () -> Collections.singletonMap(AdServer.ADAPTER, ready);
        AdServer.later(() -> listener.onInitializationComplete(status));
    }
}
