/*
 * Renders the order recap block of checkout: cost lines for subtotal, shipping, taxes, discount
 * and total, a promo code field and a one-click pay button. initUI must run first. It styles every
 * part from the design settings for the given page or category. It also registers the view model
 * observers and click handlers, and may move the shipping line. updateContent then fills the
 * amounts for an order, or hides the whole view when the order is null. User actions go back to
 * the view model through applyCoupon, changePaymentMethodSelection and executePayment.
 */
package com.obvizo.v2.core.commerce.checkout.views

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import com.PopularMusikBlackPink.myapp.R
import com.obvizo.v2.core.commerce.checkout.views.shared.CommerceCheckoutPromoteCodeContainer
import com.obvizo.v2.core.commerce.data.CommerceRepository
import com.obvizo.v2.core.commerce.data.CommerceUtils
import com.obvizo.v2.core.commerce.data.database.models.GBOrder
import com.obvizo.v2.core.commerce.data.database.models.GBPaymentServicesInfo
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.DesignSettings
import kotlinx.android.synthetic.main.commerce_checkout_recap_layout.view.*

class CommerceCheckoutOrderRecapView : CommerceCheckoutBaseView {

    // Log tag, used by onApplyPromoCodeClick.
    val TAG: String = "CommerceCheckoutOrderRecapView"

    // Every constructor inflates the same layout attached to this view, so the synthetic view_*
    // references resolve whichever constructor is used.
    constructor(context: Context?) : super(context) {
        LayoutInflater.from(this.context).inflate(R.layout.commerce_checkout_recap_layout, this, true)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(this.context).inflate(R.layout.commerce_checkout_recap_layout, this, true)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(this.context).inflate(R.layout.commerce_checkout_recap_layout, this, true)
    }

