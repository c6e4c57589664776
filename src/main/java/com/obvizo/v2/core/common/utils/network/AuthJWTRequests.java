/*
 * Every public method fills in defaults and funnels into send(). send() adds a bearer token when
 * one exists, runs the request through GBNetworkManager.request and wraps the answer as
 * HttpResultAuth. Only get merges params and utm into one query; the others send utm as the query
 * and the JSON object as the body. Every call blocks until the answer or the last failed try, so
 * it belongs on a background thread.
 */
package com.obvizo.v2.core.common.utils.network;

import com.obvizo.v2.core.users.data.GBAppUser;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Requests to the shop's account-bound endpoints (bag, checkout, orders), sent with the logged-in
 * user's token. The utm map (UTMParamsManager) goes into the query; a timeout of -1 means the
 * default; retries is how many more times a request that got no answer is tried.
 */
public final class AuthJWTRequests {

    /**
     * Only static methods; no instance is made.
     */
    private AuthJWTRequests() {
    }

    /**
     * The logged-in user's JWT, or null.
     */
    private static String currentUserToken() {
        return GBAppUser.instance().getToken();
    }

    public static HttpResultAuth get(String url, Map<String, String> params) {
        // No utm, the default timeout and no retry.
        return get(url, params, null, -1);
    }

    public static HttpResultAuth get(String url, Map<String, String> params, Map<String, String> utm, int timeoutMs) {
        return get(url, params, utm, timeoutMs, 0);
    }

    public static HttpResultAuth get(String url, Map<String, String> params, Map<String, String> utm, int timeoutMs, int retries) {
        // A new map, so the caller's maps are left unchanged. utm is put after params, so a key in
        // both takes the utm value.
        Map<String, String> query = new HashMap<>();
        if (params != null) {
            query.putAll(params);
        }
        if (utm != null) {
            query.putAll(utm);
        }
        return send("GET", url, query, null, timeoutMs, retries);
    }

    public static HttpResultAuth put(String url, JSONObject body, Map<String, String> utm, int timeoutMs) {
        // put, patch and delete always pass 0 retries; only get and the five-argument post take a
        // retry count.
        return send("PUT", url, utm, body, timeoutMs, 0);
    }

    public static HttpResultAuth patch(String url, JSONObject body) {
        return patch(url, body, null, -1);
    }

    public static HttpResultAuth patch(String url, JSONObject body, Map<String, String> utm, int timeoutMs) {
        return send("PATCH", url, utm, body, timeoutMs, 0);
    }

    public static HttpResultAuth post(String url, JSONObject body, Map<String, String> utm, int timeoutMs) {
        return post(url, body, utm, timeoutMs, 0);
    }

    public static HttpResultAuth post(String url, JSONObject body, Map<String, String> utm, int timeoutMs, int retries) {
        return send("POST", url, utm, body, timeoutMs, retries);
    }

    public static HttpResultAuth delete(String url, JSONObject body, Map<String, String> utm, int timeoutMs) {
        return send("DELETE", url, utm, body, timeoutMs, 0);
    }

    private static HttpResultAuth send(String method, String url, Map<String, String> query, JSONObject body, int timeoutMs, int retries) {
        Map<String, String> headers = new HashMap<>();
        // Read again on every request, so a login or logout between calls takes effect at once.
        // With no token the request goes without an Authorization header.
        String token = currentUserToken();
        if (token != null) {
            headers.put("Authorization", "Bearer " + token);
        }
        return new HttpResultAuth(GBNetworkManager.instance().request(method, url, query, headers, body, timeoutMs, retries));
    }
}
