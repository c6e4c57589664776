package com.obvizo.v2.core.commerce.checkout.data

import com.obvizo.v2.core.commerce.data.database.models.GBPaymentServicesInfo.PaymentType
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.users.data.GBCustomerSource
import com.stripe.android.model.Source

class CommerceCheckoutPaymentMethod {

    var card: Source? = null
    var customerSource: GBCustomerSource? = null
    var selectedPaymentMethod: PaymentType = PaymentType.UNKNOWN
    var saveCreditCard: Boolean = false

    /**
     * STRIPE counts as valid with either a new card or a valid registered source. Any other type
     * is valid as long as one was chosen.
     */
    fun isPaymentMethodValid(): Boolean {
        //Stripe payment
        return if (selectedPaymentMethod == PaymentType.STRIPE) {
            //"Pay with another credit card" AND "Pay with select registered card" case
            card != null || (customerSource != null && customerSource!!.isSourceValid())
        } else selectedPaymentMethod != PaymentType.UNKNOWN
    }

    /**
     * Returns an empty string when STRIPE has neither a card nor a source, or when the type has no
     * label.
     */
    fun getPaymentLabel(): String {
        when (selectedPaymentMethod) {
            PaymentType.STRIPE -> {
                //"Pay with another credit card" case
                return when {
                    card != null -> "CB"
                    //"Pay with selected registered card" case
                    customerSource != null -> "CB_REGISTERED"
                    else -> ""
                }
            }
            PaymentType.CB_ONECLICK -> return "CB_ONECLICK"
            PaymentType.CLASSIC -> return "PAYMENT_REQUEST_API"
            else -> return ""
        }
    }

    /**
     * Only STRIPE yields an id. A registered source is used before a new card.
     */
    fun getSourceId(): String? {
        if (selectedPaymentMethod == PaymentType.STRIPE) {
            //"Pay with selected registered card" case
            if (customerSource != null) return customerSource!!.id
            //"Pay with another credit card" case
            else if (card != null) return card!!.id
        }
        return null
    }

    //oneclick needs a STRIPE or ONECLICK payment with a valid source id
    fun isOneClickEnabled(): Boolean {
        // If the source has no id, this falls back to the card id.
        return ((selectedPaymentMethod == PaymentType.STRIPE) || (selectedPaymentMethod == PaymentType.ONECLICK))
                && Utils.isStringValid(customerSource?.id ?: card?.id)
    }
}
