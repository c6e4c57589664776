/*
 * Parses the payment configuration sent with an order: the list of enabled payment services and
 * the Stripe and Google Pay account settings. Service names are mapped to PaymentType and sorted
 * into a fixed priority. Their names are then copied into listServicesNames in that same order.
 * isStripeAvailable combines the presence of the Stripe service with the three Stripe settings.
 */
package com.obvizo.v2.core.commerce.data.database.models;

import com.obvizo.v2.core.common.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class GBPaymentServicesInfo {

    /**
     * Starts empty, so a null data object still leaves a usable empty list.
     */
    private ArrayList<PaymentType> services = new ArrayList<>();
    public ArrayList<String> listServicesNames = new ArrayList<>();
    private String stripeCountry;
    private String stripePublicKey;
    private String stripeAccountId;
    private String gpayMerchantId;

    public GBPaymentServicesInfo(JSONObject data) {
        if(data != null) {

            if (data.has("services")) {
                JSONArray jsonServices = data.optJSONArray("services");
                for (int i = 0; i < jsonServices.length(); i++) {
                    // Unrecognised names are kept as UNKNOWN entries rather than dropped.
                    services.add(PaymentType.getTypeByName(jsonServices.optString(i)));
                }
            }

            // Sorting happens before the names are copied, so both lists share the priority order.
            // For example, ["paypal","stripe","one_click"] becomes STRIPE, PAYPAL, ONECLICK.
            // Collections.sort is stable, so SANDBOX and CLASSIC, which share a position, keep
            // their input order.
            Collections.sort(services, new PaymentType.PaymentTypeComparator());
            for (PaymentType type : services) {
                listServicesNames.add(type.serviceName);
            }

            // Missing keys become empty strings, which fail the validity check in
            // isStripeAvailable.
            stripeCountry = data.optString("stripe_country", "");
            stripePublicKey = data.optString("stripe_public_key", "");
            stripeAccountId = data.optString("stripe_account_id", "");
            gpayMerchantId = data.optString("gpay_merchant_id", "");
        }
    }

    public ArrayList<PaymentType> getServices(){ return services; }

    private boolean isServiceAvailable(PaymentType service) {
        return (services != null) && (services.contains(service));
    }

    public boolean isStripeAvailable() {
        // Requires stripe among the services and a valid public key, country and account id. If
        // any one is missing, the result is false.
        return isServiceAvailable(PaymentType.STRIPE) && Utils.areStringValid(stripePublicKey, stripeCountry, stripeAccountId);
    }

    public String getStripePublicKey() {
        return stripePublicKey;
    }

    public enum PaymentType {

        STRIPE("stripe"),
        PAYPAL("paypal"),
        APPLEPAY("apple_pay"),
        GPAY("google_pay"),
        SANDBOX("sandbox"),
        CLASSIC("classic"),
        ONECLICK("one_click"),
        CB_ONECLICK("cb_one_click"),
        UNKNOWN("unknown");

        public String serviceName;

        PaymentType(String name) {
            this.serviceName = name;
        }

        /**
         * Priority used by the comparator; lower values sort first. UNKNOWN is the only constant
         * that reaches the default, so it always sorts last.
         */
        public int getIndexPosition() {

            switch (this) {
                case STRIPE:
                    return 0;
                case PAYPAL:
                    return 1;
                case ONECLICK:
                    return 2;
                case GPAY:
                    return 3;
                case SANDBOX:
                case CLASSIC:
                    return 4;
                case APPLEPAY:
                    return 5;
                case CB_ONECLICK:
                    return 6;
                default:
                    return 7;

            }
        }

        public static class PaymentTypeComparator implements Comparator<PaymentType> {

            @Override
            public int compare(PaymentType o1, PaymentType o2) {
                // The subtraction cannot overflow, because positions lie between 0 and 7.
                return o1.getIndexPosition() - o2.getIndexPosition();
            }
        }

        /**
         * Case-insensitive mapping from a server name. A null or unmatched name gives UNKNOWN.
         */
        public static PaymentType getTypeByName(String name){
            PaymentType type;

            if (name != null) {
                if (name.equalsIgnoreCase(STRIPE.serviceName)) {
                    type = STRIPE;
                } else if (name.equalsIgnoreCase(PAYPAL.serviceName)) {
                    type = PAYPAL;
                } else if (name.equalsIgnoreCase(GPAY.serviceName)) {
                    type = GPAY;
                } else if (name.equalsIgnoreCase(SANDBOX.serviceName)) {
                    type = SANDBOX;
                } else if (name.equalsIgnoreCase(CLASSIC.serviceName)) {
                    type = CLASSIC;
                } else if(name.equalsIgnoreCase(ONECLICK.serviceName)){
                    type = ONECLICK;
                } else if(name.equalsIgnoreCase(CB_ONECLICK.serviceName)){
                    type = CB_ONECLICK;
                } else {
                    type = UNKNOWN;
                }
            } else {
                type = UNKNOWN;
            }

            return type;
        }
    }
}
