// Stand-in for the billing library's BillingResult: the response code of an answer.
package com.android.billingclient.api;

public class BillingResult {
    private final BillingClient.BillingResponseCode responseCode;

    BillingResult(BillingClient.BillingResponseCode responseCode) {
        this.responseCode = responseCode;
    }

    public BillingClient.BillingResponseCode getResponseCode() {
        return responseCode;
    }
}
