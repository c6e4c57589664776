/*
 * Builds a product variant from a JSON object. It reads price, compare-at, weight, stock, position
 * and sku with defaults, wraps the nested product and optional media, and turns option_values into
 * selected options sorted for display. The constructor then precomputes optionsText from the
 * sorted list, so the order of its steps matters. Later calls use the stored product to build a
 * share link and the stock to report availability.
 */
package com.obvizo.v2.core.commerce.data.database.models;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GBVariant extends AbsCommerceBaseModel {

    public double price;

    public double compareAt;

    public double weight;

    public int stock;

    public int position;

    public String sku;

    public int product_id;

    public GBProduct product;

    public int media_id;

    public GBMedia media;

    public List<GBVariantSelectedOption> option_values;

    public String optionsText;

    public GBVariant() {
    }

    public GBVariant(JSONObject obj) {
        super(obj);
        this.price = obj.optDouble("price", 0);
        // compareAt defaults to -1 when the key is absent, unlike the 0 default used for price and
        // weight.
        this.compareAt = obj.optDouble("compare_at", -1);
        this.weight = obj.optDouble("weight", 0);
        this.stock = obj.optInt("stock", 0);
        this.position = obj.optInt("position", 0);
        this.sku = Utils.retrieveStringValueFromJsonObject(obj, "sku", "--");

        // A product object is always created here, so getProduct and getVariantShareUrl get a
        // non-null product whatever the JSON holds.
        this.product = new GBProduct(obj.optJSONObject("product"));

        if(obj.optJSONObject("media") != null) {
            this.media = new GBMedia(obj.optJSONObject("media"));
        }

        //Contains the list of a GBVariantSelectedOption
        this.option_values = new ArrayList<>();
        JSONArray jsonArrayOption_values = obj.optJSONArray("option_values");
        // The null check in the loop condition makes a missing option_values array give an empty
        // list instead of failing.
        for (int i = 0; jsonArrayOption_values != null && i < jsonArrayOption_values.length(); i++) {
            JSONObject currentOptionJsonObj = jsonArrayOption_values.optJSONObject(i);
            this.option_values.add(new GBVariantSelectedOption(currentOptionJsonObj));
        }
        // Sorting uses GBVariantSelectedOption's natural order, and it must run before
        // getSelectedOptionsText so the text follows that order.
        Collections.sort(this.option_values); //Sort by displaying order

        this.optionsText = getSelectedOptionsText();
    }

    /**
     * Get the URL of the variant.
     *
     * @param sectionName Section name.
     * @return Returns the URl.
     */
    public String getVariantShareUrl(String sectionName) {
        StringBuilder strBuilder = new StringBuilder();
        String baseUrl = Settings.getMobileUrl();

        // Falls back to the app base URL when the mobile URL is not a valid string; with base "B",
        // section path "s", product 5, variant 9 and slug "shoe", the result is "B/s/i/5/9/shoe".
        strBuilder.append(Utils.isStringValid(baseUrl) ? baseUrl : GBLinksManager.getAppBaseURL())
                .append("/")
                .append(Settings.getGbsettingsSectionRewritedurl(sectionName))
                .append("/i/")
                .append(this.product.id)
                .append("/")
                .append(this.id) //Current GBVariant id
                .append("/")
                .append(this.product.slug);

        return strBuilder.toString();
    }

    /**
     * Build a sentence with option label to display to the user
     * For example : "Size : XL | Color : Yellow"
     *
     * @return Selected option as string
     */
    private String getSelectedOptionsText() {
        StringBuilder strBuilder = new StringBuilder();

        if (option_values != null && !option_values.isEmpty()) {
            for (int i = 0; i < option_values.size(); i++) {
                // The separator is added only before entries after the first, so there is no
                // leading or trailing bar, and an empty list gives an empty string.
                if (i > 0) {
                    strBuilder.append(" | ");
                }

                GBVariantSelectedOption selectedOption = option_values.get(i);
                strBuilder.append(Utils.upperCaseFirstLetter(selectedOption.option.name))
                        .append(" : ")
                        .append(selectedOption.label);
            }
        }

        return strBuilder.toString();
    }


    public GBProduct getProduct() {
        return this.product;
    }

    public boolean hasStock() {
        // A stock of -1 also counts as available, so only 0 and negatives other than -1 give
        // false.
        return this.stock > 0 || this.stock == -1;
    }

}
