/*
 * Carries an order's price details between components as a Parcelable. writeToParcel writes
 * shipping as a nested Parcelable, then the discount, then the tax amount. The Parcel constructor
 * must read them back in exactly that order, or the values shift into the wrong fields.
 */
package com.obvizo.v2.core.commerce.data.database.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * The price details of an order, its {@code "pricing_details"}.
 * <p>
 * JSON read:
 * {@code {"shipping": {"total": 4.9, "tax_amount": 0.82}, "tax_amount": 3.5, "discount": 5.0}};
 * every amount defaults to 0. {@link #shipping} is never null, even when the JSON is null or has
 * no "shipping", since the checkout reads {@code shipping.tax_amount} without a check.
 */
public class GBCheckoutPricingDetails implements Parcelable {

    public Shipping shipping;
    public double discount;
    private double taxAmount;

    public GBCheckoutPricingDetails(JSONObject json) {
        if (json != null) {
            this.shipping = new Shipping(json.optJSONObject("shipping"));
            this.discount = json.optDouble("discount", 0);
            // optDouble gives 0 when the key is missing or not a number.
            this.taxAmount = json.optDouble("tax_amount", 0);
        } else {
            // With a null JSON, discount and taxAmount stay at 0.
            this.shipping = new Shipping((JSONObject) null);
        }
    }

    protected GBCheckoutPricingDetails(Parcel in) {
        // readParcelable returns null when a null shipping was written, hence the check below.
        this.shipping = in.readParcelable(Shipping.class.getClassLoader());
        // Restores the rule that shipping is never null, for parcels written with no shipping.
        if (this.shipping == null) {
            this.shipping = new Shipping((JSONObject) null);
        }
        this.discount = in.readDouble();
        this.taxAmount = in.readDouble();
    }

    public double getTaxAmount() {
        return taxAmount;
    }

    public static final Creator<GBCheckoutPricingDetails> CREATOR = new Creator<GBCheckoutPricingDetails>() {
        @Override
        public GBCheckoutPricingDetails createFromParcel(Parcel in) {
            return new GBCheckoutPricingDetails(in);
        }

        @Override
        public GBCheckoutPricingDetails[] newArray(int size) {
            return new GBCheckoutPricingDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written first, matching the first read in the Parcel constructor.
        dest.writeParcelable(shipping, flags);
        dest.writeDouble(discount);
        dest.writeDouble(taxAmount);
    }

    /**
     * The shipping part of the price details: {@code {"total": 4.9, "tax_amount": 0.82}}.
     */
    public static class Shipping implements Parcelable {

        public double total;
        public double tax_amount;

        /**
         * A null JSON leaves total and tax_amount at 0.
         */
        public Shipping(JSONObject json) {
            if (json != null) {
                this.total = json.optDouble("total", 0);
                this.tax_amount = json.optDouble("tax_amount", 0);
            }
        }

        protected Shipping(Parcel in) {
            // Reads total before tax_amount, the order in which writeToParcel writes them.
            this.total = in.readDouble();
            this.tax_amount = in.readDouble();
        }

        public static final Creator<Shipping> CREATOR = new Creator<Shipping>() {
            @Override
            public Shipping createFromParcel(Parcel in) {
                return new Shipping(in);
            }

            @Override
            public Shipping[] newArray(int size) {
                return new Shipping[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeDouble(total);
            dest.writeDouble(tax_amount);
        }
    }
}
