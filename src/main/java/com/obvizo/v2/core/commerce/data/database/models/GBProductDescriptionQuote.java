package com.obvizo.v2.core.commerce.data.database.models;

import org.json.JSONObject;

/**
 * A quote block of a product's description: {@code {"type": "quote", "content": "<text>"}}.
 */
public class GBProductDescriptionQuote extends GBProductDescription {

    private static final long serialVersionUID = -2779538745066250611L;

    public String content;

    public GBProductDescriptionQuote(JSONObject json) {
        super(Type.QUOTE);
        this.content = json.optString("content");
    }
}
