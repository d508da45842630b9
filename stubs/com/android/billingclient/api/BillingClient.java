// Stand-in for the billing library's BillingClient: it talks to no store. Each call is answered
// later on the main thread. It sells the products of its own catalogue and answers unpaid: a
// billing flow ends with USER_CANCELED. Only a test can make it paid, by setting the private
// static field "paid" by reflection; then a flow ends with a purchase that stays owned until it
// is consumed.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {
    public enum ConnectionState { DISCONNECTED, CONNECTING, CONNECTED }

    public enum ProductType { INAPP }

    public enum BillingResponseCode { OK, USER_CANCELED, ITEM_NOT_OWNED }

    // The products on sale: product id to formatted price.
    private static final Map<String, String> CATALOGUE = Map.of(
            "com.mergeblock.offerad", "$0.99",
            "com.mergeblock.offergem", "$1.99",
            "com.mergeblock.remove.ad", "$2.99",
            "com.mergeblock.1", "$0.99",
            "com.mergeblock.2", "$4.99",
            "com.mergeblock.3", "$9.99");

    // Set by tests alone, by reflection.
    private static boolean paid = false;

    // The purchases owned and not yet consumed, by token; like the store's, they outlive a client.
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesListener;
    private ConnectionState connectionState = ConnectionState.DISCONNECTED;

    private BillingClient(PurchasesUpdatedListener purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        // The stand-in makes no pending purchases.
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public ConnectionState getConnectionState() {
        return connectionState;
    }

    public void startConnection(BillingClientStateListener listener) {
        connectionState = ConnectionState.CONNECTING;
        main.post(() -> {
            connectionState = ConnectionState.CONNECTED;
            listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
        });
    }

    public void launchBillingFlow(Activity activity, BillingFlowParams params) {
        main.post(() -> {
            if (!paid) {
                purchasesListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
                return;
            }
            Purchase purchase = new Purchase(UUID.randomUUID().toString());
            owned.put(purchase.getPurchaseToken(), purchase);
            purchasesListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK),
                    Collections.singletonList(purchase));
        });
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        main.post(() -> {
            boolean wasOwned = owned.remove(params.purchaseToken) != null;
            listener.onConsumeResponse(new BillingResult(
                    wasOwned ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED), params.purchaseToken);
        });
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        main.post(() -> listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK),
                new ArrayList<>(owned.values())));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        main.post(() -> {
            List<ProductDetails> details = new ArrayList<>();
            for (QueryProductDetailsParams.Product product : params.productList) {
                String price = CATALOGUE.get(product.productId);
                if (price != null) {
                    details.add(new ProductDetails(product.productId, price));
                }
            }
            listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
        });
    }
}
