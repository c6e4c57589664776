/*
 * Models one line of a shopping bag: a variant with a quantity, built either from a server JSON
 * object or locally as an offline entry. The JSON constructor reads every value with org.json opt
 * getters, so a missing key gives zero, false or an empty string. The local constructor marks the
 * entry offline with commerce_id -1 and writes its own JSON string. addQuantity keeps quantity and
 * real_qty in step, and the price helpers multiply quantity by the variant's prices.
 */
package com.obvizo.v2.core.commerce.data.database.models;

import com.obvizo.v2.core.commerce.data.requests.BagAPIManager;
import com.obvizo.v2.core.common.utils.GBLog;

import java.util.Date;

import org.json.JSONObject;

public class GBBagVariant extends AbsCommerceBaseModel {
    private static final String TAG = "GBBagVariant";

    private int quantity;
    private GBVariant variant;
    private int real_qty;
    private int commerce_id;
    private boolean isOffline;
    /**
     * Neither constructor sets the offline request and action types, so they stay null until their
     * setters are called.
     */
    private BagAPIManager.RequestType offlineRequestType;
    private BagAPIManager.BagActionType offlineBagActionType;

    private String updatedAt;
    private Date updatedAtDate;

    private String createdAt;
    private Date createdAtDate;

    public GBBagVariant(JSONObject jsonObject) {
        super(jsonObject);
        this.quantity = jsonObject.optInt("quantity");
        // optJSONObject returns null when the key is absent, and that null is what GBVariant then
        // receives.
        this.variant = new GBVariant(jsonObject.optJSONObject("variant"));
        this.real_qty = jsonObject.optInt("real_qty");
        this.commerce_id = jsonObject.optInt("commerce_id");
        this.isOffline = jsonObject.optBoolean("is_offline", false);

        this.updatedAt = jsonObject.optString("updated_at");
        this.createdAt = jsonObject.optString("created_at");
    }

    /**
     * The variant must be non-null, because its JSON string is read below.
     */
    public GBBagVariant(int quantity, GBVariant variant) {
        this.quantity = quantity;
        this.real_qty = quantity;
        this.variant = variant;
        // A locally built entry gets commerce_id -1 and is flagged offline.
        this.commerce_id = -1;
        this.isOffline = true;

        JSONObject bagVariantJSON = new JSONObject();
        try {
            bagVariantJSON.put("quantity", this.quantity);
            bagVariantJSON.put("real_qty", this.real_qty);
            // The variant's JSON string is parsed again so that it is nested as an object rather
            // than as a quoted string.
            bagVariantJSON.put("variant", new JSONObject(variant.getItemJsonString()));
            bagVariantJSON.put("is_offline", this.isOffline);

            this.itemJsonString = bagVariantJSON.toString();
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage(), e);
        }
    }

    public int getQuantity() { return quantity; }

    public void setQuantity(int quantity) { this.quantity = quantity; }

    public GBVariant getVariant() { return variant; }

    public void setVariant(GBVariant variant) { this.variant = variant; }

    public int getReal_qty() { return real_qty; }

    public void setReal_qty(int real_qty) { this.real_qty = real_qty; }

    public int getCommerce_id() { return commerce_id; }

    public void setCommerce_id(int commerce_id) { this.commerce_id = commerce_id; }

    public boolean isOffline() { return isOffline; }

    public void setOffline(boolean offline) { isOffline = offline; }

    public BagAPIManager.RequestType getOfflineRequestType() { return offlineRequestType; }

    public void setOfflineRequestType(BagAPIManager.RequestType offlineRequestType) {
        this.offlineRequestType = offlineRequestType;
    }

    public BagAPIManager.BagActionType getOfflineBagActionType() { return offlineBagActionType; }

    public void setOfflineBagActionType(BagAPIManager.BagActionType offlineBagActionType) {
        this.offlineBagActionType = offlineBagActionType;
    }

    /**
     * The same amount goes to both counters; a negative amount lowers them and nothing stops them
     * going below zero.
     */
    public void addQuantity(int quantity) {
        this.quantity += quantity;
        this.real_qty += quantity;
    }

    public boolean hasMoreInStock() {
        // A stock of -1 always gives true; otherwise quantity 3 against stock 5 gives true and
        // quantity 5 gives false.
        return this.getQuantity() < variant.stock || variant.stock == -1;
    }

    public double getTotalPrice() {
        // The cast makes the product floating point; for example 3 × 9.5 gives 28.5.
        return (double) this.quantity * this.variant.price;
    }

    public double getTotalStrikePrice() {
        return (double) this.quantity * this.variant.compareAt;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
