/*
 * Shows one order line at checkout: title, quantity, details, a thumbnail, a sale price and an
 * optional struck-through price. UIParameters.generateParameters reads a section's separator
 * color, four fonts and thumbnail format from DesignSettings under the COMMERCE_BAG design type.
 * initUI applies these values to the child views inflated at construction and sets the thumbnail's
 * vertical ratio. setPrice formats prices with the item's decimal format. The required order is
 * generateParameters, then initUI, then setPrice.
 */
package com.obvizo.v2.core.commerce.checkout.views.shared

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import com.PopularMusikBlackPink.myapp.R
import com.obvizo.v2.core.commerce.checkout.views.CommerceCheckoutBaseView
import com.obvizo.v2.core.commerce.data.database.models.GBCommerceBaseInfos
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.data.DesignSettings
import com.obvizo.v2.data.SettingsConstants
import kotlinx.android.synthetic.main.order_item_detail_cell.view.*

class CommerceCheckoutOrderItemView : CommerceCheckoutBaseView {

    // Attaches the cell layout's children to this view so the synthetic view_order_details_* and
    // view_separator references resolve.
    init {
        LayoutInflater.from(context)
            .inflate(R.layout.order_item_detail_cell, this, true)
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    class UIParameters : CommonListCellBaseUIParameters() {

        // Only generateParameters writes this value. It stays 0 until generateParameters runs.
        var mSeparatorColor: Int = 0
            private set
        // These fonts are lateinit. Reading any of them before generateParameters throws
        // UninitializedPropertyAccessException.
        lateinit var mItemTitleFont: GBSettingsFont
        lateinit var mSalePriceFont: GBSettingsFont
        lateinit var mItemSubtitleFont: GBSettingsFont
        lateinit var mStrikePriceFont: GBSettingsFont

        // Returns this so that creating and filling the parameters can be chained in one
        // expression.
        override fun generateParameters(sectionId: String): UIParameters {
            super.generateParameters(sectionId)
            mSeparatorColor =
                    DesignSettings.getGbsettingsSectionsDesignCheckoutOrderSeparatorcolor(sectionId, DesignSettings.DesignType.COMMERCE_BAG)
            mItemTitleFont =
                    DesignSettings.getGbsettingsSectionsDesignCheckoutOrderItemtitlefont(sectionId, DesignSettings.DesignType.COMMERCE_BAG)
            mSalePriceFont =
                    DesignSettings.getGbsettingsSectionsDesignCheckoutOrderSalepricefont(sectionId, DesignSettings.DesignType.COMMERCE_BAG)
            mItemSubtitleFont =
                    DesignSettings.getGbsettingsSectionsDesignCheckoutOrderItemsubtitlefont(sectionId, DesignSettings.DesignType.COMMERCE_BAG)
            mStrikePriceFont =
                    DesignSettings.getGbsettingsSectionsDesignCheckoutOrderStrikepricefont(sectionId, DesignSettings.DesignType.COMMERCE_BAG)
            // Overwrites the inherited mThumbFormat with this section's value, read under the same
            // COMMERCE_BAG design type.
            mThumbFormat =
                    DesignSettings.getGbsettingsSectionsDesignThumbformat(sectionId, DesignSettings.DesignType.COMMERCE_BAG)
            return this
        }
    }

    fun initUI(uiParams: UIParameters) {
        initUI(uiParams.mSectionId)
        // Keeps the current horizontal padding and removes only the top and bottom padding.
        this.setPadding(paddingLeft, 0, paddingRight, 0)

        view_order_details_item_title.setGBSettingsFont(uiParams.mItemTitleFont)
        // The quantity uses the same font as the sale price.
        view_order_details_item_quantity.setGBSettingsFont(uiParams.mSalePriceFont)
        view_order_details_item_infos.setGBSettingsFont(uiParams.mItemSubtitleFont)
        view_order_details_item_strike_price.setGBSettingsFont(uiParams.mStrikePriceFont)
        view_order_details_item_sale_price.setGBSettingsFont(uiParams.mSalePriceFont)

        view_separator.setBackgroundColor(uiParams.mSeparatorColor)

        view_order_details_item_image.setPercentageEnabled(true)
        // SQUARE gives ratio 1 and PORTRAIT gives 1.45. Any other format gives 0.7, and so does a
        // null format through the run branch below.
        uiParams.mThumbFormat?.let { format ->
            when(format) {
                SettingsConstants.ThumbFormat.SQUARE -> view_order_details_item_image.setVerticalPercentageRatio(1F)
                SettingsConstants.ThumbFormat.PORTRAIT -> view_order_details_item_image.setVerticalPercentageRatio(1.45F)
                else -> view_order_details_item_image.setVerticalPercentageRatio(0.7F)
            }
        } ?: run { view_order_details_item_image.setVerticalPercentageRatio(0.7F) }
    }

    // If itemInfos is null, the sale price becomes INVISIBLE, so it keeps its layout space. The
    // strike-price view is not changed, so it keeps its state from any earlier call.
    fun setPrice(fixPrice : Double, strikePrice : Double, itemInfos: GBCommerceBaseInfos?) {
        itemInfos?.let {
            view_order_details_item_sale_price.visibility = View.VISIBLE
            val priceFormat = it.decimalFormat

            view_order_details_item_sale_price.text = priceFormat.format(fixPrice)

            // Only a positive strike price is shown. For example, 0.0 hides the view (GONE), while
            // 19.99 is formatted and drawn with a strike-through.
            if(strikePrice > 0.0) {
                view_order_details_item_strike_price.visibility = View.VISIBLE
                view_order_details_item_strike_price.text = priceFormat.format(strikePrice)
                // OR-ing the flag keeps the existing paint flags, and calling this again leaves
                // the flags unchanged.
                view_order_details_item_strike_price.paintFlags = view_order_details_item_strike_price.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            } else {
                view_order_details_item_strike_price.visibility = View.GONE
            }

        } ?: run {
            view_order_details_item_sale_price.visibility = View.INVISIBLE
        }
    }
}
