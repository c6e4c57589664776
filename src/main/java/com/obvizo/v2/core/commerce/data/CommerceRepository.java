/*
 * Holds the app-wide commerce state as LiveData and feeds API callbacks into it: store base infos,
 * payment services, the payment response and the shopping bag, plus per-section catalog lists,
 * per-product detail holders and per-user order lists kept under string keys in the inherited
 * repository-data map. getInstance creates one instance lazily, and its constructor builds fresh
 * LiveData objects and starts loading the base infos and the bag right away; resetData repeats
 * that. Each load method hands an anonymous listener to one of the API managers, and that listener
 * writes the result into the matching LiveData or holder for the UI to observe. Bag changes made
 * while offline are queued in the bag repository and later replayed by
 * updateServerWithOfflineData, which reuses addToCartRequest with its offline-update flag set.
 */
package com.obvizo.v2.core.commerce.data;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import android.os.Handler;
import android.os.Looper;

import com.obvizo.v2.core.commerce.data.database.models.GBBag;
import com.obvizo.v2.core.commerce.data.database.models.GBBagVariant;
import com.obvizo.v2.core.commerce.data.database.models.GBCommerceBaseInfos;
import com.obvizo.v2.core.commerce.data.database.models.GBGeoRegion;
import com.obvizo.v2.core.commerce.data.database.models.GBOrder;
import com.obvizo.v2.core.commerce.data.database.models.GBPaymentResponse;
import com.obvizo.v2.core.commerce.data.database.models.GBPaymentServicesInfo;
import com.obvizo.v2.core.commerce.data.database.models.GBProduct;
import com.obvizo.v2.core.commerce.data.database.models.GBVariant;
import com.obvizo.v2.core.commerce.data.repository.CatalogListRepositoryData;
import com.obvizo.v2.core.commerce.data.repository.CatalogProductDetailsRepositoryData;
import com.obvizo.v2.core.commerce.data.repository.CommerceBagRepositoryData;
import com.obvizo.v2.core.commerce.data.repository.OrderListRepositoryData;
import com.obvizo.v2.core.commerce.data.requests.BagAPIManager;
import com.obvizo.v2.core.commerce.data.requests.CatalogAPIManager;
import com.obvizo.v2.core.commerce.data.requests.CatalogProductAPIManager;
import com.obvizo.v2.core.commerce.data.requests.CommerceAPIUtils;
import com.obvizo.v2.core.commerce.data.requests.OrdersAPIManager;
import com.obvizo.v2.core.commerce.data.requests.PaymentAPIManager;
import com.obvizo.v2.core.commerce.data.requests.data.CacheCommerceAPIResponse;
import com.obvizo.v2.core.commerce.data.requests.data.CatalogListProductsAPIResponse;
import com.obvizo.v2.core.commerce.data.requests.data.CommerceAPIResponse;
import com.obvizo.v2.core.commerce.data.requests.data.CommerceFilters;
import com.obvizo.v2.core.commerce.data.requests.data.OptionValuesAPIResponse;
import com.obvizo.v2.core.commerce.data.requests.interfaces.CommerceAPIManagerListener;
import com.obvizo.v2.core.commerce.data.requests.interfaces.PaymentServicesInfosListener;
import com.obvizo.v2.core.commerce.errors.BannerMessageManager;
import com.obvizo.v2.core.common.repository.RepositoryDataManager;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.data.Settings;

import java.util.List;

import org.json.JSONObject;

public class CommerceRepository extends RepositoryDataManager {

    private static final String TAG = CommerceRepository.class.getSimpleName();
    private static CommerceRepository mInstance;

    private MutableLiveData<GBCommerceBaseInfos> mCommerceInfos;
    private MutableLiveData<List<GBGeoRegion>> mGeoCountries;
    private MutableLiveData<GBPaymentServicesInfo> mPaymentServices;
    private MutableLiveData<GBPaymentResponse> mPaymentResponse;

    /**
     * Owns the bag LiveData and the queue of offline bag changes. It is replaced by a new object
     * whenever initLiveDatas runs, so a reference taken before resetData is no longer the one this
     * class updates.
     */
    private CommerceBagRepositoryData mBagRepository;

    private CommerceRepository() {
        initLiveDatas();
    }

