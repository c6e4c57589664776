/*
 * A commerce response filled from cached JSON rather than the network, flagged as cache from
 * creation.
 */
package com.obvizo.v2.core.commerce.data.requests.data;

import com.obvizo.v2.core.commerce.data.database.models.AbsCommerceBaseModel;

import org.json.JSONObject;

/**
 * A response served from the app's cache, before or instead of the network's.
 */
public class CacheCommerceAPIResponse<T extends AbsCommerceBaseModel> extends CommerceAPIResponse<T> {

    private int count;

    public CacheCommerceAPIResponse() {
        setCache(true);
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Parses as a network response would, then marks it successful so callers treat it like a good
     * network answer.
     */
    public void initDataWithJson(JSONObject json, boolean isList, Class modelClass) {
        readJSONData(json, isList, modelClass);
        setSuccess(true);
    }
}
