/*
 * Holds the app's settings tree, parsed once from assets/settings.json, as a static root that
 * every getter reads. Small helpers do the reading: section and at walk down by key, while color,
 * text, strings and enumValue convert the node at the end. Most public getters are just a walk
 * through these helpers. Because Jackson's path never returns null, a missing key at any depth
 * gives a missing node, and the getter returns its type's default instead of throwing. load must
 * run before any getter sees real values; before that, each getter gives a default.
 */
package com.obvizo.v2.data;

import android.content.Context;
import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.MissingNode;
import com.obvizo.v2.core.common.utils.GBCommerceSource;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.focalpoint.FocalPointImagesManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The app's settings, read from assets/settings.json: each getter reads the path that its name spells
 * (getGbsettingsSectionsTitlefont(id) reads gbsettings/sections/id/titlefont); a missing key gives the type's default.
 */
public class Settings {

    /**
     * Starts as the missing node, so before load every lookup misses and each getter returns its
     * default instead of throwing a NullPointerException.
     */
    private static JsonNode sRoot = MissingNode.getInstance();

    /**
     * Replaces the root with the parsed file, then gives the new root to the focal-point manager.
     * If reading or parsing fails, the IOException, including Jackson's parse errors, becomes an
     * IllegalStateException; in that case the root keeps its old value and the manager is not
     * called.
     */
    public static void load(Context context) {
        // try-with-resources closes the asset stream even when parsing throws.
        try (InputStream in = context.getAssets().open("settings.json")) {
            sRoot = new ObjectMapper().readTree(in);
        } catch (IOException e) {
            throw new IllegalStateException("settings.json can't be read", e);
        }
        FocalPointImagesManager.getInstance().fetchSettingsImageIds(sRoot);
    }

    public static JsonNode gbsettings() {
        return sRoot.path("gbsettings");
    }

    public static JsonNode section(String sectionId) {
        // A null id becomes the key "null" through String.valueOf; an unknown id gives a missing
        // node.
        return gbsettings().path("sections").path(String.valueOf(sectionId));
    }

    /**
     * Walks one key per slash-separated part. For example, at(section, "filters/enabled") does two
     * path steps; once a step misses, every later step stays missing.
     */
    public static JsonNode at(JsonNode node, String path) {
        for (String key : path.split("/")) {
            node = node.path(key);
        }
        return node;
    }

    public static int color(JsonNode node) {
        // Missing, null or empty text gives 0. Otherwise the text must be a colour that
        // Color.parseColor accepts, such as "#FF0000", which gives 0xFFFF0000; anything else
        // throws IllegalArgumentException.
        String color = node.asText("");
        return color.isEmpty() ? 0 : Color.parseColor(color);
    }

    static String text(JsonNode node, String fallback) {
        // Unlike asText(default), this also turns an explicit empty string into the fallback, not
        // just a missing or null node.
        String text = node.asText("");
        return text.isEmpty() ? fallback : text;
    }

    public static List<String> strings(JsonNode array) {
        // Iterating a missing node yields nothing, so a missing key gives an empty list. Each
        // element is taken with asText, so the number 12 gives "12".
        List<String> list = new ArrayList<>();
        for (JsonNode item : array) {
            list.add(item.asText());
        }
        return list;
    }

    /**
     * The constant named by the node's text, in any case; else the enum's first constant.
     */
    public static <E extends Enum<E>> E enumValue(JsonNode node, Class<E> type) {
        // The names are compared ignoring case, so "left" would match a constant named LEFT. A
        // missing node's text is empty and matches no name, so it falls back to the first constant
        // in declaration order.
        for (E constant : type.getEnumConstants()) {
            if (constant.name().equalsIgnoreCase(node.asText())) {
                return constant;
            }
        }
        return type.getEnumConstants()[0];
    }

    private static int margin(String sectionId, String side, boolean inPixels) {
        // The margin is read in settings units, 0 when missing, and converted by UiUtils only when
        // pixels are asked for.
        int margin = at(section(sectionId), "margin/" + side).asInt();
        return inPixels ? UiUtils.convertDpToPixel(margin) : margin;
    }

    // --- shop and root

