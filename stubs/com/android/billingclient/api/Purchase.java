// Stand-in for the billing library's Purchase: the stand-in makes only completed purchases,
// each with a token of its own.
package com.android.billingclient.api;

public class Purchase {
    public enum PurchaseState { PURCHASED }

    private final String purchaseToken;

    Purchase(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public PurchaseState getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
