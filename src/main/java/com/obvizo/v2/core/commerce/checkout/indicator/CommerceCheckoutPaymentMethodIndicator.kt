/*
 * Runs the payment-method cell of checkout, bound to the order's LiveData. On each refresh it
 * routes radio-button choices to the view model's changePaymentMethodSelection, pushes the current
 * order into the container, and passes the checkout adapter's fragment manager down when that
 * adapter type is used. On the first refresh only, it also subscribes to the view model's
 * ready-to-pay state. When that state becomes NO_PAYMENT_VALID, the list scrolls back to this cell
 * and an error banner is shown. The observer is kept in a field so later rebinds skip the
 * subscription.
 */
package com.obvizo.v2.core.commerce.checkout.indicator

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import android.content.Context
import android.view.ViewGroup
import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.commerce.checkout.activities.CommerceCheckoutActivity
import com.obvizo.v2.core.commerce.checkout.adapter.CommerceCheckoutOrderAdapter
import com.obvizo.v2.core.commerce.checkout.data.CommerceCheckoutViewModel
import com.obvizo.v2.core.commerce.checkout.views.CommerceCheckoutPaymentContainer
import com.obvizo.v2.core.commerce.data.database.models.GBOrder
import com.obvizo.v2.core.commerce.data.database.models.GBPaymentServicesInfo
import com.obvizo.v2.core.commerce.errors.BannerMessageManager
import com.obvizo.v2.core.data.languages.Languages

class CommerceCheckoutPaymentMethodIndicator(item : LiveData<GBOrder>?)
    : GBRecyclerViewIndicator<CommerceCheckoutPaymentContainer, LiveData<GBOrder>, CommerceCheckoutPaymentMethodIndicator.UIParams>(item) {

    /**
     * Holds only the section id. initCell and refreshCell read it through !!, so a null parameters
     * object throws.
     */
    class UIParams(val sectionId : String) : BaseUIParameters()

    /**
     * A null context throws here.
     */
    override fun getViewCell(context: Context?, viewGroup: ViewGroup?) = CommerceCheckoutPaymentContainer(context!!)

    override fun initCell(viewHolder: GBRecyclerViewHolder<CommerceCheckoutPaymentContainer>?, uiParameters: UIParams?) {
        viewHolder?.view?.initUI(uiParameters!!.sectionId)
    }

    /**
     * Per-indicator state: once it is non-null, refreshCell never subscribes again, even after
     * rebinding to a different holder.
     */
    private var obsReadyToPayState : Observer<CommerceCheckoutViewModel.Companion.ReadyToPayState>? = null
    override fun refreshCell(viewHolder: GBRecyclerViewHolder<CommerceCheckoutPaymentContainer>?, adapter: GBBaseRecyclerAdapter<*>?, uiParameters: UIParams?, position: Int, indicatorPosition: Int) {
        // The listener is replaced on every refresh, so it always reads the view model of the
        // holder being bound.
        viewHolder?.view?.radioGroupHandler?.radioGroupListener = com.obvizo.v2.core.common.handlers.GBRadioGroupHandler.RadioGroupListener { rbi ->
            if (rbi != null) {
                val vm : CommerceCheckoutViewModel? = viewHolder?.view?.mViewModel
                // The selection call is skipped only when the current method is UNKNOWN and the
                // clicked button's id equals it. Every other non-null choice is forwarded.
                if (!(vm?.mPaymentMethodLiveData?.value?.selectedPaymentMethod ==  GBPaymentServicesInfo.PaymentType.UNKNOWN && rbi.getRadioButtonID().equals(vm?.mPaymentMethodLiveData?.value?.selectedPaymentMethod))) {
                    vm?.changePaymentMethodSelection(rbi.getRadioButtonID())
                }
            }
        }
        viewHolder?.view?.updateCheckoutOrder(uiParameters!!.sectionId, objectData.value)

        // Other adapter types leave the container's fragmentManager untouched.
        if (adapter is CommerceCheckoutOrderAdapter) {
            viewHolder?.view?.fragmentManager = adapter.fragmentManager
        }

        // The observer is registered once; it brings the payment block back into view when no valid payment is set
        if (obsReadyToPayState == null) {
            val viewModel = viewHolder?.view?.mViewModel
            obsReadyToPayState = Observer {
                it?.let {
                    when (it) {
                        CommerceCheckoutViewModel.Companion.ReadyToPayState.NO_PAYMENT_VALID -> {
                            // position is the one captured by the refresh that created this
                            // observer.
                            viewModel?.viewListContainer?.scrollToPosition(position)
                            BannerMessageManager.getInstance().displayMessage( CommerceCheckoutActivity.checkoutBannerId,
                                    BannerMessageManager.BannerMessageData( Languages.getShopErrorWrongCardPayment(), BannerMessageManager.InfoBannerType.ERROR))
                        }
                        else -> {}
                    }
                }
            }
            // The view's context must be a LifecycleOwner or the cast throws, and LiveData drops
            // the observer when that owner is destroyed. If viewModel is null, nothing is
            // observed, yet the field is already set, so no later refresh retries.
            viewModel?.mReadyToPayStateLive?.observe(viewHolder!!.view.context as LifecycleOwner, obsReadyToPayState!!)
        }
    }

    /**
     * A null section id throws here rather than producing empty parameters.
     */
    override fun getUIParameters(sectionId: String?) = UIParams(sectionId!!)
}