    /**
     * Recreates every holder, so observers attached to the previous LiveData objects get no
     * further values after a reset. The two loads must come after the assignments, because
     * loadCommerceBag reads mBagRepository synchronously.
     */
    private void initLiveDatas() {
        mCommerceInfos = new MutableLiveData<>();
        mGeoCountries = new MutableLiveData<>();
        mPaymentServices = new MutableLiveData<>();
        mBagRepository = new CommerceBagRepositoryData();
        mPaymentResponse = new MutableLiveData<>();

        loadCommerceBaseInfos();
        loadCommerceBag();
    }

    /**
     * Takes the class lock only while the instance is still null, and checks for null again inside
     * it so that two threads racing past the first check build just one repository.
     */
    public static CommerceRepository getInstance() {
        if (mInstance == null) {
            synchronized (CommerceRepository.class) {
                if (mInstance == null) {
                    mInstance = new CommerceRepository();
                }
            }
        }
        return mInstance;
    }

    // ---- LiveDatas getters ---- //
    public LiveData<GBCommerceBaseInfos> getCommerceInfos() {
        return mCommerceInfos;
    }

    // ---- Methods and Listeners ---- //

    public void loadCommerceBaseInfos() {
        // Only a successful response replaces mCommerceInfos, so a failure keeps the previous
        // value. postValue is used so that the callback can arrive on any thread.
        CatalogAPIManager.getCommerceInfos(new CommerceAPIManagerListener<GBCommerceBaseInfos>() {
            @Override
            public void onRequestResponse(CommerceAPIResponse<GBCommerceBaseInfos> response) {
                if (response.isSuccess()) {
                    mCommerceInfos.postValue(response.getDataResponse());
                }
            }
        });
    }

    /**
     * Sends one PATCH with quantity 0 per id, and all of them share the given listener, so a list
     * of three ids means three requests. Nothing is sent when no bag is loaded yet or when the
     * list is null.
     */
    public void removeProductsNotFoundBag(List<String> productIds, CommerceAPIManagerListener listener) {
        if (mBagRepository.getGbBagLive().getValue() != null && productIds != null) {
            for (String productId : productIds) {
                BagAPIManager.addToCart(productId, 0, BagAPIManager.RequestType.PATCH, listener);
            }
        }
    }

    /**
     * Load the bag from the cache if none is loaded yet, then from the server unless offline items are pending
     */
    public void loadCommerceBag() {
        if (GBApiUserManager.isCommerceAPI()) {
            // Seeds the bag from the cache only when nothing is loaded yet, so a bag that is
            // already in memory is never overwritten by the cached copy.
            if (mBagRepository.getGbBagLive().getValue() == null) {
                mBagRepository.setGBBag(CommerceCacheManager.getInstance().getCommerceBag());
            }

            // While offline changes are queued, the server bag is not fetched, so it cannot
            // overwrite the locally edited bag; in that case the else branch re-applies the
            // current value instead.
            if (!mBagRepository.hasOfflineItems()) {
                BagAPIManager.getBag(new CommerceAPIManagerListener<GBBag>() {
                    @Override
                    public void onRequestResponse(CommerceAPIResponse<GBBag> response) {
                        if (response.isSuccess()) {
                            GBBag bag = response.getDataResponse();
                            mBagRepository.setGBBag(bag);
                        } else {
                            BannerMessageManager.getInstance().onAPIResponse(response.getErrorResponse());
                            // Re-applies the bag already held, so a failed fetch leaves its
                            // contents unchanged.
                            mBagRepository.setGBBag(mBagRepository.getGbBagLive().getValue());
                        }
                    }
                });
            } else {
                mBagRepository.setGBBag(mBagRepository.getGbBagLive().getValue());
            }
        }
    }

    public LiveData<GBPaymentServicesInfo> getPaymentServices() {
        return mPaymentServices;
    }

    public void loadPaymentServices() {
        PaymentAPIManager.getPaymentInfos(new PaymentServicesInfosListener() {
            @Override
            public void onPaymentServicesInfos(GBPaymentServicesInfo servicesInfos) {
                // Posts the infos exactly as the listener delivers them; no success check happens
                // here.
                mPaymentServices.postValue(servicesInfos);
            }
        });
    }

