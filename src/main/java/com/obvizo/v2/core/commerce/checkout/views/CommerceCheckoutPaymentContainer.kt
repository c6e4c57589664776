/*
 * Shows the payment step of checkout: a title, plus either an empty-state box or a radio group of
 * the payment services offered by the order. initUI paints the section colours and the outlined
 * empty box. updateCheckoutOrder then runs on each order update. It rebuilds the radio buttons
 * only when the list of service names changes, then applies the selection from the view model or
 * falls back to the first service. Stripe entries use a card view whose modify button forwards to
 * the view model's checkout callback, and Google Pay entries appear only when the pay manager
 * reports ready.
 */
package com.obvizo.v2.core.commerce.checkout.views

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import androidx.fragment.app.FragmentManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import com.PopularMusikBlackPink.myapp.R
import com.obvizo.v2.core.commerce.checkout.views.shared.CommerceCheckoutPaymentCreditCardView
import com.obvizo.v2.core.commerce.checkout.views.shared.CommerceCheckoutRadioButtonView
import com.obvizo.v2.core.commerce.data.GBGooglePayManager
import com.obvizo.v2.core.commerce.data.database.models.GBOrder
import com.obvizo.v2.core.commerce.data.database.models.GBPaymentServicesInfo
import com.obvizo.v2.core.common.handlers.GBRadioGroupHandler
import com.obvizo.v2.core.common.utils.StripeUtils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.users.data.GBApiUserManager
import com.obvizo.v2.data.DesignSettings

import kotlinx.android.synthetic.main.commerce_checkout_paymentmethod_layout.view.*

class CommerceCheckoutPaymentContainer : CommerceCheckoutBaseView {

    // Must be assigned before it is read, since lateinit throws
    // UninitializedPropertyAccessException otherwise.
    lateinit var fragmentManager: FragmentManager
    // Created in every constructor right after inflation, because it wraps view_rd_btn_container,
    // which exists only once the layout has been inflated into this view.
    var radioGroupHandler: GBRadioGroupHandler

