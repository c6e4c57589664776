/*
 * Shows the sign-up form row during checkout and displays its validation errors only after payment
 * is attempted. refreshCell does not bind data. On its first call it registers one observer on the
 * view model's ready-to-pay state. When that state is SIGNUP_FORM_NOT_VALID, the observer asks the
 * view to validate and show its errors, then scrolls the list to this row. The observer is tied to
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
import com.obvizo.v2.core.commerce.checkout.data.CommerceCheckoutViewModel
import com.obvizo.v2.core.commerce.checkout.views.CommerceCheckoutSignupFormView
import com.obvizo.v2.core.commerce.data.database.models.GBOrder
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters

class CommerceCheckoutSignupFormIndicator(data: LiveData<GBOrder>?): GBRecyclerViewIndicator<CommerceCheckoutSignupFormView, LiveData<GBOrder>, CommonListCellBaseUIParameters>(data) {

    override fun getUIParameters(sectionId: String?): CommonListCellBaseUIParameters {
        return CommonListCellBaseUIParameters().generateParameters(sectionId)
    }

    /**
     * A non-null value means the observer has already been registered, so it is attached at most
     * once per indicator.
     */
    private var obsReadyToPayState: Observer<CommerceCheckoutViewModel.Companion.ReadyToPayState>? = null

    override fun getViewCell(context: Context?, parent: ViewGroup?): CommerceCheckoutSignupFormView {
        // A null context throws here.
        return CommerceCheckoutSignupFormView(context!!)
    }

    override fun initCell(holder: GBRecyclerViewHolder<CommerceCheckoutSignupFormView>?, parameters: CommonListCellBaseUIParameters?) {
        // A null parameters object throws here.
        holder?.view?.initUI(parameters!!.mSectionId)
    }

    override fun refreshCell(holder: GBRecyclerViewHolder<CommerceCheckoutSignupFormView>?, adapter: GBBaseRecyclerAdapter<*>?, parameters: CommonListCellBaseUIParameters?, position: Int, displayPos: Int) {
        if (obsReadyToPayState == null) {
            // The view model and, below, the holder and position are captured from the first
            // refresh only.
            val viewModel = holder?.view?.mViewModel

            obsReadyToPayState = Observer {
                it?.let {
                    when (it) {
                        CommerceCheckoutViewModel.Companion.ReadyToPayState.SIGNUP_FORM_NOT_VALID -> {
                            //Display view that is in error mode. Must be done here because if we do not wait for the readyToPayState, then the error would be display before expressly trying to pay
                            holder?.view?.validateInputData(null)
                            // Scrolls to the position from that first refresh, so the form is
                            // brought into view after its errors appear.
                            viewModel?.viewListContainer?.scrollToPosition(position)
                        }
                        else -> {}
                    }
                }
            }

            //We wait for the viewmodel state in order to start the display of error message
            viewModel?.mReadyToPayStateLive?.observe((holder!!.view.context as LifecycleOwner), obsReadyToPayState!!)
        }
    }
}