    /**
     * Load List of Products from Cache and Server :
     * - Fetch Data from Cache, display it to the User
     * - Fetch Data from Server in background and notify user
     * Then, use {@link CatalogListRepositoryData} to get the information in the UI.
     *
     * @param sectionId the Section ID of the Products from the Server
     * @param page   the Page of the list to load
     */
    public void loadProducts(String sectionId, int page, CommerceFilters filters, boolean forceResetRepository, boolean useCache) {
        // Marks the section as loading before the request. Passing false creates the section's
        // holder if it has none yet.
        getCatalogListRepositoryData(sectionId, false).setIsLoading(true);

        String url = CatalogAPIManager.getProductsURL(sectionId, page, filters);
        CatalogAPIManager.getProducts(url, new CommerceAPIManagerListener<GBVariant>() {
            @Override
            public void onRequestResponse(CommerceAPIResponse<GBVariant> response) {

                // Looked up again by section inside the callback, and passing false recreates the
                // holder if none is stored at that point.
                CatalogListRepositoryData CatalogListRepositoryData = getCatalogListRepositoryData(sectionId, false);

                // On success, more pages exist when the reply has a next-page URL or when a cached
                // reply's count exceeds its item count. For example, a cached count of 45 with 20
                // items means more pages, while a count of 20 with 20 items means none.
                if (response.isSuccess()) {

                    // a cached first page has no next page's URL, only the list's count
                    CatalogListRepositoryData.setHasMorePages(Utils.isStringNonNull(response.getNextPage())
                            || response instanceof CacheCommerceAPIResponse && ((CacheCommerceAPIResponse) response).getCount() > response.getListDataResponse().size());

                    CatalogListRepositoryData.addLoadedVariants(response.getListDataResponse(), page, forceResetRepository);

                    // Both response types that carry a count set the total. Any other successful
                    // response leaves the previous total in place.
                    if (response instanceof CatalogListProductsAPIResponse) {
                        CatalogListRepositoryData.setTotalVariants(((CatalogListProductsAPIResponse) response).getCount());
                    } else if (response instanceof CacheCommerceAPIResponse) {
                        CatalogListRepositoryData.setTotalVariants(((CacheCommerceAPIResponse) response).getCount());
                    }
                }
                // Only a non-cache response ends the loading state, whether it succeeded or
                // failed; a cached response leaves it on.
                if (!response.isCache()) {
                    CatalogListRepositoryData.setIsLoading(false);
                }
            }
        }, sectionId, useCache, useCache, false);
    }

    /**
     * Load Option Values data from the Cache, then from the server.
     * Then store the Option Values Data in the related {@link CatalogListRepositoryData} instance
     *
     * @param sectionId The ID of the Section that Options are filled.
     */
    public void loadOptionValues(final String sectionId) {
        CatalogAPIManager.getOptionValues(CatalogAPIManager.getOptionValuesURL(sectionId), sectionId, new CommerceAPIManagerListener() {
            @Override
            public void onRequestResponse(CommerceAPIResponse response) {

                CatalogListRepositoryData catalogListRepositoryData = getCatalogListRepositoryData(sectionId, false);

                // The listener is raw, so the type check is needed before the cast; a successful
                // response of any other type posts nothing.
                if(response.isSuccess() && response instanceof OptionValuesAPIResponse){
                    catalogListRepositoryData.postOptionValues(((OptionValuesAPIResponse) response).getMapOptions());
                }
            }
        });
    }

    /**
     * Get the details of a Variant to get its availability and its updated price.
     *
     * @param productId the Product ID of the Variant
     * @param variantId the Variant ID to get the details
     */
    public void loadVariantDetails(final String productId, final String variantId) {
        // Delegates to the three-argument overload with a listener that updates the
        // product-details holder keyed by the product id.
        loadVariantDetails(productId, variantId, new CommerceAPIManagerListener() {
            @Override
            public void onRequestResponse(CommerceAPIResponse response) {

                CatalogProductDetailsRepositoryData repositoryData = getProductDetailsRepositoryData(CatalogProductDetailsRepositoryData.getRepositoryKey(productId), false);

                if (response.isSuccess()) {
                    GBVariant variant = (GBVariant) response.getDataResponse();
                    repositoryData.selectVariant(variant);
                } else {
                    // A failure is reported to the holder as a loading failure, unlike the
                    // option-selection lookup, which selects null instead.
                    repositoryData.notifyFailedLoadingProductLoading(productId);
                }
            }
        });
    }


    /**
     * Get the details of the Product Variant from the server
     *
     * @param productId the Product Id
     * @param variantId the Variant ID to get the details
     * @param listener  the callback listener
     */
    public void loadVariantDetails(String productId, String variantId, CommerceAPIManagerListener listener) {
        CatalogProductAPIManager.getVariantDetails(CatalogProductAPIManager.getVariantDetailsURL(productId, variantId), listener);
    }


