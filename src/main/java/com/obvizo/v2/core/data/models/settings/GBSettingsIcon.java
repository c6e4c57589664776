/*
 * Wraps the image of a settings icon and counts the icon as valid only when that image's url
 * passes Utils.isStringValid.
 */
package com.obvizo.v2.core.data.models.settings;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.Utils;

/**
 * An icon of the settings: {"image": {...}}.
 */
public class GBSettingsIcon {

    private final GBSettingsImage image;

    public GBSettingsIcon(JsonNode node) {
        // A missing "image" key gives a MissingNode, so the url is "" and the icon is invalid.
        image = new GBSettingsImage(node.path("image"));
    }

    public boolean isValid() {
        return Utils.isStringValid(image.getImageUrl());
    }

    public GBSettingsImage getImage() {
        return image;
    }
}
