/*
 * Runs commerce search requests off the main thread and reports each response to a listener.
 * executeSearchRequest builds keyword and collection parameters for a section, while
 * executeLoadMoreRequest follows the next-page link of an earlier response. Both cancel the
 * previous task and fetch through GBNetworkManager in doInBackground. When a response carries a
 * no-cache URL, that first response is published, then the no-cache one is fetched, so the
 * listener can be called twice. The single shared instance holds one pending task and the last
 * requested URL, which disconnectLastRequest uses to close the previous connection before
 * fetching.
 */
package com.obvizo.v2.core.commerce_search;

import android.os.AsyncTask;
import android.os.Build;

import com.obvizo.v2.core.common.utils.ParamsUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.models.GBCommerceSearchResponseData;
import com.obvizo.v2.data.Settings;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

    public class CommerceSearchManagerAPI {

        private static final String TAG = "CommerceSearchManagerAPI";

        private static CommerceSearchManagerAPI instance;

        /**
         * Set by each doGetSearchResults call and cleared by cleanRequest after delivery or
         * disconnection.
         */
        private String lastUrlRequest;

        private CommerceSearchManagerAPI() {}

        public static CommerceSearchManagerAPI getInstance() {
            if (instance == null) {
                instance = new CommerceSearchManagerAPI();
            }
            return instance;
        }

        /**
         * Holds at most one task; each execute method replaces it after stopping the previous one.
         */
        private AsyncTask mPendingAsyncTask;

        private String getAPISearchURL(String sectionId){
            return  "https://commerce.ww-api.com/commerceapi/v1/front/" + Settings.getWebzineid() + "/items/";
        }

        /**
         * Runs of whitespace become single commas, so "red  silk dress" is sent as
         * "red,silk,dress". Keywords that Utils.isStringValid rejects are passed unchanged. The
         * collection parameter is added only when the section lists searchable collection ids.
         */
        private Map<String, String> getAPISearchParams(String sectionId, String keywords) {
            Map<String, String> params = new HashMap<>();

            String keywordsParam = Utils.isStringValid(keywords) ? keywords.replaceAll("\\s+", ",")
                    : keywords;
            params.put("keyword", keywordsParam);

            Set<String> ids = Settings.getGbsettingsSectionsSearchablecollectionsids(sectionId);
            if(ids != null && !ids.isEmpty()) {
                params.put("collection", ParamsUtils.getArrayParamsAsMultipleValues(ids));
            }

            return params;
        }

        /**
         * The URL is recorded before the call so that a later request can disconnect it. With
         * withParams false no query map is sent. This overload passes -1 as the last argument.
         */
        public GBCommerceSearchResponseData doGetSearchResults(String sectionId, String url, String typeSearch, String keywords, boolean withParams){
            this.lastUrlRequest = url;

            HttpResult httpResult = GBNetworkManager.instance().get(url, withParams ? getAPISearchParams(sectionId, keywords) : null, null, -1);
            GBCommerceSearchResponseData response = new GBCommerceSearchResponseData(httpResult);
            response.setSearchKeywords(keywords);
            return response;
        }

        /**
         * Used for next-page and no-cache URLs, which already carry their query. It passes 60000
         * as the last argument instead of -1.
         */
        public GBCommerceSearchResponseData doGetSearchResults(String urlWithParams, String keywords){
            this.lastUrlRequest = urlWithParams;

            HttpResult httpResult = GBNetworkManager.instance().get(urlWithParams, (Map<String, String>)null, (Map<String, String>)null, 60000);
            GBCommerceSearchResponseData response = new GBCommerceSearchResponseData(httpResult);
            response.setSearchKeywords(keywords);
            return response;
        }

        public void executeSearchRequest(final String sectionId, final String typeSearch, final String keywords, OnSearchAPIResponse listener, final boolean withParams){
            // The listener is held weakly so a pending task does not keep it alive; if it has been
            // collected, results are silently dropped.
            final WeakReference<OnSearchAPIResponse> wrListener = new WeakReference<>(listener);

            forceStopLastRequest();

            mPendingAsyncTask = new AsyncTask<Object, GBCommerceSearchResponseData, GBCommerceSearchResponseData>(){
                @Override
                protected GBCommerceSearchResponseData doInBackground(Object... params) {
                    // The previous connection may still be open even after its task was cancelled,
                    // so it is closed before the new fetch.
                    disconnectLastRequest();
                    GBCommerceSearchResponseData response = doGetSearchResults(sectionId, getAPISearchURL(sectionId), typeSearch, keywords, true);
                    // Deliver the cached result first, then fetch the uncached one
                    if (Utils.isStringNonNull(response.getNoCacheUrl())){
                        publishProgress(response);
                        // The no-cache response replaces the first one and is what onPostExecute
                        // delivers.
                        response = doGetSearchResults(response.getNoCacheUrl(), keywords);
                    }
                    return response;
                }

                @Override
                protected void onProgressUpdate(GBCommerceSearchResponseData... values) {
                    super.onProgressUpdate(values);
                    if(wrListener != null && wrListener.get() != null && values != null && values.length > 0){
                        GBCommerceSearchResponseData response = values[0];
                        // Progress is forwarded only when isOk, but onPostExecute forwards the
                        // final response without that check, so the listener must test it itself.
                        if(response.isOk()){
                            wrListener.get().onAPIResponse(response, false);
                        }
                    }
                }

                @Override
                protected void onPostExecute(GBCommerceSearchResponseData response) {
                    if(wrListener != null && wrListener.get() != null){
                        wrListener.get().onAPIResponse(response, false);
                    }
                    // Clearing the URL after delivery means the next request will not try to
                    // disconnect a finished one.
                    cleanRequest();
                    super.onPostExecute(response);
                }
            };

            if(mPendingAsyncTask != null) {
                // On API 11 and above the task runs on the parallel pool; below that, plain
                // execute is used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    mPendingAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    mPendingAsyncTask.execute();
                }
            }
        }

        public void executeLoadMoreRequest(final GBCommerceSearchResponseData lastSearchResponse, OnSearchAPIResponse listener){
            final WeakReference<OnSearchAPIResponse> wrListener = new WeakReference<>(listener);

            // Without an earlier response or a next-page link nothing happens: the previous task
            // keeps running and the listener is not called.
            if(lastSearchResponse != null && Utils.isStringNonNull(lastSearchResponse.getNextPage())) {
                forceStopLastRequest();

                // This task starts with plain execute, unlike the search task.
                mPendingAsyncTask = new AsyncTask<Void, GBCommerceSearchResponseData, GBCommerceSearchResponseData>(){
                    @Override
                    protected GBCommerceSearchResponseData doInBackground(Void... params) {
                        disconnectLastRequest();
                        GBCommerceSearchResponseData response = doGetSearchResults(lastSearchResponse.getNextPage(), lastSearchResponse.getSearchKeywords());
                        if (Utils.isStringNonNull(response.getNoCacheUrl())){
                            publishProgress(response);
                            response = doGetSearchResults(response.getNoCacheUrl(), response.getSearchKeywords());
                        }
                        return response;
                    }

                    @Override
                    protected void onProgressUpdate(GBCommerceSearchResponseData... values) {
                        super.onProgressUpdate(values);
                        if(wrListener != null && wrListener.get() != null && values != null && values.length > 0){
                            GBCommerceSearchResponseData response = values[0];
                            // Both progress and final results are passed with isLoadMore true, and
                            // here the cached page is forwarded without an isOk check.
                            wrListener.get().onAPIResponse(response, true);
                        }
                    }

                    @Override
                    protected void onPostExecute(GBCommerceSearchResponseData response) {
                        if(wrListener != null && wrListener.get() != null){
                            wrListener.get().onAPIResponse(response, true);
                        }
                        cleanRequest();
                        super.onPostExecute(response);
                    }
                }.execute();
            }
        }

        private void disconnectLastRequest(){
            if(Utils.isStringNonNull(lastUrlRequest)) {
                GBNetworkManager.instance().disconnectHTTPConnection(lastUrlRequest);
                cleanRequest();
            }
        }

        /**
         * cancel(true) interrupts the running fetch, and a cancelled AsyncTask does not run
         * onPostExecute, so a superseded request never delivers its final result. The field is
         * nulled in every case.
         */
        private void forceStopLastRequest() {
            if(mPendingAsyncTask != null && mPendingAsyncTask.getStatus() != AsyncTask.Status.FINISHED && !mPendingAsyncTask.isCancelled()) {
                mPendingAsyncTask.cancel(true);
            }

            mPendingAsyncTask = null;
        }

        private void cleanRequest(){
            lastUrlRequest = null;
        }

        public interface OnSearchAPIResponse{
            /**
             * isLoadMore is true only for responses produced by executeLoadMoreRequest.
             */
            public void onAPIResponse(GBCommerceSearchResponseData response, boolean isLoadMore);
        }
    }
