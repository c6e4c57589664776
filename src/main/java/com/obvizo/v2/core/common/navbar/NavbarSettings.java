/*
 * Static getters for the navigation bar's values in the settings. Each one passes either the
 * global gbsettings node or a section's node, with a slash-separated path, to at. It then turns
 * the node found into the returned type through color, the GBSettingsFont constructor or
 * Settings.enumValue. Every call reads the settings again; nothing is kept here.
 */
package com.obvizo.v2.core.common.navbar;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import static com.obvizo.v2.data.Settings.at;
import static com.obvizo.v2.data.Settings.color;
import static com.obvizo.v2.data.Settings.gbsettings;
import static com.obvizo.v2.data.Settings.section;

/**
 * The navigation bar's settings: gbsettings/navbar/... and gbsettings/sections/{id}/navbar/...
 */
public class NavbarSettings {

    public static int getGbsettingsNavbarBackgroundcolor() {
        return color(at(gbsettings(), "navbar/backgroundcolor"));
    }

    public static GBSettingsFont getGbsettingsNavbarActionbuttonTitlefont() {
        return new GBSettingsFont(at(gbsettings(), "navbar/actionbutton/titlefont"));
    }

    /**
     * The colour of the pull-to-refresh spinner.
     */
    public static int getGbsettingsNavbarPulltorefresh() {
        return color(at(gbsettings(), "navbar/pulltorefresh"));
    }

    /**
     * A section-level colour; CommonNavbarButton treats 0 as no colour set and falls back to the
     * global title font's colour.
     */
    public static int getGbsettingsSectionsNavbarButtoniconcolor(String sectionId) {
        return color(at(section(sectionId), "navbar/buttoniconcolor"));
    }

    public static SettingsConstants.HorizontalAlign getGbsettingsSectionsNavbarHorizontalalign(String sectionId) {
        return Settings.enumValue(at(section(sectionId), "navbar/horizontalalign"), SettingsConstants.HorizontalAlign.class);
    }
}
