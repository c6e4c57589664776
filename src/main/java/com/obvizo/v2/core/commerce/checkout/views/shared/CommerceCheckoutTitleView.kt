/*
 * A checkout section heading built on CommerceCheckoutBaseView. Each constructor inflates the
 * title layout and pads the title above and below by the commerce_checkout_vertical_margins
 * dimension. initUI then passes the section ID to the base class's initUI and applies a background
 * colour and a font.
 */
package com.obvizo.v2.core.commerce.checkout.views.shared

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import com.PopularMusikBlackPink.myapp.R
import com.obvizo.v2.core.commerce.checkout.views.CommerceCheckoutBaseView
import com.obvizo.v2.core.data.models.settings.GBSettingsFont

import kotlinx.android.synthetic.main.commerce_checkout_title_layout.view.*

class CommerceCheckoutTitleView : CommerceCheckoutBaseView {

    constructor(context: Context?) : super(context) {
        LayoutInflater.from(this.context).inflate(R.layout.commerce_checkout_title_layout, this, true)
        // getDimensionPixelSize returns the dimension in whole pixels, and it is used for the top
        // and bottom padding only. The left and right padding stay zero.
        val verticalPadding = resources.getDimensionPixelSize(R.dimen.commerce_checkout_vertical_margins)
        view_tv_title.setPadding(0, verticalPadding, 0, verticalPadding)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(this.context).inflate(R.layout.commerce_checkout_title_layout, this, true)
        val verticalPadding = resources.getDimensionPixelSize(R.dimen.commerce_checkout_vertical_margins)
        view_tv_title.setPadding(0, verticalPadding, 0, verticalPadding)
    }


    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(this.context).inflate(R.layout.commerce_checkout_title_layout, this, true)
        val verticalPadding = resources.getDimensionPixelSize(R.dimen.commerce_checkout_vertical_margins)
        view_tv_title.setPadding(0, verticalPadding, 0, verticalPadding)
    }

    fun initUI(sectionId: String, backGroundColor: Int, titleFont: GBSettingsFont) {
        // The base initUI gets the section ID before this method sets the colour and the font.
        initUI(sectionId)
        setBackgroundColor(backGroundColor)
        view_tv_title.setGBSettingsFont(titleFont)
    }
}
