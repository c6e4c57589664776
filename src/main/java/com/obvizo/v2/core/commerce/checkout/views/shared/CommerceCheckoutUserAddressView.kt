/*
 * Shows one checkout address block with a header title, an address text and a modify button, all
 * styled from the checkout design settings of one section. initUI must run before updateContent,
 * because it sets mSectionId, which updateContent reads to restyle the button. updateContent then
 * switches the text and button label between a formatted address and a no-address prompt. A tap on
 * the button reports the current shipping flag to onModifyClickListener, so one listener can serve
 * both a shipping and a billing instance of this view.
 */
package com.obvizo.v2.core.commerce.checkout.views.shared

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.PopularMusikBlackPink.myapp.R
import com.obvizo.v2.core.common.views.GBButtonIcon
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.users.data.AddressFormatter
import com.obvizo.v2.core.users.data.GBCustomerAddress
import com.obvizo.v2.data.DesignSettings
import com.obvizo.v2.data.DesignSettings.DesignType
import kotlinx.android.synthetic.main.commerce_checkout_useraddress_layout.view.*

class CommerceCheckoutUserAddressView : RelativeLayout {

    // Set only by initUI, so calling updateContent first throws
    // UninitializedPropertyAccessException.
    lateinit var mSectionId: String

    var onModifyClickListener: OnModifyClickListener? = null

    // The click handler reads this flag at tap time, so a later setShipping call changes what the
    // listener receives without calling initUI again.
    private var isShipping = true

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.commerce_checkout_useraddress_layout, this,
                true)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.commerce_checkout_useraddress_layout, this,
                true)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.commerce_checkout_useraddress_layout, this,
                true)
    }

    fun setShipping(isShipping: Boolean) {
        this.isShipping = isShipping
    }

    fun initUI(sectionId: String, title: String, isShipping: Boolean) {
        mSectionId = sectionId
        this.isShipping = isShipping

        view_tv_header_title.gbSettingsFont = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTitlefont(sectionId, DesignType.COMMERCE_BAG)
        view_tv_header_title.text = title

        view_btn_modify.styleButtonWithLevel(2, DesignSettings.getGbsettingsSectionsDesignCheckoutInfosModifybutton(sectionId,
                DesignType.COMMERCE_BAG))
        view_btn_modify.text = Languages.getModify()

        view_tv_infos.gbSettingsFont = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosSubtitlefont(sectionId, DesignType.COMMERCE_BAG)

        view_btn_modify.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                // The listener is looked up on each tap, so it may be assigned before or after
                // initUI; while it is null, a tap does nothing.
                onModifyClickListener?.onClickListener(isShipping)
            }

        })
    }

    fun updateContent(address: GBCustomerAddress?) {
        // A null address and an address that fails isAddressValid both take the else branch and
        // show the no-address text with the new-address label.
        if (address != null && address.isAddressValid) {
            // Both branches restyle the button with level 2 from the same section settings, so
            // only the texts differ between the two states.
            view_btn_modify.styleButtonWithLevel(2, DesignSettings.getGbsettingsSectionsDesignCheckoutInfosModifybutton(mSectionId,
                    DesignType.COMMERCE_BAG))
            view_tv_infos.text = AddressFormatter.getFormattedAddress(address)
            view_btn_modify.text = Languages.getModify()
        } else {
            view_btn_modify.styleButtonWithLevel(2, DesignSettings.getGbsettingsSectionsDesignCheckoutInfosModifybutton(mSectionId,
                    DesignType.COMMERCE_BAG))
            view_tv_infos.text = Languages.getShopProfileNoAddress()
            view_btn_modify.text = Languages.getProfileNewAddress()
        }
    }

    interface OnModifyClickListener {
        fun onClickListener(isShipping: Boolean)
    }
}
