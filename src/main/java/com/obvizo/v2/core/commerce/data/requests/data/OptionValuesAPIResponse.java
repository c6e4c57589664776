/*
 * Parses a 2xx response into a map from each filter option name to its list of string values,
 * guided by the section's filter settings. It replaces the base list/object parsing entirely, so
 * this step sets neither the stored JSON, the error object nor the data getters.
 */
package com.obvizo.v2.core.commerce.data.requests.data;

import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OptionValuesAPIResponse extends CommerceAPIResponse {

    private Map<String, List<String>> mapOptions;
    private String sectionId;

    public OptionValuesAPIResponse(String sectionId) {
        this.sectionId = sectionId;
        mapOptions = new HashMap<String, List<String>>();
    }

    @Override
    protected void readJSONData(JSONObject jsonObj, boolean isList, Class modelClass) {

        // Rebuilt on every parse so that option names from an earlier response do not linger.
        mapOptions = new HashMap<String, List<String>>();
        JSONObject results = jsonObj.optJSONObject("results");

        // build the list of available values for each enabled option criteria, keyed by option name
        for (String criteriaId:Settings.getGbsettingsSectionsFiltersCriteriaOrder(this.sectionId)) {
            if (Settings.getGbsettingsSectionsFiltersCriteriaEnabled(this.sectionId, criteriaId)) {
                SettingsConstants.FilterType type = Settings.getGbsettingsSectionsFiltersCriteriaType(this.sectionId, criteriaId);
                if (type == SettingsConstants.FilterType.OPTIONS) {
                    List<String> currentListValues = new ArrayList<String>();
                    JSONArray array = results
                            .optJSONArray(Settings.getGbsettingsSectionsFiltersCriteriaOptionname(this.sectionId, criteriaId));
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            currentListValues.add(array.optString(i));
                        }
                    }
                    // Each enabled OPTIONS criterion gets an entry, with an empty list when its
                    // array is missing or empty; if two criteria share an option name, only the
                    // later one is kept.
                    mapOptions.put(Settings.getGbsettingsSectionsFiltersCriteriaOptionname(this.sectionId, criteriaId), currentListValues);
                }
            }
        }

        setSuccess(true);

    }

    public Map<String, List<String>> getMapOptions() {
        // Returns the live map; it is never null, since the constructor starts it empty.
        return mapOptions;
    }
}
