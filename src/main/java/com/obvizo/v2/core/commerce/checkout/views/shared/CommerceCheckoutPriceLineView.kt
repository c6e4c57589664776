/*
 * A two-column price line: each constructor inflates the recap-line layout into this
 * RelativeLayout and caches its left and right GBTextView children. initUI then applies a separate
 * font setting to each side. The fields are public, so callers can reach both text views directly.
 */
package com.obvizo.v2.core.commerce.checkout.views.shared

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout

import com.PopularMusikBlackPink.myapp.R
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.models.settings.GBSettingsFont

class CommerceCheckoutPriceLineView : RelativeLayout {
    constructor(context: Context?) : super(context) {
        // Passing this with attachToRoot true makes the layout's views children of this view,
        // which lets findViewById on the next lines find them.
        LayoutInflater.from(getContext()).inflate(R.layout.commerce_checkout_recap_line, this, true)
        tvLeftTextView = findViewById(com.obvizo.v2.R.id.view_tv_left_text)
        tvRightTextView = findViewById(com.obvizo.v2.R.id.view_tv_right_text)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.commerce_checkout_recap_line, this, true)
        tvLeftTextView = findViewById(com.obvizo.v2.R.id.view_tv_left_text)
        tvRightTextView = findViewById(com.obvizo.v2.R.id.view_tv_right_text)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context,
            attrs,
            defStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.commerce_checkout_recap_line, this, true)
        tvLeftTextView = findViewById(com.obvizo.v2.R.id.view_tv_left_text)
        tvRightTextView = findViewById(com.obvizo.v2.R.id.view_tv_right_text)
    }

    /**
     * Assigned in each of the three constructors, so both are set once construction finishes.
     */
    lateinit var tvLeftTextView: GBTextView
    lateinit var tvRightTextView: GBTextView

    /**
     * Init the UI style of text views
     * @param leftTextFont The Font style for text displayed on the left of the view
     * @param rightTextFont The Font style for text displayed on the right of the view
     */
    fun initUI(leftTextFont: GBSettingsFont, rightTextFont: GBSettingsFont) {
        // The constructors apply no font, so each side keeps its layout styling until initUI is
        // called.
        tvLeftTextView.setGBSettingsFont(leftTextFont)
        tvRightTextView.setGBSettingsFont(rightTextFont)
    }
}
