/*
 * Models one shipping choice read from a JSON object, and builds the two strings a checkout shows
 * for it: a title with price, and a description with the delivery window and free-shipping
 * threshold. Both string builders read translated text from Languages. The description also reads
 * the shop's current base info from the CommerceRepository singleton, so its output depends on
 * that shared state being loaded. The object can be passed between Android components as a
 * Parcelable, whose constructor reads fields in exactly the order writeToParcel writes them.
 */
package com.obvizo.v2.core.commerce.data.database.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.core.commerce.data.CommerceRepository;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;

import org.json.JSONObject;

public class GBShippingMethod extends AbsCommerceBaseModel implements Parcelable {

    private static final String TAG = "GBShippingMethod";

    /**
     * Tells how freeShippingMin is read: as a weight, as a money amount, or as a bare number when
     * the stored text matches neither constant.
     */
    public enum PricingType {
        BY_WEIGHT, BY_PRICE, UNKNOWN;

        /**
         * Matches the exact uppercase text; any other value, including an empty string, maps to
         * UNKNOWN.
         */
        public static PricingType getType(String type) {
            switch (type) {
                case "BY_WEIGHT":
                    return BY_WEIGHT;
                case "BY_PRICE":
                    return BY_PRICE;
                default:
                    return UNKNOWN;
            }
        }
    }

    public String name;
    public String description;
    public String deliveryTime;
    public double price;
    public boolean isLocalPickup;
    public int freeShippingMin;
    public double stripeTotal;
    private String pricingType; //see: GBShippingMethod.PricingType
    private static final long serialVersionUID = 306431427749447156L;

    public GBShippingMethod(JSONObject obj) {
        super(obj);
        this.name = obj.optString("name");
        this.description = obj.optString("description");
        this.deliveryTime = obj.optString("delivery_time");
        // optDouble yields NaN when the key is missing, and NaN fails the price > 0 test in
        // getTitleWithPrice, so no price bracket is shown.
        this.price = obj.optDouble("price");
        this.isLocalPickup = obj.optBoolean("is_local_pickup");
        // -1 marks a missing threshold; getDescriptionWithDelivery adds a free-shipping line only
        // when the value is above 0.
        this.freeShippingMin = obj.optInt("free_shipping_min", -1);
        this.stripeTotal = obj.optDouble("stripe_total");
        // Kept as raw text and converted on each call to getPricingType.
        this.pricingType = obj.optString("pricing_type");
    }

    /**
     * <p>
     * Get a text containing the name and the price that correspond to the
     * currently selected object
     * </p>
     *
     * @return the name followed by the price in brackets
     */
    public String getTitleWithPrice(GBCommerceBaseInfos commerceBaseInfos) {
        StringBuilder sb = new StringBuilder();
        if (Utils.isStringValid(this.name)) {
            sb.append(name);
        }

        // Local pickup always shows the translated free label, whatever price holds. Otherwise a
        // price is added only when it is positive and a formatter is available. Example: name
        // Express with price 4.9 gives Express followed by the formatted 4.9 in brackets, while a
        // price of 0 gives just Express.
        if (this.isLocalPickup) {
            String freeTranslation = Languages.getCommerceCheckoutFree();
            sb.append(" (" + freeTranslation + ")");

        } else if (commerceBaseInfos != null && this.price > 0) {
            sb.append(" (");
            sb.append(commerceBaseInfos.getDecimalFormat().format(this.price));
            sb.append(")");
        }

        return sb.toString();
    }

