/*
 * Holds one commerce order built from a server JSON object, and carries part of it between Android
 * components as a Parcelable. The JSON constructor reads the scalar fields, the nested addresses,
 * the pricing details and the payment services. It then builds the item and shipping-method lists,
 * and from them derives the selected method's display name and the list of method ids. The
 * shipping-method checks chain together: isSelectedShippingMethodValid needs a non-empty method
 * list and a stored method id that is found in it. writeToParcel and the Parcel constructor must
 * keep the same field order, because Parcel data is read back by position.
 */
package com.obvizo.v2.core.commerce.data.database.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.users.data.GBCustomerAddress;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class GBOrder extends AbsCommerceBaseModel implements Parcelable {

    public String orderNumber;
    public String createdAt;
    public String status;
    /**
     * Cached enum form of status. It is not restored by the Parcel constructor, so read it through
     * getStatusType, which rebuilds it when null.
     */
    public GBOrderStatusType statusType;
    public double total;
    public List<GBVariantOrder> items;
    public GBCustomerAddress billingAddress;
    public GBCustomerAddress shippingAddress;
    public String shippingMethod;
    public String promoCode;
    public String bagId;
    public String origin;
    public String userId;
    public List<GBShippingMethod> availableShippingMethods;

    /**
     * Ids of availableShippingMethods in the same order, built once while parsing; later changes
     * to that list do not update it.
     */
    public ArrayList<String> listShippingMethodIDS;

    public String trackingUrl;
    public String email;
    /**
     * Display name of the available method whose id matches shippingMethod, or null when no method
     * matches.
     */
    public String shippingMethodName;
    /**
     * Read from shipping_cost. optDouble yields NaN when the key is absent, and getShippingCost
     * then falls back to the pricing details.
     */
    public double shippingCost;
    public String invoiceUrl;
    public double discount;
    public double taxAmount;
    public double taxRate;
    public double subtotal;
    public boolean acceptTerms;
    public boolean readyToPay;

    public String shippingAddressId;
    public String billingAddressId;

    public GBPaymentServicesInfo availablePaymentMethods;

    public GBCheckoutPricingDetails pricingDetails;

    public GBOrder(JSONObject response) {
        super(response);

        // Drops everything from the first dot on and labels the rest as UTC, e.g. "12:30:45.123Z"
        // becomes "12:30:45+00:00". A value with no dot is kept whole, with the suffix appended.
        String[] split = response.optString("created_at").split("\\.");
        createdAt = split[0]+"+00:00";

        status = response.optString("status");
        statusType = GBOrderStatusType.getTypeFromValue(status);
        acceptTerms = response.optBoolean("accept_terms");
        readyToPay = response.optBoolean("ready_to_pay");
        // optDouble gives NaN for absent or non-numeric keys, so these amounts can be NaN rather
        // than 0.
        subtotal = response.optDouble("subtotal");
        taxRate = response.optDouble("tax_rate");
        total = response.optDouble("total");
        promoCode = response.optString("promo_code");
        bagId = response.optString("bag_id");
        userId = response.optString("user_id");
        origin = response.optString("origin");
        discount = response.optDouble("discount");
        taxAmount = response.optDouble("tax_amount");
        JSONObject jsonBillingAddress = response.optJSONObject("billing_address");
        if(jsonBillingAddress != null)
            billingAddress = new GBCustomerAddress(jsonBillingAddress);
        billingAddressId = response.optString("billing_address_id");
        JSONObject jsonShippingAddress = response.optJSONObject("shipping_address");
        if(jsonShippingAddress != null) {
            shippingAddress = new GBCustomerAddress(jsonShippingAddress);
        }
        shippingAddressId = response.optString("shipping_address_id");
        shippingMethod = response.optString("shipping_method");
        // Constructed even when pricing_details is absent; in that case it receives a null object.
        pricingDetails = new GBCheckoutPricingDetails(response.optJSONObject("pricing_details"));

        invoiceUrl = response.optString("invoice_url");
        orderNumber = response.optString("order_num");
        email = response.optString("email");
        trackingUrl = response.optString("shipping_tracking_url");

        //items
        items = new ArrayList<>();
        JSONArray jsonItems = response.optJSONArray("items");
        if(jsonItems != null) {
            for (int i = 0; i < jsonItems.length(); i++) {
                GBVariantOrder variantOrder = new GBVariantOrder(jsonItems.optJSONObject(i));
                items.add(variantOrder);
            }
        }

        //shipping methods
        availableShippingMethods = new ArrayList<>();
        JSONArray jsonShippingMethods = response.optJSONArray("available_shipping_methods");
        if(jsonShippingMethods != null){

            for(int i = 0; i < jsonShippingMethods.length(); i++) {
                GBShippingMethod shippingMethod = new GBShippingMethod(jsonShippingMethods.optJSONObject(i));
                availableShippingMethods.add(shippingMethod);

                // The loop variable shadows the field, so this.shippingMethod is the stored id.
                // The comparison ignores case, and if several methods share the id, the last one's
                // name wins.
                if(Utils.isStringValid(this.shippingMethod) && shippingMethod.id.equalsIgnoreCase(this.shippingMethod)) {
                    this.shippingMethodName = shippingMethod.name;
                }
            }
        }

        // Must run after the loop above, because it reads the list that the loop fills.
        listShippingMethodIDS = getListShippingMethodsIds();

        availablePaymentMethods = new GBPaymentServicesInfo(response.optJSONObject("available_payment_methods"));
        shippingCost = response.optDouble("shipping_cost");
    }

    /**
     * Restores fields in exactly the order writeToParcel writes them. Fields not written there
     * keep their defaults.
     */
    protected GBOrder(Parcel in) {
        orderNumber = in.readString();
        createdAt = in.readString();
        status = in.readString();
        total = in.readDouble();
        items = in.createTypedArrayList(GBVariantOrder.CREATOR);
        billingAddress = in.readParcelable(GBCustomerAddress.class.getClassLoader());
        shippingAddress = in.readParcelable(GBCustomerAddress.class.getClassLoader());
        shippingCost = in.readDouble();
        subtotal = in.readDouble();
        availableShippingMethods = in.createTypedArrayList(GBShippingMethod.CREATOR);
        shippingMethodName = in.readString();
        shippingMethod = in.readString();
        invoiceUrl = in.readString();
        pricingDetails = in.readParcelable(GBCheckoutPricingDetails.class.getClassLoader());
        trackingUrl = in.readString();
        discount = in.readDouble();
    }

    /**
     * True only when there are methods and the given id matches one of them, ignoring case. A null
     * or invalid id gives false.
     */
    public boolean isShippingMethodValid(String selectedShippingID) {
        if(hasShippingMethods() && Utils.isStringValid(selectedShippingID)) {
            for (GBShippingMethod shippingMethod: availableShippingMethods) {
                if (selectedShippingID.equalsIgnoreCase(shippingMethod.id)) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean hasShippingMethods() {
        return (availableShippingMethods != null && availableShippingMethods.size() > 0);
    }

    /**
     * The stored method id counts as selected only while it is still among the available methods.
     */
    public boolean hasShippingMethodSelected() {
        return (Utils.isStringValid(shippingMethod) && isShippingMethodValid(shippingMethod));
    }

    public boolean isSelectedShippingMethodValid() {
        return (hasShippingMethods() && hasShippingMethodSelected());
    }

    public boolean hasPaymentMethods() {
        // GBPaymentServicesInfo always starts with an empty service list, so an order whose
        // payment data is missing yields false here.
        return (availablePaymentMethods != null && availablePaymentMethods.getServices().size() > 0);
    }

    private ArrayList<String> getListShippingMethodsIds() {
        ArrayList<String> shippingMethodsIds = new ArrayList<>();
        if(availableShippingMethods != null) {
            for (GBShippingMethod shippingMethod : availableShippingMethods) {
                shippingMethodsIds.add(shippingMethod.id);
            }
        }

        return shippingMethodsIds;
    }

    /**
     * Prefers the top-level shipping_cost when it is positive, otherwise the pricing breakdown's
     * shipping total, else 0. For example, with shipping_cost absent (NaN, which is not > 0) and a
     * pricing shipping total of 4.5, it returns 4.5.
     */
    public double getShippingCost(){
        if(shippingCost > 0) {
            return shippingCost;
        } else if (pricingDetails != null && pricingDetails.shipping != null) {
            return pricingDetails.shipping.total;
        }

        return 0;
    }

    public List<GBVariantOrder> getItems(){
        return items;
    }

    public GBOrderStatusType getStatusType() {
        // Happens after unparceling, since only status travels through the Parcel.
        if(statusType == null)
            statusType = GBOrderStatusType.getTypeFromValue(status);

        return statusType;
    }

    public boolean isAcceptTerms() {
        return acceptTerms;
    }

    public boolean isReadyToPay() {
        return readyToPay;
    }

    public double getSubtotal() {
        return subtotal;
    }

    public double getTaxRate() {
        return taxRate;
    }

    public double getTotal() {
        return total;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public String getBagId() {
        return bagId;
    }

    public String getUserId() {
        return userId;
    }

    public String getOrigin() {
        return origin;
    }

    public double getDiscount() {
        return discount;
    }

    public double getTaxAmount() {
        return taxAmount;
    }

    public GBCustomerAddress getBillingAddress() {
        return billingAddress;
    }

    public GBCustomerAddress getShippingAddress() {
        return shippingAddress;
    }

    public String getShippingAddressId() {
        return shippingAddressId;
    }

    public String getBillingAddressId() {
        return billingAddressId;
    }

    public List<GBShippingMethod> getAvailableShippingMethods() {
        return availableShippingMethods;
    }

    public String getShippingMethod() {
        return shippingMethod;
    }

    public String getShippingMethodName() {
        return shippingMethodName;
    }

    public GBCheckoutPricingDetails getPricingDetails() {
        return pricingDetails;
    }

    public String getInvoiceUrl() {
        return invoiceUrl;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getEmail() {
        return email;
    }

    public GBPaymentServicesInfo getAvailablePaymentMethods() {
        return availablePaymentMethods;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public ArrayList<String> getListShippingMethodIDS(){
        return listShippingMethodIDS;
    }

    /**
     * Known order states. Each is matched case-insensitively against the server's status string,
     * with UNKNOWN as the fallback.
     */
    public enum GBOrderStatusType {

        CANCELLED("CANCELLED"),
        DELIVERED("DELIVERED"),
        EXPIRED("EXPIRED"),
        PAID("PAID"),
        RECOVERED("RECOVERED"),
        REFUND("REFUND"),
        FULFILLED("FULFILLED"),
        ONGOING("ONGOING"),
        PENDING("PENDING"),
        UNKNOWN("unknown");

        private String value;
        GBOrderStatusType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Linear scan with a case-insensitive match, so "paid" gives PAID. An invalid string, or
         * one that matches no constant, gives UNKNOWN.
         */
        public static GBOrderStatusType getTypeFromValue(String value) {
            if(Utils.isStringValid(value)) {
                GBOrderStatusType types[] = GBOrderStatusType.values();
                for (GBOrderStatusType type : types) {
                    if (type.getValue().equalsIgnoreCase(value))
                        return type;
                }
            }
            return UNKNOWN;
        }
    }

    public String getTrackingUrl() {
        return trackingUrl;
    }

    /**
     * Rebuilds orders through the Parcel constructor, so it depends on the field order written in
     * writeToParcel.
     */
    public static final Creator<GBOrder> CREATOR = new Creator<GBOrder>() {
        @Override
        public GBOrder createFromParcel(Parcel in) {
            return new GBOrder(in);
        }

        @Override
        public GBOrder[] newArray(int size) {
            return new GBOrder[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderNumber);
        dest.writeString(createdAt);
        dest.writeString(status);
        dest.writeDouble(total);
        dest.writeTypedList(items);
        dest.writeParcelable(billingAddress, flags);
        dest.writeParcelable(shippingAddress, flags);
        dest.writeDouble(shippingCost);
        dest.writeDouble(subtotal);
        dest.writeTypedList(availableShippingMethods);
        dest.writeString(shippingMethodName);
        dest.writeString(shippingMethod);
        dest.writeString(invoiceUrl);
        dest.writeParcelable(pricingDetails, flags);
        dest.writeString(trackingUrl);
        dest.writeDouble(discount);
    }
}
