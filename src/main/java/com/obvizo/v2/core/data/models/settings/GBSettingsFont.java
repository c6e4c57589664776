/*
 * Reads a text style from a settings node into mutable fields, which the setters may change
 * afterwards, and turns its font type into a Typeface. The Builder makes a font from an empty
 * MissingNode and then overwrites only its colour, so every other field keeps its fallback.
 */
package com.obvizo.v2.core.data.models.settings;

import android.graphics.Color;
import android.graphics.Typeface;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.MissingNode;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.data.Settings;

/**
 * A font of the settings: {"color", "selectedcolor", "size", "fonttype", "url"}; a font without color is black.
 */
public class GBSettingsFont {

    private int color;
    private int selectedColor;
    private int size;
    private String fontType;
    private String urlFont;

    public GBSettingsFont(JsonNode node) {
        // has() tests only that the key is present, so a "color" key holding null still goes
        // through Settings.color; only an absent key gives black.
        color = node.has("color") ? Settings.color(node.path("color")) : Color.BLACK;
        // Unlike color, this has no black fallback: a missing "selectedcolor" is whatever
        // Settings.color returns for a missing node.
        selectedColor = Settings.color(node.path("selectedcolor"));
        // A missing size is 0, and missing "fonttype" or "url" keys become "".
        size = node.path("size").asInt();
        fontType = node.path("fonttype").asText("");
        urlFont = node.path("url").asText("");
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getFontType() {
        return fontType;
    }

    public void setFontType(String fontType) {
        this.fontType = fontType;
    }

    public String getUrlFont() {
        return urlFont;
    }

    public void setUrlFont(String urlFont) {
        this.urlFont = urlFont;
    }

    public Typeface getTypeFace() {
        // A font type that fails Utils.isStringValid, such as "", gives Typeface.DEFAULT.
        // Otherwise the name is used as a family name in normal style; for example, "serif" gives
        // the serif family.
        return Utils.isStringValid(fontType) ? Typeface.create(fontType, Typeface.NORMAL) : Typeface.DEFAULT;
    }

    public static class Builder {

        /**
         * The colour a built font gets when setDefaultColor is never called.
         */
        private int defaultColor = Color.BLACK;

        public Builder setDefaultColor(int defaultColor) {
            this.defaultColor = defaultColor;
            return this;
        }

        public GBSettingsFont build() {
            // The MissingNode makes size 0 and both strings "". The colour is then set from the
            // builder, not from the settings.
            GBSettingsFont font = new GBSettingsFont(MissingNode.getInstance());
            font.color = defaultColor;
            return font;
        }
    }
}
