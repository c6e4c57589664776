/*
 * Models a shopping bag built from a JSON object: the constructor reads the commerce id, uuid,
 * user id and an items array of GBBagVariant entries, then totals their prices. The source JSON is
 * kept so setItems can rewrite its items array from each variant's itemJsonString and re-serialize
 * the whole bag into itemJsonString. getJsonOrderItems turns the items into variant id and
 * quantity pairs.
 */
package com.obvizo.v2.core.commerce.data.database.models;

import com.obvizo.v2.core.common.utils.GBLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GBBag extends AbsCommerceBaseModel {
    private static final String TAG = "GBBag";

    private JSONObject jsonObject;

    public String commerce_id;
    private List<GBBagVariant> items;
    public String uuid;
    public double subtotalValue;
    public long userId;

    public GBBag() {
        super();
    }

    public GBBag(JSONObject jsonObject) {
        super(jsonObject);
        this.jsonObject = jsonObject;
        this.commerce_id = jsonObject.optString("commerce_id");

        items = new ArrayList<>();

        JSONArray itemsArray = jsonObject.optJSONArray("items");
        // The null check sits in the loop condition, so a missing or non-array "items" leaves an
        // empty list.
        for (int i = 0; itemsArray != null && i < itemsArray.length(); i++) {
            JSONObject variantObj = itemsArray.optJSONObject(i);
            items.add(new GBBagVariant(variantObj));
        }

        this.uuid = jsonObject.optString("uuid");
        this.userId = jsonObject.optLong("user_id");

        // Runs after items is filled; for example price 2.5 and quantity 4 give 10.0.
        this.subtotalValue = this.getSubtotal();
    }

    public List<GBBagVariant> getItems() { return items; }

    /**
     * subtotalValue is not recomputed here; refreshSubtotal does that.
     */
    public void setItems(List<GBBagVariant> items) {
        this.items = items;

        JSONArray itemsArray = new JSONArray();
        for (GBBagVariant bagVariant : items) {
            try {
                // A variant whose JSON fails to parse is logged and left out of the array but
                // stays in items.
                itemsArray.put(new JSONObject(bagVariant.itemJsonString));
            } catch (Exception e) {
                GBLog.e(TAG, e.getMessage(), e);
            }
        }

        // Removing first makes the put replace the old array.
        jsonObject.remove("items");
        try {
            jsonObject.put("items", itemsArray);
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage(), e);
        }
        this.itemJsonString = jsonObject.toString();
    }

    public void refreshSubtotal() { this.subtotalValue = getSubtotal(); }

    private double getSubtotal() {
        double subtotal = 0;
        // Null items yields a subtotal of 0.
        if (items != null) {
            for (GBBagVariant item : items) {
                subtotal += (item.getVariant().price * item.getQuantity());
            }
        }
        return subtotal;
    }

    /**
     * The id match ignores case, the first match decides, and an id not in the bag returns true.
     */
    public boolean hasVariantMoreStock(String variantId) {
        for (GBBagVariant item : items) {
            if (item.getVariant().id.equalsIgnoreCase(variantId)) {
                return item.hasMoreInStock();
            }
        }
        return true;
    }

    public JSONArray getJsonOrderItems() {
        JSONArray array = new JSONArray();

        if (items != null) {
            for (GBBagVariant bagVariant : items) {
                // Entries with a real quantity of zero or less are left out of the order.
                if (bagVariant.getReal_qty() > 0) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("variant_id", bagVariant.getVariant().id);
                        object.put("quantity", bagVariant.getReal_qty());
                        array.put(object);
                    } catch (Exception e) {
                        GBLog.e(TAG, e.getMessage(), e);
                    }
                }
            }
        }
        return array;
    }
}
