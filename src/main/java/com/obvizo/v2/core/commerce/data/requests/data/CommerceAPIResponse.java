/*
 * Wraps the outcome of a commerce API call: a success flag, either one parsed model or a page of
 * models with a next-page link, the raw JSON and an error object. The handleAPIResponse methods
 * read the HTTP body and parse it as JSON. On a 2xx status they pass it to readJSONData, which
 * subclasses may override; on any other status they keep the JSON and build an error object from
 * it. Callers then check isSuccess and hasErrorData before reading the data getters.
 */
package com.obvizo.v2.core.commerce.data.requests.data;

import com.obvizo.v2.core.commerce.data.database.models.AbsCommerceBaseModel;
import com.obvizo.v2.core.commerce.data.database.models.CommerceModelsFactory;
import com.obvizo.v2.core.commerce.errors.ErrorAPIResponse;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.common.utils.network.HttpResultAuth;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * T is the model type the factory builds; the raw Class passed to handleAPIResponse must match it,
 * because the cast in readJSONData is unchecked.
 */
public class CommerceAPIResponse<T extends AbsCommerceBaseModel> {
    private static final String TAG = CommerceAPIResponse.class.getSimpleName();

    public boolean isCache = false;
    private boolean isSuccess = false;
    private List<T> listDataResponse;
    private T dataResponse = null;
    private ErrorAPIResponse errorResponse;
    private String nextPage;
    private JSONObject jsonResponse;

    public T getDataResponse() {
        return dataResponse;
    }

    public void setDataResponse(T dataResponse) {
        this.dataResponse = dataResponse;
    }

    public List<T> getListDataResponse() {
        // Creates an empty list on first read, so this never returns null, even after
        // setListDataResponse(null) or for a single-object response.
        if (listDataResponse == null) {
            listDataResponse = new ArrayList<>();
        }
        return listDataResponse;
    }

    public void setListDataResponse(List<T> listDataResponse) {
        this.listDataResponse = listDataResponse;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setDefaultErrorResponse() {
        setErrorResponse(new ErrorAPIResponse());
    }

    public CommerceAPIResponse<T> setSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
        return this;
    }

    public String getNextPage() {
        return nextPage;
    }

    public void setNextPage(String nextPage) {
        this.nextPage = nextPage;
    }

    public boolean isCache() {
        return isCache;
    }

    public void setCache(boolean isCache) {
        this.isCache = isCache;
    }

    public void setErrorResponse(ErrorAPIResponse errorResponse) {
        this.errorResponse = errorResponse;
    }

    public ErrorAPIResponse getErrorResponse() {
        return errorResponse;
    }

    public boolean hasErrorData() {
        // An error object alone is not enough: its errorCode must also be above zero.
        return errorResponse != null && errorResponse.errorCode > 0;
    }

    // /////////////////////////////////////////////////////////////////
    // JSON DATAS (additional data if requested)
    // ////////////////////////////////////////////////////////////////

    public void setJsonResponse(JSONObject jsonObj) {
        this.jsonResponse = jsonObj;
        // Every JSON stored here also rebuilds the error object from it, on the success path
        // through readJSONData as well as on failure.
        setErrorResponse(new ErrorAPIResponse(jsonObj));
    }

    public JSONObject getJsonResponse() {
        return this.jsonResponse;
    }

    // /////////////////////////////////////////////////////////////////
    // FACTORY REQUEST
    // ////////////////////////////////////////////////////////////////

    public static CommerceAPIResponse handleAPIResponse(HttpResult httpResult, Class modelClass, boolean isList, CommerceAPIResponse response) {

        // The static forms only delegate to the given instance, so a subclass such as
        // OptionValuesAPIResponse gets its own readJSONData override applied.
        return response.handleAPIResponse(httpResult, modelClass, isList);
    }

    public static CommerceAPIResponse handleAPIResponse(HttpResultAuth httpResult, Class modelClass, boolean isList, CommerceAPIResponse response) {

        return response.handleAPIResponse(httpResult, modelClass, isList);

    }

