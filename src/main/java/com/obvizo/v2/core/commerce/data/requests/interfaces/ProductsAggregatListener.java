package com.obvizo.v2.core.commerce.data.requests.interfaces;

import com.obvizo.v2.core.commerce.data.requests.CatalogAPIManager;

/**
 * Receives, on the main thread, the lists of an aggregated products request, by key.
 */
public interface ProductsAggregatListener
{
	void itemsRetrieved(CatalogAPIManager.ProductsAggregatedContainer container);

	void itemsNotRetrieved();
}