    /**
     * <p>
     * Get the description of the shipping method, plus the delivery date
     * formatted nicely. and plus the free shipping details if relevant.
     * </p>
     *
     * @return a formatted string
     */
    public String getDescriptionWithDelivery() {
        StringBuilder sb = new StringBuilder();

        if (!isLocalPickup) {
            if (Utils.isStringValid(this.description)) {
                sb.append(description);
            }

            // One try block covers both the delivery window and the free-shipping line, so a parse
            // failure in the window also skips the threshold line; the error is only logged and
            // the text built so far is returned.
            try {
                if (Utils.isStringValid(deliveryTime) && deliveryTime.contains("-")) {

                    // Only the first two parts are used. Example: 3-5 gives min 3 and max 5,
                    // rendered through the two-argument day text, while 1-1 or 0-1 use the
                    // single-day text. A non-numeric part makes Integer.valueOf throw.
                    String[] delivery = deliveryTime.split("-");
                    int minDesc = Integer.valueOf(delivery[0]);
                    int maxDesc = Integer.valueOf(delivery[1]);

                    if (sb.length() > 0) {
                        sb.append(" ");
                    }
                    sb.append("(");
                    if (minDesc <= 1 && maxDesc == 1) {
                        sb.append(Languages.getCommerceCheckoutShippingDeliveryDay());
                    } else {
                        sb.append(Languages.getCommerceCheckoutShippingDeliveryDay(String.valueOf(minDesc), String.valueOf(maxDesc)));
                    }

                    sb.append(")");
                }

                // The threshold goes on its own line after any description or window. BY_WEIGHT
                // appends the shop's weight unit, BY_PRICE formats the number as money with the
                // shop's format, and UNKNOWN inserts the plain number; each replaces the [VALUE]
                // placeholder.
                if (freeShippingMin > 0 && CommerceRepository.getInstance().getCommerceInfos().getValue() != null) {
                    if (sb.length() > 0) {
                        sb.append("\n");
                    }

                    switch (getPricingType()) {
                        case BY_WEIGHT:
                            sb.append(Languages.getCommerceCheckoutFreeFrom().replace("[VALUE]", freeShippingMin + " " + CommerceRepository.getInstance().getCommerceInfos().getValue().weight_unit));
                            break;
                        case BY_PRICE:
                            sb.append(Languages.getCommerceCheckoutFreeFrom().replace("[VALUE]", CommerceRepository.getInstance().getCommerceInfos().getValue().getDecimalFormat().format(freeShippingMin)));
                            break;
                        default:
                            sb.append(Languages.getCommerceCheckoutFreeFrom().replace("[VALUE]", String.valueOf(freeShippingMin)));
                            break;
                    }
                }

            } catch (Exception e) {
                GBLog.e(TAG, e.getMessage(), e);
            }

        }
        // Local pickup
        else {
            // For local pickup the description becomes the shop's legal name and address, or stays
            // empty if base info is not loaded yet.
            GBCommerceBaseInfos commerceBaseInfos = CommerceRepository.getInstance().getCommerceInfos().getValue();
            if (commerceBaseInfos != null) {
                sb.append(commerceBaseInfos.legal_name);

                sb.append(", ");
                sb.append(commerceBaseInfos.commerce_address);
            }
        }

        return sb.toString();
    }

    public PricingType getPricingType() {
        return PricingType.getType(pricingType);
    }


    // Parcelable implementation
    public static final Creator<GBShippingMethod> CREATOR = new Creator<GBShippingMethod>() {
        public GBShippingMethod createFromParcel(Parcel parcel) {
            return new GBShippingMethod(parcel);
        }

        public GBShippingMethod[] newArray(int i) {
            return new GBShippingMethod[i];
        }
    };

    /**
     * Reads in the same order writeToParcel writes; changing one without the other misaligns every
     * later field.
     */
    protected GBShippingMethod(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.description = in.readString();
        this.deliveryTime = in.readString();
        this.price = in.readDouble();
        this.stripeTotal = in.readDouble();
        this.isLocalPickup = in.readByte() != 0;
        this.freeShippingMin = in.readInt();
        this.pricingType = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.id);
        parcel.writeString(this.name);
        parcel.writeString(this.description);
        parcel.writeString(this.deliveryTime);
        parcel.writeDouble(this.price);
        parcel.writeDouble(this.stripeTotal);
        // The flag travels as a byte, 1 for true, and is read back as any non-zero byte.
        parcel.writeByte((byte) (this.isLocalPickup ? 1 : 0));
        parcel.writeInt(this.freeShippingMin);
        parcel.writeString(this.pricingType);
    }
}
