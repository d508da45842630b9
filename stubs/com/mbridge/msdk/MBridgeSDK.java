// Stand-in for the mediated network MBridge's SDK object: keeps the consent values it is given.
package com.mbridge.msdk;

import android.content.Context;

public class MBridgeSDK {
    private int consentStatus;
    private boolean doNotTrack;

    public void setConsentStatus(Context context, int consentStatus) {
        this.consentStatus = consentStatus;
    }

    public void setDoNotTrackStatus(Context context, boolean doNotTrack) {
        this.doNotTrack = doNotTrack;
    }
}
