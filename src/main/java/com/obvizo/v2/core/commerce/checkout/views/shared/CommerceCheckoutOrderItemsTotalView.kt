/*
 * Shows the checkout totals block: subtotal, shipping, taxes, promotion and total rows, the terms
 * text or the terms checkbox, and a proceed button. iniUI sets fonts, labels and listeners, and
 * subscribes to mViewModel LiveData. updateContent then writes the amounts and row visibility for
 * a GBOrder. Checkbox changes and proceed clicks go to mViewModel. The button's dimming always
 * follows mViewModel.isReadyToPay(), rechecked from the LiveData observers and after each
 * updateContent.
 */
package com.obvizo.v2.core.commerce.checkout.views.shared

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import com.PopularMusikBlackPink.myapp.R
import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.v2.core.commerce.checkout.views.CommerceCheckoutBaseView
import com.obvizo.v2.core.commerce.data.CommerceRepository
import com.obvizo.v2.core.commerce.data.CommerceUtils
import com.obvizo.v2.core.commerce.data.database.models.GBOrder
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.settings.GBSettingsButton
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.users.data.GBApiUserManager
import com.obvizo.v2.core.users.v2.login.LoginV2Utils
import com.obvizo.v2.data.DesignSettings
import kotlinx.android.synthetic.main.commerce_checkout_order_total_layout.view.*

class CommerceCheckoutOrderItemsTotalView : CommerceCheckoutBaseView {

