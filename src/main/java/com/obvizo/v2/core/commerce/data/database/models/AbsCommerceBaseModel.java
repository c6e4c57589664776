package com.obvizo.v2.core.commerce.data.database.models;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Base of the commerce models read from the shop API.
 * <p>
 * Reads the model's {@code "id"} (kept as a string, numbers included) and keeps the whole JSON
 * as a string, so that a model can be cached and rebuilt with its (JSONObject) constructor.
 * Serializable because models travel in Intents and Bundles.
 */
public abstract class AbsCommerceBaseModel implements Serializable {

    private static final long serialVersionUID = 4620356105935437381L;

    public String id;

    protected String itemJsonString;

    public AbsCommerceBaseModel() {
    }

    public AbsCommerceBaseModel(JSONObject json) {
        if (json != null) {
            this.id = json.optString("id");
            this.itemJsonString = json.toString();
        }
    }

    public String getId() {
        return id;
    }

    public String getItemJsonString() {
        return itemJsonString;
    }
}
