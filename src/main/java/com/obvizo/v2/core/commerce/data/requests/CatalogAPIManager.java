/*
 * Builds commerce backend URLs and runs catalog requests on the shared thread pool. Each request
 * is a DownloadRunnable subclass that fetches through GBNetworkManager and reports back through a
 * listener. Base infos, product lists and aggregated products check CommerceCacheManager first and
 * may deliver the cached result before fetching and storing fresh data, so one call can produce
 * two listener responses. Aggregate and image-size results are posted to the main looper, while
 * the other runnables call their listener on the pool thread. Settings supplies the webzine id and
 * the per-section source, sort and filter configuration used for URLs and cache keys.
 */
package com.obvizo.v2.core.commerce.data.requests;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.obvizo.v2.core.commerce.data.CommerceCacheManager;
import com.obvizo.v2.core.commerce.data.database.models.GBCommerceBaseInfos;
import com.obvizo.v2.core.commerce.data.database.models.GBVariant;
import com.obvizo.v2.core.commerce.data.requests.data.CacheCommerceAPIResponse;
import com.obvizo.v2.core.commerce.data.requests.data.CatalogListProductsAPIResponse;
import com.obvizo.v2.core.commerce.data.requests.data.CommerceAPIResponse;
import com.obvizo.v2.core.commerce.data.requests.data.CommerceCatalogCacheResponse;
import com.obvizo.v2.core.commerce.data.requests.data.CommerceFilters;
import com.obvizo.v2.core.commerce.data.requests.data.OptionValuesAPIResponse;
import com.obvizo.v2.core.commerce.data.requests.interfaces.CommerceAPIManagerListener;
import com.obvizo.v2.core.commerce.data.requests.interfaces.ProductsAggregatListener;
import com.obvizo.v2.core.common.utils.DownloadRunnable;
import com.obvizo.v2.core.common.utils.GBCommerceSource;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.data.Settings;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class CatalogAPIManager
{
	private static final String TAG = "CatalogAPIManager";
	
	/**
	 * Base of the per-webzine front endpoint; base infos use it as is and product-by-slug URLs
	 * append to it.
	 */
	public static String getCommerceApiEndpoint()
	{
		return "https://shop-backend.example/commerceapi/v1/front/front_url/" + Settings.getWebzineid();
	}
	
	/**
	 * Returns immediately; the listener is called from the pool thread, once for a cached copy if
	 * one exists and again after the network fetch.
	 */
	public static void getCommerceInfos(CommerceAPIManagerListener listener)
	{
		GBThreadPoolExecutor.instance().execute(new CommerceInfosRunnable(getCommerceApiEndpoint(), listener));
	}
	
	private static class CommerceInfosRunnable extends DownloadRunnable
	{
		private CommerceAPIManagerListener<GBCommerceBaseInfos> mListener;
		
		CommerceInfosRunnable(String url, CommerceAPIManagerListener<GBCommerceBaseInfos> listener) 
		{
			super(0, url);
			mListener = listener;
		}

		@Override
		public void run()
		{
			// Retrieve cache item first
			GBCommerceBaseInfos cachedData = CommerceCacheManager.getInstance().getCommerceBaseInfos();
			if (cachedData != null)
			{
				CacheCommerceAPIResponse<GBCommerceBaseInfos> cacheResponse = new CacheCommerceAPIResponse<GBCommerceBaseInfos>();
				cacheResponse.setDataResponse(cachedData);
				cacheResponse.setSuccess(true);
				notifyRequestFinished(cacheResponse);
			}

			// The network request runs even after a cache hit, so the listener gets a second,
			// fresher response; a failed fetch still notifies but leaves the stored copy in place.
			HttpResult result = GBNetworkManager.instance().get(mUrl, null);
			CommerceAPIResponse<GBCommerceBaseInfos> response = CommerceAPIResponse.handleAPIResponse(result, GBCommerceBaseInfos.class, false, new CommerceAPIResponse<GBCommerceBaseInfos>());

			if (response.isSuccess())// Retrieving commerce baseInfos well finished, we now save it
			{
				CommerceCacheManager.getInstance().saveCommerceBaseInfos(response.getDataResponse());
			}
			
			notifyRequestFinished(response);
		}

		private void notifyRequestFinished(final CommerceAPIResponse<GBCommerceBaseInfos> response)
		{
			// Runs on the pool thread, not the main thread.
			mListener.onRequestResponse(response);
		}
	}
	
	/**
	 * For slug "shirt" and anchor "red" this yields the endpoint plus
	 * "/item_by_slug/shirt/variant/red"; an invalid anchor drops the variant part.
	 */
	private static String getProductBySlugURL(String slug, String anchor)
	{
		String url = getCommerceApiEndpoint() + "/item_by_slug/" + slug;
		if(Utils.isStringValid(anchor))
		{
			url += "/" + "variant" + "/" + anchor;
		}
		return url;
	}
	
	/**
	 * Starts from the section's configured commerce source, sets the page and merges any filter
	 * query parameters before the source renders the final query string on the items URL.
	 */
	public static String getProductsURL(String sectionId, int page, CommerceFilters filters)
	{	
		String url = "https://shop-backend.example/commerceapi/v1/front/" + String.format("%s/items", Settings.getWebzineid());
		GBCommerceSource source = Settings.getGbsettingsSectionsCommercesource(sectionId);
		source.setPage(page);
		if (filters != null) {
			source.addAllParams(filters.toQParamsString());
		}

		return source.getRequestStringWithBaseUrl(url);
	}

	/**
	 * Same items URL as getProductsURL, but with an explicit per-page value and no filters.
	 */
	public static String getProductsItemsURL(String sectionId,int perpage,int page)
	{
		String url = "https://shop-backend.example/commerceapi/v1/front/" + String.format("%s/items", Settings.getWebzineid());
		GBCommerceSource source = Settings.getGbsettingsSectionsCommercesource(sectionId);
		source.setPerpageValue(perpage);
		source.setPage(page);
		return source.getRequestStringWithBaseUrl(url);
	}
	
	// Return collection URL
	public static String getCollectionURL()
	{
		String url = "https://shop-backend.example/commerceapi/v1/front/" + String.format("%s/items", Settings.getWebzineid());
		return url;
	}
	
	/**
	 * Gathers the option names of the section's enabled OPTIONS criteria, in the configured
	 * criteria order, into the option_names parameter; other criteria types are ignored, and with
	 * none enabled the parameter is still sent with an empty value.
	 */
	public static String getOptionValuesURL(String sectionId)
	{
		String optionValuesUrl =  "https://shop-backend.example/commerceapi/v1/front/" + String.format("%s/options", Settings.getWebzineid());
		Map<String, String> params = new HashMap<>();

		StringBuilder optionsValuesParam = new StringBuilder();
		String[] orders = Settings.getGbsettingsSectionsFiltersCriteriaOrder(sectionId);
		
		for (String order : orders)
		{
			if (Settings.getGbsettingsSectionsFiltersCriteriaEnabled(sectionId, order))
			{
				switch (Settings.getGbsettingsSectionsFiltersCriteriaType(sectionId, order))
				{
					case OPTIONS:
						optionsValuesParam.append(Settings.getGbsettingsSectionsFiltersCriteriaOptionname(sectionId, order));
						break;
				}
			}
		}
		
		params.put("option_names", optionsValuesParam.toString());
		optionValuesUrl += "?" + Utils.getParamsToString(params);
		
		return optionValuesUrl;
	}

	/**
	 * Defaults isFromProductsSample to false, which gives the runnable priority 1.
	 */
	public static void getProducts(String url, CommerceAPIManagerListener listener, String sectionId, boolean useCache, boolean addProductsInCache, boolean isCallUrlCall) {
		getProducts(url, listener, sectionId, useCache, addProductsInCache, isCallUrlCall ,  false);
	}

	public static void getProducts(String url, CommerceAPIManagerListener listener, String sectionId, boolean useCache, boolean saveProductsInCache, boolean isCallUrlCall, boolean isFromProductsSample)
	{
		ProductsRunnable runnable = new ProductsRunnable(url, listener, sectionId, useCache, saveProductsInCache, isCallUrlCall, isFromProductsSample);
		GBThreadPoolExecutor.instance().execute(runnable);
	}
	
	/**
	 * The options string becomes the variant anchor of the slug URL.
	 */
	public static void getProductDetailsBySlug(String slug, String options, CommerceAPIManagerListener<GBVariant> listener) {
		String url = getProductBySlugURL(slug, options);
		ProductDetailsRunnable runnable = new ProductDetailsRunnable(url, listener);
		GBThreadPoolExecutor.instance().execute(runnable);
	}

	/**
	 * Each entry maps a response key to the product-list URL that also serves as that key's cache
	 * id; the whole map is posted to the aggregator URL.
	 */
	public static void getAggregateProducts(ProductsAggregatListener listener,
											Map<String, String> products, boolean useCache, boolean saveCorrespondencyList, boolean useExtendedTimeout)
	{
		String url = CommerceAPIUtils.getAggregatorUrl();
		ProductsAggregateDownloadRunnable runnable = new ProductsAggregateDownloadRunnable(url, listener, products, 0, useCache, saveCorrespondencyList, useExtendedTimeout);
		GBThreadPoolExecutor.instance().execute(runnable);
	}

	/**
	 * Keyed like the request map; keys whose list came back empty are absent.
	 */
	public static class ProductsAggregatedContainer
	{
		public Map<String, List<GBVariant>> productsByIdMap;
	}

	private static class ProductsRunnable extends DownloadRunnable
	{
		private CommerceAPIManagerListener<GBVariant> mListener;
		private boolean useCache;
		private boolean saveToCache;
		private String sectionId;
		private boolean saveByURL;
		private String cacheId;
	
		ProductsRunnable(String url, CommerceAPIManagerListener<GBVariant> listener, String sectionId, boolean useCache, boolean saveToCache, boolean saveByURL, boolean isFromProductsSample)
		{
			// Product samples run at priority 0, other product lists at priority 1.
			super(isFromProductsSample ? 0 : 1, url);
			mListener = listener;
			this.useCache = useCache;
			this.saveToCache = saveToCache;
			this.sectionId = sectionId;
			this.saveByURL = saveByURL;
			// The cache key is the request URL when saveByURL is set, otherwise section id plus
			// current sort, so the same section sorted two ways is cached separately.
			this.cacheId = saveByURL ? url : CatalogAPIManager.getSectionCacheId(sectionId);
		}
	
		@Override
		public void run()
		{
			// Stays null when caching is off or the lookup fails, which forces the network fetch
			// below.
			CommerceCatalogCacheResponse cacheResp = null;
			// Try to get cache data
            if (useCache) {
				try {
					cacheResp = CommerceCacheManager
							.getInstance().getVariantsByUrl(cacheId);
					if (cacheResp != null) {
						List<GBVariant> list = cacheResp	.getListVariants();
						if (!list.isEmpty()) {
							CacheCommerceAPIResponse<GBVariant> cacheResponse = new CacheCommerceAPIResponse<GBVariant>();
							cacheResponse.setListDataResponse(list);
							// The total comes from the cache manager for the entry's stored URL,
							// so the cached response keeps the full count rather than just the
							// cached page size.
							cacheResponse.setCount(CommerceCacheManager.getInstance().getVariantsCount(cacheResp.getUrl()));
							cacheResponse.setSuccess(true);
							// A fresh entry means the network step below is skipped, so this is
							// the only response; the cache flag is cleared in that case.
							if (!cacheResp.isShouldRenewCache()) {
								cacheResponse.setCache(false);
							}
							notifyRequestFinished(cacheResponse);
						}
					}
				} catch (Exception e)
				{
					GBLog.e(TAG, "impossible to get products from cache"+e.getMessage());
				}
            }

			// Fetches when there was no cache entry or the entry asked to be renewed.
			if (cacheResp == null || cacheResp.isShouldRenewCache()) {
				HttpResult result = GBNetworkManager.instance().get(mUrl, null);

				CatalogListProductsAPIResponse response = (CatalogListProductsAPIResponse) CommerceAPIResponse.handleAPIResponse(result, GBVariant.class, true, new CatalogListProductsAPIResponse());
				if (response.isSuccess() && saveToCache) {
					try {
						// Stored under the same cacheId read above, with the server's count, so a
						// later cached read reproduces the total.
						CommerceCacheManager.getInstance().saveVariantsBySectionId(cacheId, response.getListDataResponse(), true, response.getCount());
					} catch (Exception e) {
						GBLog.e(TAG, "impossible to load products" + e.getMessage());
					}

				}
				notifyRequestFinished(response);
			}
		}
	
		private void notifyRequestFinished(final CommerceAPIResponse<GBVariant> response)
		{
			mListener.onRequestResponse(response);
		}
	}
	
	private static class ProductDetailsRunnable extends DownloadRunnable
	{
		private CommerceAPIManagerListener<GBVariant> mListener;
		
		ProductDetailsRunnable(String url, CommerceAPIManagerListener<GBVariant> listener)
		{
			super(0, url);
			mListener = listener;
		}

		@Override
		public void run()
		{
			HttpResult result = GBNetworkManager.instance().get(mUrl, null);
			CommerceAPIResponse<GBVariant> response = CommerceAPIResponse.handleAPIResponse(result, GBVariant.class, false, new CommerceAPIResponse<GBVariant>());
			notifyRequestFinished(response);
		}
		
		private void notifyRequestFinished(final CommerceAPIResponse<GBVariant> response)
		{
			mListener.onRequestResponse(response);
		}
	}

	private static class ProductsAggregateDownloadRunnable extends DownloadRunnable
	{
		private int mSubsectionIndex = -1;
		private String mSortingName = "";
		private final String TAG = ProductsAggregateDownloadRunnable.class.getSimpleName();

		/**
		 * Created on construction and bound to the main looper, so listener callbacks run on the
		 * main thread whatever thread executes run.
		 */
		private final Handler mHandler = new Handler(Looper.getMainLooper());
		/**
		 * Held weakly so a pending request does not keep the listener alive; if it has been
		 * collected, notifications are dropped but the cache is still updated.
		 */
		private WeakReference<ProductsAggregatListener> mListener;
		Map<String, String> aggregatedParams;
		private boolean useCache;
		private boolean saveCorrespondancyList;
		private boolean useExtendedTimeout;

		public ProductsAggregateDownloadRunnable(String url, ProductsAggregatListener listener,
												 Map<String, String> paramsBody,
												 int priority, boolean useCache, boolean saveCorrespondancyList, boolean useExtendedTimeout) {
			super(priority, url);

			mListener = new WeakReference<>(listener);
			this.useCache = useCache;
			this.saveCorrespondancyList = saveCorrespondancyList;
			this.useExtendedTimeout = useExtendedTimeout;
			// Copied so changes to the caller's map after submission do not alter the request.
			aggregatedParams = new HashMap<>(paramsBody);
		}

		@Override
		public void run() {

			if (!Utils.isStringValid(mUrl))
			{
				GBLog.w(TAG, "No url valid for Aggregation system");
				return;
			}


			Set<String> keys = aggregatedParams.keySet();
			CommerceCatalogCacheResponse cacheResp = null;
			// Refresh is forced when caching is off or there are no keys; otherwise any missing or
			// renew-flagged entry in the loop sets it.
			boolean shouldRefresh = !useCache || keys.isEmpty();
			// Try to get cache data
			if (useCache) {
				ProductsAggregatedContainer cacheResponse = new ProductsAggregatedContainer();
				Map<String, List<GBVariant>> aggregatedMap = new HashMap<>();

				for (String key : keys) {
					cacheResp = CommerceCacheManager.getInstance().getVariantsByUrl(aggregatedParams.get(key));
					if (cacheResp == null || cacheResp.isShouldRenewCache()) shouldRefresh = true;
					if (cacheResp != null) {
						List<GBVariant> list = cacheResp.getListVariants();
						if (!list.isEmpty()) {
							aggregatedMap.put(key, list);
						}
					}

				}

				// A partial result is delivered if at least one key hit the cache, and the
				// listener may then get a second, complete result from the network.
				if (!aggregatedMap.isEmpty()) {
					cacheResponse.productsByIdMap = aggregatedMap;
					notifyItemsRetrieved(cacheResponse);
				}
			}

			if (shouldRefresh) {

				int timeout = useExtendedTimeout ? 10000 : -1; // 10 seconds if yes -1 else

				// The body is the whole key-to-URL map as JSON, and the response is read as an
				// object holding one array per key.
				final HttpResult result = GBNetworkManager.instance().postWithJson(getUrl(), Utils.convertMapToJson(aggregatedParams), null, timeout);

				if (!result.is2XX()) {
					notifyItemsNotRetrieved();
					return;
				}

				JSONObject json;
				try {
					json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
				} catch (Exception e) {
					// Fall back to a failed status
					try {
						// This fallback holds no key arrays, so getJSONArray below throws on the
						// first key and the listener gets itemsNotRetrieved; with no keys the
						// listener gets an empty retrieved container.
						json = new JSONObject("{\"stat\" : \"ko\"}");
					} catch (Exception e2) {
						GBLog.e(TAG, "Problem downloading items", e2);
						notifyItemsNotRetrieved();
						return;
					}
				}

				try {
					ProductsAggregatedContainer responses = new ProductsAggregatedContainer();
					Map<String, List<GBVariant>> aggregatedMap = new HashMap<>();

					for (String key : keys) {

						JSONArray productArray = json.getJSONArray(key);
						List<GBVariant> list = new LinkedList<>();
						for (int i = 0; i < productArray.length(); i++) {
							GBVariant p = new GBVariant(productArray.getJSONObject(i));
							if (p != null) list.add(p);

						}

						if (!list.isEmpty()) {
							aggregatedMap.put(key, list);
						}
						try {
							// Empty lists are cached too, so an empty answer for a URL is
							// remembered; a cache failure is logged and does not stop the
							// remaining keys.
							CommerceCacheManager.getInstance().saveVariantByUrl(aggregatedParams.get(key), list, true, list.size());
						} catch (Exception e) {
							GBLog.e(TAG, "impossible to load products" + e.getMessage());
						}

					}

					responses.productsByIdMap = new HashMap<>(aggregatedMap);

					notifyItemsRetrieved(responses);
				} catch (Exception e) {
					GBLog.e(TAG, "Problem downloading items", e);
					notifyItemsNotRetrieved();
				}
			}
		}

		/**
		 * Notify listener about the success of the request
		 */
		private void notifyItemsRetrieved(ProductsAggregatedContainer response)
		{
			// The listener is resolved before posting, and the posted task holds it strongly until
			// it runs.
			final ProductsAggregatListener listener = mListener.get();
			if (listener != null)
			{
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						GBLog.d(TAG, "Notify items retrieved");
						listener.itemsRetrieved(response);
					}
				});

			}
		}

		/**
		 * Notify listener about the failure of the request
		 */
		private void notifyItemsNotRetrieved()
		{
			final ProductsAggregatListener listener = mListener.get();
			if (listener != null)
			{
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						GBLog.d(TAG, "Notify items not retrieved");
						listener.itemsNotRetrieved();
					}
				});
			}
		}

	}

	/**
	 * Method to get product images size
	 * 
	 * @param imageUrl the url of the image
	 * @param listener the listener
	 */
	public static void getProductImageSize(final String imageUrl, OnProductImageSizeListener listener)
	{
		// Results arrive on the main thread; an invalid URL logs a warning and produces no
		// callback at all.
		GBThreadPoolExecutor.instance().execute(new ProductImageSizeRunnable(imageUrl, listener));
	}
	
	public interface OnProductImageSizeListener 
	{
		public void onImageSizeResquestSuccess(String imageUrlIn, Rect size);

		public void onImageSizeResquestFailed(String imageUrlIn);
	}
	
	private static class ProductImageSizeRunnable extends DownloadRunnable
	{
		private OnProductImageSizeListener mListener;

		ProductImageSizeRunnable(String url, OnProductImageSizeListener listener)
		{
			super(0, url);
			mListener = listener;
		}

		@Override
		public void run()
		{
			if (!Utils.isStringValid(mUrl))
			{
				GBLog.w(TAG, "Impossible to check image size: url is null ");
				return;
			}
			
			Map<String, String> params = new HashMap<String, String>();
			// Requests the JSON form of the image information instead of the image itself.
			params.put("json", "1");

			final HttpResult result = GBNetworkManager.instance().get(getUrl(), params);

			if (!result.is2XX())
			{
				GBLog.e(TAG, "Items download went wrong, HTTP code " + result.getHTTPCode());
				notifyRequestFailed();
				return;
			}

			JSONObject json;
			try
			{
				json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
			}
			catch (Exception e)
			{// Fall back to a failed status
				try
				{
					// This fallback lacks "ok", so it ends in notifyRequestFailed below instead of
					// throwing.
					json = new JSONObject("{\"stat\" : \"ko\"}");
				}
				catch (Exception e2)
				{
					GBLog.e(TAG, "Problem downloading items", e2);
					notifyRequestFailed();
					return;
				}
			}

			try
			{
				// Success needs stat "ok" and a pict entry, which may be an embedded object or a
				// string holding JSON that is parsed here.
				if ("ok".equals(json.getString("stat")) && json.has("pict"))
				{
					JSONObject pictObject = json.optJSONObject("pict");
					if(pictObject == null)
					{
						pictObject = new JSONObject(json.optString("pict"));
					}
					if(pictObject != null)
					{
						// "800x600" splits into "800" and "600" and yields Rect(0, 0, 800, 600);
						// any other part count reports failure, and a non-numeric part throws into
						// the catch below, which also reports failure.
						String[] imageSize = pictObject.optString("input_size", "0x0").split("x");
						if(imageSize.length == 2)
						{
							notifyRequestSuccess(new Rect(0, 0, Integer.valueOf(imageSize[0]), Integer.valueOf(imageSize[1])));
							return;
						}
					}
				}
				notifyRequestFailed();
			}
			catch (Exception e)
			{
				GBLog.e(TAG, "Problem downloading items", e);
				notifyRequestFailed();
			}	
		}
		
		private void notifyRequestSuccess(final Rect imageSize)
		{
			if (mListener != null)
			{
				new Handler(Looper.getMainLooper()).post(new Runnable()
				{
					@Override
					public void run()
					{
						// Reports the runnable's own URL, which is the imageUrl given to
						// getProductImageSize, so the caller can match concurrent requests.
						mListener.onImageSizeResquestSuccess(mUrl, imageSize);
					}
				});
			}
		}
		
		private void notifyRequestFailed()
		{
			if (mListener != null)
			{
				new Handler(Looper.getMainLooper()).post(new Runnable()
				{
					@Override
					public void run()
					{
						mListener.onImageSizeResquestFailed(mUrl);
					}
				});
			}
		}
	}
	
	/**
	 * The response is parsed into an OptionValuesAPIResponse tied to the section, and the listener
	 * is called on the pool thread.
	 */
	public static void getOptionValues(String url, String sectionId, CommerceAPIManagerListener listener)
	{
		CatalogFiltersOptionValues runnable = new CatalogFiltersOptionValues(sectionId, url, listener);
		GBThreadPoolExecutor.instance().execute(runnable);
	}
	
	private static class CatalogFiltersOptionValues extends DownloadRunnable
	{
		private CommerceAPIManagerListener mListener;
		private String sectionId;
		
		CatalogFiltersOptionValues(String sectionId, String url, CommerceAPIManagerListener listener)
		{
			super(0, url);
			mListener = listener;
			this.sectionId = sectionId;
		}
		
		
		@Override
		public void run()
		{
			HttpResult result = GBNetworkManager.instance().get(mUrl, null);
			CommerceAPIResponse response = CommerceAPIResponse.handleAPIResponse(result, String.class, false, new OptionValuesAPIResponse(sectionId));
			notifyRequestFinished(response);
		}
		
		private void notifyRequestFinished(final CommerceAPIResponse response)
		{
			mListener.onRequestResponse(response);
		}
	}
	
	/**
	 * Section "12" sorted by "price" gives "12:price"; ProductsRunnable uses this as its cache key
	 * when not caching by URL.
	 */
	public static String getSectionCacheId(String sectionId)
	{
		return sectionId+":"+Settings.getGbsettingsSectionsCommercesource(sectionId).getSort();
	}
}
