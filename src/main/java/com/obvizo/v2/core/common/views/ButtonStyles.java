/*
 * Applies the settings' button look to any text view, and GBButton and GBButtonIcon hand their
 * styling to it. styleWithLevel sets the title font and picks a rounded background by level. style
 * fills a button with a gradient or a flat colour and sets its text colour. Both use the same 4 dp
 * corner radius, turned into pixels with the button's context.
 */
package com.obvizo.v2.core.common.views;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;

/**
 * The three levels of buttons of the settings: 1 filled with the background colour, 2 outlined with the border colour,
 * 3 text only; all in the button's title font.
 */
class ButtonStyles {

    /**
     * Corner radius in dp; each call converts it with the button's context so it follows screen
     * density.
     */
    private static final int RADIUS_DP = 4;

    static void styleWithLevel(TextView button, int level, GBSettingsButton settings) {
        // With no settings the button keeps whatever font and background it already had.
        if (settings == null) {
            return;
        }
        GBTextView.applyFont(button, settings.getTitleFont());
        int radius = UiUtils.convertDpToPixel(RADIUS_DP, button.getContext());
        switch (level) {
            case 1:
                // A border colour of 0 counts as unset, and the edge takes the fill colour so it
                // blends in; border 0 with a red background gives a red fill with a red edge.
                int border = settings.getBorderColor() != 0 ? settings.getBorderColor() : settings.getBackgroundColor();
                button.setBackground(UiUtils.createRectangleBackground(settings.getBackgroundColor(), radius, border));
                break;
            case 2:
                // An unset border falls back to the title colour, so the outline matches the text.
                int outline = settings.getBorderColor() != 0 ? settings.getBorderColor() : settings.getTitleColor();
                button.setBackground(UiUtils.createRectangleBackground(Color.TRANSPARENT, radius, outline));
                break;
            default:
                // Level 3 and any other value, such as 0 or 4, remove the background and leave
                // text only.
                button.setBackground(null);
                break;
        }
    }

    static void style(TextView button, int backgroundColor, GBSettingsGradient backgroundGradient, int textColor) {
        // A null or disabled gradient falls back to the flat colour, which is used as both fill
        // and edge.
        Drawable background = backgroundGradient != null && backgroundGradient.isEnabled()
                ? backgroundGradient.generateDrawable()
                : UiUtils.createRectangleBackground(backgroundColor, UiUtils.convertDpToPixel(RADIUS_DP, button.getContext()), backgroundColor);
        button.setBackground(background);
        button.setTextColor(textColor);
    }
}
