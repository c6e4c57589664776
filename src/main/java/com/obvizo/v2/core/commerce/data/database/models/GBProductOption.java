package com.obvizo.v2.core.commerce.data.database.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An option of a product (size, colour...) with the values it can take, an element of the
 * product's {@code "options"}.
 * <p>
 * JSON read: {@code {"id": "12", "values": ["S", "M", "L"]}}; the id may be a number, other keys
 * are ignored. The id is the key of the option in the product's combinations.
 */
public class GBProductOption implements Serializable {

    private static final long serialVersionUID = -6094587340276123817L;

    public String id;

    private List<String> values;

    public GBProductOption(JSONObject json) {
        this.values = new ArrayList<>();
        if (json != null) {
            this.id = json.optString("id");
            JSONArray jsonValues = json.optJSONArray("values");
            if (jsonValues != null) {
                for (int i = 0; i < jsonValues.length(); i++) {
                    this.values.add(jsonValues.optString(i));
                }
            }
        }
    }

    /**
     * Drop the values that no combination of the product uses.
     * Nothing is dropped when the product has no combinations.
     *
     * @param combinations The product's combinations.
     */
    public void filterOptionValuesCombinations(GBProductCombinations combinations) {
        if (combinations == null || combinations.getListCombinations() == null
                || combinations.getListCombinations().isEmpty()) {
            return;
        }

        List<String> usedValues = new ArrayList<>();
        for (String value : values) {
            for (GBProductCombinations.GBProductCombination combination : combinations.getListCombinations()) {
                Map<String, String> optionidToValue = combination.getOptionidToValueMap();
                if (optionidToValue != null && value.equals(optionidToValue.get(id))) {
                    usedValues.add(value);
                    break;
                }
            }
        }
        this.values = usedValues;
    }

    public List<String> getValues() {
        return values;
    }
}
