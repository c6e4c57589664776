package com.obvizo.v2.core.commerce.data.database.models;

import org.json.JSONObject;

/**
 * A photo block of a product's description: {@code {"type": "photo", "content": {GBMedia}}}.
 */
public class GBProductDescriptionImage extends GBProductDescription {

    private static final long serialVersionUID = -4297760384519254816L;

    public GBMedia content;

    public GBProductDescriptionImage(JSONObject json) {
        super(Type.PHOTO);
        this.content = new GBMedia(json.optJSONObject("content"));
    }
}
