/*
 * Holds a store's commerce settings read from JSON and turns its price settings into a
 * DecimalFormat for showing prices. The JSON constructor copies each key into a public field, maps
 * the tax mode text to TaxMode and builds a default price format when none is sent.
 * getDecimalFormat then combines price_format and currency into a pattern that places the currency
 * symbol or code on the left or the right. After the no-argument constructor price_format is null,
 * and getDecimalFormat returns the default-locale number format unchanged.
 */
package com.obvizo.v2.core.commerce.data.database.models;

import com.obvizo.v2.core.common.utils.Utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

import org.json.JSONObject;

public class GBCommerceBaseInfos extends AbsCommerceBaseModel {
    private static final String TAG = "GBCommerceBaseInfos";

    public int webzine_id;
    public boolean enabled;
    public String currency;
    public String lang;
    public TaxMode tax_mode;
    public GBAddress commerce_address;
    public String weight_unit;
    public String vat_number;
    public String legal_name;
    public String phone;
    public String contact_mail;
    public String account_mail;
    public String logo;
    public String refund_policy;
    public String refund_policy_title;
    public String privacy_policy;
    public String privacy_policy_title;
    public String terms_of_services;
    public String terms_of_services_title;
    public GBPriceFormat price_format;
    public boolean guest_order_enabled;
    public String local_pickup_range;
    public boolean local_pickup_enabled;
    public String product_types_management;
    public String default_product_type;
    public boolean tax_on_shipping_rates;
    public boolean tax_advanced_settings;
    public String dominant_color;
    public String twitter_url;
    public String facebook_url;
    public String instagram_url;
    public boolean discountsCodeAvailable;

    public GBCommerceBaseInfos() {
        super();
    }

    public GBCommerceBaseInfos(JSONObject jsonObject) {
        super(jsonObject);

        this.webzine_id = jsonObject.optInt("webzine_id");
        this.enabled = jsonObject.optBoolean("enabled");
        this.currency = jsonObject.optString("currency");
        this.lang = jsonObject.optString("lang");
        // Any text other than the two exact tax strings, including an empty string, becomes
        // UNKNOWN.
        this.tax_mode = retrieveTaxMode(jsonObject.optString("tax_mode"));
        // When the key is absent, GBAddress receives null.
        this.commerce_address = new GBAddress(jsonObject.optJSONObject("commerce_address"));
        this.weight_unit = jsonObject.optString("weight_unit");
        this.vat_number = jsonObject.optString("vat_number");
        this.legal_name = jsonObject.optString("legal_name");
        this.phone = jsonObject.optString("phone");
        this.contact_mail = jsonObject.optString("contact_mail");
        this.account_mail = jsonObject.optString("account_mail");
        this.logo = jsonObject.optString("logo");
        this.refund_policy = jsonObject.optString("refund_policy");
        this.refund_policy_title = jsonObject.optString("refund_policy_title");
        this.privacy_policy = jsonObject.optString("privacy_policy");
        this.privacy_policy_title = jsonObject.optString("privacy_policy_title");
        this.terms_of_services = jsonObject.optString("terms_of_services");
        this.terms_of_services_title = jsonObject.optString("terms_of_services_title");
        // Only a JSON object counts here; a missing key or a value of another type takes the
        // default branch.
        if (jsonObject.optJSONObject("price_format") != null) {
            this.price_format = new GBPriceFormat(jsonObject.optJSONObject("price_format"));
        } else {
            // Default price format
            this.price_format = new GBPriceFormat();
            // With these defaults and a precision of 2, getDecimalFormat builds the pattern "#.##
            // " followed by the currency symbol.
            this.price_format.currency_display = "SYMBOL";
            this.price_format.currency_position = "RIGHT";
            this.price_format.thousand_sep = " ";
            this.price_format.decimal_sep = ".";
            this.price_format.decimal_precision = 2;
        }
        this.guest_order_enabled = jsonObject.optBoolean("guest_order_enabled");
        this.local_pickup_range = jsonObject.optString("local_pickup_range");
        this.local_pickup_enabled = jsonObject.optBoolean("local_pickup_enabled");
        this.product_types_management = jsonObject.optString("product_types_management");
        this.default_product_type = jsonObject.optString("default_product_type");
        this.tax_on_shipping_rates = jsonObject.optBoolean("tax_on_shipping_rates");
        this.tax_advanced_settings = jsonObject.optBoolean("tax_advanced_settings");
        this.dominant_color = jsonObject.optString("dominant_color");
        this.twitter_url = jsonObject.optString("twitter_url");
        this.facebook_url = jsonObject.optString("facebook_url");
        this.instagram_url = jsonObject.optString("instagram_url");
        this.discountsCodeAvailable = jsonObject.optBoolean("discountsCodeAvailable");
    }

