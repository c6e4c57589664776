package com.obvizo.v2.core.commerce.data.database.models;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One block of a product's description, an element of the product's {@code "description"}
 * array: {@code {"type": "<kind>", "content": ...}}. The kind, matched case-insensitively, picks
 * the class and the shape of "content":
 * <ul>
 * <li>"photo": {@link GBProductDescriptionImage}, content is a media object (GBMedia);</li>
 * <li>"text": {@link GBProductDescriptionText}, content is an HTML string;</li>
 * <li>"embed": {@link GBProductDescriptionEmbed}, content is {@code {"content": "<html>"}};</li>
 * <li>"quote": {@link GBProductDescriptionQuote}, content is a string.</li>
 * </ul>
 */
public abstract class GBProductDescription implements Serializable {

    private static final long serialVersionUID = 1453127069460593335L;

    public enum Type {
        PHOTO, TEXT, EMBED, QUOTE
    }

    public Type type;

    protected GBProductDescription(Type type) {
        this.type = type;
    }

    /**
     * Build the description block of the kind that the JSON's "type" names.
     *
     * @param json One element of the product's "description" array.
     * @return The block; an empty text block when the JSON is null or its type unknown, so that
     * the product shows nothing for it.
     */
    public static GBProductDescription generateDescriptionObject(JSONObject json) {
        String type = json != null ? json.optString("type") : "";
        if (Type.PHOTO.name().equalsIgnoreCase(type)) {
            return new GBProductDescriptionImage(json);
        } else if (Type.TEXT.name().equalsIgnoreCase(type)) {
            return new GBProductDescriptionText(json);
        } else if (Type.EMBED.name().equalsIgnoreCase(type)) {
            return new GBProductDescriptionEmbed(json);
        } else if (Type.QUOTE.name().equalsIgnoreCase(type)) {
            return new GBProductDescriptionQuote(json);
        }
        return new GBProductDescriptionText(new JSONObject());
    }
}
