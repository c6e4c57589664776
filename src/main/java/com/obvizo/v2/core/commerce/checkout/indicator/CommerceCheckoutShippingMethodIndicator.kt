/*
 * Shows the checkout shipping-method row and reports a missing shipping method when payment is
 * attempted. refreshCell pushes the current order from the indicator's LiveData into the view. On
 * its first run it also registers an observer on the view model's ready-to-pay state. When that
 * state becomes NO_SHIPPING_METHOD, the list scrolls to this row and an error banner with the
 * localized placeholder text is shown in the checkout banner slot. The observer lives as long as
 * the view's context, used as LifecycleOwner.
 */
package com.obvizo.v2.core.commerce.checkout.indicator

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import android.content.Context
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.commerce.checkout.activities.CommerceCheckoutActivity
import com.obvizo.v2.core.commerce.checkout.data.CommerceCheckoutViewModel
import com.obvizo.v2.core.commerce.checkout.views.CommerceCheckoutShippingMethodView
import com.obvizo.v2.core.commerce.data.database.models.GBOrder
import com.obvizo.v2.core.commerce.errors.BannerMessageManager
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.data.languages.Languages

class CommerceCheckoutShippingMethodIndicator(data: LiveData<GBOrder>?): GBRecyclerViewIndicator<CommerceCheckoutShippingMethodView, LiveData<GBOrder>, CommonListCellBaseUIParameters>(data) {

    override fun getUIParameters(sectionId: String?): CommonListCellBaseUIParameters {
        return CommonListCellBaseUIParameters().generateParameters(sectionId)
    }

    /**
     * Stays null until the first refreshCell. Once set, later refreshes skip registration, which
     * keeps duplicate observers off the same LiveData.
     */
    private var obsReadyToPayState: Observer<CommerceCheckoutViewModel.Companion.ReadyToPayState>? = null

    override fun getViewCell(context: Context?, parent: ViewGroup?): CommerceCheckoutShippingMethodView {
        // A null context throws here.
        return CommerceCheckoutShippingMethodView(context!!)
    }

    override fun initCell(holder: GBRecyclerViewHolder<CommerceCheckoutShippingMethodView>?, parameters: CommonListCellBaseUIParameters?) {
        holder?.view?.initUI(parameters!!.mSectionId)
    }

    override fun refreshCell(holder: GBRecyclerViewHolder<CommerceCheckoutShippingMethodView>?, adapter: GBBaseRecyclerAdapter<*>?, parameters: CommonListCellBaseUIParameters?, position: Int, displayPos: Int) {
        holder?.view?.let {
            // Reads the LiveData's current value without observing it, so it may pass null if no
            // order has been posted yet.
            it.updateContent((this.objectData as LiveData<GBOrder>).value)
        }

        if (obsReadyToPayState == null) {
            // The view model comes from the view used in the first refresh only.
            val viewModel = holder?.view?.mViewModel

            // Captures position and viewModel from this first call, so the scroll target stays
            // that first position for the indicator's lifetime.
            obsReadyToPayState = Observer {
                it?.let {
                    when (it) {
                        // Only this state is acted on; every other state is ignored.
                        CommerceCheckoutViewModel.Companion.ReadyToPayState.NO_SHIPPING_METHOD -> {
                            viewModel?.viewListContainer?.scrollToPosition(position)
                            BannerMessageManager.getInstance().displayMessage(CommerceCheckoutActivity.checkoutBannerId, BannerMessageManager.BannerMessageData(Languages.getCommerceCheckoutShippingPlaceholderUnavailable(), BannerMessageManager.InfoBannerType.ERROR))
                        }
                        else -> {}
                    }
                }
            }

            // If viewModel is null the observe call is skipped, but the field is already set, so
            // later refreshes do not try again.
            viewModel?.mReadyToPayStateLive?.observe((holder!!.view.context as LifecycleOwner), obsReadyToPayState!!)
        }
    }
}
