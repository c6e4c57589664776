/*
 * Builds commerce API URLs for the shopping bag and runs bag-fetch and add-to-cart requests on the
 * shared GBThreadPoolExecutor. getBag hands a bag URL to GetBagRunnable, which sends an
 * authenticated GET, caches a successful bag through CommerceCacheManager and then passes the
 * parsed response to the listener. addToCart builds an item URL from the bag id held by the bag
 * repository and hands it to CatalogAddToCartRunnable, which sends the quantity with PUT or PATCH.
 * Listeners are called from the runnables' run methods, so on whatever thread the executor uses
 * rather than the caller's.
 */
package com.obvizo.v2.core.commerce.data.requests;

import com.obvizo.v2.core.commerce.data.CommerceCacheManager;
import com.obvizo.v2.core.commerce.data.CommerceRepository;
import com.obvizo.v2.core.commerce.data.database.models.GBBag;
import com.obvizo.v2.core.commerce.data.database.models.GBBagVariant;
import com.obvizo.v2.core.commerce.data.requests.data.CommerceAPIResponse;
import com.obvizo.v2.core.commerce.data.requests.interfaces.CommerceAPIManagerListener;
import com.obvizo.v2.core.common.utils.DownloadRunnable;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor;
import com.obvizo.v2.core.common.utils.network.AuthJWTRequests;
import com.obvizo.v2.core.common.utils.network.HttpResultAuth;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.data.stats.UTMParamsManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.data.Settings;

import org.json.JSONObject;

public class BagAPIManager {

    public enum RequestType {GET, PUT, PATCH}
    public enum BagActionType {ADD, ADD_QUANTITY, REMOVE, DELETE, UPDATE}

    private static final String TAG = "BagAPIManager";

    public static String getBagURL(){
        ////////// Bag Call  //////////
        String urlsalt = "bag/%s/bag/%s/%s/";
        // If the user is logged in, the user id is added

        String urlWithDeviceId = "bag/%s/bag/%s";

        // A valid app user gets the user id appended with a trailing slash, for example webzine
        // 12, device abc and user 7 give bag/12/bag/abc/7/, while a guest gets bag/12/bag/abc with
        // no trailing slash.
        if(GBAppUser.instance().isValid()){
            return "https://commerce.example/commerceapi/v1/front/" + String.format(urlsalt, Settings.getWebzineid(),
                    StatsManager.getInstance().getDeviceUdid(),
                    GBAppUser.instance().getUserId());
        } else {
            return "https://commerce.example/commerceapi/v1/front/" + String.format(urlWithDeviceId, Settings.getWebzineid(),
                    StatsManager.getInstance().getDeviceUdid());
        }
    }

    public static String getAddToCartURL(String variantId){
        String url = "bag/%s/item/%s/%s/";

        // The item URL depends on the bag id already held by the repository, so a bag should
        // normally have been loaded first; String.format writes a null id as the text null.
        String bagId = CommerceRepository.getInstance().getBagRepository().getBagId().getValue();

        return "https://commerce.example/commerceapi/v1/front/" + String.format(url, Settings.getWebzineid(), bagId, variantId);
    }

    public static void getBag(CommerceAPIManagerListener commerceAPIManagerListener){
        String urlRequest = getBagURL();

        // -1 is passed as the request code to DownloadRunnable.
        GBThreadPoolExecutor.instance().execute(new GetBagRunnable(-1, urlRequest, commerceAPIManagerListener));
    }

    public static void addToCart(String variantId, int quantity, RequestType requestType, CommerceAPIManagerListener commerceAPIManagerListener) {
        String urlRequest = getAddToCartURL(variantId);

        GBThreadPoolExecutor.instance().execute(new CatalogAddToCartRunnable(urlRequest, quantity, requestType, commerceAPIManagerListener));
    }

    private static class GetBagRunnable extends DownloadRunnable {
        private CommerceAPIManagerListener listener;

        public GetBagRunnable(int request, String url, CommerceAPIManagerListener commerceAPIManagerListener) {
            super(request, url);

            listener = commerceAPIManagerListener;
        }

        @Override
        public void run() {
            // The GET sends no body, only the current UTM parameters.
            HttpResultAuth httpResultAuth = AuthJWTRequests.get(mUrl, null, UTMParamsManager.getInstance().getUTMParams(), -1);

            CommerceAPIResponse commerceAPIResponse = new CommerceAPIResponse().handleAPIResponse(httpResultAuth, GBBag.class, false);

            // Only a successful response is cached; failures still reach the listener below, which
            // is called without a null check, so getBag needs a non-null listener.
            if (commerceAPIResponse.isSuccess()) {
                GBBag GBBag = (GBBag) commerceAPIResponse.getDataResponse();

                CommerceCacheManager.getInstance().saveCommerceBag(GBBag);
            }

            listener.onRequestResponse(commerceAPIResponse);
        }
    }

    private static class CatalogAddToCartRunnable extends DownloadRunnable {
        private CommerceAPIManagerListener mListener;

        private int quantity;
        private RequestType requestType;

        public CatalogAddToCartRunnable(String urlRequest, int qty, RequestType requestType, CommerceAPIManagerListener commerceAPIManagerListener) {
            // 0 is passed as the request code, unlike the -1 used for getBag.
            super(0, urlRequest);

            mListener = commerceAPIManagerListener;

            this.quantity = qty;

            this.requestType = requestType;
        }

        @Override
        public void run() {
            HttpResultAuth httpResultAuth = null;

            JSONObject body = new JSONObject();

            try {
                // The quantity is sent as a JSON string, so 3 goes out as "3" rather than a
                // number.
                body.put("quantity", String.valueOf(quantity));
            } catch (Exception e) {
                GBLog.e(TAG, e.getMessage(), e);
            }

            // GET has no case of its own and falls through to PUT, so only PATCH takes the patch
            // request.
            switch (requestType) {
                case GET:
                case PUT:
                    httpResultAuth = AuthJWTRequests.put(mUrl, body, UTMParamsManager.getInstance().getUTMParams(), -1);

                    break;
                case PATCH:
                    httpResultAuth = AuthJWTRequests.patch(mUrl, body, UTMParamsManager.getInstance().getUTMParams(), -1);

                    break;
            }

            // The response is parsed as a GBBagVariant into a new CommerceAPIResponse and, unlike
            // getBag, nothing is written to the cache.
            CommerceAPIResponse catalogAPIResponse = CommerceAPIResponse
                    .handleAPIResponse(httpResultAuth, GBBagVariant.class, false, new CommerceAPIResponse<GBBagVariant>());

            // A null listener is allowed here; the request still runs and its result is dropped.
            if (mListener != null)
                mListener.onRequestResponse(catalogAPIResponse);
        }
    }
}