    // Every constructor inflates the layout with this as the attached root, so the synthetic view
    // properties used below resolve to its children.
    constructor(context: Context) : super(context){ LayoutInflater.from(context).inflate(R.layout.commerce_checkout_order_total_layout, this, true)}

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { LayoutInflater.from(context).inflate(R.layout.commerce_checkout_order_total_layout, this, true)}

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) { LayoutInflater.from(context).inflate(R.layout.commerce_checkout_order_total_layout, this, true)}

    // sectionId, subtitleFont and textFont are lateinit, so reading them in iniUI before
    // assignment throws UninitializedPropertyAccessException. separatorColor must also be set,
    // since iniUI unwraps it with !!.
    abstract class UIParams : BaseUIParameters() {
        lateinit var sectionId: String
        lateinit var subtitleFont: GBSettingsFont
        lateinit var textFont: GBSettingsFont
        var separatorColor : Int? = null
        var checkoutButtonSettings : GBSettingsButton = GBSettingsButton()
    }

    /**
     * Sets the UI.
     * @param uiParams : [UIParams] Params associated with the UI.
     */
    fun iniUI(uiParams: UIParams) {

        initUI(uiParams.sectionId)

        // Clears only the vertical padding and keeps whatever horizontal padding the view already
        // has.
        setPadding(paddingLeft, 0, paddingRight, 0)

        // Each row receives the subtitle font for both its left and right text.
        view_order_subtotal_container.initUI(uiParams.subtitleFont, uiParams.subtitleFont)
        view_order_subtotal_container.tvLeftTextView.text = Languages.getCommerceCheckoutOrderSubtotal()
        // The shipping row's label is not set here; updateContent picks it from the order's
        // shipping cost and tax.
        view_order_shipping_container.initUI(uiParams.subtitleFont, uiParams.subtitleFont)
        view_order_taxes_incl_container.initUI(uiParams.subtitleFont, uiParams.subtitleFont)
        view_order_taxes_incl_container.tvLeftTextView.text = CommerceUtils.getTaxesModeString()

        view_order_promotion_container.initUI(uiParams.subtitleFont, uiParams.subtitleFont)
        view_order_promotion_container.tvLeftTextView.text = Languages.getCommerceCheckoutPromotionLabel()

        view_order_total_container.initUI(uiParams.subtitleFont, uiParams.subtitleFont)
        view_order_total_container.tvLeftTextView.text = Languages.getCommerceCheckoutTotal()

        view_order_terms.setGBSettingsFont(uiParams.textFont)
        view_order_terms.setLinkTextColor(uiParams.textFont.color)
        // LinkMovementMethod is needed for the link spans built by getSpannableTerms to react to
        // taps.
        view_order_terms.movementMethod = LinkMovementMethod.getInstance()
        view_order_terms.setText(LoginV2Utils.getSpannableTerms(Languages.getCommerceCheckoutTermsLogged()), TextView.BufferType.SPANNABLE)

        // The checkbox reuses textFont and its color, and takes one color from the design settings
        // of this section for the COMMERCE_BAG type.
        val checkboxViewUIParams = CommerceCheckoutCheckboxView.UIParams(
            uiParams.sectionId,
            uiParams.textFont,
            uiParams.textFont.color,
            DesignSettings.getGbsettingsSectionsDesignCheckoutOrderButtonbackgroundcolor(uiParams.sectionId, DesignSettings.DesignType.COMMERCE_BAG),
            uiParams.textFont.color,
            ""
        )
        view_accept_order_terms.initUI(checkboxViewUIParams)
        // Replaces the checkbox label with spannable terms, found by id inside the child view.
        view_accept_order_terms.findViewById<GBTextView>(com.obvizo.v2.R.id.view_tv_text).setText(LoginV2Utils.getSpannableTerms(Languages.getCommerceCheckoutTerms()), TextView.BufferType.SPANNABLE)
        // The checked state is only forwarded to the view model; the button is refreshed later
        // through the observers, which depend on isReadyToPay.
        view_accept_order_terms.findViewById<CheckBox>(com.obvizo.v2.R.id.view_checkbox).setOnCheckedChangeListener { compoundButton, isChecked ->
            mViewModel?.updateTermsOfService(isChecked)
        }

        view_order_proceed_button.styleButtonWithLevel(1, uiParams.checkoutButtonSettings)
        view_order_proceed_button.text = Languages.getCommerceCheckoutProceed()
        // Clicks always reach startPaymentFlow; readiness only changes the button's alpha.
        view_order_proceed_button.setOnClickListener {
            mViewModel?.startPaymentFlow()
        }


        // Casting context to LifecycleOwner throws ClassCastException when the view was not
        // created with such a context. These observers are registered only if mViewModel is
        // already set, and again on each iniUI call.
        mViewModel?.mIsLoading?.observe(context as LifecycleOwner, Observer {
            refreshProceedButtonState()
        })

        mViewModel?.mPaymentMethodLiveData?.observe(context as LifecycleOwner, Observer {
            refreshProceedButtonState()
        })

        mViewModel?.mIsFormEditing?.observe(context as LifecycleOwner, Observer {
            refreshProceedButtonState()
        })

        // Throws NullPointerException when separatorColor was left null.
        view_separator.setBackgroundColor(uiParams.separatorColor!!)

        // Without shipping taxes, the shipping row is moved to sit right after the taxes row. The
        // index is read after removal, so with taxes at index 2 the row goes to index 3.
        if (!CommerceUtils.hasShippingTaxes()) {
            val viewOrderShipping = view_order_shipping_container
            view_container.removeView(view_order_shipping_container)
            view_container.addView(viewOrderShipping, view_container.indexOfChild(view_order_taxes_incl_container)+1)
        }

    }

    /**
     * Updates the content when the order is updated.
     * @param sectionId : String SectionId
     * @param order : [GBOrder] The current order
     */
    fun updateContent(order: GBOrder, sectionId: String) {

        // When commerceInfos or its format is null, the amount texts are set to null and show
        // empty.
        val currencyFormat = CommerceRepository.getInstance().commerceInfos.value?.decimalFormat
        view_order_subtotal_container.tvRightTextView.text = currencyFormat?.format(order.subtotal)
        // Example: shippingCost 5 with shipping tax_amount 1 gives the tax-included label and the
        // formatted 5. A cost of 0 or less shows the free text instead.
        if(order.shippingCost > 0){
            view_order_shipping_container.tvRightTextView.text = currencyFormat?.format(order.shippingCost)
            view_order_shipping_container.tvLeftTextView.text = if(order.pricingDetails.shipping.tax_amount > 0) Languages.getCommerceCheckoutOrderShippingTaxIncl() else Languages.getCommerceCheckoutOrderShipping()
        }else{
            view_order_shipping_container.tvRightTextView.text = Languages.getCommerceCheckoutFree()
            view_order_shipping_container.tvLeftTextView.text = Languages.getCommerceCheckoutOrderShipping()
        }

        // The row's visibility comes only from hasShippingMethods, whatever text was set above.
        if(order.hasShippingMethods()) view_order_shipping_container.visibility = View.VISIBLE else view_order_shipping_container.visibility = View.GONE

        // A taxAmount of 0 still shows the row, because the test is >= 0.
        view_order_taxes_incl_container.visibility = if(order.pricingDetails != null && order.pricingDetails.taxAmount >= 0) View.VISIBLE else View.GONE
        if (order.pricingDetails != null && order.pricingDetails.taxAmount >= 0) view_order_taxes_incl_container.tvRightTextView.text = currencyFormat?.format(order.pricingDetails.taxAmount)

        // The promotion text is written even while the row is hidden for a zero discount.
        view_order_promotion_container.visibility = if(order.discount > 0) View.VISIBLE else View.GONE
        view_order_promotion_container.tvRightTextView.text = "-" + currencyFormat?.format(order.discount)

        view_order_total_container.tvRightTextView.text = currencyFormat?.format(order.total)

        // A new order can change readiness, so the button state is rechecked.
        refreshProceedButtonState()

        // Logged-in users see the plain terms text. Everyone else must go through the checkbox.
        if (GBApiUserManager.instance().isLoggedIn()) {
            view_order_terms.visibility = View.VISIBLE
            view_accept_order_terms.visibility = View.GONE
        } else {
            view_order_terms.visibility = View.GONE
            view_accept_order_terms.visibility = View.VISIBLE
        }
    }

    /**
     * Enabled or disables the button, according to the current state.
     */
    private fun refreshProceedButtonState() {
        // Throws NullPointerException if mViewModel is null at call time.
        changeProceedButtonState(mViewModel?.isReadyToPay()!!)
    }

    /**
     * Enabled or disables the button, according to the parameter.
     */
    private fun changeProceedButtonState(isEnabled: Boolean) {
        // Ready gives full opacity, otherwise 0.5. The enabled flag and click listener are not
        // changed.
        if(isEnabled) view_order_proceed_button.alpha = 1f else view_order_proceed_button.alpha = 0.5f
    }

}
