/*
 * Handles the response to an order update sent before paying. On success it stores the returned
 * order in mOrderLiveData and starts executePayment, both on the main thread. On failure it passes
 * the error response to the checkout screen's banner.
 */
package com.obvizo.v2.core.commerce.checkout.data

import android.os.Handler
import android.os.Looper
import com.obvizo.v2.core.commerce.checkout.activities.CommerceCheckoutActivity
import com.obvizo.v2.core.commerce.data.database.models.AbsCommerceBaseModel
import com.obvizo.v2.core.commerce.data.database.models.GBOrder
import com.obvizo.v2.core.commerce.data.requests.data.CommerceAPIResponse
import com.obvizo.v2.core.commerce.data.requests.interfaces.CommerceAPIManagerListener
import com.obvizo.v2.core.commerce.errors.BannerMessageManager

/**
 * Listener receiving the updated order before paying; runs the payment on success.
 */
internal class CommerceCheckoutViewModelUpdateUserRegisteredToPayClosure<T : AbsCommerceBaseModel>(private val model: CommerceCheckoutViewModel) : CommerceAPIManagerListener<GBOrder> {

    override fun onRequestResponse(responseAPI: CommerceAPIResponse<GBOrder>) {
        // Loading is cleared before branching, so it ends on both success and failure.
        model.changeIsLoadingState(false)
        if (responseAPI.isSuccess) {
            // LiveData's value setter must run on the main thread, hence the post.
            Handler(Looper.getMainLooper()).post {
                model.mOrderLiveData.value = responseAPI.dataResponse
                // The order is stored first, so it is already in place when executePayment runs.
                model.executePayment()
            }
        } else {
            BannerMessageManager.getInstance().onAPIResponse(CommerceCheckoutActivity.checkoutBannerId, responseAPI.errorResponse)
        }
    }
}
