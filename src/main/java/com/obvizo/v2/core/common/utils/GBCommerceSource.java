package com.obvizo.v2.core.common.utils;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What a catalog section lists, from its settings' "commercesource" ({"collection", "sort", "perpage"}),
 * and the catalog request's query made from it: collection, sort, per_page, page and the filters' params.
 */
public class GBCommerceSource {

    private final String collectionId;
    private final String sort;
    private final Map<String, String> params = new LinkedHashMap<>();

    public GBCommerceSource(JsonNode node) {
        collectionId = node.path("collection").asText("");
        sort = node.path("sort").asText("last_added");
        if (Utils.isStringValid(collectionId)) {
            params.put("collection", collectionId);
        }
        params.put("sort", sort);
        params.put("per_page", node.path("perpage").asText("20"));
    }

    public String getCollectionId() {
        return collectionId;
    }

    public String getSort() {
        return sort;
    }

    public void setPage(int page) {
        params.put("page", String.valueOf(page));
    }

    public void setPerpageValue(int perpage) {
        params.put("per_page", String.valueOf(perpage));
    }

    public void addAllParams(Map<String, String> filterParams) {
        params.putAll(filterParams);
    }

    /**
     * The base URL with the query; values are sent as they are (a filter joins several values of one
     * parameter as "a&collection=b").
     */
    public String getRequestStringWithBaseUrl(String baseUrl) {
        StringBuilder url = new StringBuilder(baseUrl);
        char separator = '?';
        for (Map.Entry<String, String> param : params.entrySet()) {
            url.append(separator).append(param.getKey()).append('=').append(param.getValue());
            separator = '&';
        }
        return url.toString();
    }
}
