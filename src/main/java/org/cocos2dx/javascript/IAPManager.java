/*
 * Handles one-time in-app purchases through the Play Billing client and reports results to the
 * JavaScript IAPShared object on the GL thread. One shared instance is set up by init(), which
 * starts the connection. Once setup succeeds, product details are fetched and their prices are
 * sent to the script. Then either the pending buy request is launched, or earlier unconsumed
 * purchases are queried. Every purchased item is consumed, and the consume result decides whether
 * the pending product is reported as a success or an error.
 */
package org.cocos2dx.javascript;

import android.annotation.SuppressLint;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;

/**
 * The instance is its own listener for every billing callback, so all results arrive in the
 * methods below.
 */
public class IAPManager implements PurchasesUpdatedListener, BillingClientStateListener, ProductDetailsResponseListener, PurchasesResponseListener, ConsumeResponseListener {

    private BillingClient billingClient = null;
    private AppActivity mainActivity = null;
    private List<ProductDetails> productDetailsList = null;
    /**
     * Product id of the buy in progress, or null. Only one is tracked, so calling buyProduct again
     * before the first flow ends replaces it.
     */
    private String productIdBuyRequest = null;
    private List<String> productIdList = null;
    @SuppressLint("StaticFieldLeak")
    private static IAPManager mInstance = null;
    /**
     * Allows one automatic reconnect after a disconnect; buyProduct resets it.
     */
    private Boolean canTryConnectAgain = true;

    /**
     * Latest product details payload after encoding, read by the runnable on the GL thread.
     */
    private String productDetailData = "";

    public static IAPManager getInstance ()
    {
        if (mInstance == null)
        {
            mInstance = new IAPManager();
        }
        return mInstance;
    }

    /**
     * Must run before buyProduct, which dereferences billingClient. Each call replaces the client
     * and the product cache.
     */
    public void init(AppActivity activity)
    {
        mainActivity = activity;

        productDetailsList = new ArrayList<>();

        productIdList = Arrays.asList(
                "com.mergeblock.offerad",
                "com.mergeblock.offergem",
                "com.mergeblock.remove.ad",
                "com.mergeblock.1",
                "com.mergeblock.2",
                "com.mergeblock.3"
        );

        billingClient = BillingClient.newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases()
                .build();

        startConnection();
    }

    /**
     * While the client is still connecting, nothing starts here; onBillingSetupFinished leads to
     * onProductDetailsResponse, which sees the stored id and calls doProcess.
     */
    public void buyProduct(String productId)
    {
        productIdBuyRequest = productId;
        canTryConnectAgain = true;
        if(billingClient.getConnectionState() == BillingClient.ConnectionState.CONNECTED)
        {
            doProcess();
            Log.d("dev ==============================: ", "doProcess");
        }
        else if(billingClient.getConnectionState() != BillingClient.ConnectionState.CONNECTING)
        {
            startConnection();
            Log.d("dev ==============================: ", "Try Connect");
        }
    }

    private void doProcess()
    {
        // If the details are not cached yet, a new query is sent, and onProductDetailsResponse
        // calls this method again with the same stored id.
        if(productIdBuyRequest != null)
        {
            ProductDetails productDetails = getProductDetails(productIdBuyRequest);
            if(productDetails != null)
            {
                // "productDetails" comes from the list filled by queryProductDetailsAsync()
                List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                productDetailsParamsList.add(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .build()
                );

                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .build();

// Launch the billing flow
                billingClient.launchBillingFlow(mainActivity, billingFlowParams);
            }
            else
            {
                queryProductDetailsAsync();
            }
        }
    }

    /**
     * Linear search of the cached details by product id; returns null when the id is absent or
     * before the first successful query.
     */
    private ProductDetails getProductDetails(String productId)
    {
        for (ProductDetails pd: productDetailsList)
        {
            if(pd.getProductId().equals(productId))
            {
                return pd;
            }
        }
        return null;
    }

    private void startConnection()
    {
        billingClient.startConnection(this);
    }

