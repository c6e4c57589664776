/*
 * Binds a checkout list cell that shows the user details of a GBOrder held in LiveData, with a
 * switch that reveals a separate billing address form. getViewCell creates the view, initCell
 * passes it the modify listener and section id, and refreshCell fills it from the LiveData's
 * current value and applies the billing toggle. The toggle state is kept in
 * isDifferentBillingAddress on the indicator. refreshCell reads that flag, and the switch listener
 * writes it, shows or hides the form, and passes the new state to the view's view model.
 */
package com.obvizo.v2.core.commerce.checkout.indicator

import androidx.lifecycle.LiveData
import android.content.Context
import android.transition.TransitionManager
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.R
import com.obvizo.v2.core.commerce.checkout.views.CommerceCheckoutUserDetailsView
import com.obvizo.v2.core.commerce.checkout.views.shared.CommerceCheckoutToggleLineView
import com.obvizo.v2.core.commerce.checkout.views.shared.CommerceCheckoutUserAddressView
import com.obvizo.v2.core.commerce.data.database.models.GBOrder
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters

class CommerceCheckoutUserDetailsIndicator (data : LiveData<GBOrder>?,
                                            private var onModifyClickListener : CommerceCheckoutUserAddressView.OnModifyClickListener) :
        GBRecyclerViewIndicator<CommerceCheckoutUserDetailsView, LiveData<GBOrder>, CommonListCellBaseUIParameters>(data){

    /**
     * Kept here rather than on the view, so each refreshCell restores the switch and form from it
     * even when the holder's view is reused.
     */
    private var isDifferentBillingAddress = false

    fun setDifferentBillingAddress(isDifferentBillingAddress: Boolean) {
        this.isDifferentBillingAddress = isDifferentBillingAddress
    }

    override fun getViewCell(context: Context?, viewGroup: ViewGroup?): CommerceCheckoutUserDetailsView {
        return CommerceCheckoutUserDetailsView(context)
    }

    override fun initCell(viewHolder: GBRecyclerViewHolder<CommerceCheckoutUserDetailsView?>?, parameters: CommonListCellBaseUIParameters?) {
        viewHolder?.view?.onModifyClickListener = onModifyClickListener
        viewHolder?.view?.initUI(parameters?.mSectionId)
    }

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<CommerceCheckoutUserDetailsView?>?, adapter: GBBaseRecyclerAdapter<*>?, parameters: CommonListCellBaseUIParameters?, position: Int, numberOfItems: Int) {
        // objectData's value is passed as is, so it is null until the LiveData holds an order.
        viewHolder?.view?.updateContent(objectData?.value)

        // The switch and form are restored from the flag before the new listener is attached
        // below.
        viewHolder?.view?.findViewById<CommerceCheckoutToggleLineView>(R.id.view_toggle_different_invoice)?.setSwitchChecked(isDifferentBillingAddress)
        viewHolder?.view?.findViewById<CommerceCheckoutUserAddressView>(R.id.view_billing_address)?.visibility = if (isDifferentBillingAddress) View.VISIBLE else View.GONE

        // Shows or hides the billing address form and stores the toggle state in the view model
        viewHolder?.view?.findViewById<CommerceCheckoutToggleLineView>(R.id.view_toggle_different_invoice)?.setSwitchListener(object: CompoundButton.OnCheckedChangeListener {
            // The listener keeps the viewHolder, adapter and position from the bind that attached
            // it.
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                setDifferentBillingAddress(isChecked)

                if(isChecked){
                    viewHolder?.view?.findViewById<CommerceCheckoutUserAddressView>(R.id.view_billing_address)?.visibility = View.VISIBLE
                    viewHolder?.view?.findViewById<CommerceCheckoutUserAddressView>(R.id.view_billing_address)?.alpha = 1f

                    TransitionManager.beginDelayedTransition(viewHolder?.view?.findViewById<LinearLayout>(R.id.view_infos_container))
                    // Only the checked branch asks the adapter to rebind the item; refreshCell
                    // then reads the flag, which is already true after the
                    // setDifferentBillingAddress call above.
                    adapter?.notifyItemChanged(position)
                }else{
                    viewHolder?.view?.findViewById<CommerceCheckoutUserAddressView>(R.id.view_billing_address)?.alpha = 0f
                    viewHolder?.view?.findViewById<CommerceCheckoutUserAddressView>(R.id.view_billing_address)?.visibility = View.GONE

                    TransitionManager.beginDelayedTransition(viewHolder?.view?.findViewById<LinearLayout>(R.id.view_infos_container))
                }
                // Both branches pass the new state to the view model, whether the form was shown
                // or hidden.
                viewHolder?.view?.mViewModel?.updateLoggedInUserDifferentBillingAddressToggleState(isChecked)
            }
        })
    }

    override fun getUIParameters(mSectionId: String?): CommonListCellBaseUIParameters {
        val parameters = CommonListCellBaseUIParameters().generateParameters(mSectionId)
        return parameters
    }

}
