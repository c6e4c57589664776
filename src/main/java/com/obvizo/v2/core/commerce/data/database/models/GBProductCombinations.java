package com.obvizo.v2.core.commerce.data.database.models;

import com.obvizo.v2.core.common.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the combinations parsed from a JSON array, in array order. Only the JSONArray constructor
 * creates the list, and the lookup methods iterate it without a null check.
 */
public class GBProductCombinations implements Serializable {
    private List<GBProductCombination> listCombinations;

    public GBProductCombinations() {
    }

    public GBProductCombinations(JSONArray obj) {
        listCombinations = new ArrayList<>();
        if (obj != null) {
            for (int i = 0; i < obj.length(); i++) {
                JSONObject currentJSONObject = obj.optJSONObject(i);
                listCombinations.add(new GBProductCombination(currentJSONObject));
            }
        }
    }

    /**
     * Get the list of combination from an option id and option label.
     *
     * @param optionSelection Option id and option label.
     *
     * @return Returns the list of combination that match the given example.
     */
    public List<GBProductCombination> getCombinationsForAnOptionValue(GBVariantSelectedOption optionSelection) {
        List<GBProductCombination> returnedList = new ArrayList<>();
        // Labels that Utils.isStringValid rejects return an empty list without scanning any
        // combination.
        if (!Utils.isStringValid(optionSelection.label)) {
            return returnedList; //Invalid label, nothing to find...
        }
        String currentValue;
        for (GBProductCombination _combination : this.listCombinations) {
            // Reads the map directly. A combination without this option id is skipped, and the
            // label comparison is case-sensitive.
            currentValue = _combination.optionidToValueMap.get(optionSelection.option.id);
            if (Utils.isStringValid(currentValue) && optionSelection.label.contentEquals(currentValue)) {
                returnedList.add(_combination);
            }
        }
        return returnedList;
    }

    /**
     * Get all the product combinations who match an array of options
     * for an example :
     * if the list of parameter option is ["size": "M", "color":"blue"]
     * then the returned list will contains all the combinations who have size=M and color=blue
     *
     * It is possible that the current method will return a list of only one element
     *
     * @param valueOptionSelection Selected options to match.
     * @return The matching combinations.
     */
    public List<GBProductCombination> getCombinationsForOptionsSelection(List<GBVariantSelectedOption> valueOptionSelection) {
        List<GBProductCombination> listResult = new ArrayList<>();
        // A null or empty selection matches nothing here, unlike
        // getFirstCombinationMatchOptionSelection, where an empty map matches the first
        // combination.
        if (valueOptionSelection == null || valueOptionSelection.isEmpty()) {
            return listResult;
        }

        boolean isMatchingCurrentCombination;
        for (GBProductCombination _combination : this.listCombinations) {
            isMatchingCurrentCombination = true;
            for (GBVariantSelectedOption selectedOption : valueOptionSelection) {
                // Every selected option must match. For size=M and color=blue, a combination
                // {size:M, color:red} fails at color and the loop stops.
                if (!_combination.hasOptionSelection(selectedOption.option.id, selectedOption.label)) {
                    isMatchingCurrentCombination = false;
                    break;
                }
            }
            if (isMatchingCurrentCombination) {
                listResult.add(_combination);
            }
        }
        return listResult;
    }

    /**
     * Returns the internal list itself, so changes made by callers affect this object.
     */
    public List<GBProductCombination> getListCombinations() {
        return listCombinations;
    }

    /**
     * Get the first combination within the list who contains the given option selection as Map.
     *
     * @param valueOptionSelection Option id to option value.
     *
     * @return Returns a product combination.
     */
    public GBProductCombination getFirstCombinationMatchOptionSelection(Map<String, String> valueOptionSelection) {
        // Order decides the result: the earliest matching combination in JSON order wins. Returns
        // null when nothing matches.
        boolean isMatchingCurrentCombination;
        for (GBProductCombination _combination : this.listCombinations) {
            isMatchingCurrentCombination = true;
            for (String key : valueOptionSelection.keySet()) {
                if (!_combination.hasOptionSelection(key, valueOptionSelection.get(key))) {
                    isMatchingCurrentCombination = false;
                    break;
                }
            }
            if (isMatchingCurrentCombination) {
                return _combination;
            }
        }
        return null;
    }


    public static class GBProductCombination implements Serializable {
        private Map<String, String> optionidToValueMap;
        private double price;
        private int stock;

        public GBProductCombination() {
        }

        public GBProductCombination(JSONObject obj) {
            // Without a default, optDouble yields NaN when price is missing, while optInt gives a
            // stock of 0.
            this.price = obj.optDouble("price");
            this.stock = obj.optInt("stock");
            this.optionidToValueMap = new HashMap<>();

            JSONArray names = obj.names();
            for (int i = 0; names != null && i < names.length(); i++) {
                String currentKey = names.optString(i);
                // Every key other than price and stock, in any letter case, is an option id.
                // Values are stored through optString, so {"price":9.5,"stock":3,"12":"M"} gives
                // the map {12:"M"}.
                if (!currentKey.equalsIgnoreCase("price") && !currentKey.equalsIgnoreCase("stock")) {
                    this.optionidToValueMap.put(currentKey, obj.optString(currentKey));
                }
            }
        }

        /**
         * Determine if the combination contains an option selection.
         * @param optionId Option id.
         * @param optionName Option value.
         *
         * @return True if the combination contains the option selection, false otherwise.
         */
        public boolean hasOptionSelection(String optionId, String optionName) {
            // Returns false when the map is null or lacks the id. The match is exact and
            // case-sensitive, so a null optionName never matches.
            if (optionidToValueMap != null && optionidToValueMap.get(optionId) != null) {
                return optionidToValueMap.get(optionId).equals(optionName);
            } else {
                return false;
            }
        }

        public Map<String, String> getOptionidToValueMap() {
            return optionidToValueMap;
        }

    }

}
