/*
 * Builds commerce backend URLs for an item and its variants, and fetches a variant in the
 * background. The URL helpers put the webzine id from Settings into a fixed shop backend path.
 * getVariantDetails hands a runnable to the shared GBThreadPoolExecutor; its run method issues an
 * HTTP GET, parses the result into a GBVariant through CommerceAPIResponse, and passes the
 * response to the listener from that same run method.
 */
package com.obvizo.v2.core.commerce.data.requests;

import com.obvizo.v2.core.commerce.data.database.models.AbsCommerceBaseModel;
import com.obvizo.v2.core.commerce.data.database.models.GBVariant;
import com.obvizo.v2.core.commerce.data.repository.CatalogProductDetailsRepositoryData;
import com.obvizo.v2.core.commerce.data.requests.data.CommerceAPIResponse;
import com.obvizo.v2.core.commerce.data.requests.interfaces.CommerceAPIManagerListener;
import com.obvizo.v2.core.common.utils.DownloadRunnable;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.data.Settings;

import java.net.URLEncoder;
import java.util.List;

public class CatalogProductAPIManager
{
	private static final String TAG = "CatalogProductAPIManager";
	
	/**
	 * If Utils.isStringValid rejects optionSelection, this falls back to the plain item URL.
	 * Otherwise the selection is appended after /variant/ without encoding; for example, id "42"
	 * and selection "red" give .../items/42/variant/red.
	 */
	public static String getVariantDetailsURL(String idItem, String optionSelection)
	{
		String optionSelectionURL = "";
		if (Utils.isStringValid(optionSelection))
		{
			optionSelectionURL = "https://shop-backend.example/commerceapi/v1/front/" + 
					String.format("%s/items", Settings.getWebzineid())  + 
					String.format("/%s/variant/%s", idItem, optionSelection);
		}
		else
		{
			optionSelectionURL = getProductDetailsURL(idItem);
		}

		return optionSelectionURL;
	}
	
	public static String getProductDetailsURL(String idItem)
	{
		String optionSelectionURL = "https://shop-backend.example/commerceapi/v1/front/" + 
				String.format("%s/items/%s", Settings.getWebzineid(), idItem);
		
		return optionSelectionURL;
	}
	
	/**
	 * Each dropdown adds an option=id:value query pair, with "?" before the first and "&" before
	 * the rest. Values are URL-encoded as UTF-8, but ids are not. Two dropdowns give
	 * ...?option=a:x&option=b:y, and an empty list returns the base URL ending in "/".
	 */
	public static String getVariantDetailsByOptionSelectionURL(String productId, List<CatalogProductDetailsRepositoryData.DropdownOptionDisplay> dropdownsData)
	{
		String optionSelectionURL = "https://shop-backend.example/commerceapi/v1/front/" + String.format("%s/items/%s/", Settings.getWebzineid(), productId);
		StringBuilder optionSelectionURLBuilder = new StringBuilder(optionSelectionURL);
		try
		{
			for (int i = 0; i < dropdownsData.size(); i++)
			{
				CatalogProductDetailsRepositoryData.DropdownOptionDisplay dropdownOptionDisplay = dropdownsData.get(i);
				optionSelectionURLBuilder.append(i == 0 ? "?" : "&");
				optionSelectionURLBuilder.append("option=");
				optionSelectionURLBuilder.append(dropdownOptionDisplay.getId());
				optionSelectionURLBuilder.append(":");
				optionSelectionURLBuilder.append(URLEncoder.encode(dropdownOptionDisplay.getSelectedValue(), "UTF-8"));
			}
		}
		catch (Exception e)
		{
			// On any exception the error is logged and the URL built up to that point is still
			// returned.
			GBLog.e(TAG, e.getMessage(), e);
		}
		
		return optionSelectionURLBuilder.toString();
	}
	
	public static void getVariantDetails(String url, CommerceAPIManagerListener listener)
	{
		GBThreadPoolExecutor.instance().execute(new CatalogVariantDetailsRunnable(url, listener));
	}
	
	private static class CatalogVariantDetailsRunnable extends DownloadRunnable
	{
		private CommerceAPIManagerListener<GBVariant> mListener;
		
		public CatalogVariantDetailsRunnable(String url, CommerceAPIManagerListener<GBVariant> listener)
		{
			super(0, url);
			mListener = listener;
		}

		@Override
		public void run()
		{
			HttpResult result = GBNetworkManager.instance().get(mUrl, null);
			
			// The fresh CommerceAPIResponse is filled by parsing the HTTP result as a GBVariant.
			CommerceAPIResponse<GBVariant> response = handleAPIResponse(result, GBVariant.class, false, new CommerceAPIResponse<GBVariant>());
			mListener.onRequestResponse(response);
		}
	}

	
	/**
	 * Delegates to the given response object's own handleAPIResponse and returns whatever that
	 * call returns.
	 */
	private static <T extends AbsCommerceBaseModel> CommerceAPIResponse<T> handleAPIResponse(HttpResult result, Class<T> clazz, boolean singleOrArray, CommerceAPIResponse<T> response)
	{
		return response.handleAPIResponse(result, clazz, singleOrArray);
	}
}
