/*
 * Robolectric tests read the bundled settings.json through Settings, DesignSettings,
 * NavbarSettings and Languages and check the values that screens receive. They cover how a
 * section's design type selects its subtree and what the getters return for section "99". They
 * also check how section 2's commerce source, a page and its filters become a catalog query
 * string, and how texts fall back to English defaults.
 */
package com.obvizo.v2.data;

import android.graphics.Color;

import com.obvizo.v2.core.commerce.data.requests.data.CommerceFilters;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.utils.GBCommerceSource;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The settings of src/main/assets/settings.json, as the screens read them.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void theDesignTypeChoosesTheSubTreeOfTheSection() {
        // The same section and getter give 14 under COMMERCE and 20 under COMMERCE_PRODUCTDETAILS,
        // so the design type selects the subtree.
        assertEquals(14, DesignSettings.getGbsettingsSectionsDesignTitlefont("2", DesignSettings.DesignType.COMMERCE).getSize());
        assertEquals(20, DesignSettings.getGbsettingsSectionsDesignTitlefont("2", DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS).getSize());
        assertEquals(Color.parseColor("#BDBDBD"), DesignSettings.getGbsettingsSectionsDesignSlideshowPagerBackgroundoffcolor("2", DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS));
        assertEquals(SettingsConstants.ThumbFormat.PORTRAIT, DesignSettings.getGbsettingsSectionsDesignThumbformat("2", DesignSettings.DesignType.COMMERCE));
        assertEquals(SettingsConstants.ThumbFormat.SQUARE, DesignSettings.getGBsettingsSectionsDesignSimilarThumbFormat("2", DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS));
        assertEquals(SettingsConstants.HorizontalAlign.CENTER, NavbarSettings.getGbsettingsSectionsNavbarHorizontalalign("2"));
        assertEquals(Color.parseColor("#222222"), Settings.getGbsettingsNavbarTitlefont().getColor());
    }

    @Test
    public void absentKeysGiveTheDefaultOfTheirType() {
        DesignSettings.DesignType bag = DesignSettings.DesignType.COMMERCE_BAG;
        // For section "99" each getter gives its type's default: 0 for a colour, an empty text,
        // false for a flag, LEFT for alignment, an invalid icon and a buy button that is
        // displayed.
        assertEquals(0, DesignSettings.getGbsettingsSectionsDesignQuantitycolor("99", bag));
        assertEquals("", DesignSettings.getGbsettingsSectionsDesignPagetitle("99", bag));
        assertFalse(Settings.getGbsettingsSectionsFiltersEnabled("99"));
        assertEquals(SettingsConstants.HorizontalAlign.LEFT, DesignSettings.getGbsettingsSectionsDesignHorizontalAlign("99", bag));
        assertFalse(DesignSettings.getGbsettingsSectionsDesignEmptyscreenIcon("99", bag).isValid());
        assertFalse(Settings.getGbsettingsLoginBackgroundcolorgradient().isEnabled());
        assertTrue(DesignSettings.getGbsettingsSectionsDesignBuybutton("99", bag).isDisplay());
        // When the settings give no login button text, the fallback argument is returned as it is.
        assertEquals("fallback", Settings.getGbsettingsLoginLoginbuttontext("fallback"));

        GBSettingsFont font = DesignSettings.getGbsettingsSectionsDesignItemTitlefont("99", bag);
        // The default font is black with size 0.
        assertEquals(Color.BLACK, font.getColor());
        assertEquals(0, font.getSize());
        // callers change the fonts they get: each call gives a new one
        font.setColor(Color.RED);
        assertEquals(Color.BLACK, DesignSettings.getGbsettingsSectionsDesignItemTitlefont("99", bag).getColor());
    }

    @Test
    public void theCatalogQueryComesFromTheSectionAndItsFilters() {
        GBCommerceSource source = Settings.getGbsettingsSectionsCommercesource("2");
        // The page and the filter params are added to the source before the URL is built on the
        // given base.
        source.setPage(2);
        source.addAllParams(new CommerceFilters("2").toQParamsString());
        String url = source.getRequestStringWithBaseUrl("https://shop-backend.example/commerceapi/v1/front/42/items");

        assertTrue(url.startsWith("https://shop-backend.example/commerceapi/v1/front/42/items?"));
        Map<String, String> query = new HashMap<>();
        // Splits the query on '&' and each pair on '='; a repeated key keeps its last value.
        for (String param : url.substring(url.indexOf('?') + 1).split("&")) {
            query.put(param.split("=")[0], param.split("=")[1]);
        }
        Map<String, String> expected = new HashMap<>();
        expected.put("collection", "10");
        expected.put("sort", "last_added");
        expected.put("per_page", "10");
        expected.put("page", "2");
        expected.put("price_inf", "0");
        expected.put("price_sup", "500");
        // Map equality ignores the order of the params but fails on any param that is missing or
        // extra; page=2 comes from setPage above.
        assertEquals(expected, query);
        assertEquals("10", source.getCollectionId());
        // The reverse lookup maps collection 10 back to section 2.
        assertEquals("2", Settings.getCommerceSectionId("10"));
    }

    @Test
    public void textsComeFromTheSettingsElseInEnglishWithTheirTokens() {
        assertEquals("See all", Languages.getCommerceWidgetSeeAllProducts());
        assertEquals("Checkout", Languages.getCommerceBagCheckout());
        // The raw text keeps its [X] token, while getShopErrorGeneric below puts the given code in
        // its place.
        assertEquals("Order #[X]", Languages.getCommerceCheckoutPaymentConfirmSubtitle());
        assertEquals("An error occurred (code 1002)", Languages.getShopErrorGeneric("1002"));
        // Here getLanguageString returns the default passed in, the payment-failed text.
        assertEquals("Payment failed", Languages.getLanguageString("shop_error_unknown_var", Languages.getShopErrorPaymentFailed()));
    }
}
