/*
 * Parses the common fields of an error JSON object into public fields. The JSON constructor reads
 * optional keys, keeps errorCode at -1 when error_code is absent, and collects error_ids into a
 * list. The no-arg constructor gives an empty description, code -1 and a null list.
 */
package com.obvizo.v2.core.commerce.errors;

import com.obvizo.v2.core.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Common class for all error API response
 * It decodes basic {error_code, error_description, error_language_var, error_ids} content
 *
 */
public class ErrorAPIResponse {

    public String errorDescription;
    public String errorLanguageVar;
    public int errorCode;
    public List<String> errorIds;

    public ErrorAPIResponse() {
        errorDescription = "";
        errorLanguageVar = null;
        errorCode = -1;
    }

    public ErrorAPIResponse(JSONObject response) {
        // With a null response every field keeps its Java default: description null, errorCode 0,
        // errorIds null.
        if (response != null) {
            this.errorDescription = response.optString("error_description");
            // optString returns "" for a missing key rather than null.
            this.errorLanguageVar = response.optString("error_language_var");
            this.errorCode = -1;
            String code = response.optString("error_code");
            if(Utils.isStringValid(code)) {
                // A non-numeric error_code throws NumberFormatException.
                this.errorCode = Integer.valueOf(code);
            }

            JSONArray array = response.optJSONArray("error_ids");
            // The list is always created for a non-null response, so it is empty rather than null
            // when error_ids is missing.
            this.errorIds = new ArrayList<>();

            if (array != null && array.length() > 0) {
                for(int i = 0; i < array.length(); i++) {
                    // optString(i) turns non-string entries into their text form.
                    String errorId = array.optString(i);
                    errorIds.add(errorId);
                }
            }
        }
    }

}
