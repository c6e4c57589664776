/*
 * Handles the checkout order response on the main thread. A successful reply clears the loading
 * state and publishes the order to the view model's order LiveData, and for logged-out users it
 * also refreshes the form addresses. Failures publish a null order. For error code 3001, the code
 * first asks the repository to remove the listed products from the bag, and drops any returned
 * variant from the local bag. Every failure also goes to the banner manager and logs the raw JSON.
 */
package com.obvizo.v2.core.commerce.checkout.data

import android.os.Handler
import android.os.Looper
import com.obvizo.v2.core.commerce.data.CommerceRepository
import com.obvizo.v2.core.commerce.data.database.models.AbsCommerceBaseModel
import com.obvizo.v2.core.commerce.data.database.models.GBBagVariant
import com.obvizo.v2.core.commerce.data.database.models.GBOrder
import com.obvizo.v2.core.commerce.data.requests.data.CommerceAPIResponse
import com.obvizo.v2.core.commerce.data.requests.interfaces.CommerceAPIManagerListener
import com.obvizo.v2.core.commerce.errors.BannerMessageManager
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.users.data.GBApiUserManager
import com.obvizo.v2.data.SettingsConstants

/**
 * Listener receiving the response of the checkout order request.
 */
internal class CommerceCheckoutViewModelLoadCheckoutOrderClosure<T : AbsCommerceBaseModel>(private val model: CommerceCheckoutViewModel) : CommerceAPIManagerListener<GBOrder> {
    override fun onRequestResponse(response: CommerceAPIResponse<GBOrder>?) {

        // Posting to the main looper lets the success branch set the LiveData value directly,
        // because setValue must run on the main thread.
        Handler(Looper.getMainLooper()).post {
            if (null != response && response.isSuccess) {
                model.changeIsLoadingState(false)
                model.mOrderLiveData.value = response.dataResponse

                if (!GBApiUserManager.instance().isLoggedIn) {
                    model.refreshFormAddresses()
                }
            } else {
                if (response != null && response.hasErrorData()) {
                    // For 3001, clearing the loading state and publishing null wait until the
                    // removal request answers, whatever its outcome.
                    if (response.errorResponse.errorCode == 3001) {
                        CommerceRepository.getInstance().removeProductsNotFoundBag(response.errorResponse?.errorIds, object : CommerceAPIManagerListener<GBBagVariant> {
                            override fun onRequestResponse(commerceApiResponse: CommerceAPIResponse<GBBagVariant>) {
                                if (commerceApiResponse.isSuccess && commerceApiResponse.dataResponse != null) {
                                    CommerceRepository.getInstance().bagRepository.removeVariantFromLocalBag(commerceApiResponse.dataResponse.id)
                                }
                                model.changeIsLoadingState(false)
                                // postValue works from any thread, so this holds wherever the
                                // removal callback runs.
                                model.mOrderLiveData.postValue(null)
                            }
                        })
                    } else {
                        model.changeIsLoadingState(false)
                        model.mOrderLiveData.postValue(null)
                    }
                } else {
                    model.changeIsLoadingState(false)
                    model.mOrderLiveData.postValue(null)
                }

                // This runs for every failure, including 3001, before the bag removal has
                // answered.
                BannerMessageManager.getInstance().onAPIResponse(SettingsConstants.ModuleType.COMMERCE_BAG.name, response?.errorResponse,
                        arrayOf("3002"))

                GBLog.e(model.TAG, "Couldn't get the order correctly: ${response?.jsonResponse}")
            }
        }
    }
}