    public enum TaxMode {
        TAX_INCL,
        TAX_EXCL,
        UNKNOWN
    }

    /**
     * The match is exact and case-sensitive; any value that Utils.isStringValid rejects also maps
     * to UNKNOWN.
     */
    private TaxMode retrieveTaxMode(String s) {
        if (Utils.isStringValid(s)) {
            switch (s) {
                case "INCL_TAXES":
                    return TaxMode.TAX_INCL;
                case "EXCL_TAXES":
                    return TaxMode.TAX_EXCL;
                default:
                    return TaxMode.UNKNOWN;
            }
        }

        return TaxMode.UNKNOWN;
    }

    public DecimalFormat getDecimalFormat() {
        // This locale format is returned only when price_format is null; otherwise it is replaced
        // below.
        DecimalFormat df = (DecimalFormat) NumberFormat
                .getInstance(Locale.getDefault());

        if (price_format != null) {
            // Each separator uses only the first character of its setting, with '.' and ' ' as
            // fallbacks for null or empty. The other symbols come from the default locale.
            DecimalFormatSymbols dfs = new DecimalFormatSymbols();
            // Decimal separator
            dfs.setDecimalSeparator(price_format.decimal_sep != null && !price_format.decimal_sep.isEmpty() ?
                    price_format.decimal_sep.charAt(0):'.');
            // Grouping separator
            dfs.setGroupingSeparator(price_format.thousand_sep != null && !price_format.thousand_sep.isEmpty() ?
                    price_format.thousand_sep.charAt(0):' ');

            StringBuilder pattern = new StringBuilder();
            // currency must be an ISO 4217 code; for anything else, including the empty string
            // optString gives when the key is missing, Currency.getInstance throws.
            Currency instance = Currency.getInstance(currency);
            // "SYMBOL" takes the US-locale symbol; any other display value uses the three-letter
            // code.
            String currencySymbol = price_format.currency_display.equals("SYMBOL") ?
                    instance.getSymbol(Locale.US):instance.getCurrencyCode();

            // Only "LEFT" and "RIGHT" place the currency text; any other position leaves it out of
            // the pattern.
            if (price_format.currency_position.equals("LEFT")) {
                pattern.append(currencySymbol).append(" ");
            }

            // Get precision
            if (price_format.decimal_precision > 0) {
                // With a precision of 2 the loop makes "#.##"; a precision of 0 or less adds no
                // digit pattern at all.
                pattern.append("#.");
                for (int i = 0; i < price_format.decimal_precision; i++) {
                    pattern.append("#");
                }
            }

            if (price_format.currency_position.equals("RIGHT")) {
                pattern.append(" ").append(currencySymbol);
            }

            // The grouping separator from dfs applies only because grouping is switched on just
            // after this, in groups of three digits.
            df = new DecimalFormat(pattern.toString(), dfs);
            df.setGroupingSize(3);
            df.setGroupingUsed(true);
            // Fraction digits are padded up to the precision, so with a precision of 2 the value 5
            // prints as "5.00".
            df.setMinimumFractionDigits(price_format.decimal_precision);
        }
        return df;
    }

    public boolean hasShippingTaxes() { return this.tax_on_shipping_rates; }
}
