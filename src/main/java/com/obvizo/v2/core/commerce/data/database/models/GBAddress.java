package com.obvizo.v2.core.commerce.data.database.models;

import com.obvizo.v2.core.common.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The shop's own address, the {@code "commerce_address"} of the commerce infos.
 * <p>
 * JSON read:
 * {@code {"address1": "...", "address2": "...", "zip": "...", "city": "...", "country": "FR"}};
 * {@code country} is an ISO 3166 code. All keys are optional; a null JSON gives an empty address.
 * {@link #toString()} is the one-line address shown for local pickup.
 */
public class GBAddress implements Serializable {

    private static final long serialVersionUID = 7406253462451063275L;

    public String country;

    private String address1;
    private String address2;
    private String zipcode;
    private String city;

    public GBAddress(JSONObject json) {
        if (json != null) {
            this.address1 = json.optString("address1");
            this.address2 = json.optString("address2");
            this.zipcode = json.optString("zip");
            this.city = json.optString("city");
            this.country = Utils.retrieveStringValueFromJsonObject(json, "country", null);
        }
    }

    /**
     * @return The address on one line, e.g. "1 rue de la Paix, 75002 Paris".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        appendPart(sb, address1, ", ");
        appendPart(sb, address2, ", ");
        appendPart(sb, zipcode, ", ");
        appendPart(sb, city, Utils.isStringValid(zipcode) ? " " : ", ");
        return sb.toString();
    }

    private static void appendPart(StringBuilder sb, String part, String separator) {
        if (Utils.isStringValid(part)) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(part);
        }
    }
}
