/*
 * Static helpers that turn commerce data into display text and number formats. The price-format
 * and tax-label helpers read the store's base infos from the CommerceRepository singleton and fall
 * back to defaults while those infos are not loaded.
 */
package com.obvizo.v2.core.commerce.data;

import com.obvizo.v2.core.commerce.data.database.models.GBCommerceBaseInfos;
import com.obvizo.v2.core.commerce.data.database.models.GBOrder;
import com.obvizo.v2.core.data.languages.Languages;

import java.text.DecimalFormat;

public class CommerceUtils {

    /**
     * Maps each listed order status to its localized label, and any other value to an empty
     * string. A null status throws from the switch.
     */
    public static String getStatus(GBOrder.GBOrderStatusType statusType) {

        switch (statusType) {
            case PENDING:
                return Languages.getCommerceOrderStatusPending();
            case ONGOING:
                return Languages.getCommerceOrderStatusOngoing();
            case FULFILLED:
                return Languages.getCommerceOrderStatusFulfilled();
            case DELIVERED:
                return Languages.getCommerceOrderStatusDelivered();
            case RECOVERED:
                return Languages.getCommerceOrderStatusRecovered();
            case PAID:
                return Languages.getCommerceOrderStatusPaid();
            case CANCELLED:
                return Languages.getCommerceOrderStatusCancelled();
            case REFUND:
                return Languages.getCommerceOrderStatusRefund();
            case EXPIRED:
                return Languages.getCommerceOrderStatusExpired();
            default:
                return "";
        }
    }

    /**
     * Until base infos are loaded, prices use a fixed pattern with at most three decimals and a
     * literal dollar suffix; for example, 12.5 formats as "12.5 $".
     */
    public static DecimalFormat getPriceDecimalFormat() {
        GBCommerceBaseInfos commerceInfos = CommerceRepository.getInstance().getCommerceInfos().getValue();

        if (commerceInfos != null) {
            return commerceInfos.getDecimalFormat();
        } else {
            return new DecimalFormat("#.### $");
        }
    }

    /**
     * Only TAX_INCL yields the tax-included label. TAX_EXCL, UNKNOWN and not-yet-loaded infos all
     * yield the tax-excluded label.
     */
    public static String getTaxesModeString() {
        GBCommerceBaseInfos commerceInfos = CommerceRepository.getInstance().getCommerceInfos().getValue();

        if (commerceInfos != null) {
            switch (commerceInfos.tax_mode) {
                case TAX_INCL:
                    return Languages.getCommerceCheckoutTaxesIncl();
                case TAX_EXCL:
                    return Languages.getCommerceCheckoutTaxesExcl();
                case UNKNOWN:
                    return Languages.getCommerceCheckoutTaxesExcl();
            }
        }
        return Languages.getCommerceCheckoutTaxesExcl();
    }

    public static boolean hasShippingTaxes() {
        return false;
    }
}
