/*
 * Turns card input from the checkout credit-card view into a Stripe payment source. It reads the
 * view's validated card, requests a source and hands the result to the view's view model, showing
 * loading meanwhile and an error banner on failure.
 */
package com.obvizo.v2.core.commerce.checkout.views.shared

import com.obvizo.v2.core.commerce.checkout.activities.CommerceCheckoutActivity.Companion.checkoutBannerId
import com.obvizo.v2.core.commerce.errors.BannerMessageManager
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.StripeUtils
import com.obvizo.v2.core.common.views.GBCardInputView
import com.obvizo.v2.core.data.languages.Languages
import com.stripe.android.SourceCallback
import com.stripe.android.model.Card
import com.stripe.android.model.Source

internal class CommerceCheckoutPaymentCreditCardViewInitUIClosure(
    internal val view: CommerceCheckoutPaymentCreditCardView
) : GBCardInputView.OnCardInputListener {
    /**
     * The card parameter is ignored: only the input field's own valid card is used, so invalid
     * input does nothing.
     */
    override fun onCardGenerated(card: Card?) {
        GBLog.d("CommerceCheckoutFragment", "CommerceCheckoutFragment OnCardInput")
        val validCardObject = view.inputCard.cardObjectIfValid
        validCardObject?.let {
            // Loading is switched on before the asynchronous request, and each callback switches
            // it off.
            view.mViewModel.changeIsLoadingState(true)
            StripeUtils.generateSourceFromCard(it, object : SourceCallback {

                override fun onError(displayError: Exception?) {
                    view.mViewModel.changeIsLoadingState(false)
                    GBLog.e("CommerceCheckoutPaymentCreditCardView", displayError?.message, displayError)
                    BannerMessageManager.getInstance().displayMessage(checkoutBannerId, BannerMessageManager.BannerMessageData(Languages.getShopErrorCardInvalid(), BannerMessageManager.InfoBannerType.ERROR))
                }

                override fun onSuccess(newSource: Source?) {
                    view.mViewModel.changeIsLoadingState(false)

                    // A null source ends loading but keeps the previous payment card and shows no
                    // banner.
                    newSource?.let {
                        view.mViewModel.updatePaymentCard(it)
                    }
                }
            })
        }
    }
}
