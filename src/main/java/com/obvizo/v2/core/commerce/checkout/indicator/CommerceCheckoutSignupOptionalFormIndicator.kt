/*
 * Binds a recycler cell that holds the optional account-creation form in checkout, with a LiveData
 * order as its data. getUIParameters builds the style parameters for a section from design
 * settings. initCell passes those parameters to the view and keeps the view's view model.
 * refreshCell matches the toggle and the password container to the view model's create-account
 * flag, and writes toggle changes back to that flag. It also subscribes once to the ready-to-pay
 * state so that form errors show when payment is blocked. The flag must already hold a value
 * before refreshCell runs, because it is read with !!.
 */
package com.obvizo.v2.core.commerce.checkout.indicator

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.R
import com.obvizo.v2.core.commerce.checkout.data.CommerceCheckoutViewModel
import com.obvizo.v2.core.commerce.checkout.views.CommerceCheckoutSignupOptionalFormView
import com.obvizo.v2.core.commerce.checkout.views.shared.CommerceCheckoutToggleLineView
import com.obvizo.v2.core.commerce.data.database.models.GBOrder
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.users.v2.profile.views.GBProfileBasicField
import com.obvizo.v2.data.DesignSettings.DesignType.COMMERCE_BAG
import com.obvizo.v2.data.DesignSettings.getGbsettingsSectionsDesignCheckoutInfosHintcolor
import com.obvizo.v2.data.DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundcolor
import com.obvizo.v2.data.DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundopacity
import com.obvizo.v2.data.DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextfont
import com.obvizo.v2.data.DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTogglecolor
import com.obvizo.v2.data.DesignSettings.getGbsettingsSectionsDesignCheckoutInfosToggleselectedcolor

class CommerceCheckoutSignupOptionalFormIndicator(data: LiveData<GBOrder>) : GBRecyclerViewIndicator<CommerceCheckoutSignupOptionalFormView, LiveData<GBOrder>, CommerceCheckoutSignupOptionalFormView.UIParams>(data) {

    /**
     * Taken from the cell view in both initCell and refreshCell, so it follows the most recently
     * bound view; outside code can only read it.
     */
    var mViewModel: CommerceCheckoutViewModel? = null
        private set
    /**
     * A non-null value means the ready-to-pay observer is already registered. refreshCell runs on
     * every bind, but it subscribes only once per indicator.
     */
    private var obsReadyToPayState: Observer<CommerceCheckoutViewModel.Companion.ReadyToPayState>? = null

    override fun getViewCell(context: Context?, parent: ViewGroup?): CommerceCheckoutSignupOptionalFormView {
        return CommerceCheckoutSignupOptionalFormView(context)
    }

    override fun initCell(holder: GBRecyclerViewHolder<CommerceCheckoutSignupOptionalFormView>?, parameters: CommerceCheckoutSignupOptionalFormView.UIParams?) {
        // The parameters are forced non-null, so a null value throws here.
        holder?.view?.initUI(parameters!!)
        mViewModel = holder?.view?.viewModel
    }

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<CommerceCheckoutSignupOptionalFormView>?, adapter: GBBaseRecyclerAdapter<*>?, parameters: CommerceCheckoutSignupOptionalFormView.UIParams?, position: Int, itemTypeId: Int) {

        mViewModel = viewHolder?.view?.viewModel
        // Throws if the view model, the flag LiveData or its current value is null.
        val switchStatus = mViewModel?.getIsCreateAccountActive()?.value!!

        viewHolder?.view?.findViewById<CommerceCheckoutToggleLineView>(R.id.view_toggle_container)?.setSwitchChecked(mViewModel?.getIsCreateAccountActive()?.value!!)

        viewHolder?.view?.findViewById<FrameLayout>(R.id.view_password_base_container)?.visibility = if (switchStatus) View.VISIBLE else View.GONE

        // Turning the switch on writes true to the view model, shows the password container,
        // focuses the password input and asks the adapter to rebind this position. Turning it off
        // writes false and hides the container.
        viewHolder?.view?.findViewById<CommerceCheckoutToggleLineView>(R.id.view_toggle_container)?.setSwitchListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(btn: CompoundButton, isCheckedNew: Boolean) {
                mViewModel?.setIsCreateAccountActive(isCheckedNew)
                if (isCheckedNew) {
                    viewHolder?.view?.findViewById<FrameLayout>(R.id.view_password_base_container)?.visibility = View.VISIBLE
                    viewHolder?.view?.findViewById<GBProfileBasicField>(R.id.view_edt_password_input)?.requestFocus()
                    // The rebind runs refreshCell again, which reads the flag that was already
                    // updated above, so the toggle and the container stay in step.
                    adapter?.notifyItemChanged(position)
                } else {
                    viewHolder?.view?.findViewById<FrameLayout>(R.id.view_password_base_container)?.visibility = View.GONE
                }
            }
        })

        // The observer below captures this vm, this holder and this position. Because it is
        // created only once, it keeps acting on the holder and position from its first bind.
        val vm = viewHolder?.view?.mViewModel
        if (obsReadyToPayState == null) {
            // Shows the signup form errors when payment is blocked by an invalid password
            obsReadyToPayState = Observer {
                // Acts only while account creation is on and the password is invalid. Only
                // SIGNUP_FORM_NOT_VALID does anything: it runs validation so the errors appear,
                // then scrolls the list to this cell.
                if (vm?.getIsCreateAccountActive()?.value!!) {
                    val signupView = viewHolder!!.view as CommerceCheckoutSignupOptionalFormView
                    if (!signupView.isPasswordValid()) {
                        if (it != null) {
                            when (it) {
                                CommerceCheckoutViewModel.Companion.ReadyToPayState.SIGNUP_FORM_NOT_VALID -> {
                                    viewHolder?.view?.validateInputData(null)
                                    vm?.viewListContainer?.scrollToPosition(position)
                                }
                                else -> {
                                }
                            }
                        }
                    }
                }
            }
            // The view's context is cast to LifecycleOwner, so the cell must be hosted in a
            // lifecycle-aware context or this throws ClassCastException. The observation follows
            // that owner's lifecycle.
            vm?.mReadyToPayStateLive?.observe(viewHolder!!.view.context as LifecycleOwner, obsReadyToPayState!!)
        }
    }

    /**
     * sectionId is forced non-null. The background colour combines the list background colour with
     * its opacity, and the text colour is taken from the text font setting.
     */
    override fun getUIParameters(sectionId: String?): CommerceCheckoutSignupOptionalFormView.UIParams {
        return CommerceCheckoutSignupOptionalFormView.UIParams(
            sectionId!!,
            UiUtils.addOpacity(getGbsettingsSectionsDesignCheckoutInfosListbackgroundcolor(sectionId, COMMERCE_BAG), getGbsettingsSectionsDesignCheckoutInfosListbackgroundopacity(sectionId, COMMERCE_BAG)),
            getGbsettingsSectionsDesignCheckoutInfosTogglecolor(sectionId, COMMERCE_BAG),
            getGbsettingsSectionsDesignCheckoutInfosToggleselectedcolor(sectionId, COMMERCE_BAG),
            getGbsettingsSectionsDesignCheckoutInfosTextfont(sectionId, COMMERCE_BAG),
            getGbsettingsSectionsDesignCheckoutInfosTextfont(sectionId, COMMERCE_BAG).color,
            getGbsettingsSectionsDesignCheckoutInfosHintcolor(sectionId, COMMERCE_BAG)
        )
    }
}
