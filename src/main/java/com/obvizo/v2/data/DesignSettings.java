/*
 * Reads the look of the app's sections from the parsed JSON settings. Every getter first resolves
 * one section's design node with design(), which is gbsettings/sections/{id}/design/ plus the
 * lowercased DesignType name. It then reads one key under that node and hands it to a converter:
 * color for colours, enumValue for choices, or the GBSettingsFont, GBSettingsButton and
 * GBSettingsIcon wrappers for composite values, while Jackson's asInt, asBoolean and asText read
 * plain values. Nested keys go through Settings.at with a slash path such as
 * "checkout/infos/titlefont", and keys right under the design node use path(). The class keeps no
 * state: each call walks the tree from Settings.section again, so calls may come in any order.
 */
package com.obvizo.v2.data;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsIcon;

import java.util.Locale;

import static com.obvizo.v2.data.Settings.at;
import static com.obvizo.v2.data.Settings.color;
import static com.obvizo.v2.data.Settings.enumValue;

/**
 * The design of the sections: gbsettings/sections/{id}/design/{design type}/..., the design type
 * choosing the sub-tree (a catalog section has one for its list and one for its product details).
 */
public class DesignSettings {

    /**
     * Picks the sub-tree of a section's design: design() uses name() lowercased, so COMMERCE_BAG
     * reads design/commerce_bag. Renaming or adding a constant therefore changes or adds the JSON
     * key it reads, while the order of the constants doesn't matter because no ordinal is used
     * here. The same getter called with two design types reads two independent sub-trees, for
     * example a catalog section's list and its product details.
     */
    public enum DesignType {
        COMMERCE,
        COMMERCE_BAG,
        COMMERCE_COLLECTIONLIST,
        COMMERCE_PRODUCTDETAILS,
        COMMERCE_PROFILE,
        COMMERCE_SEARCH,
        COMMERCE_TOS
    }

    static JsonNode design(String sectionId, DesignType designType) {
        return Settings.section(sectionId).path("design").path(designType.name().toLowerCase(Locale.ROOT));
    }

    /**
     * Address keys all sit in the address block of the chosen design type, so with
     * COMMERCE_PROFILE this reads sections/{id}/design/commerce_profile/address/addbutton. The
     * button wrapper is built from whatever node Settings.at resolves, anew on each call.
     */
    public static GBSettingsButton getGbsettingsSectionsDesignAddressAddbutton(String sectionId, DesignType designType) {
        return new GBSettingsButton(at(design(sectionId, designType), "address/addbutton"));
    }

    public static GBSettingsFont getGbsettingsSectionsDesignAddressInfosfont(String sectionId, DesignType designType) {
        return new GBSettingsFont(at(design(sectionId, designType), "address/infosfont"));
    }

    /**
     * The colour is returned through Settings.color as an int. The block's opacity is a separate
     * key, read by the getter just below, and isn't applied here; the only getter that combines a
     * colour with its opacity is the top-level
     * getGbsettingsSectionsDesignListbackgroundcolorWithOpacity near the end.
     */
    public static int getGbsettingsSectionsDesignAddressListbackgroundcolor(String sectionId, DesignType designType) {
        return color(at(design(sectionId, designType), "address/listbackgroundcolor"));
    }

    /**
     * Returns the number as asInt gives it, with no scaling or range check in this class; a caller
     * that needs a translucent list applies it to the colour itself.
     */
    public static int getGbsettingsSectionsDesignAddressListbackgroundopacity(String sectionId, DesignType designType) {
        return at(design(sectionId, designType), "address/listbackgroundopacity").asInt();
    }

    public static GBSettingsButton getGbsettingsSectionsDesignAddressNoaddressaddbutton(String sectionId, DesignType designType) {
        return new GBSettingsButton(at(design(sectionId, designType), "address/noaddressaddbutton"));
    }

    /**
     * The empty-state keys of this block (noaddressaddbutton, noaddressiconcolor,
     * noaddresstitlefont) are siblings of the regular ones, so the empty state can be styled apart
     * from the filled list.
     */
    public static int getGbsettingsSectionsDesignAddressNoaddressiconcolor(String sectionId, DesignType designType) {
        return color(at(design(sectionId, designType), "address/noaddressiconcolor"));
    }

    public static GBSettingsFont getGbsettingsSectionsDesignAddressNoaddresstitlefont(String sectionId, DesignType designType) {
        return new GBSettingsFont(at(design(sectionId, designType), "address/noaddresstitlefont"));
    }

    /**
     * The option keys come in plain and selected pairs (background, radio, text colour). A row
     * that switches state needs both getters of a pair, and each getter is a separate walk of the
     * settings tree.
     */
    public static int getGbsettingsSectionsDesignAddressOptionbackgroundcolor(String sectionId, DesignType designType) {
        return color(at(design(sectionId, designType), "address/optionbackgroundcolor"));
    }

    public static int getGbsettingsSectionsDesignAddressOptionbordercolor(String sectionId, DesignType designType) {
        return color(at(design(sectionId, designType), "address/optionbordercolor"));
    }

    public static int getGbsettingsSectionsDesignAddressOptionradiocolor(String sectionId, DesignType designType) {
        return color(at(design(sectionId, designType), "address/optionradiocolor"));
    }

    public static int getGbsettingsSectionsDesignAddressOptionselectedbackgroundcolor(String sectionId, DesignType designType) {
        return color(at(design(sectionId, designType), "address/optionselectedbackgroundcolor"));
    }

    public static int getGbsettingsSectionsDesignAddressOptionselectedradiocolor(String sectionId, DesignType designType) {
        return color(at(design(sectionId, designType), "address/optionselectedradiocolor"));
    }

    /**
     * A new GBSettingsFont is built from address/pagetitlefont on every call, so keeping the
     * returned wrapper avoids repeating the tree walk for each view styled with it.
     */
    public static GBSettingsFont getGbsettingsSectionsDesignAddressPagetitlefont(String sectionId, DesignType designType) {
        return new GBSettingsFont(at(design(sectionId, designType), "address/pagetitlefont"));
    }

