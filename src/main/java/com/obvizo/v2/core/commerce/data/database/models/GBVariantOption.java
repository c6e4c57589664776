package com.obvizo.v2.core.commerce.data.database.models;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The option that a variant's option value belongs to, the {@code "option"} of each element of
 * a variant's {@code "option_values"}.
 * <p>
 * JSON read: {@code {"id": "12", "name": "size", "position": 0}}; the id may be a number, other
 * keys are ignored. Variants show their options sorted by position.
 */
public class GBVariantOption implements Serializable {

    private static final long serialVersionUID = 2896306125866722457L;

    public String id;
    public String name;
    public int position;

    public GBVariantOption() {
    }

    public GBVariantOption(JSONObject json) {
        if (json != null) {
            this.id = json.optString("id");
            this.name = json.optString("name");
            this.position = json.optInt("position");
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
