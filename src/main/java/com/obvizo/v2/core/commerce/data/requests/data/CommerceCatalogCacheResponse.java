package com.obvizo.v2.core.commerce.data.requests.data;

import com.obvizo.v2.core.commerce.data.database.models.GBVariant;

import java.util.List;

/**
 * A catalog page found in the cache: its variants, its cache id and whether it is old enough to reload.
 */
public class CommerceCatalogCacheResponse {

    private final String url;
    private final List<GBVariant> listVariants;
    private final boolean shouldRenewCache;

    public CommerceCatalogCacheResponse(String url, List<GBVariant> listVariants, boolean shouldRenewCache) {
        this.url = url;
        this.listVariants = listVariants;
        this.shouldRenewCache = shouldRenewCache;
    }

    public String getUrl() {
        return url;
    }

    public List<GBVariant> getListVariants() {
        return listVariants;
    }

    public boolean isShouldRenewCache() {
        return shouldRenewCache;
    }
}