    public static GBSettingsButton getGbsettingsSectionsDesignAddressSavebutton(String sectionId, DesignType designType) {
        return new GBSettingsButton(at(design(sectionId, designType), "address/savebutton"));
    }

    public static GBSettingsFont getGbsettingsSectionsDesignAddressSubtitlefont(String sectionId, DesignType designType) {
        return new GBSettingsFont(at(design(sectionId, designType), "address/subtitlefont"));
    }

    public static GBSettingsFont getGbsettingsSectionsDesignAddressTextfont(String sectionId, DesignType designType) {
        return new GBSettingsFont(at(design(sectionId, designType), "address/textfont"));
    }

    public static int getGbsettingsSectionsDesignAddressTextoptioncolor(String sectionId, DesignType designType) {
        return color(at(design(sectionId, designType), "address/textoptioncolor"));
    }

    public static int getGbsettingsSectionsDesignAddressTextoptionselectedcolor(String sectionId, DesignType designType) {
        return color(at(design(sectionId, designType), "address/textoptionselectedcolor"));
    }

    /**
     * The cards block mirrors the address block key for key, except that this class reads no
     * option background colour and no plain text-option colour from cards; only the selected
     * text-option colour exists here.
     */
    public static GBSettingsButton getGbsettingsSectionsDesignCardsAddbutton(String sectionId, DesignType designType) {
        return new GBSettingsButton(at(design(sectionId, designType), "cards/addbutton"));
    }

    public static GBSettingsFont getGbsettingsSectionsDesignCardsInfosfont(String sectionId, DesignType designType) {
        return new GBSettingsFont(at(design(sectionId, designType), "cards/infosfont"));
    }

    public static int getGbsettingsSectionsDesignCardsListbackgroundcolor(String sectionId, DesignType designType) {
        return color(at(design(sectionId, designType), "cards/listbackgroundcolor"));
    }

    /**
     * Like the address opacity, this is the raw asInt value of cards/listbackgroundopacity, with
     * nothing applied to the colour read just above.
     */
    public static int getGbsettingsSectionsDesignCardsListbackgroundopacity(String sectionId, DesignType designType) {
        return at(design(sectionId, designType), "cards/listbackgroundopacity").asInt();
    }

    public static int getGbsettingsSectionsDesignCardsNocardiconcolor(String sectionId, DesignType designType) {
        return color(at(design(sectionId, designType), "cards/nocardiconcolor"));
    }

    /**
     * The key is nocardsaddbutton, plural, while the icon and title keys beside it say nocard.
     * Each string must match the settings exactly, since a misspelt key reads a different path.
     */
    public static GBSettingsButton getGbsettingsSectionsDesignCardsNocardsaddbutton(String sectionId, DesignType designType) {
        return new GBSettingsButton(at(design(sectionId, designType), "cards/nocardsaddbutton"));
    }

    /**
     * Singular nocardtitlefont, matching nocardiconcolor but not nocardsaddbutton above.
     */
    public static GBSettingsFont getGbsettingsSectionsDesignCardsNocardtitlefont(String sectionId, DesignType designType) {
        return new GBSettingsFont(at(design(sectionId, designType), "cards/nocardtitlefont"));
    }

    public static int getGbsettingsSectionsDesignCardsOptionbordercolor(String sectionId, DesignType designType) {
        return color(at(design(sectionId, designType), "cards/optionbordercolor"));
    }

    public static int getGbsettingsSectionsDesignCardsOptionradiocolor(String sectionId, DesignType designType) {
        return color(at(design(sectionId, designType), "cards/optionradiocolor"));
    }

    public static int getGbsettingsSectionsDesignCardsOptionselectedbackgroundcolor(String sectionId, DesignType designType) {
        return color(at(design(sectionId, designType), "cards/optionselectedbackgroundcolor"));
    }

    public static int getGbsettingsSectionsDesignCardsOptionselectedradiocolor(String sectionId, DesignType designType) {
        return color(at(design(sectionId, designType), "cards/optionselectedradiocolor"));
    }

    public static GBSettingsFont getGbsettingsSectionsDesignCardsPagetitlefont(String sectionId, DesignType designType) {
        return new GBSettingsFont(at(design(sectionId, designType), "cards/pagetitlefont"));
    }

    public static GBSettingsButton getGbsettingsSectionsDesignCardsSavebutton(String sectionId, DesignType designType) {
        return new GBSettingsButton(at(design(sectionId, designType), "cards/savebutton"));
    }

    public static GBSettingsFont getGbsettingsSectionsDesignCardsSubtitlefont(String sectionId, DesignType designType) {
        return new GBSettingsFont(at(design(sectionId, designType), "cards/subtitlefont"));
    }

    public static GBSettingsFont getGbsettingsSectionsDesignCardsTextfont(String sectionId, DesignType designType) {
        return new GBSettingsFont(at(design(sectionId, designType), "cards/textfont"));
    }

    public static int getGbsettingsSectionsDesignCardsTextoptionselectedcolor(String sectionId, DesignType designType) {
        return color(at(design(sectionId, designType), "cards/textoptionselectedcolor"));
    }

    /**
     * Profile-information keys live under infos. getGbsettingsSectionsDesignInfosBackgroundColor,
     * further down, reads infos/backgroundcolor from the same block, and that key is separate from
     * infos/listbackgroundcolor read here.
     */
    public static GBSettingsFont getGbsettingsSectionsDesignInfosInfosfont(String sectionId, DesignType designType) {
        return new GBSettingsFont(at(design(sectionId, designType), "infos/infosfont"));
    }

    public static int getGbsettingsSectionsDesignInfosListbackgroundcolor(String sectionId, DesignType designType) {
        return color(at(design(sectionId, designType), "infos/listbackgroundcolor"));
    }

