/*
 * Handles the outcome of a Google Pay sheet. On success it sends the payment data with the current
 * order id through CheckoutAPIManager.payOrderGPay, then tags the returned payment response before
 * passing it to the model's onPaymentResponse. On failure it shows an error banner on the checkout
 * screen and ends the paying-loading state. The model's mOrderLiveData is read once when sending
 * and again when the response arrives.
 */
package com.obvizo.v2.core.commerce.checkout.data

import com.obvizo.v2.core.commerce.checkout.activities.CommerceCheckoutActivity
import com.obvizo.v2.core.commerce.data.GBGooglePayManager
import com.obvizo.v2.core.commerce.data.database.models.GBPaymentResponse
import com.obvizo.v2.core.commerce.data.requests.CheckoutAPIManager
import com.obvizo.v2.core.commerce.data.requests.data.CommerceAPIResponse
import com.obvizo.v2.core.commerce.data.requests.interfaces.CommerceAPIManagerListener
import com.obvizo.v2.core.commerce.errors.BannerMessageManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.stats.StatsManager
import org.json.JSONObject

/**
 * Listener used to receive the response of a google pay payment.
 */
internal class CommerceCheckoutViewModelPayGooglePayClosure(private val model: CommerceCheckoutViewModel,
                                    private val isOneClick: Boolean) : GBGooglePayManager.OnGPayCallback {

    override fun onPaymentResponse(success: Boolean, paymentData: JSONObject?) {
        if (success) {
            CheckoutAPIManager.payOrderGPay(
                    model.mOrderLiveData.value?.id,
                    paymentData,
                    object : CommerceAPIManagerListener<GBPaymentResponse> {

                        override fun onRequestResponse(response: CommerceAPIResponse<GBPaymentResponse>?) {

                            // Only the one-click path records a checkout path; otherwise the path
                            // is left as it was.
                            if (isOneClick) {
                                // If the response or its data is null, the safe-call chain tags
                                // nothing, and each setter's return value receives the next call.
                                response?.dataResponse?.setPaymentMethod(StatsManager.PaymentMethod.GOOGLE_PAY)?.setCheckoutPath(StatsManager.CheckoutPath.ONE_CLICK)?.setOrder(model.mOrderLiveData.value)
                            } else {
                                response?.dataResponse?.setPaymentMethod(StatsManager.PaymentMethod.GOOGLE_PAY)?.setOrder(model.mOrderLiveData.value)
                            }

                            // The response is forwarded even when it is null or untagged.
                            model.onPaymentResponse(response)
                        }
                    }
            )
        } else {
            BannerMessageManager.getInstance().displayMessage(
                    CommerceCheckoutActivity.checkoutBannerId,
                    BannerMessageManager.BannerMessageData(
                            Languages.getShopErrorPaymentFailed(),
                            BannerMessageManager.InfoBannerType.ERROR))

            // No request is made on this path, so the loading flag is cleared here.
            model.setIsPayingLoading(false)
        }
    }
}
