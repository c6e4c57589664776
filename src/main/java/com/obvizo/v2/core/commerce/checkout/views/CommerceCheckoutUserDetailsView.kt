/*
 * Shows the checkout information block, made up of a title, a toggle for billing to a different
 * address, and separate shipping and billing address views. initUI styles the block from the
 * section's COMMERCE_BAG design settings and sets up both address views. updateContent then fills
 * those views from an order.
 */
package com.obvizo.v2.core.commerce.checkout.views

import android.content.Context
import androidx.fragment.app.FragmentManager
import android.util.AttributeSet
import android.view.LayoutInflater

import com.PopularMusikBlackPink.myapp.R
import com.obvizo.v2.core.commerce.checkout.views.shared.CommerceCheckoutToggleLineView
import com.obvizo.v2.core.commerce.checkout.views.shared.CommerceCheckoutUserAddressView
import com.obvizo.v2.core.commerce.data.database.models.GBOrder
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.DesignSettings

class CommerceCheckoutUserDetailsView : CommerceCheckoutBaseView {

    var fragmentManager: FragmentManager? = null

    /**
     * Copied onto both address views only inside initUI, so it must be assigned before that call;
     * later assignments do not reach them.
     */
    var onModifyClickListener: CommerceCheckoutUserAddressView.OnModifyClickListener? = null

    constructor(context: Context?) : super(context) {
        LayoutInflater.from(this.getContext()).inflate(R.layout.commerce_checkout_userdetails_layout, this, true)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(this.getContext()).inflate(R.layout.commerce_checkout_userdetails_layout, this, true)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(this.getContext()).inflate(R.layout.commerce_checkout_userdetails_layout, this, true)
    }

    override fun initUI(sectionId: String?) {
        super.initUI(sectionId)

        // The background combines the configured list color with its separate opacity setting
        // through UiUtils.addOpacity.
        setBackgroundColor(
            UiUtils.addOpacity(
                DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundcolor(
                    sectionId, DesignSettings.DesignType.COMMERCE_BAG
                ),
                DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundopacity(
                    sectionId, DesignSettings.DesignType.COMMERCE_BAG
                )
            )
        )

        findViewById<GBTextView>(R.id.view_tv_title).setGBSettingsFont(
            DesignSettings.getGbsettingsSectionsDesignCheckoutInfosBlocktitlefont(
                sectionId, DesignSettings.DesignType.COMMERCE_BAG
            )
        )

        // The title takes its font from design settings and its text from Languages, both applied
        // at initUI time.
        findViewById<GBTextView>(R.id.view_tv_title).setText(Languages.getCommerceCheckoutInformations())

        // The toggle label uses the section's info text font, and its normal and selected colors
        // come from the same infos settings.
        findViewById<CommerceCheckoutToggleLineView>(R.id.view_toggle_different_invoice).initUI(
            Languages.getCommerceCheckoutBillDifferent(),
            DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextfont(
                sectionId, DesignSettings.DesignType.COMMERCE_BAG
            ),
            DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTogglecolor(
                sectionId,
                DesignSettings.DesignType.COMMERCE_BAG
            ),
            DesignSettings.getGbsettingsSectionsDesignCheckoutInfosToggleselectedcolor(
                sectionId,
                DesignSettings.DesignType.COMMERCE_BAG
            )
        )

        // sectionId!! throws on a null section id; after it, Kotlin smart-casts sectionId to
        // non-null, which is why the billing call below passes it without !!.
        findViewById<CommerceCheckoutUserAddressView>(R.id.view_shipping_address_container).initUI(
            sectionId = sectionId!!,
            title = Languages.getCommerceOrderShippinggAdress(),
            isShipping = true
        )
        findViewById<CommerceCheckoutUserAddressView>(R.id.view_shipping_address_container).onModifyClickListener = onModifyClickListener

        // The same address view class serves both blocks; isShipping false marks this instance as
        // the billing one.
        findViewById<CommerceCheckoutUserAddressView>(R.id.view_billing_address).initUI(
            sectionId = sectionId,
            title = Languages.getCommerceOrderBillingAdress(),
            isShipping = false
        )
        findViewById<CommerceCheckoutUserAddressView>(R.id.view_billing_address).onModifyClickListener = onModifyClickListener
    }

    /**
     * A null order passes null addresses to both views, and each address view decides how to show
     * that empty state.
     */
    fun updateContent(order: GBOrder?) {
        findViewById<CommerceCheckoutUserAddressView>(R.id.view_shipping_address_container).updateContent(order?.shippingAddress)
        findViewById<CommerceCheckoutUserAddressView>(R.id.view_billing_address).updateContent(order?.billingAddress)
    }
}