    public void addToCartRequest(GBVariant variant, int quantity, BagAPIManager.BagActionType actionType) {
        // Defaults to a PUT request.
        addToCartRequest(variant, quantity, BagAPIManager.RequestType.PUT, actionType);
    }

    public void addToCartRequest(GBVariant variant, int quantity, BagAPIManager.RequestType requestType, BagAPIManager.BagActionType actionType) {
        // Defaults to a live request rather than an offline replay.
        addToCartRequest(variant, quantity, requestType, false, actionType);
    }

    /**
     * isUpdatingOfflineData is true when updateServerWithOfflineData replays a queued change. It
     * changes how failures are handled and suppresses every banner.
     */
    public void addToCartRequest(GBVariant variant, int quantity, BagAPIManager.RequestType requestType, boolean isUpdatingOfflineData, BagAPIManager.BagActionType actionType) {

        // Read before the request is sent. While base infos are not loaded, the tracked currency
        // falls back to a dollar sign.
        GBCommerceBaseInfos commerceInfos = getCommerceInfos().getValue();

        // Looks up the section title for the stats event through the product's first collection
        // id, which is turned into a string by concatenation.
        String sectionTitle = Settings.getGbsettingsSectionsTitle(Settings.getCommerceSectionId(variant.product.getCollectionIdFromIndex(0) + ""));
        StatsManager.getInstance().trackCartEvent(variant.product.id, variant.product.title, sectionTitle, variant.optionsText, quantity, variant.price, commerceInfos == null ? "$" : commerceInfos.currency, actionType);

        // Turned back off at the end of the callback on every path.
        mBagRepository.setIsLoadingDisplayed(true);

        BagAPIManager.addToCart(variant.id, quantity, requestType, new CommerceAPIManagerListener() {

            // Kept as a field of the listener, so the main-thread runnable below reads the final
            // outcome, including an offline failure that has been turned into success.
            public boolean isSuccess = false;

            @Override
            public void onRequestResponse(CommerceAPIResponse response) {

                CatalogProductDetailsRepositoryData repositoryData = getProductDetailsRepositoryData(CatalogProductDetailsRepositoryData.getRepositoryKey(variant.product.id), false);

                isSuccess = response.isSuccess();

                if (isSuccess) {
                    if (isUpdatingOfflineData) {
                        // A replayed change that went through is removed from the offline queue.
                        mBagRepository.removeFromOfflineData(variant.id);
                    }

                    // The bag is refetched and offline-update mode ended only once the queue is
                    // empty. For example, when three queued changes are replayed, only a success
                    // seen after the queue has emptied reloads the bag.
                    if (!mBagRepository.hasOfflineItems()) {
                        loadCommerceBag();
                        mBagRepository.setIsUpdatingOfflineData(false);
                    }
                } else {

                    if (!GBNetworkManager.isNetworkAvailable() && !isUpdatingOfflineData) {
                        // A live request that fails with no network is queued for later replay and
                        // counted as a success, so the user still gets the vibration and, for an
                        // ADD, the success banner.
                        mBagRepository.addToCartOfflineMode(quantity, variant, requestType, actionType);
                        isSuccess = true;
                    } else if (GBNetworkManager.isNetworkAvailable() && isUpdatingOfflineData) {
                        // A replayed change that fails while the network is up is dropped from the
                        // queue rather than retried, and offline-update mode is switched off.
                        mBagRepository.removeFromOfflineData(variant.id);
                        mBagRepository.setIsUpdatingOfflineData(false);
                    }
                }

                if (isSuccess) {
                    Utils.doVibration();
                }

                // Any error body is handed to the banner manager, whatever the outcome.
                BannerMessageManager.getInstance().onAPIResponse(response.getErrorResponse());

                // The banner changes are posted to the main looper, so they run on the main thread
                // whichever thread delivered this callback.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // A replay never shows a banner. Otherwise a failure shows an error only
                        // when the network is up, and a success either shows the ADD message or
                        // hides the banner.
                        if (!isUpdatingOfflineData) {
                            if (!isSuccess) {
                                if (GBNetworkManager.isNetworkAvailable()) { // and keep silent if there is no network
                                    BannerMessageManager.getInstance().displayMessage(BannerMessageManager.InfoBannerType.ERROR, Languages.getCommerceDetailsAddToCartFailed());
                                }
                            } else {
                                if (!isUpdatingOfflineData && actionType == BagAPIManager.BagActionType.ADD) {  // show the success message for an ADD action, otherwise hide the banner
                                    BannerMessageManager.getInstance().displayMessage(new BannerMessageManager.BannerMessageData(Languages.getCommerceDetailsAddToCartSuccess(), BannerMessageManager.InfoBannerType.SUCCESS));
                                } else {
                                    BannerMessageManager.getInstance().hideBanner();
                                }
                            }
                        }
                    }
                });
                // These three loading flags are cleared for every outcome, right after the banner
                // work is queued.
                repositoryData.setIsAddingToCartValue(false);
                mBagRepository.setIsLoadingDisplayed(false);
                getInstance().getBagRepository().setIsBagEditingQuantity(false);
            }
        });
    }

    /**
     * Get the Variant object matching the Options selected in the Dropdowns of the Product.
     *
     * @param productId the Product ID to retrieve the Variant with its Options
     * @param options   the option of the Variant is composed of
     */
    public void loadVariantDetailsByOptionSelection(String productId, List<CatalogProductDetailsRepositoryData.DropdownOptionDisplay> options) {
        // Both a valid product id and a non-null option list are required before any request is
        // made; otherwise only an error is logged.
        if (Utils.isStringValid(productId) && options != null) {
            CatalogProductAPIManager.getVariantDetails(CatalogProductAPIManager.getVariantDetailsByOptionSelectionURL(productId, options), new CommerceAPIManagerListener() {
                @Override
                public void onRequestResponse(CommerceAPIResponse response) {
                    CatalogProductDetailsRepositoryData repositoryData = getProductDetailsRepositoryData(CatalogProductDetailsRepositoryData.getRepositoryKey(productId), false);
                    if (response.isSuccess()) {
                        GBVariant variant = (GBVariant) response.getDataResponse();
                        repositoryData.selectVariant(variant);
                    } else {
                        // A failed lookup passes null to selectVariant rather than reporting a
                        // loading failure.
                        repositoryData.selectVariant(null);
                    }
                }
            });
        } else {
            GBLog.e(TAG, "Invalid data on loading Variant Details by its Option selection");
        }
    }

    /** --- Repositories Methods ---**/

    public CatalogListRepositoryData getCatalogListRepositoryData(String sectionId, boolean skipCreation) {
        // The holder is stored under the section's cache id from CatalogAPIManager, not under the
        // raw section id.
        String key = CatalogAPIManager.getSectionCacheId(sectionId);
        CatalogListRepositoryData repositoryData = (CatalogListRepositoryData) getRepositoryData(key);
        // With skipCreation true this is a pure lookup that may return null. With false a holder
        // is always returned, created and registered on first use.
        if (repositoryData == null && !skipCreation) {
            repositoryData = new CatalogListRepositoryData(key);
            setRepositoryData(key, repositoryData);
        }
        return repositoryData;
    }

    public CatalogProductDetailsRepositoryData getProductDetailsRepositoryData(String key, boolean skipCreation) {
        // Uses the caller's key as given; callers in this class build it with
        // CatalogProductDetailsRepositoryData.getRepositoryKey.
        CatalogProductDetailsRepositoryData repositoryData = (CatalogProductDetailsRepositoryData) getRepositoryData(key);
        if (repositoryData == null && !skipCreation) {
            repositoryData = new CatalogProductDetailsRepositoryData(key);
            setRepositoryData(key, repositoryData);
        }
        return repositoryData;
    }

    public CommerceBagRepositoryData getBagRepository() {
        return mBagRepository;
    }

    public void updateServerWithOfflineData() {
        // Does nothing while offline. Otherwise it turns on update mode and replays each queued
        // change with the offline flag true, so each reply removes that change from the queue.
        if (GBNetworkManager.isNetworkAvailable()) {
            mBagRepository.setIsUpdatingOfflineData(true);

            List<GBBagVariant> listOfflineVariants = mBagRepository.getListOfflineVariants();

            if (!listOfflineVariants.isEmpty()) {
                for (GBBagVariant variant : listOfflineVariants) {
                    addToCartRequest(variant.getVariant(), variant.getQuantity(), variant.getOfflineRequestType(), true, variant.getOfflineBagActionType());
                }
            }
        }
    }

    public void resetData() {
        // Rebuilds the LiveData objects and the bag repository, then reloads them. Section,
        // product and order holders in the inherited map are left as they are.
        initLiveDatas();
    }

    /** --------------------------------- **/
    /** ----- Orders Repository Data ---- **/
    /** --------------------------------- **/

    public OrderListRepositoryData getOrderRepositoryData(String uid, boolean skipCreation) {
        // Keyed by the user id itself, in the same inherited map that holds the catalog and
        // product holders.
        OrderListRepositoryData repositoryData = (OrderListRepositoryData) getRepositoryData(uid);
        if (repositoryData == null && !skipCreation) {
            repositoryData = new OrderListRepositoryData(uid);
            setRepositoryData(uid, repositoryData);
        }
        return repositoryData;
    }

    /** ----- Order List ----- **/


    public void loadOrders(final String uid, final int page, final int pageSize, final boolean resetRepository) {

        getOrderRepositoryData(uid, false).setIsLoading(true);

        String url = CommerceAPIUtils.getListOfOrdersUrl(page, pageSize);

        final OrderListRepositoryData orderListRepositoryData = getOrderRepositoryData(uid, false);

        // Cached orders are shown only for a reset load of page 1 when the holder has no orders
        // yet, so the cache never replaces orders already on display.
        if (page == 1 && resetRepository && (orderListRepositoryData.getOrders().getValue() == null || orderListRepositoryData.getOrders().getValue().isEmpty())) {
            JSONObject cacheOrdersJson = CommerceCacheManager.getInstance().getJsonWithFilename("orders_cache");

            if (cacheOrdersJson != null && cacheOrdersJson.length() > 0) {
                CacheCommerceAPIResponse cacheOrderJson = new CacheCommerceAPIResponse();
                cacheOrderJson.initDataWithJson(cacheOrdersJson, true, GBOrder.class);

                // A cached list is treated as complete until the server reply sets hasMorePages.
                orderListRepositoryData.setHasMorePages(false);
                orderListRepositoryData.addLoadedOrders(cacheOrderJson.getListDataResponse(), page, true);
            }
        }

        OrdersAPIManager.getOrderList(new CommerceAPIManagerListener<GBOrder>() {
            @Override
            public void onRequestResponse(CommerceAPIResponse<GBOrder> response) {
                // A null response still ends the loading state before returning.
                if (response == null) {
                    orderListRepositoryData.setIsLoading(false);
                    return;
                }

                if (response.isSuccess()) {
                    // Only a non-empty first page is written to the cache, so an empty reply keeps
                    // the last saved list.
                    if (page == 1 && response.getListDataResponse() != null && !response.getListDataResponse().isEmpty())
                        CommerceCacheManager.getInstance().saveJsonWithFilename("orders_cache", response.getJsonResponse());

                    orderListRepositoryData.setHasMorePages(Utils.isStringNonNull(response.getNextPage()));
                    orderListRepositoryData.addLoadedOrders(response.getListDataResponse(), page, resetRepository);

                }

                if (!response.isCache()) {
                    orderListRepositoryData.setIsLoading(false);
                }
            }
        }, url);
    }

    /** ---- Orders Details ----- **/

    public void loadOrderDetails(final MutableLiveData<GBOrder> orderLiveData, final String uid, final String orderID) {

        String url = CommerceAPIUtils.getOrderDetailsUrl(orderID);

        OrdersAPIManager.getOrderDetails(new CommerceAPIManagerListener<GBOrder>() {
            @Override
            public void onRequestResponse(CommerceAPIResponse<GBOrder> response) {
                GBOrder order;
                // Both a null response and a failed response post null, so observers are notified
                // either way.
                if(response != null && response.isSuccess()){
                    order = response.getDataResponse();
                    orderLiveData.postValue(order);
                } else {
                    orderLiveData.postValue(null);
                }
            }
        }, url);
    }

    /** --------------------------------- **/
    /** ----- Payment Response Data ---- **/
    /** --------------------------------- **/

    public MutableLiveData<GBPaymentResponse> getPaymentResponse() {
        return mPaymentResponse;
    }

    /**
     * Applies the value with setValue inside a main-looper post. Each call therefore lands on the
     * main thread in posting order, whereas postValue can drop intermediate values when calls come
     * quickly.
     */
    public void setPaymentResponse(GBPaymentResponse paymentResponse) {
        final CommerceRepository commerceRepository = this;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                commerceRepository.mPaymentResponse.setValue(paymentResponse);
            }
        });
    }
}
