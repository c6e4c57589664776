package com.obvizo.v2.core.commerce.data.database.models;

import org.json.JSONObject;

/**
 * A text block of a product's description: {@code {"type": "text", "content": "<html>"}}.
 */
public class GBProductDescriptionText extends GBProductDescription {

    private static final long serialVersionUID = 6083216587403372520L;

    public String content;

    public GBProductDescriptionText(JSONObject json) {
        super(Type.TEXT);
        this.content = json.optString("content");
    }
}