    /**
     * The raw opacity of the infos list, read the same way as the other block opacities.
     */
    public static int getGbsettingsSectionsDesignInfosListbackgroundopacity(String sectionId, DesignType designType) {
        return at(design(sectionId, designType), "infos/listbackgroundopacity").asInt();
    }

    public static GBSettingsButton getGbsettingsSectionsDesignInfosPasswordbutton(String sectionId, DesignType designType) {
        return new GBSettingsButton(at(design(sectionId, designType), "infos/passwordbutton"));
    }

    public static GBSettingsButton getGbsettingsSectionsDesignInfosSavebutton(String sectionId, DesignType designType) {
        return new GBSettingsButton(at(design(sectionId, designType), "infos/savebutton"));
    }

    public static GBSettingsFont getGbsettingsSectionsDesignInfosTextfont(String sectionId, DesignType designType) {
        return new GBSettingsFont(at(design(sectionId, designType), "infos/textfont"));
    }

    /**
     * Order keys mix two depths: order/... for the list and order/item/... for each line item. So
     * getGbsettingsSectionsDesignOrderItemTitlefont and getGbsettingsSectionsDesignOrderTitlefont
     * read different nodes.
     */
    public static int getGbsettingsSectionsDesignOrderIconcolor(String sectionId, DesignType designType) {
        return color(at(design(sectionId, designType), "order/iconcolor"));
    }

    public static GBSettingsFont getGbsettingsSectionsDesignOrderInfosfont(String sectionId, DesignType designType) {
        return new GBSettingsFont(at(design(sectionId, designType), "order/infosfont"));
    }

    public static GBSettingsButton getGbsettingsSectionsDesignOrderInvoicebutton(String sectionId, DesignType designType) {
        return new GBSettingsButton(at(design(sectionId, designType), "order/invoicebutton"));
    }

    /**
     * Three levels under the design node (order, item, then the key). Settings.at receives the
     * whole slash path as one string rather than a chain of path() calls.
     */
    public static GBSettingsFont getGbsettingsSectionsDesignOrderItemSalePricefont(String sectionId, DesignType designType) {
        return new GBSettingsFont(at(design(sectionId, designType), "order/item/salepricefont"));
    }

    public static GBSettingsFont getGbsettingsSectionsDesignOrderItemStrikePricefont(String sectionId, DesignType designType) {
        return new GBSettingsFont(at(design(sectionId, designType), "order/item/strikepricefont"));
    }

    public static GBSettingsFont getGbsettingsSectionsDesignOrderItemSubtitlefont(String sectionId, DesignType designType) {
        return new GBSettingsFont(at(design(sectionId, designType), "order/item/subtitlefont"));
    }

    public static GBSettingsFont getGbsettingsSectionsDesignOrderItemTextfont(String sectionId, DesignType designType) {
        return new GBSettingsFont(at(design(sectionId, designType), "order/item/textfont"));
    }

    public static GBSettingsFont getGbsettingsSectionsDesignOrderItemTitlefont(String sectionId, DesignType designType) {
        return new GBSettingsFont(at(design(sectionId, designType), "order/item/titlefont"));
    }

    public static int getGbsettingsSectionsDesignOrderListbackgroundcolor(String sectionId, DesignType designType) {
        return color(at(design(sectionId, designType), "order/listbackgroundcolor"));
    }

    /**
     * The order list's own opacity, independent of the opacities of the address, cards, infos and
     * push lists.
     */
    public static int getGbsettingsSectionsDesignOrderListbackgroundopacity(String sectionId, DesignType designType) {
        return at(design(sectionId, designType), "order/listbackgroundopacity").asInt();
    }

    public static int getGbsettingsSectionsDesignOrderNoordericoncolor(String sectionId, DesignType designType) {
        return color(at(design(sectionId, designType), "order/noordericoncolor"));
    }

    /**
     * Font of the order block's empty state, beside noordericoncolor; both are flat keys of order.
     */
    public static GBSettingsFont getGbsettingsSectionsDesignOrderNoordertitlefont(String sectionId, DesignType designType) {
        return new GBSettingsFont(at(design(sectionId, designType), "order/noordertitlefont"));
    }

    public static GBSettingsFont getGbsettingsSectionsDesignOrderPagetitlefont(String sectionId, DesignType designType) {
        return new GBSettingsFont(at(design(sectionId, designType), "order/pagetitlefont"));
    }

    public static GBSettingsFont getGbsettingsSectionsDesignOrderPricefont(String sectionId, DesignType designType) {
        return new GBSettingsFont(at(design(sectionId, designType), "order/pricefont"));
    }

    public static int getGbsettingsSectionsDesignOrderSeparatorcolor(String sectionId, DesignType designType) {
        return color(at(design(sectionId, designType), "order/separatorcolor"));
    }

    public static GBSettingsButton getGbsettingsSectionsDesignOrderShopbutton(String sectionId, DesignType designType) {
        return new GBSettingsButton(at(design(sectionId, designType), "order/shopbutton"));
    }

    public static GBSettingsFont getGbsettingsSectionsDesignOrderSubtitlefont(String sectionId, DesignType designType) {
        return new GBSettingsFont(at(design(sectionId, designType), "order/subtitlefont"));
    }

    public static GBSettingsFont getGbsettingsSectionsDesignOrderTextfont(String sectionId, DesignType designType) {
        return new GBSettingsFont(at(design(sectionId, designType), "order/textfont"));
    }

    public static GBSettingsFont getGbsettingsSectionsDesignOrderTitlefont(String sectionId, DesignType designType) {
        return new GBSettingsFont(at(design(sectionId, designType), "order/titlefont"));
    }

    public static GBSettingsButton getGbsettingsSectionsDesignOrderTrackingbutton(String sectionId, DesignType designType) {
        return new GBSettingsButton(at(design(sectionId, designType), "order/trackingbutton"));
    }