    public static String getWebzineid() {
        // Unlike most text getters, a missing id gives "0" and not the empty string.
        return sRoot.path("idWebzine").asText("0");
    }

    public static String getMobileUrl() {
        return sRoot.path("mobileUrl").asText("");
    }

    public static List<String> getGbsettingsRootSections() {
        // Reparsed on every call; the list keeps the settings order.
        return strings(at(gbsettings(), "root/sections"));
    }

    public static boolean isSectionOnRoot(String sectionId) {
        // An exact string match against the root list; a section not listed, or a null id, gives
        // false.
        return getGbsettingsRootSections().contains(sectionId);
    }

    private static List<String> sectionIds() {
        List<String> sectionIds = new ArrayList<>();
        // The field names of the sections object, in the order Jackson keeps them, which is the
        // file's order; this order decides which section comes first in the lookups below.
        Iterator<String> names = gbsettings().path("sections").fieldNames();
        while (names.hasNext()) {
            sectionIds.add(names.next());
        }
        return sectionIds;
    }

    /**
     * The first section of the given type, or null.
     */
    static String getSectionIdOfType(String type) {
        // A linear scan, so when several sections share a type, the first one in file order wins;
        // none gives null.
        for (String sectionId : sectionIds()) {
            if (getGbsettingsSectionsType(sectionId).equals(type)) {
                return sectionId;
            }
        }
        return null;
    }

    public static String getSectionIdForModule(SettingsConstants.ModuleType module) {
        // The constant's name must equal the section type exactly, case included, because the
        // comparison uses equals.
        return getSectionIdOfType(module.name());
    }

    public static boolean isModulePresent(SettingsConstants.ModuleType module) {
        return getSectionIdForModule(module) != null;
    }

    public static String getProfileSectionId() {
        // Found by the literal type string, so it gives the first profile section in file order,
        // or null.
        return getSectionIdOfType("COMMERCE_PROFILE");
    }

    /**
     * The catalog section that shows the given collection, or null.
     */
    public static String getCommerceSectionId(String collectionId) {
        for (String sectionId : sectionIds()) {
            // Compares the collection text exactly; a null collectionId never matches, so the
            // result is null.
            if (at(section(sectionId), "commercesource/collection").asText().equals(collectionId)) {
                return sectionId;
            }
        }
        return null;
    }

    public static String getGbsettingsLanguages(String key, String fallback) {
        // A missing or empty language entry gives the caller's fallback.
        return text(gbsettings().path("languages").path(key), fallback);
    }

    public static String getString(JsonNode node, String key, String defaultValue) {
        // Unlike text, an explicit empty string is returned as is; only a missing or null value
        // gives defaultValue.
        return node.path(key).asText(defaultValue);
    }

    /**
     * The paths ("imageurl") of the settings' images, anywhere under the node: their focal-point images' ids.
     */
    public static Set<String> getFocalPointImageIdsFromJson(JsonNode node) {
        Set<String> imageIds = new LinkedHashSet<>();
        // findValues searches the whole subtree for fields named imageurl. The LinkedHashSet drops
        // duplicates and keeps the order they were found in, and empty values are skipped.
        for (JsonNode imageUrl : node.findValues("imageurl")) {
            if (!imageUrl.asText("").isEmpty()) {
                imageIds.add(imageUrl.asText());
            }
        }
        return imageIds;
    }

    public static SettingsConstants.HorizontalAlign getHorizontalAlign(JsonNode node, String key, SettingsConstants.HorizontalAlign defaultValue) {
        // A present key whose text matches no constant gives the enum's first constant, not
        // defaultValue; defaultValue is used only when the key is absent.
        return node.has(key) ? enumValue(node.path(key), SettingsConstants.HorizontalAlign.class) : defaultValue;
    }

    // --- gbsettings/...

    public static String getGbsettingsSectionsTitle(String sectionId) {
        return section(sectionId).path("title").asText("");
    }

    public static String getGbsettingsSectionsType(String sectionId) {
        return section(sectionId).path("type").asText("");
    }

    public static int getGbsettingsBackgroundcolor() {
        // Settings-wide values under gbsettings; the same defaults apply here, so a missing colour
        // gives 0 and a missing flag gives false.
        return color(gbsettings().path("backgroundcolor"));
    }

