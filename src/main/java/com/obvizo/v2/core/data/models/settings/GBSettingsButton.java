package com.obvizo.v2.core.data.models.settings;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.MissingNode;

/**
 * A button of the settings: {"display", "titlefont"}; a button shows unless "display" is false.
 */
public class GBSettingsButton {

    private final boolean display;
    private final GBSettingsFont titleFont;

    public GBSettingsButton() {
        this(MissingNode.getInstance());
    }

    public GBSettingsButton(JsonNode node) {
        display = node.path("display").asBoolean(true);
        titleFont = new GBSettingsFont(node.path("titlefont"));
    }

    public boolean isDisplay() {
        return display;
    }

    public int getTitleColor() {
        return titleFont.getColor();
    }
}
