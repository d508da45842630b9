// Stand-in for the ad SDK's RewardItem: what a rewarded ad grants.
package com.google.android.gms.ads.rewarded;

public class RewardItem {
    RewardItem() {
    }
}
