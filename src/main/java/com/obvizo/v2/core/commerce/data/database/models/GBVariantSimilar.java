package com.obvizo.v2.core.commerce.data.database.models;

import org.json.JSONObject;

/**
 * A similar product shown under a product's details, an element of the product's
 * {@code "similar_products"}: the product and the variant that its card opens.
 * <p>
 * JSON read:
 * {@code {"id": "7", "variant_id": 31, "title": "...", "price": 19.9, "compare_at": 25.0,
 * "thumbnails": {GBThumbnails}}}. {@code id} is the product's id; {@code compare_at} defaults
 * to -1 (no struck-through price), {@code price} to 0.
 */
public class GBVariantSimilar extends AbsCommerceBaseModel {

    private static final long serialVersionUID = -3514318950771186420L;

    public long variantId;
    public String title;
    public double price;
    public double compare_at;
    public GBThumbnails thumbnails;

    public GBVariantSimilar(JSONObject json) {
        super(json);
        if (json != null) {
            this.variantId = json.optLong("variant_id");
            this.title = json.optString("title");
            this.price = json.optDouble("price", 0);
            this.compare_at = json.optDouble("compare_at", -1);
            this.thumbnails = new GBThumbnails(json.optJSONObject("thumbnails"));
        }
    }
}
