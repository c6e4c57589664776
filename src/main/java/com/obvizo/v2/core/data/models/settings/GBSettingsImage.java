package com.obvizo.v2.core.data.models.settings;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * An image of the settings: {"imageurl", "colored"}; a colored image is tinted by its caller.
 */
public class GBSettingsImage {

    private final String imageUrl;
    private final boolean colored;

    public GBSettingsImage(JsonNode node) {
        imageUrl = node.path("imageurl").asText("");
        colored = node.path("colored").asBoolean();
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isColored() {
        return colored;
    }
}
