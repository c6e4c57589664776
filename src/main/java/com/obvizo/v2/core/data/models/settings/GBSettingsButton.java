/*
 * Reads a button's look from a settings node, each missing field taking its fallback, and hands it
 * out through getters. The no-argument constructor reads from an empty MissingNode, so every field
 * gets its fallback value.
 */
package com.obvizo.v2.core.data.models.settings;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.MissingNode;
import com.obvizo.v2.data.Settings;

/**
 * A button of the settings: {"display", "titlefont", "backgroundcolor", "bordercolor"}; a button shows unless "display" is false.
 */
public class GBSettingsButton {

    private final boolean display;
    private final GBSettingsFont titleFont;
    private final int backgroundColor;
    private final int borderColor;

    public GBSettingsButton() {
        this(MissingNode.getInstance());
    }

    public GBSettingsButton(JsonNode node) {
        // A missing "display" key yields the default passed here, true, so a button shows unless
        // the settings turn it off.
        display = node.path("display").asBoolean(true);
        titleFont = new GBSettingsFont(node.path("titlefont"));
        backgroundColor = Settings.color(node.path("backgroundcolor"));
        borderColor = Settings.color(node.path("bordercolor"));
    }

    public boolean isDisplay() {
        return display;
    }

    /**
     * This reads the colour from the shared font object each time, so a later setColor on
     * getTitleFont() changes what this returns.
     */
    public int getTitleColor() {
        return titleFont.getColor();
    }

    public GBSettingsFont getTitleFont() {
        return titleFont;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getBorderColor() {
        return borderColor;
    }
}