    public static boolean getGbsettingsIsrtl() {
        return gbsettings().path("isrtl").asBoolean();
    }

    public static int getGbsettingsLoadmoreTextcolor() {
        return color(at(gbsettings(), "loadmore/textcolor"));
    }

    public static String getGbsettingsDatelocalisationFormattxt2() {
        return at(gbsettings(), "datelocalisation/formattxt2").asText("");
    }

    public static GBSettingsFont getGbsettingsNavbarTitlefont() {
        return new GBSettingsFont(at(gbsettings(), "navbar/titlefont"));
    }

    public static int getGbsettingsTabbarBackgroundcolor() {
        return color(at(gbsettings(), "tabbar/backgroundcolor"));
    }

    public static GBSettingsFont getGbsettingsTabbarTitlefont() {
        return new GBSettingsFont(at(gbsettings(), "tabbar/titlefont"));
    }

    public static BrowsingSettings.GBBrowsingModeType getGbsettingsRootType() {
        // A missing root type gives the first constant of the browsing-mode enum.
        return enumValue(at(gbsettings(), "root/type"), BrowsingSettings.GBBrowsingModeType.class);
    }

    public static boolean getGbsettingsLoginAutofilllogin() {
        // The login getters walk gbsettings/login with chained path calls, which is the same as at
        // with a slash path.
        return gbsettings().path("login").path("autofilllogin").asBoolean();
    }

    public static int getGbsettingsLoginBackgroundcolor() {
        return color(gbsettings().path("login").path("backgroundcolor"));
    }

    public static GBSettingsGradient getGbsettingsLoginBackgroundcolorgradient() {
        return new GBSettingsGradient(gbsettings().path("login").path("backgroundcolorgradient"));
    }

    public static String getGbsettingsLoginBaseline() {
        return gbsettings().path("login").path("baseline").asText("");
    }

    public static GBSettingsFont getGbsettingsLoginBaselinefont() {
        return new GBSettingsFont(gbsettings().path("login").path("baselinefont"));
    }

    public static String getGbsettingsLoginEffectbackgroundimageImageurl() {
        return at(gbsettings().path("login"), "effectbackgroundimage/imageurl").asText("");
    }

    public static GBSettingsFont getGbsettingsLoginLoginButtontextfont() {
        return new GBSettingsFont(at(gbsettings().path("login"), "loginbutton/textfont"));
    }

    public static GBSettingsButton getGbsettingsLoginLoginbutton() {
        return new GBSettingsButton(gbsettings().path("login").path("loginbutton"));
    }

    public static String getGbsettingsLoginLoginbuttontext(String fallback) {
        // Goes through text, so an empty configured label also gives the caller's fallback.
        return text(gbsettings().path("login").path("loginbuttontext"), fallback);
    }

    public static String getGbsettingsLoginLogoImageurl() {
        return at(gbsettings().path("login"), "logo/imageurl").asText("");
    }

    public static GBSettingsButton getGbsettingsLoginPasswordcancelbutton() {
        return new GBSettingsButton(gbsettings().path("login").path("passwordcancelbutton"));
    }

    public static GBSettingsButton getGbsettingsLoginPasswordsavebutton() {
        return new GBSettingsButton(gbsettings().path("login").path("passwordsavebutton"));
    }

    public static GBSettingsButton getGbsettingsLoginSignUpButton() {
        return new GBSettingsButton(gbsettings().path("login").path("signupbutton"));
    }

    public static String getGbsettingsLoginSigninbuttontext(String fallback) {
        return text(gbsettings().path("login").path("signinbuttontext"), fallback);
    }

    public static boolean getGbsettingsLoginSignupenabled() {
        return gbsettings().path("login").path("signupenabled").asBoolean();
    }

    public static GBSettingsButton getGbsettingsLoginSkipbutton() {
        return new GBSettingsButton(gbsettings().path("login").path("skipbutton"));
    }

    /**
     * The login wall's template: "long", "short" or "social".
     */
    public static String getGbsettingsLoginTemplate() {
        // Missing gives the empty string, which is none of the three templates.
        return gbsettings().path("login").path("template").asText("");
    }

    public static GBSettingsFont getGbsettingsLoginTextfont() {
        return new GBSettingsFont(gbsettings().path("login").path("textfont"));
    }