    /**
     * This class reads four keys from the push block: a date font, a title font and the list's
     * background colour and opacity.
     */
    public static GBSettingsFont getGbsettingsSectionsDesignPushDatefont(String sectionId, DesignType designType) {
        return new GBSettingsFont(at(design(sectionId, designType), "push/datefont"));
    }

    public static int getGbsettingsSectionsDesignPushListbackgroundcolor(String sectionId, DesignType designType) {
        return color(at(design(sectionId, designType), "push/listbackgroundcolor"));
    }

    /**
     * The raw opacity of the push list, the same kind of value as the other block opacities.
     */
    public static int getGbsettingsSectionsDesignPushListbackgroundopacity(String sectionId, DesignType designType) {
        return at(design(sectionId, designType), "push/listbackgroundopacity").asInt();
    }

    public static GBSettingsFont getGbsettingsSectionsDesignPushTitlefont(String sectionId, DesignType designType) {
        return new GBSettingsFont(at(design(sectionId, designType), "push/titlefont"));
    }

    /**
     * Checkout keys sit one level lower, under checkout/confirm, checkout/infos and
     * checkout/order. With COMMERCE_BAG, for example, the home button is read from
     * design/commerce_bag/checkout/confirm/homebutton.
     */
    public static GBSettingsButton getGbsettingsSectionsDesignCheckoutConfirmHomebutton(String sectionId, DesignType designType) {
        return new GBSettingsButton(at(design(sectionId, designType), "checkout/confirm/homebutton"));
    }

    /**
     * The confirm block has no opacity getter in this class, so its list background is the colour
     * alone.
     */
    public static int getGbsettingsSectionsDesignCheckoutConfirmListbackgroundcolor(String sectionId, DesignType designType) {
        return color(at(design(sectionId, designType), "checkout/confirm/listbackgroundcolor"));
    }

    public static GBSettingsFont getGbsettingsSectionsDesignCheckoutConfirmSubtitlefont(String sectionId, DesignType designType) {
        return new GBSettingsFont(at(design(sectionId, designType), "checkout/confirm/subtitlefont"));
    }

    public static GBSettingsFont getGbsettingsSectionsDesignCheckoutConfirmTextfont(String sectionId, DesignType designType) {
        return new GBSettingsFont(at(design(sectionId, designType), "checkout/confirm/textfont"));
    }

    public static GBSettingsFont getGbsettingsSectionsDesignCheckoutConfirmTitlefont(String sectionId, DesignType designType) {
        return new GBSettingsFont(at(design(sectionId, designType), "checkout/confirm/titlefont"));
    }

    /**
     * checkout/infos is the largest block read here: buttons, option colours in plain and selected
     * pairs, toggle colours and several fonts, all under the same prefix.
     */
    public static GBSettingsButton getGbsettingsSectionsDesignCheckoutInfosApplybutton(String sectionId, DesignType designType) {
        return new GBSettingsButton(at(design(sectionId, designType), "checkout/infos/applybutton"));
    }

    public static GBSettingsFont getGbsettingsSectionsDesignCheckoutInfosBlocktitlefont(String sectionId, DesignType designType) {
        return new GBSettingsFont(at(design(sectionId, designType), "checkout/infos/blocktitlefont"));
    }

    /**
     * buttonbackgroundcolor is a bare colour, read apart from the full GBSettingsButton getters of
     * the same block.
     */
    public static int getGbsettingsSectionsDesignCheckoutInfosButtonbackgroundcolor(String sectionId, DesignType designType) {
        return color(at(design(sectionId, designType), "checkout/infos/buttonbackgroundcolor"));
    }

    public static GBSettingsButton getGbsettingsSectionsDesignCheckoutInfosCustomerbutton(String sectionId, DesignType designType) {
        return new GBSettingsButton(at(design(sectionId, designType), "checkout/infos/customerbutton"));
    }

    public static int getGbsettingsSectionsDesignCheckoutInfosHintcolor(String sectionId, DesignType designType) {
        return color(at(design(sectionId, designType), "checkout/infos/hintcolor"));
    }

    public static int getGbsettingsSectionsDesignCheckoutInfosListbackgroundcolor(String sectionId, DesignType designType) {
        return color(at(design(sectionId, designType), "checkout/infos/listbackgroundcolor"));
    }

    /**
     * The raw opacity of the checkout infos list.
     */
    public static int getGbsettingsSectionsDesignCheckoutInfosListbackgroundopacity(String sectionId, DesignType designType) {
        return at(design(sectionId, designType), "checkout/infos/listbackgroundopacity").asInt();
    }

    public static GBSettingsButton getGbsettingsSectionsDesignCheckoutInfosModifybutton(String sectionId, DesignType designType) {
        return new GBSettingsButton(at(design(sectionId, designType), "checkout/infos/modifybutton"));
    }

    public static GBSettingsButton getGbsettingsSectionsDesignCheckoutInfosModifycardbutton(String sectionId, DesignType designType) {
        return new GBSettingsButton(at(design(sectionId, designType), "checkout/infos/modifycardbutton"));
    }

    public static GBSettingsButton getGbsettingsSectionsDesignCheckoutInfosNewaddressbutton(String sectionId, DesignType designType) {
        return new GBSettingsButton(at(design(sectionId, designType), "checkout/infos/newaddressbutton"));
    }

    public static GBSettingsButton getGbsettingsSectionsDesignCheckoutInfosNewcardbutton(String sectionId, DesignType designType) {
        return new GBSettingsButton(at(design(sectionId, designType), "checkout/infos/newcardbutton"));
    }

    public static GBSettingsButton getGbsettingsSectionsDesignCheckoutInfosOneclickbutton(String sectionId, DesignType designType) {
        return new GBSettingsButton(at(design(sectionId, designType), "checkout/infos/oneclickbutton"));
    }

