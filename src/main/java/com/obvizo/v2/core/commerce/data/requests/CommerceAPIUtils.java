package com.obvizo.v2.core.commerce.data.requests;

import com.obvizo.v2.data.Settings;

/**
 * The shop API's URLs that the managers don't hold themselves.
 */
public class CommerceAPIUtils
{
	private static final String CATALOG_API = "https://shop-backend.example/commerceapi/v1/front/";
	private static final String COMMERCE_API = "https://commerce.api.example/commerceapi/v1/front/";

	/** Where the widgets' product lists are fetched in one request. */
	public static String getAggregatorUrl()
	{
		return CATALOG_API + Settings.getWebzineid() + "/items/aggregate/";
	}

	public static String getListOfOrdersUrl(int page, int pageSize)
	{
		return COMMERCE_API + "checkout/" + Settings.getWebzineid() + "/orders/?page=" + page + "&per_page=" + pageSize;
	}

	public static String getOrderDetailsUrl(String orderId)
	{
		return COMMERCE_API + "checkout/" + Settings.getWebzineid() + "/order/" + orderId + "/";
	}

	/** The page a payment's external authorization (3-D Secure, PayPal) returns to. */
	public static String getCommercePaymentBaseUrl()
	{
		return COMMERCE_API + "payment/" + Settings.getWebzineid() + "/return/";
	}

	public static boolean isRedirectionUrlCallback(String url)
	{
		return url != null && url.startsWith(getCommercePaymentBaseUrl());
	}
}
