/*
 * A catalog variants response that also keeps a total count.
 */
package com.obvizo.v2.core.commerce.data.requests.data;

import com.obvizo.v2.core.commerce.data.database.models.GBVariant;

import org.json.JSONObject;

public class CatalogListProductsAPIResponse extends CommerceAPIResponse<GBVariant> {

    private int count;

    @Override
    protected void readJSONData(JSONObject apiResponse, boolean isList, Class dataClass) {
        super.readJSONData(apiResponse, isList, dataClass);
        // Read after the parent's parse so that, without a "count" key, the count falls back to
        // the items just read, e.g. 20.
        this.count = apiResponse.optInt("count", getListDataResponse().size());
    }

    public int getCount() {
        return count;
    }
}