    /**
     * Option colours of checkout/infos, in plain and selected pairs like the address and cards
     * blocks.
     */
    public static int getGbsettingsSectionsDesignCheckoutInfosOptionbackgroundcolor(String sectionId, DesignType designType) {
        return color(at(design(sectionId, designType), "checkout/infos/optionbackgroundcolor"));
    }

    public static int getGbsettingsSectionsDesignCheckoutInfosOptionbordercolor(String sectionId, DesignType designType) {
        return color(at(design(sectionId, designType), "checkout/infos/optionbordercolor"));
    }

    public static int getGbsettingsSectionsDesignCheckoutInfosOptionradiocolor(String sectionId, DesignType designType) {
        return color(at(design(sectionId, designType), "checkout/infos/optionradiocolor"));
    }

    public static int getGbsettingsSectionsDesignCheckoutInfosOptionselectedbackgroundcolor(String sectionId, DesignType designType) {
        return color(at(design(sectionId, designType), "checkout/infos/optionselectedbackgroundcolor"));
    }

    public static int getGbsettingsSectionsDesignCheckoutInfosPaymentfieldtextcolor(String sectionId, DesignType designType) {
        return color(at(design(sectionId, designType), "checkout/infos/paymentfieldtextcolor"));
    }

    public static GBSettingsFont getGbsettingsSectionsDesignCheckoutInfosSalepricefont(String sectionId, DesignType designType) {
        return new GBSettingsFont(at(design(sectionId, designType), "checkout/infos/salepricefont"));
    }

    public static GBSettingsButton getGbsettingsSectionsDesignCheckoutInfosSaveaddressbutton(String sectionId, DesignType designType) {
        return new GBSettingsButton(at(design(sectionId, designType), "checkout/infos/saveaddressbutton"));
    }

    public static GBSettingsFont getGbsettingsSectionsDesignCheckoutInfosSubtitlefont(String sectionId, DesignType designType) {
        return new GBSettingsFont(at(design(sectionId, designType), "checkout/infos/subtitlefont"));
    }

    public static GBSettingsFont getGbsettingsSectionsDesignCheckoutInfosTextfont(String sectionId, DesignType designType) {
        return new GBSettingsFont(at(design(sectionId, designType), "checkout/infos/textfont"));
    }

    /**
     * The method names in this run mix case (TextOptionColor, TextoptionselectedColor,
     * TitleOptionColor), while the keys are all lower case. The key string, not the method name,
     * decides what is read.
     */
    public static int getGbsettingsSectionsDesignCheckoutInfosTextOptionColor(String sectionId, DesignType designType) {
        return color(at(design(sectionId, designType), "checkout/infos/textoptioncolor"));
    }

    public static int getGbsettingsSectionsDesignCheckoutInfosTextoptionselectedColor(String sectionId, DesignType designType) {
        return color(at(design(sectionId, designType), "checkout/infos/textoptionselectedcolor"));
    }

    public static GBSettingsFont getGbsettingsSectionsDesignCheckoutInfosTitlefont(String sectionId, DesignType designType) {
        return new GBSettingsFont(at(design(sectionId, designType), "checkout/infos/titlefont"));
    }

    public static int getGbsettingsSectionsDesignCheckoutInfosTitleOptionColor(String sectionId, DesignType designType) {
        return color(at(design(sectionId, designType), "checkout/infos/titleoptioncolor"));
    }

    public static int getGbsettingsSectionsDesignCheckoutInfosTitleoptionselectedColor(String sectionId, DesignType designType) {
        return color(at(design(sectionId, designType), "checkout/infos/titleoptionselectedcolor"));
    }

    /**
     * Toggle colours come as a plain and a selected key, in the same pattern as the option
     * colours.
     */
    public static int getGbsettingsSectionsDesignCheckoutInfosTogglecolor(String sectionId, DesignType designType) {
        return color(at(design(sectionId, designType), "checkout/infos/togglecolor"));
    }

    public static int getGbsettingsSectionsDesignCheckoutInfosToggleselectedcolor(String sectionId, DesignType designType) {
        return color(at(design(sectionId, designType), "checkout/infos/toggleselectedcolor"));
    }

    /**
     * Item fonts in this block are flat keys, itemtitlefont and itemsubtitlefont, whereas the
     * order block nests them as order/item/titlefont, so the two layouts can't be read with the
     * same path.
     */
    public static GBSettingsFont getGbsettingsSectionsDesignCheckoutOrderBlocktitlefont(String sectionId, DesignType designType) {
        return new GBSettingsFont(at(design(sectionId, designType), "checkout/order/blocktitlefont"));
    }

    public static int getGbsettingsSectionsDesignCheckoutOrderButtonbackgroundcolor(String sectionId, DesignType designType) {
        return color(at(design(sectionId, designType), "checkout/order/buttonbackgroundcolor"));
    }

    public static GBSettingsButton getGbsettingsSectionsDesignCheckoutOrderCheckoutbutton(String sectionId, DesignType designType) {
        return new GBSettingsButton(at(design(sectionId, designType), "checkout/order/checkoutbutton"));
    }

    public static GBSettingsFont getGbsettingsSectionsDesignCheckoutOrderItemsubtitlefont(String sectionId, DesignType designType) {
        return new GBSettingsFont(at(design(sectionId, designType), "checkout/order/itemsubtitlefont"));
    }

    public static GBSettingsFont getGbsettingsSectionsDesignCheckoutOrderItemtitlefont(String sectionId, DesignType designType) {
        return new GBSettingsFont(at(design(sectionId, designType), "checkout/order/itemtitlefont"));
    }

    public static int getGbsettingsSectionsDesignCheckoutOrderListbackgroundcolor(String sectionId, DesignType designType) {
        return color(at(design(sectionId, designType), "checkout/order/listbackgroundcolor"));
    }

    /**
     * The raw opacity of the checkout order list.
     */
    public static int getGbsettingsSectionsDesignCheckoutOrderListbackgroundopacity(String sectionId, DesignType designType) {
        return at(design(sectionId, designType), "checkout/order/listbackgroundopacity").asInt();
    }

