// Stand-in for the billing library's QueryPurchasesParams: the stand-in sells one type of product
// only, so it keeps no product type.
package com.android.billingclient.api;

public class QueryPurchasesParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder setProductType(BillingClient.ProductType productType) {
            return this;
        }

        public QueryPurchasesParams build() {
            return new QueryPurchasesParams();
        }
    }
}