    public static int getGbsettingsLoginTextfontColor() {
        // A new font object is built on each call only to read one property; the same holds for
        // the title, subtitle and other font shortcuts below.
        return new GBSettingsFont(gbsettings().path("login").path("textfont")).getColor();
    }

    public static String getGbsettingsLoginTitle() {
        return gbsettings().path("login").path("title").asText("");
    }

    public static GBSettingsFont getGbsettingsLoginTitlefont() {
        return new GBSettingsFont(gbsettings().path("login").path("titlefont"));
    }

    public static int getGbsettingsLoginTitlefontColor() {
        return new GBSettingsFont(gbsettings().path("login").path("titlefont")).getColor();
    }

    public static GBSettingsGradient getGbsettingsLoginTitlefontColorgradient() {
        return new GBSettingsGradient(at(gbsettings().path("login"), "titlefont/colorgradient"));
    }

    public static String getGbsettingsSectionsPrettytitle(String sectionId) {
        // The per-section getters below all start from section(id), so an unknown id gives each
        // getter's default.
        return section(sectionId).path("prettytitle").asText("");
    }

    public static boolean getGbsettingsSectionsIsrtl(String sectionId) {
        return section(sectionId).path("isrtl").asBoolean();
    }

    public static int getGbsettingsSectionsListbackgroundcolor(String sectionId) {
        return color(section(sectionId).path("listbackgroundcolor"));
    }

    public static int getGbsettingsSectionsListbackgroundopacity(String sectionId) {
        return section(sectionId).path("listbackgroundopacity").asInt();
    }

    public static int getGbsettingsSectionsSeparatorcolor(String sectionId) {
        return color(section(sectionId).path("separatorcolor"));
    }

    public static int getGbsettingsSectionsBordercolor(String sectionId) {
        return color(section(sectionId).path("bordercolor"));
    }

    public static GBSettingsGradient getGbsettingsSectionsBackgroundcolorgradient(String sectionId) {
        return new GBSettingsGradient(section(sectionId).path("backgroundcolorgradient"));
    }

    public static int getGbsettingsSectionsOverlaycolor(String sectionId) {
        return color(section(sectionId).path("overlaycolor"));
    }

    public static GBSettingsFont getGbsettingsSectionsTitlefont(String sectionId) {
        return new GBSettingsFont(section(sectionId).path("titlefont"));
    }

    public static int getGbsettingsSectionsTitlefontColor(String sectionId) {
        // The same titlefont node as the font getter above, reduced to a single property.
        return new GBSettingsFont(section(sectionId).path("titlefont")).getColor();
    }

    public static int getGbsettingsSectionsTitlefontSize(String sectionId) {
        return new GBSettingsFont(section(sectionId).path("titlefont")).getSize();
    }

    public static String getGbsettingsSectionsTitlefontUrl(String sectionId) {
        return new GBSettingsFont(section(sectionId).path("titlefont")).getUrlFont();
    }

    public static GBSettingsFont getGbsettingsSectionsSubtitlefont(String sectionId) {
        return new GBSettingsFont(section(sectionId).path("subtitlefont"));
    }

    public static int getGbsettingsSectionsSubtitlefontColor(String sectionId) {
        return new GBSettingsFont(section(sectionId).path("subtitlefont")).getColor();
    }

    public static int getGbsettingsSectionsSubtitlefontSize(String sectionId) {
        return new GBSettingsFont(section(sectionId).path("subtitlefont")).getSize();
    }

    public static String getGbsettingsSectionsSubtitlefontUrl(String sectionId) {
        return new GBSettingsFont(section(sectionId).path("subtitlefont")).getUrlFont();
    }

    public static GBSettingsFont getGbsettingsSectionsTextfont(String sectionId) {
        return new GBSettingsFont(section(sectionId).path("textfont"));
    }

    public static boolean getGbsettingsSectionsOpenlinkoncustombrowser(String sectionId) {
        return section(sectionId).path("openlinkoncustombrowser").asBoolean();
    }

    public static List<String> getGbsettingsSectionsTargets(String sectionId) {
        return strings(section(sectionId).path("targets"));
    }

