/*
 * Reads a list of colours from a settings node and builds a top-to-bottom GradientDrawable from
 * them, optionally oval. With fewer than two colours the gradient counts as disabled and both
 * drawable builders return null, so callers must check for null.
 */
package com.obvizo.v2.core.data.models.settings;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.MissingNode;
import com.obvizo.v2.data.Settings;

/**
 * A gradient of the settings: {"colors": ["#RRGGBB", ...]}, from top to bottom; it is enabled with two colours or more.
 */
public class GBSettingsGradient {

    private final int[] colors;

    public GBSettingsGradient() {
        this(MissingNode.getInstance());
    }

    public GBSettingsGradient(JsonNode node) {
        JsonNode colorNodes = node.path("colors");
        // A missing "colors" key has size 0, so the array is empty and isEnabled is false.
        colors = new int[colorNodes.size()];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = Settings.color(colorNodes.get(i));
        }
    }

    public int[] getColors() {
        return colors;
    }

    public boolean isEnabled() {
        return colors.length >= 2;
    }

    public Drawable generateDrawable() {
        // For example, a single colour gives null rather than a one-colour gradient. Each call
        // builds a new drawable.
        return isEnabled() ? new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors) : null;
    }

    public Drawable generateOvalDrawable() {
        // The cast holds because generateDrawable returns either a GradientDrawable or null.
        // Setting the shape on this fresh drawable leaves other calls' drawables rectangular.
        GradientDrawable drawable = (GradientDrawable) generateDrawable();
        if (drawable != null) {
            drawable.setShape(GradientDrawable.OVAL);
        }
        return drawable;
    }
}
