/*
 * Provides the checkout cell that shows the user billing and shipping forms inside the recycler
 * list. When the cell is first drawn, initCell watches the "different shipping" flag to keep the
 * toggle switch in step and to show or hide the shipping form. refreshCell registers one observer
 * on the view model's ready-to-pay state, which scrolls the list to the first field with an error
 * and shows that error. Both observers capture the holder they were created with.
 */
package com.obvizo.v2.core.commerce.checkout.indicator

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import android.content.Context
import androidx.transition.TransitionManager
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Switch

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.R
import com.obvizo.v2.core.commerce.checkout.data.CommerceCheckoutViewModel.Companion.ReadyToPayState
import com.obvizo.v2.core.commerce.checkout.views.CommerceCheckoutUserFormContainer
import com.obvizo.v2.core.commerce.checkout.views.shared.CommerceCheckoutToggleLineView
import com.obvizo.v2.core.commerce.checkout.views.shared.CommerceCheckoutUserFormView
import com.obvizo.v2.core.commerce.data.database.models.GBOrder
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.users.v2.profile.views.GBProfileBasicField

class CommerceCheckoutUserFormIndicator(data: LiveData<GBOrder>) : GBRecyclerViewIndicator<CommerceCheckoutUserFormContainer, LiveData<GBOrder>, CommonListCellBaseUIParameters>(data) {

    companion object {

    }

    /**
     * Stays null until the first refreshCell, so the ready-to-pay observer is built and registered
     * only once per indicator. It also captures the holder, view model and position from that
     * first call, and later refreshes reuse it.
     */
    private var obsReadyToPayState: Observer<ReadyToPayState>? = null

    override fun getViewCell(context: Context, group: ViewGroup): CommerceCheckoutUserFormContainer {
        return CommerceCheckoutUserFormContainer(context)
    }