    public static GBSettingsImage getGbsettingsSectionsCollectionimage(String sectionId) {
        return new GBSettingsImage(section(sectionId).path("collectionimage"));
    }

    public static String getGbsettingsSectionRewritedurl(String sectionId) {
        return section(sectionId).path("rewritedurl").asText("");
    }

    public static boolean getGbsettingsSectionDetailHidephotos(String sectionId) {
        return at(section(sectionId), "detail/hidephotos").asBoolean();
    }

    public static GBCommerceSource getGbsettingsSectionsCommercesource(String sectionId) {
        return new GBCommerceSource(section(sectionId).path("commercesource"));
    }

    public static Set<String> getGbsettingsSectionsSearchablecollectionsids(String sectionId) {
        // A set built from the array: duplicate ids are removed and the first occurrences keep
        // their order.
        return new LinkedHashSet<>(strings(section(sectionId).path("searchablecollectionsids")));
    }

    public static int getGbsettingsSectionsSearchSearchbarTintcolor(String sectionId) {
        return color(at(section(sectionId), "search/searchbar/tintcolor"));
    }

    public static boolean getGbsettingsSectionsFiltersEnabled(String sectionId) {
        return at(section(sectionId), "filters/enabled").asBoolean();
    }

    public static SettingsConstants.FiltersTemplate getGbsettingsSectionsFiltersTemplate(String sectionId) {
        return enumValue(at(section(sectionId), "filters/template"), SettingsConstants.FiltersTemplate.class);
    }

    public static String[] getGbsettingsSectionsFiltersCriteriaOrder(String sectionId) {
        // Copied into an array that keeps the settings order; a missing key gives an empty array.
        return strings(at(section(sectionId), "filters/criteria/order")).toArray(new String[0]);
    }

    public static SettingsConstants.FilterType getGbsettingsSectionsFiltersCriteriaType(String sectionId, String criteriaId) {
        // The criteria id becomes one or more path steps, so an id containing a slash is split
        // into several keys.
        return enumValue(at(section(sectionId), "filters/criteria/" + criteriaId + "/type"), SettingsConstants.FilterType.class);
    }

    public static boolean getGbsettingsSectionsFiltersCriteriaEnabled(String sectionId, String criteriaId) {
        return at(section(sectionId), "filters/criteria/" + criteriaId + "/enabled").asBoolean();
    }

    public static String getGbsettingsSectionsFiltersCriteriaOptionname(String sectionId, String criteriaId) {
        return at(section(sectionId), "filters/criteria/" + criteriaId + "/optionname").asText("");
    }

    public static String getGbsettingsSectionsFiltersCriteriaLowvalue(String sectionId, String criteriaId) {
        return at(section(sectionId), "filters/criteria/" + criteriaId + "/lowvalue").asText("");
    }

    public static String getGbsettingsSectionsFiltersCriteriaHighvalue(String sectionId, String criteriaId) {
        return at(section(sectionId), "filters/criteria/" + criteriaId + "/highvalue").asText("");
    }

    public static String[] getGbsettingsSectionsFiltersCriteriaDisplayedSortings(String sectionId, String criteriaId) {
        return strings(at(section(sectionId), "filters/criteria/" + criteriaId + "/displayedsortings")).toArray(new String[0]);
    }

    public static SettingsConstants.HorizontalAlign getGbsettingsSectionsCheckoutConfirmHorizontalalign(String sectionId) {
        return enumValue(at(section(sectionId), "checkout/confirm/horizontalalign"), SettingsConstants.HorizontalAlign.class);
    }

    public static int getGbsettingsSectionsCheckoutInfosErrorbannerbackgroundcolor(String sectionId) {
        return color(at(section(sectionId), "checkout/infos/errorbannerbackgroundcolor"));
    }

    public static int getGbsettingsSectionsCheckoutInfosErrorbannertextcolor(String sectionId) {
        return color(at(section(sectionId), "checkout/infos/errorbannertextcolor"));
    }

    public static boolean getGbsettingsSectionsAllowavatar(String sectionId) {
        return section(sectionId).path("allowavatar").asBoolean();
    }

    public static boolean getGbsettingsSectionsProfilephotoasbanner(String sectionId) {
        return section(sectionId).path("profilephotoasbanner").asBoolean();
    }

