/*
 * Parses an order-list response and keeps its total count.
 */
package com.obvizo.v2.core.commerce.data.requests.data;

import com.obvizo.v2.core.commerce.data.database.models.GBOrder;

import org.json.JSONObject;

public class OrderListAPIResponse extends CommerceAPIResponse<GBOrder> {

    private int count;

    @Override
    protected void readJSONData(JSONObject apiResponse, boolean isFromJSONFile, Class dataClass) {
        super.readJSONData(apiResponse, isFromJSONFile, dataClass);
        // Runs after super so the parsed list exists: a missing count falls back to its size.
        this.count = apiResponse.optInt("count", getListDataResponse().size());
    }

}