    private void handlePurchase(Purchase purchase) {
        Log.d("dev ==============================: ", "handlePurchase");
        // Only PURCHASED items are consumed, which makes every product here buyable again.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            // Pending purchases are delivered again once the payment completes.
            return;
        }
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        billingClient.consumeAsync(consumeParams, this);
    }
    private void queryPurchasesAsync()
    {
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build(),
                this
        );
    }

    private void queryProductDetailsAsync()
    {
        ArrayList<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (String s : productIdList)
        {
            productList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(s)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build());
        }

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, this);
    }

    private void pushPurchasesSuccessEvent()
    {
        if(productIdBuyRequest != null)
        {
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                // Copied into the runnable now because callers clear productIdBuyRequest right
                // after this method returns, before the GL thread runs it; the field holds the
                // product id.
                private final String orderId = productIdBuyRequest;
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString("IAPShared.getInstance().onSuccess(\"" + orderId + "\")");
                }
            });
        }
    }

    private void pushPurchasesErrorEvent()
    {
        if(productIdBuyRequest != null)
        {
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                private final String orderId = productIdBuyRequest;
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString("IAPShared.getInstance().onError(\"" + orderId + "\")");
                }
            });
        }
    }

    /**
     * The request id is kept on success and cleared only after the consume result, so the success
     * event can still name it.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        Log.d("dev ==============================: ", "onPurchasesUpdated");
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            pushPurchasesErrorEvent();
            productIdBuyRequest = null;
            // Handle an error caused by a user cancelling the purchase flow.
        } else {
            pushPurchasesErrorEvent();
            productIdBuyRequest = null;
            // Handle any other error codes.
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Reconnect once; a second disconnect reports the pending purchase as failed.
        Log.d("dev ==============================: ", "onBillingServiceDisconnected");
        if(canTryConnectAgain)
        {
            startConnection();
            canTryConnectAgain = false;
        }
        else
        {
            pushPurchasesErrorEvent();
            productIdBuyRequest = null;
        }
    }

    /**
     * On failure any pending buy is reported as an error; with no pending buy, nothing reaches the
     * script.
     */
    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
// The BillingClient is ready.
        if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
            Log.d("dev ==============================: ", "BillingResponseCode.OK");
            queryProductDetailsAsync();
        }
        else {
            pushPurchasesErrorEvent();
            productIdBuyRequest = null;
        }
    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
        {
            // The cache is replaced in full by the new list.
            if(productDetailsList == null)
            {
                productDetailsList = new ArrayList<>();
            }
            productDetailsList.clear();
            productDetailsList.addAll(0, list);

            // Builds a map from product id to a map holding its formatted price, such as
            // {"com.mergeblock.1":{"price":...}}, which Gson then serialises.
            Map<String, Object> productData = new HashMap<String, Object>();

            for (ProductDetails pd: productDetailsList)
            {
                Map<String, Object> data = new HashMap<String, Object>();

                String price = pd.getOneTimePurchaseOfferDetails().getFormattedPrice();
                String productId = pd.getProductId();
                data.put("price", price);

                productData.put(productId, data);
            }

            Gson gson = new Gson();
            String json = gson.toJson(productData);

            // Raw JSON contains double quotes that would end the script's string literal, so the
            // payload goes through toBase64 before it is embedded.
            productDetailData = mainActivity.toBase64(json);

            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString("IAPShared.getInstance().onProductDetails(\"" + productDetailData + "\")");
                }
            });

            // With no pending buy, leftover purchases are fetched and consumed; otherwise the
            // waiting buy goes ahead now that the details are cached.
            if(productIdBuyRequest == null)
            {
                queryPurchasesAsync();
            }
            else
            {
                doProcess();
            }
        }
        else
        {
            pushPurchasesErrorEvent();
            productIdBuyRequest = null;
        }

        Log.d("dev ==============================: ", "queryProductDetailsAsync");
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
        // A result that is not OK is ignored, and the script is not notified.
        if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
            for (Purchase purchase: list)
            {
                handlePurchase(purchase);
            }
        }
    }

    /**
     * The event names the pending product, not the consumed purchase. Purchases consumed from the
     * startup query have no pending id, so they report nothing. Once the first result clears the
     * id, later consumes in the same batch also report nothing.
     */
    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        if(billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK)
        {
            Log.d("dev ==============================: ", "onConsumeResponse");
            pushPurchasesSuccessEvent();
        }
        else
        {
            pushPurchasesErrorEvent();
        }
        productIdBuyRequest = null;
    }
}