    public static GBSettingsFont getGbsettingsSectionsDesignCheckoutOrderSalepricefont(String sectionId, DesignType designType) {
        return new GBSettingsFont(at(design(sectionId, designType), "checkout/order/salepricefont"));
    }

    /**
     * The checkout order block has its own separator colour, read apart from order/separatorcolor
     * and the top-level separatorcolor.
     */
    public static int getGbsettingsSectionsDesignCheckoutOrderSeparatorcolor(String sectionId, DesignType designType) {
        return color(at(design(sectionId, designType), "checkout/order/separatorcolor"));
    }

    public static GBSettingsFont getGbsettingsSectionsDesignCheckoutOrderStrikepricefont(String sectionId, DesignType designType) {
        return new GBSettingsFont(at(design(sectionId, designType), "checkout/order/strikepricefont"));
    }

    public static GBSettingsFont getGbsettingsSectionsDesignCheckoutOrderSubtitlefont(String sectionId, DesignType designType) {
        return new GBSettingsFont(at(design(sectionId, designType), "checkout/order/subtitlefont"));
    }

    public static GBSettingsFont getGbsettingsSectionsDesignCheckoutOrderTextfont(String sectionId, DesignType designType) {
        return new GBSettingsFont(at(design(sectionId, designType), "checkout/order/textfont"));
    }

    /**
     * A key right under the design node is read with path() instead of Settings.at. When buybutton
     * is absent, Jackson's path() passes the GBSettingsButton constructor a missing node rather
     * than null.
     */
    public static GBSettingsButton getGbsettingsSectionsDesignBuybutton(String sectionId, DesignType designType) {
        return new GBSettingsButton(design(sectionId, designType).path("buybutton"));
    }

    /**
     * This class reads two colours, one icon, three buttons and two fonts from the emptyscreen
     * block. The icon, just below, is the only value this class wraps in GBSettingsIcon.
     */
    public static int getGbsettingsSectionsDesignEmptyscreenBackgroundcolor(String sectionId, DesignType designType) {
        return color(at(design(sectionId, designType), "emptyscreen/backgroundcolor"));
    }

    public static GBSettingsIcon getGbsettingsSectionsDesignEmptyscreenIcon(String sectionId, DesignType designType) {
        return new GBSettingsIcon(at(design(sectionId, designType), "emptyscreen/icon"));
    }

    public static int getGbsettingsSectionsDesignEmptyscreenIconcolor(String sectionId, DesignType designType) {
        return color(at(design(sectionId, designType), "emptyscreen/iconcolor"));
    }

    public static GBSettingsButton getGbsettingsSectionsDesignEmptyscreenLoginbutton(String sectionId, DesignType designType) {
        return new GBSettingsButton(at(design(sectionId, designType), "emptyscreen/loginbutton"));
    }

    /**
     * One of three buttons of the empty screen, next to loginbutton and shopbutton, each read from
     * its own key.
     */
    public static GBSettingsButton getGbsettingsSectionsDesignEmptyscreenRegisterbutton(String sectionId, DesignType designType) {
        return new GBSettingsButton(at(design(sectionId, designType), "emptyscreen/registerbutton"));
    }

    public static GBSettingsButton getGbsettingsSectionsDesignEmptyscreenShopbutton(String sectionId, DesignType designType) {
        return new GBSettingsButton(at(design(sectionId, designType), "emptyscreen/shopbutton"));
    }

    public static GBSettingsFont getGbsettingsSectionsDesignEmptyscreenSubtitleFont(String sectionId, DesignType designType) {
        return new GBSettingsFont(at(design(sectionId, designType), "emptyscreen/subtitlefont"));
    }

    public static GBSettingsFont getGbsettingsSectionsDesignEmptyscreenTitleFont(String sectionId, DesignType designType) {
        return new GBSettingsFont(at(design(sectionId, designType), "emptyscreen/titlefont"));
    }

    /**
     * headertitlefont is a flat key of the design node, separate from every block's pagetitlefont.
     */
    public static GBSettingsFont getGbsettingsSectionsDesignHeadertitlefont(String sectionId, DesignType designType) {
        return new GBSettingsFont(design(sectionId, designType).path("headertitlefont"));
    }

    /**
     * The item/... fonts are the design type's own item fonts, separate from order/item/..., from
     * similar/... and from the flat salepricefont and strikepricefont keys further down. A sale
     * price can thus be styled from any of four different nodes, depending on which getter the
     * caller picks.
     */
    public static GBSettingsFont getGbsettingsSectionsDesignItemSalepricefont(String sectionId, DesignType designType) {
        return new GBSettingsFont(at(design(sectionId, designType), "item/salepricefont"));
    }

    public static GBSettingsFont getGbsettingsSectionsDesignItemStrikepricefont(String sectionId, DesignType designType) {
        return new GBSettingsFont(at(design(sectionId, designType), "item/strikepricefont"));
    }

    public static GBSettingsFont getGbsettingsSectionsDesignItemSubtitlefont(String sectionId, DesignType designType) {
        return new GBSettingsFont(at(design(sectionId, designType), "item/subtitlefont"));
    }

    public static GBSettingsFont getGbsettingsSectionsDesignItemTitlefont(String sectionId, DesignType designType) {
        return new GBSettingsFont(at(design(sectionId, designType), "item/titlefont"));
    }

    /**
     * asText("") returns the given default when pagetitle is absent or JSON null, so callers
     * always get a String. A numeric value comes back as its text form.
     */
    public static String getGbsettingsSectionsDesignPagetitle(String sectionId, DesignType designType) {
        return design(sectionId, designType).path("pagetitle").asText("");
    }

    public static GBSettingsButton getGbsettingsSectionsDesignPaynowbutton(String sectionId, DesignType designType) {
        return new GBSettingsButton(design(sectionId, designType).path("paynowbutton"));
    }

