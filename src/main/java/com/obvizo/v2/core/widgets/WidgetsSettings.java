/*
 * Reads one home widget's settings from the parsed settings tree, one static getter per key under
 * gbsettings/widgets/{widget id}. It also reads the list of widget ids of a widgets section. Every
 * getter starts from getGbsettingsWidgets and walks down with path or at, so a missing widget or
 * key ends in a missing node. That missing node then gives the type's default: empty text, 0, 0f,
 * false, colour 0 or the enum's first constant. The getters keep no state, so each call reads the
 * tree again.
 */
package com.obvizo.v2.core.widgets;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.models.GBLinkNavigationElement;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

import static com.obvizo.v2.data.Settings.at;
import static com.obvizo.v2.data.Settings.color;

/**
 * The settings of each home widget: gbsettings/widgets/{widget id}/...
 */
public class WidgetsSettings {

    public static JsonNode getGbsettingsWidgets(String widgetId) {
        // String.valueOf turns a null id into the key "null". An id absent from the settings gives
        // a missing node rather than null, so callers can chain path calls without null checks.
        return Settings.gbsettings().path("widgets").path(String.valueOf(widgetId));
    }

    /**
     * The widgets that a widgets home section shows, in order: gbsettings/sections/{section id}/widgets.
     */
    public static List<String> getGbsettingsSectionsWidgets(String sectionId) {
        // Ids come back in the settings array's order, which is the order the section shows its
        // widgets in; a section with no widgets array gives an empty list.
        return Settings.strings(Settings.section(sectionId).path("widgets"));
    }

    /**
     * The kind of the widget, which picks its loader (see WidgetsHomeFragment).
     */
    public static String getGbsettingsWidgetsType(String widgetId) {
        // A missing type gives the empty string, which matches none of the widget kinds, so such a
        // widget gets no loader.
        return getGbsettingsWidgets(widgetId).path("type").asText("");
    }

    /**
     * How many products a catalog widget shows at most.
     */
    public static int getGbsettingsWidgetsNbitems(String widgetId) {
        // A missing or non-numeric value gives 0; the product widget raises it to at least 1
        // before building its request.
        return getGbsettingsWidgets(widgetId).path("nbitems").asInt();
    }

    public static String getGbsettingsWidgetsSectionid(String widgetId) {
        return getGbsettingsWidgets(widgetId).path("sectionid").asText("");
    }

    public static int getGbsettingsWidgetsTemplate(String widgetId) {
        return getGbsettingsWidgets(widgetId).path("template").asInt();
    }

    public static int getGbsettingsWidgetsNblines(String widgetId) {
        return getGbsettingsWidgets(widgetId).path("nblines").asInt();
    }

    public static boolean getGbsettingsWidgetsHeaderEnabled(String widgetId) {
        // The two-step path header/enabled is walked by at; if either step is missing the result
        // is false, so a header must be enabled explicitly.
        return at(getGbsettingsWidgets(widgetId), "header/enabled").asBoolean();
    }

    public static int getGbsettingsWidgetsWidgetbackgroundcolor(String widgetId) {
        // The colour text goes through Settings.color: missing or empty gives 0, and a non-empty
        // text that is not a valid colour throws IllegalArgumentException.
        return color(getGbsettingsWidgets(widgetId).path("widgetbackgroundcolor"));
    }

    public static float getGbsettingsWidgetsWidgetbackgroundopacity(String widgetId) {
        // Read as a double and narrowed to float; a missing value gives 0f.
        return (float) getGbsettingsWidgets(widgetId).path("widgetbackgroundopacity").asDouble();
    }

    public static int getGbsettingsWidgetsCellbackgroundcolor(String widgetId) {
        return color(getGbsettingsWidgets(widgetId).path("cellbackgroundcolor"));
    }

    public static float getGbsettingsWidgetsCellbackgroundopacity(String widgetId) {
        return (float) getGbsettingsWidgets(widgetId).path("cellbackgroundopacity").asDouble();
    }

    public static int getGbsettingsWidgetsEffectimage(String widgetId) {
        return getGbsettingsWidgets(widgetId).path("effectimage").asInt();
    }

    public static float getGbsettingsWidgetsEffectimageopacity(String widgetId) {
        return (float) getGbsettingsWidgets(widgetId).path("effectimageopacity").asDouble();
    }

    public static GBSettingsGradient getGbsettingsWidgetsEffectimagebackgroundcolorgradient(String widgetId) {
        // The gradient object is built from the node even when the key is missing, so it is never
        // null.
        return new GBSettingsGradient(getGbsettingsWidgets(widgetId).path("effectimagebackgroundcolorgradient"));
    }

    public static SettingsConstants.HorizontalAlign getGbsettingsWidgetsHorizontalalign(String widgetId) {
        // The text is matched against the constant names in any case; missing or unmatched text
        // gives the enum's first constant.
        return Settings.enumValue(getGbsettingsWidgets(widgetId).path("horizontalalign"), SettingsConstants.HorizontalAlign.class);
    }

    public static GBSettingsFont getGbsettingsWidgetSalepricefont(String widgetId) {
        return new GBSettingsFont(getGbsettingsWidgets(widgetId).path("salepricefont"));
    }

    public static GBSettingsFont getGbsettingsWidgetStrikepricefont(String widgetId) {
        return new GBSettingsFont(getGbsettingsWidgets(widgetId).path("strikepricefont"));
    }

    public static GBSettingsButton getGbsettingsWidgetsActionbutton(String widgetId) {
        return new GBSettingsButton(getGbsettingsWidgets(widgetId).path("actionbutton"));
    }

    public static boolean getGbsettingsWidgetsActionbuttonDisplay(String widgetId) {
        // Builds the whole button setting just to read its display flag.
        return getGbsettingsWidgetsActionbutton(widgetId).isDisplay();
    }

    public static String getGbsettingsWidgetsActionbuttonTitle(String widgetId) {
        // Read directly from the node, not through GBSettingsButton; a missing title gives the
        // empty string.
        return at(getGbsettingsWidgets(widgetId), "actionbutton/title").asText("");
    }

    public static int getGbsettingsWidgetsActionButtonColor(String widgetId) {
        return color(at(getGbsettingsWidgets(widgetId), "actionbutton/color"));
    }

    public static GBSettingsButton getGbsettingsWidgetsMorebutton(String widgetId) {
        return new GBSettingsButton(getGbsettingsWidgets(widgetId).path("morebutton"));
    }

    public static boolean getGbsettingsWidgetsMorebuttonDisplay(String widgetId) {
        return getGbsettingsWidgetsMorebutton(widgetId).isDisplay();
    }

    public static JsonNode getGbsettingsWidgetsPromobanner(String widgetId) {
        // Returns the raw node, which may be a missing node; the caller reads its fields itself.
        return getGbsettingsWidgets(widgetId).path("promobanner");
    }

    public static String getGbsettingsWidgetsPromobannertitle(String widgetId) {
        return getGbsettingsWidgets(widgetId).path("promobannertitle").asText("");
    }

    public static String getGbsettingsWidgetsPlaceholder(String widgetId) {
        return getGbsettingsWidgets(widgetId).path("placeholder").asText("");
    }

    public static List<GBLinkNavigationElement> getGbsettingsWidgetsElements(String widgetId) {
        // One element per entry of the elements array, in array order; a missing key gives an
        // empty list, because iterating a missing node yields nothing.
        List<GBLinkNavigationElement> elements = new ArrayList<>();
        for (JsonNode element : getGbsettingsWidgets(widgetId).path("elements")) {
            elements.add(new GBLinkNavigationElement(element));
        }
        return elements;
    }
}