    constructor(context: Context) : super(context) {
        // attachToRoot is true, so the layout's views become children of this container and the
        // synthetic view properties resolve on the next line.
        LayoutInflater.from(context).inflate(R.layout.commerce_checkout_paymentmethod_layout, this, true)
        radioGroupHandler = GBRadioGroupHandler(view_rd_btn_container)

    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.commerce_checkout_paymentmethod_layout, this, true)
        radioGroupHandler = GBRadioGroupHandler(view_rd_btn_container)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.commerce_checkout_paymentmethod_layout, this, true)
        radioGroupHandler = GBRadioGroupHandler(view_rd_btn_container)
    }

    override fun initUI(sectionId: String) {
        super.initUI(sectionId)
        // The list background colour is combined with its separate opacity setting for the same
        // section and design type.
        this.setBackgroundColor(UiUtils.addOpacity(DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundcolor(sectionId, DesignSettings.DesignType.COMMERCE_BAG),
                DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundopacity(sectionId, DesignSettings.DesignType.COMMERCE_BAG)))

        view_tv_emptymessage.setGBSettingsFont(DesignSettings.getGbsettingsSectionsDesignCheckoutInfosSubtitlefont(sectionId, DesignSettings.DesignType.COMMERCE_BAG))
        view_tv_emptymessage.text = Languages.getCommerceCheckoutPaymentEmptyMessage()

        // A stroke-only shape with a 1dp line gives the empty-state box an outline in the option
        // border colour and no fill.
        val myShapeDrawable = ShapeDrawable()
        myShapeDrawable.paint.style = Paint.Style.STROKE
        myShapeDrawable.paint.strokeWidth = UiUtils.convertDpToPixel(1f).toFloat()
        myShapeDrawable.paint.color = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosOptionbordercolor(mSectionID, DesignSettings.DesignType.COMMERCE_BAG)
        view_empty_container.background = myShapeDrawable
    }

    // The title font and text depend on login state. Everything else runs only for a non-null
    // order, so a null order leaves the current buttons and selection untouched.
    fun updateCheckoutOrder(sectionId: String, gbOrder: GBOrder?) {
        if (GBApiUserManager.instance().isLoggedIn()) {
            view_tv_title.setGBSettingsFont(DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTitlefont(sectionId, DesignSettings.DesignType.COMMERCE_BAG))
            view_tv_title.text = Languages.getCommerceCheckoutPaymentSubtitle()
        } else {
            view_tv_title.setGBSettingsFont(DesignSettings.getGbsettingsSectionsDesignCheckoutInfosBlocktitlefont(sectionId, DesignSettings.DesignType.COMMERCE_BAG))
            view_tv_title.text = Languages.getCommerceCheckoutPayment()
        }

        gbOrder?.let {

            // Exactly one of the empty box and the radio container is visible, chosen by whether
            // the order has payment methods.
            if(it.hasPaymentMethods()) {
                view_empty_container.visibility = View.GONE
                view_rd_btn_container.visibility = View.VISIBLE

                // Update only if needed
                if (!radioGroupHandler.isNewDataEquals(it.availablePaymentMethods!!.listServicesNames)) {
                    // The group is reset before buttons are added for the new service list, so a
                    // rebuild starts from an empty group.
                    radioGroupHandler.reset()
                    // The two fonts are fetched once per rebuild and given option colours,
                    // including a separate selected colour for the title font, before being shared
                    // by every button's params.
                    var paymentRadioSubtitleFont: GBSettingsFont = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosSubtitlefont(mSectionID, DesignSettings.DesignType.COMMERCE_BAG)
                    paymentRadioSubtitleFont.color = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTitleOptionColor(mSectionID, DesignSettings.DesignType.COMMERCE_BAG)
                    paymentRadioSubtitleFont.selectedColor = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTitleoptionselectedColor(mSectionID, DesignSettings.DesignType.COMMERCE_BAG)

                    var paymentRadioContentFont: GBSettingsFont = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextfont(mSectionID, DesignSettings.DesignType.COMMERCE_BAG)
                    paymentRadioContentFont.color = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextOptionColor(mSectionID, DesignSettings.DesignType.COMMERCE_BAG)

                    // Buttons are added in the order of services, which is therefore the order
                    // they are shown in.
                    for (paymentType: GBPaymentServicesInfo.PaymentType in it.availablePaymentMethods.services) {
                        val radioButtonUIParams = CommerceCheckoutRadioButtonView.UIParams(
                                mSectionID!!,
                                paymentRadioSubtitleFont,
                                paymentRadioContentFont,
                                DesignSettings.getGbsettingsSectionsDesignCheckoutInfosOptionbordercolor(mSectionID, DesignSettings.DesignType.COMMERCE_BAG),
                                DesignSettings.getGbsettingsSectionsDesignCheckoutInfosOptionbackgroundcolor(mSectionID, DesignSettings.DesignType.COMMERCE_BAG),
                                DesignSettings.getGbsettingsSectionsDesignCheckoutInfosOptionselectedbackgroundcolor(mSectionID, DesignSettings.DesignType.COMMERCE_BAG),
                                DesignSettings.getGbsettingsSectionsDesignCheckoutInfosOptionradiocolor(mSectionID, DesignSettings.DesignType.COMMERCE_BAG),
                                DesignSettings.getGbsettingsSectionsDesignCheckoutInfosToggleselectedcolor(mSectionID, DesignSettings.DesignType.COMMERCE_BAG),
                                Color.parseColor("#E0E0E0"),
                                true)

                        // Types failing the check get no button. For example, services [STRIPE,
                        // GPAY] with Google Pay not ready yield one Stripe button.
                        if(isPaymentMethodValid(paymentType)) {
                            var radioButtonView: CommerceCheckoutRadioButtonView? = null
                            // Stripe gets the credit-card subclass, whose modify button opens the
                            // card editor through displayModifyPaymentCard.
                            if (paymentType == GBPaymentServicesInfo.PaymentType.STRIPE) {
                                radioButtonView = CommerceCheckoutPaymentCreditCardView(context)
                                radioButtonView.modifyButton.setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(view: View) {
                                        displayModifyPaymentCard(sectionId)
                                    }

                                })
                            } else {
                                radioButtonView = CommerceCheckoutRadioButtonView(context)
                            }

                            radioButtonView.initUI(radioGroupHandler, radioButtonUIParams)
                            // The service name is passed as the button's identifier, which is what
                            // selectRadioButtonById matches later.
                            radioButtonView.setContent(
                                    paymentType.serviceName,
                                    getPaymentMethodName(paymentType),
                                    null,
                                    null
                            )
                            radioButtonView.setIconDrawable(getPaymentMethodIcon(paymentType))
                            radioGroupHandler.addRadioButton(radioButtonView)
                        }
                    }
                    // The new name list is stored on the handler after the rebuild, and the
                    // rebuild is skipped when isNewDataEquals reports true for the incoming list.
                    radioGroupHandler.listData = it.availablePaymentMethods.listServicesNames
                }

                // Update selected item
                if (mViewModel?.mPaymentMethodLiveData?.value?.selectedPaymentMethod != GBPaymentServicesInfo.PaymentType.UNKNOWN) {
                    // The view model's choice takes priority whenever it is not UNKNOWN. If the
                    // view model, its live data or the value is null, the comparison sees null,
                    // which is not UNKNOWN, so this branch runs with a null id.
                    radioGroupHandler.selectRadioButtonById(mViewModel?.mPaymentMethodLiveData?.value?.selectedPaymentMethod?.serviceName)
                } else if (radioGroupHandler.getCurrentSelection() == null) {
                    // The first service is picked only when nothing is selected yet, so a
                    // selection made by the user survives later order updates.
                    radioGroupHandler.selectRadioButtonById(it.availablePaymentMethods.services[0].serviceName)
                }
            } else {
                // With no payment methods, the group is reset and the empty message is shown in
                // place of the list.
                radioGroupHandler.reset()
                view_empty_container.visibility = View.VISIBLE
                view_rd_btn_container.visibility = View.GONE
            }
        }
    }

    // Forwards the modify-card tap to the view model's checkout callback, and does nothing if
    // either the view model or the callback is null.
    protected fun displayModifyPaymentCard(sectionId: String) {
        mViewModel?.let {vm ->
            vm.getOnCheckoutViewCallback()?.let {cb ->
                cb.onDisplayModifyCardClick()
            }
        }
    }

    // Labels come from Languages for Stripe and sandbox, and are fixed strings for the rest. Any
    // other type, such as UNKNOWN, gets an empty label.
    private fun getPaymentMethodName(paymentMethodType: GBPaymentServicesInfo.PaymentType) : String {
        return when (paymentMethodType) {
            GBPaymentServicesInfo.PaymentType.STRIPE -> Languages.getCommerceCheckoutCreditCard()
            GBPaymentServicesInfo.PaymentType.CLASSIC -> "Payment request api"
            GBPaymentServicesInfo.PaymentType.PAYPAL -> "Paypal"
            GBPaymentServicesInfo.PaymentType.ONECLICK, GBPaymentServicesInfo.PaymentType.GPAY -> "Google Pay"
            GBPaymentServicesInfo.PaymentType.SANDBOX -> Languages.getCommerceCheckoutFakePayment()
            else -> ""
        }
    }

    // ONECLICK and GPAY share the Google Pay icon, Stripe uses a generic brand icon from
    // StripeUtils, and any other type gets no icon.
    private fun getPaymentMethodIcon(paymentMethodType: GBPaymentServicesInfo.PaymentType) : Drawable? {
        return when (paymentMethodType) {
            GBPaymentServicesInfo.PaymentType.GPAY -> DataManager.getVectorDrawableFromResource(R.drawable.ic_payment_gpay)
            GBPaymentServicesInfo.PaymentType.PAYPAL -> DataManager.getVectorDrawableFromResource(R.drawable.ic_payment_paypal)
            GBPaymentServicesInfo.PaymentType.ONECLICK -> DataManager.getVectorDrawableFromResource(R.drawable.ic_payment_gpay)
            GBPaymentServicesInfo.PaymentType.STRIPE -> StripeUtils.getSvgBrandIcon("Multi")
            else -> null
        }
    }

    // Only the Google Pay types depend on readiness, read from the pay manager's live data, and
    // the !! throws NullPointerException if that live data has no value yet. All other types are
    // always accepted.
    private fun isPaymentMethodValid(paymentType: GBPaymentServicesInfo.PaymentType): Boolean {
        return when (paymentType) {
            GBPaymentServicesInfo.PaymentType.ONECLICK, GBPaymentServicesInfo.PaymentType.GPAY -> GBGooglePayManager.getInstance().isReadyToPayLiveData.value!!
            else -> true
        }
    }

}
