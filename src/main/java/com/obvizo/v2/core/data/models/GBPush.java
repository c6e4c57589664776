package com.obvizo.v2.core.data.models;

import android.content.Context;
import android.text.format.DateFormat;

import com.obvizo.v2.core.common.utils.Utils;

import java.text.SimpleDateFormat;

import org.json.JSONObject;

/**
 * A notification sent to the customer: {"message", "date" (ISO 8601), "section_id", "item_id", "url"}; its section
 * and item, or its url, say what a tap opens.
 */
public class GBPush {

    private final String message;
    private final String date;
    private final String sectionId;
    private final String itemId;
    private final String url;

    public GBPush(JSONObject json) {
        message = Utils.retrieveStringValueFromJsonObject(json, "message", "");
        date = Utils.retrieveStringValueFromJsonObject(json, "date", "");
        sectionId = Utils.retrieveStringValueFromJsonObject(json, "section_id", "");
        itemId = Utils.retrieveStringValueFromJsonObject(json, "item_id", "");
        url = Utils.retrieveStringValueFromJsonObject(json, "url", "");
    }

    public String getMessage() {
        return message;
    }

    /**
     * The date in the device's date format.
     */
    public String getFormattedDate(Context context) {
        return Utils.getFormattedDate(((SimpleDateFormat) DateFormat.getDateFormat(context)).toPattern(), date);
    }

    public String getSectionId() {
        return sectionId;
    }

    public String getItemId() {
        return itemId;
    }

    public String getUrl() {
        return url;
    }
}
