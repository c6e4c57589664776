/*
 * Holds the filter state of one catalog section and turns it into API query parameters. The
 * constructor reads the section's criteria from Settings. It seeds an empty selection list for
 * each collection, tag or options criterion, plus the price bounds and a default sort.
 * toQParamsString walks the same criteria again in the configured order to build collection,
 * option, tag, sort and price entries. getFiltersCount reports how many selections and price
 * bounds differ from that initial state.
 */
package com.obvizo.v2.core.commerce.data.requests.data;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CommerceFilters {

    private static final String TAG = CommerceFilters.class.getSimpleName();

    // //////////////////////////////////////////////////////////////////////////////////
    // ATTRIBUTES
    // //////////////////////////////////////////////////////////////////////////////////

    // the key criteriaId and the value is a list of criteriaValue id (tag or option or collection)
    private Map<String, List<String>> activeOptions;

    /**
     * Current price bounds, kept as the strings read from Settings; they stay null when the
     * section has no PRICE criterion.
     */
    private String minPrice;
    private String maxPrice;
    private String sort;

    /**
     * Bounds as first loaded, which getFiltersCount compares against the current ones to tell
     * whether a bound was moved.
     */
    private String originalMinPrice;
    private String originalMaxPrice;

    /**
     * Sort keys offered for the section; the first one becomes the default sort.
     */
    private String[] sortings;

    private String mSectionId;

    // /////////////////////////////////////////////////////////////////////////////////
    // CONSTRUCTOR
    // /////////////////////////////////////////////////////////////////////////////////

    public CommerceFilters(String sectionId) {
        mSectionId = sectionId;
        initFilters();
    }

    /**
     * The type of each criterion decides what it seeds. Collection, tag and options types get an
     * empty list keyed by criterion id, which is the list that toQParamsString and getFiltersCount
     * later read. PRICE copies the configured high and low values into both the current and
     * original bounds. SORT picks the first displayed sorting, or LAST_ADDED when there is none.
     */
    private void initFilters() {
        activeOptions = new HashMap<String, List<String>>();
        String[] criteriaIds = Settings.getGbsettingsSectionsFiltersCriteriaOrder(mSectionId);

        for (String criteriaId:criteriaIds) {

            switch (Settings.getGbsettingsSectionsFiltersCriteriaType(mSectionId, criteriaId)) {
            case COLLECTION:
            case TAG:
            case OPTIONS:
                activeOptions.put(criteriaId, new ArrayList<String>());
                break;
            case PRICE:
                originalMaxPrice = maxPrice = Settings.getGbsettingsSectionsFiltersCriteriaHighvalue(mSectionId, criteriaId);
                originalMinPrice = minPrice = Settings.getGbsettingsSectionsFiltersCriteriaLowvalue(mSectionId, criteriaId);
                break;
            case SORT:
                sortings = Settings.getGbsettingsSectionsFiltersCriteriaDisplayedSortings(mSectionId, criteriaId);
                sort = (sortings != null && sortings.length > 0) ? sortings[0] : "LAST_ADDED";
                break;
            default:
                break;
            }

        }
    }

    /**
     * Used to convert the filters into the api query params
     */
    public Map<String, String> toQParamsString() {
        // Each of the three selection types gets its own pass over the criteria, so the ids of one
        // type from every criterion land in a single map entry.
        Map<String, String> int_qparams = new HashMap<String, String>();
        StringBuilder locBuilder = new StringBuilder();

        for (String criteriaId:Settings.getGbsettingsSectionsFiltersCriteriaOrder(mSectionId)) {

            if (Settings.getGbsettingsSectionsFiltersCriteriaType(mSectionId, criteriaId) == SettingsConstants.FilterType.COLLECTION) {
                for (String curValueId:activeOptions.get(criteriaId)) {
                    // The first id is appended bare and each later one is prefixed with its own
                    // key. For example, ids a and b give the value a&collection=b under the key
                    // collection.
                    if (locBuilder.length() == 0) {
                        locBuilder.append(curValueId);
                    } else {
                        locBuilder.append('&').append("collection").append('=')
                                .append(curValueId);
                    }
                }
            }
        }

        if (!locBuilder.toString().isEmpty()) {
            int_qparams.put("collection", locBuilder.toString());
            // The builder is replaced after each type so the next type starts empty and its first
            // id is again unprefixed.
            locBuilder = new StringBuilder();
        }

        for (String criteriaId:Settings.getGbsettingsSectionsFiltersCriteriaOrder(mSectionId)) {

            if (Settings.getGbsettingsSectionsFiltersCriteriaType(mSectionId, criteriaId) == SettingsConstants.FilterType.OPTIONS) {

                if (activeOptions != null && activeOptions.get(criteriaId) != null) {
                    for (String curValueId:activeOptions.get(criteriaId)) {
                        if (locBuilder.length() == 0) {
                            locBuilder.append(curValueId);
                        } else {
                            locBuilder.append('&').append("option").append('=')
                                    .append(curValueId);
                        }
                    }
                }
            }
        }

        if (!locBuilder.toString().isEmpty()) {
            int_qparams.put("option", locBuilder.toString());
            locBuilder = new StringBuilder();
        }

        for (String criteriaId:Settings.getGbsettingsSectionsFiltersCriteriaOrder(mSectionId)) {

            if (Settings.getGbsettingsSectionsFiltersCriteriaType(mSectionId, criteriaId) == SettingsConstants.FilterType.TAG) {
                for (String curValueId:activeOptions.get(criteriaId)) {
                    if (locBuilder.length() == 0) {
                        locBuilder.append(curValueId);
                    } else {
                        locBuilder.append('&').append("tag").append('=')
                                .append(curValueId);
                    }
                }
            }
        }

        if (!locBuilder.toString().isEmpty()) {
            int_qparams.put("tag", locBuilder.toString());
        }

        if (Utils.isStringValid(sort)) {
            // Sort is sent in lower case using Locale.ROOT, so LAST_ADDED becomes last_added
            // whatever the device locale.
            int_qparams.put("sort", sort.toLowerCase(Locale.ROOT));
        }

        // Prices are sent only when both bounds exist and differ as text, ignoring case. Equal
        // bounds such as 10 and 10 leave both parameters out.
        if (minPrice != null && maxPrice != null && !minPrice.equalsIgnoreCase(maxPrice)) {
            int_qparams.put("price_inf", minPrice);
            int_qparams.put("price_sup", maxPrice);
        }
        return int_qparams;

    }

    // /////////////////////////////////////////////////////////////////////////////////
    // GETTER SETTER
    // /////////////////////////////////////////////////////////////////////////////////

    /**
     * @return The number of filter that is activated in this {@link CommerceFilters}
     */
    public int getFiltersCount() {
        // Counts every selected value across all criteria, then adds one for each price bound that
        // was moved from its original.
        int size = 0;
        Iterator<String> it = activeOptions.keySet().iterator();
        while (it.hasNext()) {
            size = size + activeOptions.get(it.next()).size();
        }
        if (Utils.isStringValid(originalMaxPrice)) {
            // Bounds are compared as Float values, so an original of 10 and a current 10.0 count
            // as unchanged, while 10 against 12.5 adds one.
            if (!(Float.valueOf(originalMaxPrice).equals(Float.valueOf(maxPrice)))) {
                size = size + 1;
            }
        }
        if (Utils.isStringValid(originalMinPrice)) {
            if (!(Float.valueOf(originalMinPrice).equals(Float.valueOf(minPrice)))) {
                size = size + 1;
            }
        }
        return size;
    }

}
