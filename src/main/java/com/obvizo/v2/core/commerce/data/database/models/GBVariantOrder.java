/*
 * Models one ordered product variant: unit price, compare-at price, quantity, SKU, product,
 * optional media and the chosen option values. It is filled either from a JSON object or from a
 * Parcel. writeToParcel mirrors the Parcel constructor field by field, storing the options as a
 * count followed by name and value pairs. The two total methods multiply a unit price by the
 * quantity.
 */
package com.obvizo.v2.core.commerce.data.database.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.core.common.utils.Utils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

//GBOrder Option<Name=Value>
public class GBVariantOrder implements Parcelable {
    public String id;

    public double price;

    public double compareAt;

    public int quantity;

    public String sku;

    public GBProductOrder product;

    public GBMediaOrder media;

    public Map<String, String> nameToValueOptionMap; //<Option name , option value>

    public GBVariantOrder() {
    }

    public GBVariantOrder(JSONObject obj) {
        this.price = obj.optDouble("price", 0);
        // -1 marks a missing compare-at price, so getTotalStrikePrice turns negative, e.g.
        // quantity 2 gives -2.
        this.compareAt = obj.optDouble("compare_at", -1);
        this.quantity = obj.optInt("quantity");
        this.sku = obj.optString("sku", "--");

        // A product object is built even when the key is missing, while media stays null unless
        // present.
        this.product = new GBProductOrder(obj.optJSONObject("product"));

        if(obj.optJSONObject("media") != null) {
            this.media = new GBMediaOrder(obj.optJSONObject("media"));
        }

        // The map is always created here, keeping option names in the order keys() returns them.
        this.nameToValueOptionMap = new LinkedHashMap<>();
        if (obj.optJSONObject("option_values") != null) {
            JSONObject jsonOptionValues = obj.optJSONObject("option_values");
            if (jsonOptionValues.length() > 0) {
                for (Iterator<String> iterator = jsonOptionValues.keys(); iterator.hasNext(); ) {
                    String currentOptionName = iterator.next();
                    JSONArray jsonArrayOptionsValue = jsonOptionValues.optJSONArray(currentOptionName);
                    // Only the first value of each option's array is kept, and options with an
                    // empty or missing array are dropped. Example: size mapped to [M, L] gives one
                    // entry whose key is size passed through Utils.upperCaseFirstLetter and whose
                    // value is M. Two names that become equal after that call keep the later
                    // value.
                    if (jsonArrayOptionsValue != null && jsonArrayOptionsValue.length() > 0) {
                        this.nameToValueOptionMap.put(Utils.upperCaseFirstLetter(currentOptionName), jsonArrayOptionsValue.optString(0, ""));
                    }
                }
            }
        }

        // The variant id comes from the variant key, not an id key.
        this.id = obj.optString("variant");
    }


    /** **********************
     *  Parcelable part	***
     ************************/
    public static final Creator<GBVariantOrder> CREATOR = new Creator<GBVariantOrder>() {
        public GBVariantOrder createFromParcel(Parcel parcel) {
            return new GBVariantOrder(parcel);
        }

        public GBVariantOrder[] newArray(int i) {
            return new GBVariantOrder[i];
        }
    };

    /**
     * Reads must follow writeToParcel's order exactly; a product or media written as null is read
     * back as null.
     */
    protected GBVariantOrder(Parcel in) {
        this.price = in.readDouble();
        this.compareAt = in.readDouble();
        this.quantity = in.readInt();
        this.sku = in.readString();
        this.product = in.readParcelable(GBProductOrder.class.getClassLoader());
        this.media = in.readParcelable(GBMediaOrder.class.getClassLoader());
        this.id = in.readString();
        //options
        int nbOptions = in.readInt();
        this.nameToValueOptionMap = new LinkedHashMap<>();
        for (int i = 0; i < nbOptions; i++) {
            String nameOption = in.readString();
            String valueOption = in.readString();
            this.nameToValueOptionMap.put(nameOption, valueOption);
        }
    }

    public GBProductOrder getProduct() {
        return this.product;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeDouble(this.price);
        parcel.writeDouble(this.compareAt);
        parcel.writeInt(this.quantity);
        parcel.writeString(this.sku);
        parcel.writeParcelable(this.product, i);
        parcel.writeParcelable(this.media, i);
        parcel.writeString(this.id);
        //options
        parcel.writeInt(this.nameToValueOptionMap.size());

        for (Map.Entry<String, String> entry: this.nameToValueOptionMap.entrySet()) {
            parcel.writeString(entry.getKey());
            parcel.writeString(entry.getValue());
        }
    }

    /**
     * Example: quantity 3 at price 9.5 gives 28.5.
     */
    public double getTotalPrice(){
        return this.quantity * this.price;
    }

    public double getTotalStrikePrice(){
        return this.quantity * this.compareAt;
    }

}
