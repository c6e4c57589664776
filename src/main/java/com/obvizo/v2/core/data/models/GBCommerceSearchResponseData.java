/*
 * Parses an HTTP search response into a list of GBVariant items plus the "next" page link and
 * total "count". Parsing happens once in the constructor; the getters and the isOk, isEmptyResult
 * and isRequestFinished checks only read the stored fields.
 */
package com.obvizo.v2.core.data.models;

import com.obvizo.v2.core.commerce.data.database.models.GBVariant;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.HttpResult;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GBCommerceSearchResponseData {
    private static final String TAG = GBCommerceSearchResponseData.class.getSimpleName();

    private int responseCode;
    private String body;
    private List<GBVariant> listItems;
    private boolean fromCache;
    private String noCacheUrl;
    private String nextPage;
    private int count;
    private String searchKeywords = "";

    public GBCommerceSearchResponseData() { }

    public GBCommerceSearchResponseData(HttpResult result) {
        responseCode = result.getHTTPCode();

        // Without a download stream, body stays null, and the JSON parse below fails into the
        // catch.
        if (result.getDownloadStream() != null) {
            body = Utils.getTextFromStream(result.getDownloadStream());
        }

        try {
            JSONObject jsonBody = new JSONObject(body);

            // A missing "results" array throws here, before listItems is created, so it stays null
            // and isEmptyResult reports true.
            JSONArray jsonArray = jsonBody.getJSONArray("results");
            listItems = new LinkedList<>();

            for (int i=0; i<jsonArray.length(); i++) {
                GBVariant currentItem = new GBVariant(jsonArray.getJSONObject(i));
                if (currentItem != null) {
                    listItems.add(currentItem);
                }
            }

            // The opt getters do not throw: an absent "next" gives an empty string and an absent
            // "count" gives 0.
            nextPage = jsonBody.optString("next");
            count = jsonBody.optInt("count");

        } catch (Exception ignored) {
            GBLog.e(TAG, ignored.getMessage(), ignored);
        }
    }

    public boolean isOk() {
        // Accepts both 2xx and 3xx codes; for example, 304 counts as ok, while 404 does not.
        return responseCode >= 200 && responseCode < 400 ;
    }

    public List<GBVariant> getListItems() {
        return listItems;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public String getNoCacheUrl() {
        return noCacheUrl;
    }

    public String getNextPage() {
        return nextPage;
    }

    public boolean isRequestFinished(){
        // True only when the response is not marked as cached and getNoCacheUrl fails
        // Utils.isStringNonNull.
        return !isFromCache() && !Utils.isStringNonNull(getNoCacheUrl());
    }

    public boolean isEmptyResult() {
        return getListItems() == null || getListItems().isEmpty();
    }

    public String getSearchKeywords() {
        return searchKeywords;
    }

    public void setSearchKeywords(String searchKeywords) {
        this.searchKeywords = searchKeywords;
    }
}