    /**
     * A bare colour read with path(); like every colour here it goes through Settings.color.
     */
    public static int getGbsettingsSectionsDesignQuantitycolor(String sectionId, DesignType designType) {
        return color(design(sectionId, designType).path("quantitycolor"));
    }

    /**
     * Flat key of the design node, read with path() like the other top-level fonts.
     */
    public static GBSettingsFont getGbsettingsSectionsDesignSubtotalpricefont(String sectionId, DesignType designType) {
        return new GBSettingsFont(design(sectionId, designType).path("subtotalpricefont"));
    }

    public static GBSettingsButton getGbsettingsSectionsDesignAddtocartbutton(String sectionId, DesignType designType) {
        return new GBSettingsButton(design(sectionId, designType).path("addtocartbutton"));
    }

    /**
     * banner/backgroundcolor is the only key this class reads from the banner block.
     */
    public static int getGbsettingsSectionsDesignBannerBackgroundColor(String sectionId, DesignType designType) {
        return color(at(design(sectionId, designType), "banner/backgroundcolor"));
    }

    /**
     * Returned as text, with the empty default when the key is absent; this class neither parses
     * nor checks the CSS.
     */
    public static String getGbsettingsSectionsDesignCustomcss(String sectionId, DesignType designType) {
        return design(sectionId, designType).path("customcss").asText("");
    }

    public static int getGbsettingsSectionsDesignDropdowncolor(String sectionId, DesignType designType) {
        return color(design(sectionId, designType).path("dropdowncolor"));
    }

    /**
     * Reads infos/backgroundcolor, which is separate from infos/listbackgroundcolor read by the
     * infos getters above.
     */
    public static int getGbsettingsSectionsDesignInfosBackgroundColor(String sectionId, DesignType designType) {
        return color(at(design(sectionId, designType), "infos/backgroundcolor"));
    }

    public static GBSettingsFont getGbsettingsSectionsDesignLinkfont(String sectionId, DesignType designType) {
        return new GBSettingsFont(design(sectionId, designType).path("linkfont"));
    }

    /**
     * Flat key nostockfont under the design node; the method name's case differs, but the key
     * string decides what is read.
     */
    public static GBSettingsFont getGbsettingsSectionsDesignNoStockFont(String sectionId, DesignType designType) {
        return new GBSettingsFont(design(sectionId, designType).path("nostockfont"));
    }

    public static GBSettingsButton getGbsettingsSectionsDesignSharebutton(String sectionId, DesignType designType) {
        return new GBSettingsButton(design(sectionId, designType).path("sharebutton"));
    }

    /**
     * Jackson's asBoolean() gives false for a missing key, for JSON null and for any text other
     * than "true", and true for a non-zero number. Sharing therefore stays off unless the settings
     * turn it on.
     */
    public static boolean getGbsettingsSectionsDesignSharingenabled(String sectionId, DesignType designType) {
        return design(sectionId, designType).path("sharingenabled").asBoolean();
    }

    public static int getGbsettingsSectionsDesignSimilarBackgroundcolor(String sectionId, DesignType designType) {
        return color(at(design(sectionId, designType), "similar/backgroundcolor"));
    }

    /**
     * The similar block has its own display switch, alignment, thumbnail format, colour and four
     * fonts. It mirrors top-level keys such as horizontalalign and thumbformat, but reads them
     * from design/{type}/similar instead.
     */
    public static boolean getGbsettingsSectionsDesignSimilarDisplay(String sectionId, DesignType designType) {
        return at(design(sectionId, designType), "similar/display").asBoolean();
    }

    /**
     * The Class argument picks the enum that enumValue converts into. It is the only link between
     * the key and HorizontalAlign, because the compiler can't check that the JSON value fits it.
     */
    public static SettingsConstants.HorizontalAlign getGbsettingsSectionsDesignSimilarHorizontalalign(String sectionId, DesignType designType) {
        return enumValue(at(design(sectionId, designType), "similar/horizontalalign"), SettingsConstants.HorizontalAlign.class);
    }

    public static GBSettingsFont getGbsettingsSectionsDesignSimilarItemtitlefont(String sectionId, DesignType designType) {
        return new GBSettingsFont(at(design(sectionId, designType), "similar/itemtitlefont"));
    }

    public static GBSettingsFont getGbsettingsSectionsDesignSimilarSalepricefont(String sectionId, DesignType designType) {
        return new GBSettingsFont(at(design(sectionId, designType), "similar/salepricefont"));
    }

    public static GBSettingsFont getGbsettingsSectionsDesignSimilarStrikepricefont(String sectionId, DesignType designType) {
        return new GBSettingsFont(at(design(sectionId, designType), "similar/strikepricefont"));
    }

    /**
     * The similar block's thumbnail format, distinct from the top-level thumbformat read by
     * getGbsettingsSectionsDesignThumbformat.
     */
    public static SettingsConstants.ThumbFormat getGBsettingsSectionsDesignSimilarThumbFormat(String sectionId, DesignType designType) {
        return enumValue(at(design(sectionId, designType), "similar/thumbformat"), SettingsConstants.ThumbFormat.class);
    }

    public static GBSettingsFont getGbsettingsSectionsDesignSimilarTitlefont(String sectionId, DesignType designType) {
        return new GBSettingsFont(at(design(sectionId, designType), "similar/titlefont"));
    }

    public static int getGbsettingsSectionsDesignSlideshowBackgroundcolor(String sectionId, DesignType designType) {
        return color(at(design(sectionId, designType), "slideshow/backgroundcolor"));
    }

    /**
     * The slideshow block yields a background colour and this display mode, plus three pager
     * colours one level lower, at slideshow/pager/....
     */
    public static SettingsConstants.DisplayMode getGbsettingsSectionsDesignSlideshowDisplaymode(String sectionId, DesignType designType) {
        return enumValue(at(design(sectionId, designType), "slideshow/displaymode"), SettingsConstants.DisplayMode.class);
    }