    /**
     * parameters!! throws if no UI parameters are passed. The pre-draw listener removes itself
     * first, so the shipping observer is attached once, after the view is laid out, and returning
     * true lets that frame draw.
     */
    override fun initCell(holder: GBRecyclerViewHolder<CommerceCheckoutUserFormContainer>?, parameters: CommonListCellBaseUIParameters?) {
        holder?.view?.initUI(parameters!!.mSectionId)
        holder?.view?.viewTreeObserver?.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                holder.view.viewTreeObserver.removeOnPreDrawListener(this)
                // Each non-null value sets the toggle switch to match, then shows or hides the
                // shipping container.
                holder?.view?.setObserverOnIsDifferentShipping(Observer { isDifferent ->
                    isDifferent?.let {
                        holder.view?.findViewById<CommerceCheckoutToggleLineView>(R.id.view_userform_shipping_toggle)?.findViewById<Switch>(R.id.view_toggle_switch)?.isChecked = it

                        if (isDifferent) {
                            // Returning early when the container is already visible stops a
                            // repeated true value from moving focus again or starting another
                            // transition.
                            if (holder.view?.findViewById<FrameLayout>(R.id.view_userform_shipping_container)?.visibility == View.VISIBLE)
                                return@Observer

                            holder.view?.findViewById<FrameLayout>(R.id.view_userform_shipping_container)?.visibility = View.VISIBLE

                            // Puts focus on the shipping form's first-name field so the user can
                            // start typing the new address.
                            holder.view?.findViewById<CommerceCheckoutUserFormView>(R.id.view_userform_shipping)?.findViewById<GBProfileBasicField>(R.id.view_tv_firstname_field)?.requestFocus()

                            // The cast to ViewGroup throws if view_container is not found in the
                            // cell.
                            TransitionManager.beginDelayedTransition(holder.view?.findViewById<LinearLayout>(R.id.view_container) as ViewGroup)
                        }

                        if (!isDifferent) {
                            // This mirrors the show branch, so repeated false values leave a
                            // hidden container untouched.
                            if (holder.view?.findViewById<FrameLayout>(R.id.view_userform_shipping_container)?.visibility == View.GONE)
                                return@Observer

                            holder.view?.findViewById<FrameLayout>(R.id.view_userform_shipping_container)?.visibility = View.GONE
                            TransitionManager.beginDelayedTransition(holder.view?.findViewById<LinearLayout>(R.id.view_container) as ViewGroup)
                        }
                    }
                })
                return true
            }
        })


    }

    override fun refreshCell(holder: GBRecyclerViewHolder<CommerceCheckoutUserFormContainer>?, adapter: GBBaseRecyclerAdapter<*>, parameters: CommonListCellBaseUIParameters, position: Int, extra: Int) {
        if (obsReadyToPayState == null) {
            val viewModel = holder?.view?.mViewModel
            // Scrolls the list to the first invalid field of the form that blocks the payment
            obsReadyToPayState = Observer { obsResult ->
                obsResult?.let { state ->
                    when (state) {
                        // Both states point to the billing form, so they share one scroll path.
                        ReadyToPayState.INVALID_BILLING_ADDRESS,
                        ReadyToPayState.SIGNUP_FORM_NOT_VALID -> {
                            val billingView = holder?.view?.findViewById<CommerceCheckoutUserFormView>(R.id.view_userform_billing)

                            viewModel?.viewListContainer?.let {
                                // The billing form's top within the cell is added to the error
                                // field's offset inside the form. For example, a top of 120 plus a
                                // field offset of 300 gives 420.
                                // scrollToPositionWithOffset(position, -420) then places the
                                // cell's top 420px above the list, so the field lands at the top.
                                // The !! throws if the billing form is missing.
                                var offset = billingView?.top!!
                                val childViewWithErrors = billingView?.getFieldViewWithError()

                                // In this branch, scrolling and showing the error only happen when
                                // a field with an error is found.
                                childViewWithErrors?.let { view ->
                                    offset += UiUtils.calculateTopOffsetChildToParent(view, billingView)

                                    ((viewModel?.viewListContainer as GBRecyclerView).layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, -offset)

                                    billingView?.displayFieldError()
                                }
                            }
                        }
                        // Unlike the billing branch, this one scrolls even when no error field is
                        // found, using only the container's top as the offset.
                        ReadyToPayState.INVALID_SHIPPING_ADDRESS -> {
                            val shippingViewContainer = holder?.view?.findViewById<FrameLayout>(R.id.view_userform_shipping_container)

                            viewModel?.viewListContainer?.let {
                                var offset = shippingViewContainer?.top!!
                                val childViewWithErrors = shippingViewContainer?.findViewById<CommerceCheckoutUserFormView>(R.id.view_userform_shipping)?.getFieldViewWithError()

                                childViewWithErrors?.let { view ->
                                    offset += UiUtils.calculateTopOffsetChildToParent(view,
                                            shippingViewContainer?.findViewById(R.id.view_userform_shipping))
                                }

                                ((viewModel?.viewListContainer as GBRecyclerView).layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, -offset)

                                // Called whether or not an error field was found above.
                                shippingViewContainer?.findViewById<CommerceCheckoutUserFormView>(R.id.view_userform_shipping)?.displayFieldError()
                            }
                        }
                        else -> {}
                    }
                }

            }
            // Casting the context to LifecycleOwner throws if the cell is not hosted by one. The
            // observer then follows that owner's lifecycle.
            viewModel?.mReadyToPayStateLive?.observe(holder!!.view.context as LifecycleOwner, obsReadyToPayState as Observer<ReadyToPayState>)
        }
    }

    /**
     * Builds the cell's UI parameters from the section id. initCell later reads mSectionId from
     * them to set up the form.
     */
    override fun getUIParameters(sectionId: String?): CommonListCellBaseUIParameters = CommonListCellBaseUIParameters().generateParameters(sectionId)

    override fun isViewAllowedReuse(): Boolean = false
}
