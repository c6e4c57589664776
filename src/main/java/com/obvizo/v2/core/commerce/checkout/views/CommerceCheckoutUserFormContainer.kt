/*
 * Checkout view that inflates a billing form, a shipping form and a "ship elsewhere" toggle,
 * styles them from the bag design settings and wires them to the shared view model. initUI needs
 * mViewModel already set and its base infos loaded, because it non-null asserts several of its
 * values. Billing and shipping address changes marked for server update go back to the view model.
 * Error requests redraw field errors on both forms, and the toggle writes its state into the view
 * model, which then refreshes the addresses.
 */
package com.obvizo.v2.core.commerce.checkout.views

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CompoundButton

import com.PopularMusikBlackPink.myapp.R
import com.obvizo.v2.core.commerce.checkout.data.CommerceCheckoutSignupData
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.users.data.GBCustomerAddress
import com.obvizo.v2.data.DesignSettings
import kotlinx.android.synthetic.main.commerce_checkout_userform_container.view.*

class CommerceCheckoutUserFormContainer : CommerceCheckoutBaseView, CompoundButton.OnCheckedChangeListener {

    // Runs after the superclass constructor in each of the three constructors, so the synthetic
    // view references are usable by the time initUI is called.
    init {
        LayoutInflater.from(context).inflate(R.layout.commerce_checkout_userform_container, this, true)
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun initUI(s: String) {
        super.initUI(s)

        setBackgroundColor(UiUtils.addOpacity(
                DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundcolor(s, DesignSettings.DesignType.COMMERCE_BAG),
                DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundopacity(s, DesignSettings.DesignType.COMMERCE_BAG)))

        view_tv_title.setGBSettingsFont(DesignSettings.getGbsettingsSectionsDesignCheckoutInfosBlocktitlefont(s, DesignSettings.DesignType.COMMERCE_BAG))
        view_tv_title.text = Languages.getCommerceCheckoutDetails()

        // A null guest_order_enabled throws here. Only guest checkout shows the email field and
        // hands the billing form the signup live data.
        if (mViewModel?.mCommerceBaseInfosLiveData?.value?.guest_order_enabled!!) {
            view_userform_billing.setHasEmailField(true)
            view_userform_billing.setSignupLiveData(mViewModel?.signupLiveData!!)
        } else {
            view_userform_billing.setHasEmailField(false)
        }

        view_userform_billing.initUI(s, mViewModel?.mBillingUserForm!!)

        view_userform_shipping.initUI(s, mViewModel?.mShippingUserForm!!)

        // Every observer binds to the hosting context, so this view must sit in a context that is
        // a LifecycleOwner, or the cast throws.
        mViewModel?.mBillingUserForm?.observe(context as LifecycleOwner, Observer<GBCustomerAddress> { address ->
            if (address != null && address.toUpdateOnServer) {
                mViewModel?.updateBillingAddress(address)
            }
        })

        mViewModel?.mShippingUserForm?.observe(context as LifecycleOwner, Observer<GBCustomerAddress> { address ->
            if (address != null && address.toUpdateOnServer) {
                mViewModel?.updateShippingAddress(address)
            }
        })

        // Posting false resets the flag once errors are shown, so the next emission is ignored and
        // errors are drawn once per request.
        mViewModel?.mDisplayFormErrors?.observe(context as LifecycleOwner, Observer<Boolean> { aBoolean ->
            if (aBoolean!!) {
                displayFieldError()
                mViewModel?.mDisplayFormErrors?.postValue(false)
            }
        })

        // Any non-null signup result reloads both form addresses.
        mViewModel?.signupLiveData?.observe(context as LifecycleOwner, Observer<CommerceCheckoutSignupData> { signupData ->
            if (signupData != null) {
                mViewModel?.refreshFormAddresses()
            }
        })
        view_userform_shipping_toggle.initUI(
                Languages.getCommerceCheckoutShippingifferent(),
                DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextfont(s, DesignSettings.DesignType.COMMERCE_BAG),
                DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTogglecolor(s, DesignSettings.DesignType.COMMERCE_BAG),
                DesignSettings.getGbsettingsSectionsDesignCheckoutInfosToggleselectedcolor(s, DesignSettings.DesignType.COMMERCE_BAG))

        view_userform_shipping_toggle.setSwitchListener(this)
    }

    // Shares the same lifecycle owner requirement as the observers in initUI.
    fun setObserverOnIsDifferentShipping(observer: Observer<Boolean>) {
        mViewModel?.mShippingFormDiffersFromBilling?.observe(context as LifecycleOwner, observer)
    }

    // The same errorType, -1 by default, is passed unchanged to both forms.
    fun displayFieldError(errorType: Int = -1) {
        view_userform_billing.displayFieldError(errorType)
        view_userform_shipping.displayFieldError(errorType)
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {

        // Comparing with the stored flag skips work when they already agree. With the flag true
        // and isChecked true nothing happens; a null flag differs from both states, so the first
        // change always applies.
        val checked = mViewModel?.mShippingFormDiffersFromBilling?.value

        if (isChecked != checked) {
            if (isChecked) {
                // When the switch turns on, the shipping form is filled with the current shipping
                // address before the flag flips and addresses refresh.
                view_userform_shipping.updateViewContent(mViewModel?.mShippingUserForm?.value)
            }
            mViewModel?.mShippingFormDiffersFromBilling?.value = isChecked
            mViewModel?.refreshFormAddresses()
        }
    }
}
