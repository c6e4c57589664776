package com.obvizo.v2.core.commerce.data.database.models;

import java.util.Comparator;

import org.json.JSONObject;

/**
 * A state or region of a country, as listed by the states-per-country response that
 * GeoAPIManager reads: it builds one GBGeoRegion with the (JSONObject) constructor for each
 * element of that list.
 * <p>
 * JSON read: {@code {"name": "California", "code": "CA"}}; other keys are ignored.
 */
public class GBGeoRegion {

    private String regionName;
    private String regionCode;

    public GBGeoRegion(JSONObject json) {
        if (json != null) {
            this.regionName = json.optString("name");
            this.regionCode = json.optString("code");
        }
    }

    public String getRegionName() {
        return regionName;
    }

    public String getRegionCode() {
        return regionCode;
    }

    /**
     * Sorts regions by name, ignoring case; regions without a name come last.
     */
    public static class RegionNameComparator implements Comparator<GBGeoRegion> {

        @Override
        public int compare(GBGeoRegion first, GBGeoRegion second) {
            String firstName = first.getRegionName();
            String secondName = second.getRegionName();
            if (firstName == null || secondName == null) {
                return firstName == null ? (secondName == null ? 0 : 1) : -1;
            }
            return firstName.compareToIgnoreCase(secondName);
        }
    }
}
