package com.obvizo.v2.core.commerce.data.database.models;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * How the shop writes prices, the {@code "price_format"} of the commerce infos.
 * <p>
 * JSON read (keys = field names):
 * {@code {"currency_display": "SYMBOL", "currency_position": "RIGHT", "thousand_sep": " ",
 * "decimal_sep": ".", "decimal_precision": 2}}. {@code currency_display} is "SYMBOL" or anything
 * else for the ISO code, {@code currency_position} "LEFT" or "RIGHT". A missing key takes the
 * value shown above, the same as the default format of GBCommerceBaseInfos.
 */
public class GBPriceFormat implements Serializable {

    private static final long serialVersionUID = -1766208390384637735L;

    public String currency_display;
    public String currency_position;
    public String thousand_sep;
    public String decimal_sep;
    public int decimal_precision;

    public GBPriceFormat() {
    }

    public GBPriceFormat(JSONObject json) {
        this.currency_display = json.optString("currency_display", "SYMBOL");
        this.currency_position = json.optString("currency_position", "RIGHT");
        this.thousand_sep = json.optString("thousand_sep", " ");
        this.decimal_sep = json.optString("decimal_sep", ".");
        this.decimal_precision = json.optInt("decimal_precision", 2);
    }
}
