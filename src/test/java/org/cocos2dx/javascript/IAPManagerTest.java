package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;

/** In-app purchases as the script side sees them, with the billing stand-in as the store. */
public class IAPManagerTest extends AppTestBase {
    private static final Set<String> PRODUCTS = Set.of("com.mergeblock.offerad", "com.mergeblock.offergem",
            "com.mergeblock.remove.ad", "com.mergeblock.1", "com.mergeblock.2", "com.mergeblock.3");
    private static final String DETAILS = "IAPShared.getInstance().onProductDetails(\"";
    private static final String PRODUCT = "com.mergeblock.remove.ad";
    private static final String SUCCESS = "IAPShared.getInstance().onSuccess(\"" + PRODUCT + "\")";
    private static final String ERROR = "IAPShared.getInstance().onError(\"" + PRODUCT + "\")";

    /** The stand-in's store outlives a test: make it unpaid again and forget what it sold. */
    @After
    public void resetStore() throws Exception {
        setStatic(BillingClient.class, "paid", false);
        owned().clear();
    }

    /** The purchases the store holds as owned and not yet consumed. */
    private static Map<?, ?> owned() throws Exception {
        Field owned = BillingClient.class.getDeclaredField("owned");
        owned.setAccessible(true);
        return (Map<?, ?>) owned.get(null);
    }

    @Test
    public void startDeliversThePriceOfEachProduct() {
        List<String> deliveries = scriptsStartingWith(DETAILS);
        assertEquals(1, deliveries.size());
        String script = deliveries.get(0);
        String base64 = script.substring(DETAILS.length(), script.length() - "\")".length());
        String json = new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
        Map<String, Map<String, String>> products =
                new Gson().fromJson(json, new TypeToken<Map<String, Map<String, String>>>() { }.getType());

        assertEquals(PRODUCTS, products.keySet());
        for (Map<String, String> product : products.values()) {
            assertEquals(Set.of("price"), product.keySet());
            assertFalse(product.get("price").isEmpty());
        }
    }

    @Test
    public void unpaidPurchaseReportsError() {
        scripts().clear();
        AppActivity.buyProduct(PRODUCT);
        Launcher.settle();

        assertEquals(List.of(ERROR), scripts());
    }

    @Test
    public void paidPurchaseReportsSuccessAndIsConsumed() throws Exception {
        setStatic(BillingClient.class, "paid", true);
        scripts().clear();
        AppActivity.buyProduct(PRODUCT);
        Launcher.settle();

        assertEquals(List.of(SUCCESS), scripts());
        assertTrue(owned().isEmpty());
    }

    /** The test plays the billing service losing its connection while a paid purchase runs. */
    @Test
    public void lostConnectionIsRetriedOnceThenReportsError() throws Exception {
        setStatic(BillingClient.class, "paid", true);

        // Lost once: it connects again (and so delivers the details again), and the purchase goes through.
        scripts().clear();
        AppActivity.buyProduct(PRODUCT);
        IAPManager.getInstance().onBillingServiceDisconnected();
        Launcher.settle();
        assertEquals(List.of(SUCCESS), outcomes());
        assertEquals(1, scriptsStartingWith(DETAILS).size());

        // Lost twice in one purchase: it gives up and reports the purchase as failed.
        scripts().clear();
        AppActivity.buyProduct(PRODUCT);
        IAPManager.getInstance().onBillingServiceDisconnected();
        IAPManager.getInstance().onBillingServiceDisconnected();
        Launcher.settle();
        assertEquals(List.of(ERROR), outcomes());
    }

    private static List<String> scriptsStartingWith(String prefix) {
        return scripts().stream().filter(s -> s.startsWith(prefix)).collect(Collectors.toList());
    }

    /** The purchases' outcomes the script side received. */
    private static List<String> outcomes() {
        return scripts().stream().filter(s -> s.equals(SUCCESS) || s.equals(ERROR)).collect(Collectors.toList());
    }
}