    override fun initUI(pageIndexOrCategory: String?) {
        super.initUI(pageIndexOrCategory)
        // The list background colour is merged with its opacity setting; the promo code container
        // below is given the same merged colour so both match.
        setBackgroundColor(UiUtils.addOpacity(
                DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundcolor(pageIndexOrCategory, DesignSettings.DesignType.COMMERCE_BAG),
                DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundopacity(pageIndexOrCategory, DesignSettings.DesignType.COMMERCE_BAG)))


        //Get theme options
        val mBlockTitleFont = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosBlocktitlefont(pageIndexOrCategory, DesignSettings.DesignType.COMMERCE_BAG)
        val mSubtitleFont = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosSubtitlefont(pageIndexOrCategory, DesignSettings.DesignType.COMMERCE_BAG)
        val mPriceFont = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosSalepricefont(pageIndexOrCategory, DesignSettings.DesignType.COMMERCE_BAG)


        val mSeparatorColor = DesignSettings.getGbsettingsSectionsDesignSeparatorcolor(pageIndexOrCategory, DesignSettings.DesignType.COMMERCE_BAG)
        view_separator.setBackgroundColor(mSeparatorColor)


        view_btn_oneclick_pay.styleButtonWithLevel(1,
                DesignSettings.getGbsettingsSectionsDesignCheckoutInfosOneclickbutton(pageIndexOrCategory, DesignSettings.DesignType.COMMERCE_BAG))
        view_btn_oneclick_pay.setText(Languages.getCommerceCheckoutOneClickPay())
        // The button starts hidden, and only the one-click observer below can reveal it.
        view_btn_oneclick_pay.visibility = View.GONE

        // If there is no view model or its one-click LiveData is null, no observer is registered
        // and the button stays gone. The observer is bound to the context cast as a
        // LifecycleOwner, so the hosting context must be one.
        mViewModel?.let { viewModel ->
            viewModel.mIsOneClickEnabledLiveData?.let { isOneClickViewReadyLiveData ->

                isOneClickViewReadyLiveData.observe(context as LifecycleOwner, object : Observer<Boolean> {
                    override fun onChanged(isOneClickEnabled: Boolean?) {
                        // Once the button is visible, later values only toggle whether it is
                        // enabled. While it is hidden, it appears only when the value is true and
                        // mIsOneClickAbleToDisplay is true. For example, true then false leaves it
                        // visible but disabled. True while display is not allowed keeps it gone. A
                        // null value hides it.
                        isOneClickEnabled?.let { isOneClickEnabled ->
                            if (view_btn_oneclick_pay.visibility == View.VISIBLE || (isOneClickEnabled && mViewModel?.mIsOneClickAbleToDisplay?.value!!)) {
                                view_btn_oneclick_pay.isEnabled = isOneClickEnabled
                                view_btn_oneclick_pay.visibility = View.VISIBLE
                            }
                        } ?: run {
                            view_btn_oneclick_pay.visibility = View.GONE
                        }
                    }
                })
            }
        }

        view_btn_oneclick_pay.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                // The STRIPE service is selected before the CB_ONECLICK payment is executed, so
                // the selection is already in place when executePayment runs.
                mViewModel?.changePaymentMethodSelection(GBPaymentServicesInfo.PaymentType.STRIPE.serviceName)
                mViewModel?.executePayment(GBPaymentServicesInfo.PaymentType.CB_ONECLICK)
            }
        })

        //<editor-fold desc="Recap">
        view_tv_title.setGBSettingsFont(mBlockTitleFont)
        view_tv_title.setText(Languages.getCommerceCheckoutOrder())
        // Each cost line uses the subtitle font for its label and the sale price font for its
        // amount. Labels set here stay fixed, while the shipping label is set per order in
        // updateContent.
        view_recap_subtotal_container.initUI(mSubtitleFont, mPriceFont)
        view_recap_subtotal_container.let {
            it.tvLeftTextView.setText(Languages.getCommerceCheckoutOrderSubtotal())
        }
        view_recap_shipping_container.initUI(mSubtitleFont, mPriceFont)
        view_recap_taxes_incl_container.initUI(mSubtitleFont, mPriceFont)
        view_recap_taxes_incl_container.let {
            // The taxes label comes from the tax mode in CommerceUtils rather than from a fixed
            // language string.
            it.tvLeftTextView.setText(CommerceUtils.getTaxesModeString())
        }
        view_recap_total_container.initUI(mSubtitleFont, mPriceFont)
        view_recap_total_container.let {
            it.tvLeftTextView.setText(Languages.getCommerceCheckoutTotal())
        }
        view_recap_discount_container.initUI(mSubtitleFont, mPriceFont)
        view_recap_discount_container.let {
            it.tvLeftTextView.setText(Languages.getCommerceCheckoutPromotionLabel())
        }

        view_promotecode_container.initUI(
                CommerceCheckoutPromoteCodeContainer.UIParams(
                        UiUtils.addOpacity(
                                DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundcolor(pageIndexOrCategory, DesignSettings.DesignType.COMMERCE_BAG),
                                DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundopacity(pageIndexOrCategory, DesignSettings.DesignType.COMMERCE_BAG)
                        ),
                        DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTogglecolor(pageIndexOrCategory, DesignSettings.DesignType.COMMERCE_BAG),
                        DesignSettings.getGbsettingsSectionsDesignCheckoutInfosToggleselectedcolor(pageIndexOrCategory, DesignSettings.DesignType.COMMERCE_BAG),
                        DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextfont(pageIndexOrCategory, DesignSettings.DesignType.COMMERCE_BAG),
                        DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextfont(pageIndexOrCategory, DesignSettings.DesignType.COMMERCE_BAG).color,
                        DesignSettings.getGbsettingsSectionsDesignCheckoutInfosHintcolor(pageIndexOrCategory, DesignSettings.DesignType.COMMERCE_BAG),
                        DesignSettings.getGbsettingsSectionsDesignCheckoutInfosApplybutton(pageIndexOrCategory, DesignSettings.DesignType.COMMERCE_BAG)
                )
        )
        // The code entered in the promo container is handed to onApplyPromoCodeClick when its
        // apply button is pressed.
        view_promotecode_container.onApplyClickListener = ::onApplyPromoCodeClick
        // Each error message the view model publishes, such as a rejected coupon, is passed to the
        // promo code container for display.
        mViewModel?.mErrorMessageLiveData!!.observe(context as LifecycleOwner
                , Observer<String?> { serverMsg ->
            view_promotecode_container.displayErroCodeMessage(serverMsg)
        })

        // move the shipping line to the end of the cost list
        if (!CommerceUtils.hasShippingTaxes()) {
            val shippingLayout = view_recap_shipping_container
            view_list_costs_containers.let {
                // Removing the view and adding it back appends it as the last child of the cost
                // list. Repeated initUI calls keep it last.
                it.removeView(shippingLayout)
                view_list_costs_containers.addView(shippingLayout)
            }
        }

        //</editor-fold>
    }

    fun onApplyPromoCodeClick(promoCode: String) {
        GBLog.d(TAG, "on applying promo code $promoCode")
        // The result reaches this view through mErrorMessageLiveData on failure, or through a
        // later updateContent call.
        mViewModel?.applyCoupon(promoCode)
    }

    // Amounts use the decimalFormat of the repository's current commerceInfos. If that value is
    // null, every formatted amount becomes null text. Only the discount text differs, reading as a
    // minus sign followed by null.
    fun updateContent(currentOrder: GBOrder?) {
        val value = CommerceRepository.getInstance().commerceInfos.value
        val decimalFormat = value?.decimalFormat
        currentOrder?.let {order->
            visibility = View.VISIBLE
            //Recap
            view_recap_subtotal_container.let{
                it.tvRightTextView.setText(decimalFormat?.format(order.subtotal))
            }
            // A positive shipping cost shows the formatted cost, with the tax-included label when
            // the shipping tax amount is above 0. A cost of 0 shows the free text with the plain
            // shipping label.
            if (order.shippingCost > 0) {
                view_recap_shipping_container.let {
                    it.tvRightTextView.setText(decimalFormat?.format(order.shippingCost))
                    it.tvLeftTextView.setText(if(order.pricingDetails.shipping.tax_amount > 0)
                    Languages.getCommerceCheckoutOrderShippingTaxIncl()
                    else Languages.getCommerceCheckoutOrderShipping())
                }
            } else {
                view_recap_shipping_container.let {
                    it.tvRightTextView.setText(Languages.getCommerceCheckoutFree())
                    it.tvLeftTextView.setText(Languages.getCommerceCheckoutOrderShipping())
                }
            }

            // A tax amount of exactly 0 still shows the line, with a formatted zero.
            view_recap_taxes_incl_container.visibility = if (order.pricingDetails != null && order.pricingDetails.taxAmount >= 0) View.VISIBLE else View.GONE
            if (order.pricingDetails != null && order.pricingDetails.taxAmount >= 0) {
                view_recap_taxes_incl_container.tvRightTextView.setText(decimalFormat?.format(order.pricingDetails.taxAmount))
            }

            view_recap_discount_container.visibility =  if (order.discount > 0) View.VISIBLE else View.GONE
            // The text is set even when the line is hidden. A discount of 5 shows as a minus sign
            // followed by 5 in the decimal format.
            view_recap_discount_container.tvRightTextView.setText("-${decimalFormat?.format(order.discount)}")
            view_recap_total_container.tvRightTextView.setText(decimalFormat?.format(order.total))
            // The promo field is hidden only when discountsCodeAvailable is explicitly false.
            // Missing commerce infos or a null flag both count as available.
            if (value?.discountsCodeAvailable != false) {
                view_promotecode_container.visibility = View.VISIBLE
            } else {
                view_promotecode_container.visibility = View.GONE
            }
            // This visibility is applied after the shipping texts are filled, so an order without
            // shipping methods hides the line whatever its cost.
            if(order.hasShippingMethods()) {
                view_recap_shipping_container.visibility = View.VISIBLE
            } else {
                view_recap_shipping_container.visibility = View.GONE
            }
        } ?: run {
            // A null order hides the whole recap.
            visibility = View.GONE
        }
    }
}