    public static int getGbsettingsSectionsEditbuttonbackgroundcolor(String sectionId) {
        return color(section(sectionId).path("editbuttonbackgroundcolor"));
    }

    public static GBSettingsGradient getGbsettingsSectionsEditbuttonbackgroundcolorgradient(String sectionId) {
        return new GBSettingsGradient(section(sectionId).path("editbuttonbackgroundcolorgradient"));
    }

    public static int getGbsettingsSectionsEditbuttontextcolor(String sectionId) {
        return color(section(sectionId).path("editbuttontextcolor"));
    }

    public static boolean getGbsettingsSectionsHideeditbutton(String sectionId) {
        return section(sectionId).path("hideeditbutton").asBoolean();
    }

    public static boolean getGbsettingsSectionsDisplaypushhistory(String sectionId) {
        return section(sectionId).path("displaypushhistory").asBoolean();
    }

    public static int getGbsettingsSectionsFieldsCount(String sectionId) {
        // A missing fields array has size 0, so callers loop no times.
        return section(sectionId).path("fields").size();
    }

    public static SettingsConstants.ProfileFieldType getGbsettingsSectionsProfileFieldsFieldtype(String sectionId, int index) {
        // An index past the end gives a missing node, so the field type falls back to the enum's
        // first constant.
        return enumValue(section(sectionId).path("fields").path(index).path("fieldtype"), SettingsConstants.ProfileFieldType.class);
    }

    public static int getGbsettingsSectionsSocialCount(String sectionId) {
        return section(sectionId).path("social").size();
    }

    public static String getGbsettingsSectionsSocialType(String sectionId, int index) {
        return section(sectionId).path("social").path(index).path("type").asText("");
    }

    public static String getGbsettingsSectionsSocialIconImageurl(String sectionId, int index) {
        // The image url is read from the icon object of the indexed social entry; a missing entry
        // or icon gives the empty string.
        return section(sectionId).path("social").path(index).path("icon").path("imageurl").asText("");
    }

    public static int getGbsettingsSectionsSocialOncolor(String sectionId, int index) {
        return color(section(sectionId).path("social").path(index).path("oncolor"));
    }

    public static SettingsConstants.TabTemplate getGbsettingsSectionsSortingTemplate(String sectionId) {
        return enumValue(at(section(sectionId), "sorting/template"), SettingsConstants.TabTemplate.class);
    }

    public static String getGbsettingsSectionsConfirmationmessage(String sectionId) {
        return section(sectionId).path("confirmationmessage").asText("");
    }

    public static String getGbsettingsSectionsConfirmationbuttontext(String sectionId) {
        return section(sectionId).path("confirmationbuttontext").asText("");
    }

    public static GBSettingsFont getGbsettingsSectionsConfirmationbuttontextfont(String sectionId) {
        return new GBSettingsFont(section(sectionId).path("confirmationbuttontextfont"));
    }

    public static int getGbsettingsSectionsConfirmationbuttonbackgroundcolor(String sectionId) {
        return color(section(sectionId).path("confirmationbuttonbackgroundcolor"));
    }

    public static GBSettingsGradient getGbsettingsSectionsConfirmationbuttonbackgroundcolorgradient(String sectionId) {
        return new GBSettingsGradient(section(sectionId).path("confirmationbuttonbackgroundcolorgradient"));
    }

    public static GBSettingsFont getGbsettingsSectionsFieldtextfont(String sectionId) {
        return new GBSettingsFont(section(sectionId).path("fieldtextfont"));
    }

    public static int getGbsettingsSectionsMarginTop(String sectionId, boolean inPixels) {
        // The four margin getters differ only in the side key passed to margin; each gives 0 when
        // its side is missing.
        return margin(sectionId, "top", inPixels);
    }

    public static int getGbsettingsSectionsMarginLeft(String sectionId, boolean inPixels) {
        return margin(sectionId, "left", inPixels);
    }

    public static int getGbsettingsSectionsMarginRight(String sectionId, boolean inPixels) {
        return margin(sectionId, "right", inPixels);
    }

    public static int getGbsettingsSectionsMarginBottom(String sectionId, boolean inPixels) {
        return margin(sectionId, "bottom", inPixels);
    }
}
