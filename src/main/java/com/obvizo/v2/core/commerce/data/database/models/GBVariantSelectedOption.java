/*
 * Pairs a variant option with the label chosen for it, read from a JSON object, and sorts by the
 * option's display position.
 */
package com.obvizo.v2.core.commerce.data.database.models;

import java.io.Serializable;

import org.json.JSONObject;

public class GBVariantSelectedOption implements Serializable, Comparable<GBVariantSelectedOption> {
    public GBVariantOption option;

    public String label;

    public GBVariantSelectedOption() {
    }

    public GBVariantSelectedOption(JSONObject obj) {
        this.option = new GBVariantOption(obj.optJSONObject("option"));
        this.label = obj.optString("label");
    }

    /**
     * Ascending by position: positions 2 and 5 give -3, so the first sorts earlier. Both option
     * fields must be non-null.
     */
    @Override
    public int compareTo(GBVariantSelectedOption other) {
        // Sort by displaying order
        return this.option.position - other.option.position;
    }

    public GBVariantOption getOption() {
        return option;
    }

    public void setOption(GBVariantOption option) {
        this.option = option;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
