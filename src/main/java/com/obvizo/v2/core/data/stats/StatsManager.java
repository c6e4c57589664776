package com.obvizo.v2.core.data.stats;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.obvizo.v2.GBApplication;

import java.io.Serializable;
import java.util.UUID;

/**
 * Stand-in for the app's analytics service: the tracking calls only log what they would send.
 * The device id is real: made once and kept in SharedPreferences (the bag is keyed by it).
 */
public class StatsManager {

    private static final String TAG = "StatsManager";
    private static final String PREFS = "stats";
    private static final String KEY_DEVICE_UDID = "device_udid";

    private static final StatsManager INSTANCE = new StatsManager();

    private boolean mTracking;

    public enum ContentType {PRODUCT, COLLECTION}

    public enum PaymentMethod {CREDIT_CARD, GOOGLE_PAY, PAYPAL, TEST}

    public enum CheckoutPath {REGULAR, ONE_CLICK}

    /**
     * What a native share is about.
     */
    public static class SharedStatsItem {
        public String itemName;
        public String contentType;
        public String itemId;
        public String sectionId;
    }

    /**
     * The order of a payment, carried to the success screen for the purchase event. Takes the
     * GBOrder as an Object until the commerce models compile; nothing is read from it yet.
     */
    public static class OrderStatsInfos implements Serializable {
        public OrderStatsInfos(Object order) {
        }
    }

    public static StatsManager getInstance() {
        return INSTANCE;
    }

    /**
     * This device's id: a random UUID made on the first call and kept in SharedPreferences.
     */
    public static synchronized String getDeviceUdid() {
        SharedPreferences prefs = GBApplication.getAppContext().getSharedPreferences(
                GBApplication.getSandboxDirPrefix() + PREFS, Context.MODE_PRIVATE);
        String udid = prefs.getString(KEY_DEVICE_UDID, null);
        if (udid == null) {
            udid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_DEVICE_UDID, udid).apply();
        }
        return udid;
    }

    public boolean getIfStatManagerIsTracking() {
        return mTracking;
    }

    public void startTracking() {
        mTracking = true;
        log("start tracking");
    }

    public void stopTracking() {
        mTracking = false;
        log("stop tracking");
    }

    public void startTrackingExternStats(Activity activity) {
        log("start extern stats " + activity.getClass().getSimpleName());
    }

    public void stopTrackingExternStats(Activity activity) {
        log("stop extern stats " + activity.getClass().getSimpleName());
    }

    public void trackPageView(String page) {
        log("page view " + page);
    }

    public void trackEvent(String category, String action, String label) {
        log("event " + category + " / " + action + " / " + label);
    }

    public void trackViewItemList(String sectionTitle) {
        log("view item list " + sectionTitle);
    }

    public void trackSelectContent(String contentType, String id) {
        log("select content " + contentType + " " + id);
    }

    public void trackDeleteFromCart(String productId, String title, String sectionTitle, String optionsText, int quantity, double price, String currency) {
        log("delete from cart " + productId + " " + title + " (" + optionsText + ") x" + quantity + " " + price + " " + currency + " in " + sectionTitle);
    }

    /**
     * @param actionType a BagAPIManager.BagActionType (typed loosely until BagAPIManager compiles)
     */
    public void trackCartEvent(String productId, String title, String sectionTitle, String optionsText, int quantity, double price, String currency, Enum<?> actionType) {
        log("cart " + actionType + " " + productId + " " + title + " (" + optionsText + ") x" + quantity + " " + price + " " + currency + " in " + sectionTitle);
    }

    public void trackBeginCheckout(double subtotal, String currency, String orderNumber) {
        log("begin checkout " + orderNumber + " " + subtotal + " " + currency);
    }

    public void trackAddPaymentInfo() {
        log("add payment info");
    }

    /**
     * @param commerceInfos the shop's GBCommerceBaseInfos (typed loosely until the commerce models compile)
     */
    public void trackEcommercePurchaseEvent(Object commerceInfos, OrderStatsInfos order, CheckoutPath path, PaymentMethod method) {
        log("purchase " + path + " " + method);
    }

    private static void log(String message) {
        Log.d(TAG, "[analytics stand-in] " + message);
    }
}