    public CommerceAPIResponse<T> handleAPIResponse(HttpResult httpResult, Class modelClass, boolean isList) {

        JSONObject jsonObj = null;

        try {
            // The whole body is read as text first; if reading the stream fails, the outer catch
            // logs it and the response is marked failed with the error object left as it was.
            String response = Utils.getTextFromStream(httpResult.getDownloadStream());

            // For a non-2xx status the body is kept as JSON and turned into an error object, and
            // no model is parsed.
            if (!httpResult.is2XX()) {
                try {
                    try {
                        jsonObj = new JSONObject(response);
                    } catch (Exception ex1) {
                        // A body that is not JSON is wrapped in a stat/body envelope; if that
                        // wrapper also fails to parse, the catch below sets a default error
                        // instead.
                        jsonObj = new JSONObject("{\"stat\" : \"ko\", \"body\" : + \"" + response + "\"}");
                        setDefaultErrorResponse();
                    }
                    GBLog.d(TAG, jsonObj.toString());
                    setSuccess(false);
                    setJsonResponse(jsonObj);
                    return this;
                } catch (Exception ex2) {
                    GBLog.e(TAG, "error while parsing json while doInternCreate", ex2);
                    setDefaultErrorResponse();
                    setSuccess(false);
                    return this;
                }
            }
            try {
                try {
                    jsonObj = new JSONObject(response);
                } catch (Exception ex1) {
                    jsonObj = new JSONObject("{\"stat\" : \"ko\", \"body\" : + \"" + response + "\"}");
                }
                GBLog.d(TAG, jsonObj.toString());
                // isSuccess becomes true only if parsing into models finishes without throwing; a
                // factory exception is logged and the method falls through to a failed result.
                readJSONData(jsonObj, isList, modelClass);
                setSuccess(true);
                return this;
            } catch (Exception ex2) {
                GBLog.e(TAG, "error while parsing json while doInternCreate", ex2);
            }
        } catch (Exception e1) {
            GBLog.e(TAG, "Error while doInternCreate ", e1);
        }
        setSuccess(false);
        return this;
    }

    public CommerceAPIResponse<T> handleAPIResponse(HttpResultAuth httpResult, Class modelClass, boolean isList) {

        JSONObject jsonObj = null;

        try {
            // Here the body is already a JSON object and is serialized back to text. Unlike the
            // stream variant, neither failure path sets a default error object.
            String response = httpResult.getJsonBody().toString();

            if (!httpResult.is2XX()) {
                try {
                    try {
                        jsonObj = new JSONObject(response);
                    } catch (Exception ex1) {
                        jsonObj = new JSONObject("{\"stat\" : \"ko\", \"body\" : + " + response + "}");
                    }
                    GBLog.d(TAG, jsonObj.toString());
                    setSuccess(false);
                    setJsonResponse(jsonObj);
                    return this;
                } catch (Exception ex2) {
                    GBLog.e(TAG, "error while parsing json while doInternCreate", ex2);
                    setSuccess(false);

                    return this;
                }
            }
            try {
                try {
                    jsonObj = new JSONObject(response);
                } catch (Exception ex1) {
                    jsonObj = new JSONObject("{\"stat\" : \"ko\", \"body\" : + " + response + "}");
                }
                GBLog.d(TAG, jsonObj.toString());
                readJSONData(jsonObj, isList, modelClass);
                setSuccess(true);
                return this;
            } catch (Exception ex2) {
                GBLog.e(TAG, "error while parsing json while doInternCreate", ex2);
            }
        } catch (Exception e1) {
            GBLog.e(TAG, "Error while doInternCreate ", e1);
        }
        setSuccess(false);
        return this;

    }

    protected void readJSONData(JSONObject jsonObj, boolean isList, Class modelClass) {
        setJsonResponse(jsonObj);
        if (isList) {
            // List responses are paged: models come from the "results" array and the next-page
            // link from "next", which is null when that key is absent.
            setListDataResponse(CommerceModelsFactory.jsonToListObject(jsonObj.optJSONArray("results"), modelClass));
            setNextPage(jsonObj.optString("next", null));
        } else {
            // Single-object responses map the whole top-level JSON to one model.
            setDataResponse((T) CommerceModelsFactory.jsonToObject(jsonObj, modelClass));
        }
    }
}