    /**
     * The pager has on and off background colours and an on colour, but this class reads no
     * off-colour key.
     */
    public static int getGbsettingsSectionsDesignSlideshowPagerBackgroundoffcolor(String sectionId, DesignType designType) {
        return color(at(design(sectionId, designType), "slideshow/pager/backgroundoffcolor"));
    }

    public static int getGbsettingsSectionsDesignSlideshowPagerBackgroundoncolor(String sectionId, DesignType designType) {
        return color(at(design(sectionId, designType), "slideshow/pager/backgroundoncolor"));
    }

    public static int getGbsettingsSectionsDesignSlideshowPagerOncolor(String sectionId, DesignType designType) {
        return color(at(design(sectionId, designType), "slideshow/pager/oncolor"));
    }

    public static GBSettingsFont getGbsettingsSectionsDesignSubtitlefont(String sectionId, DesignType designType) {
        return new GBSettingsFont(design(sectionId, designType).path("subtitlefont"));
    }

    /**
     * textalign and titlealign stay raw strings, unlike horizontalalign, which goes through
     * enumValue. Callers interpret the text, and an absent key gives the empty default.
     */
    public static String getGbsettingsSectionsDesignTextalign(String sectionId, DesignType designType) {
        return design(sectionId, designType).path("textalign").asText("");
    }

    /**
     * The top-level border colour, a flat key read with path().
     */
    public static int getGbsettingsSectionsDesignBordercolor(String sectionId, DesignType designType) {
        return color(design(sectionId, designType).path("bordercolor"));
    }

    public static SettingsConstants.HorizontalAlign getGbsettingsSectionsDesignHorizontalAlign(String sectionId, DesignType designType) {
        return enumValue(design(sectionId, designType).path("horizontalalign"), SettingsConstants.HorizontalAlign.class);
    }

    /**
     * A flat colour key beside linkfont; the two are read separately.
     */
    public static int getGbsettingsSectionsDesignLinkcolor(String sectionId, DesignType designType) {
        return color(design(sectionId, designType).path("linkcolor"));
    }

    public static int getGbsettingsSectionsDesignListbackgroundcolor(String sectionId, DesignType designType) {
        return color(design(sectionId, designType).path("listbackgroundcolor"));
    }

    /**
     * Reads listbackgroundcolor and listbackgroundopacity from the same design node and hands both
     * to UiUtils.addOpacity. design() is called twice, so the tree is walked twice. A missing
     * opacity key makes asInt() give 0, which is passed to addOpacity as is.
     */
    public static int getGbsettingsSectionsDesignListbackgroundcolorWithOpacity(String sectionId, DesignType designType) {
        return UiUtils.addOpacity(color(design(sectionId, designType).path("listbackgroundcolor")), design(sectionId, designType).path("listbackgroundopacity").asInt());
    }

    /**
     * The raw opacity: 0 when the key is absent or its text isn't a number. A textual "60" parses
     * to 60, and asInt truncates a fractional value such as 60.7 to 60.
     */
    public static int getGbsettingsSectionsDesignListbackgroundopacity(String sectionId, DesignType designType) {
        return design(sectionId, designType).path("listbackgroundopacity").asInt();
    }

    public static GBSettingsFont getGbsettingsSectionsDesignSalePriceFont(String sectionId, DesignType designType) {
        return new GBSettingsFont(design(sectionId, designType).path("salepricefont"));
    }

    /**
     * Top-level separator colour; its style is the separate separatortype key read just below.
     */
    public static int getGbsettingsSectionsDesignSeparatorcolor(String sectionId, DesignType designType) {
        return color(design(sectionId, designType).path("separatorcolor"));
    }

    /**
     * Separator style through enumValue, read apart from the separator colour just above; both are
     * flat keys of the design node.
     */
    public static SettingsConstants.SeparatorType getGbsettingsSectionsDesignSeparatortype(String sectionId, DesignType designType) {
        return enumValue(design(sectionId, designType).path("separatortype"), SettingsConstants.SeparatorType.class);
    }

    public static GBSettingsFont getGbsettingsSectionsDesignStrikePriceFont(String sectionId, DesignType designType) {
        return new GBSettingsFont(design(sectionId, designType).path("strikepricefont"));
    }

    /**
     * template selects a TemplateType. Like every getter here, it reads the node afresh on each
     * call, and this class keeps no cache.
     */
    public static SettingsConstants.TemplateType getGbsettingsSectionsDesignTemplate(String sectionId, DesignType designType) {
        return enumValue(design(sectionId, designType).path("template"), SettingsConstants.TemplateType.class);
    }

    public static GBSettingsFont getGbsettingsSectionsDesignTextfont(String sectionId, DesignType designType) {
        return new GBSettingsFont(design(sectionId, designType).path("textfont"));
    }

    /**
     * The top-level thumbnail format, distinct from similar/thumbformat.
     */
    public static SettingsConstants.ThumbFormat getGbsettingsSectionsDesignThumbformat(String sectionId, DesignType designType) {
        return enumValue(design(sectionId, designType).path("thumbformat"), SettingsConstants.ThumbFormat.class);
    }

    /**
     * A raw alignment string, interpreted by the caller like textalign.
     */
    public static String getGbsettingsSectionsDesignTitlealign(String sectionId, DesignType designType) {
        return design(sectionId, designType).path("titlealign").asText("");
    }

    /**
     * The top-level title font. With COMMERCE_PRODUCTDETAILS it reads
     * sections/{id}/design/commerce_productdetails/titlefont, and with COMMERCE it reads the same
     * key under commerce, so one method serves every design type.
     */
    public static GBSettingsFont getGbsettingsSectionsDesignTitlefont(String sectionId, DesignType designType) {
        return new GBSettingsFont(design(sectionId, designType).path("titlefont"));
    }
}
