package com.obvizo.v2.core.common.utils.network;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * The answer to an {@link AuthJWTRequests} call, whose body is a JSON object.
 */
public class HttpResultAuth extends HttpResult {

    HttpResultAuth(HttpResult result) {
        super(result.getHTTPCode(), result.getBody());
    }

    /**
     * The body as a JSON object, or null when it is not one.
     */
    public JSONObject getJsonBody() {
        try {
            return new JSONObject(new String(getBody(), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            return null;
        }
    }
}
