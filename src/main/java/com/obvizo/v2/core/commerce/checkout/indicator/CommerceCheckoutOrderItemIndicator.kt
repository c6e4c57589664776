/*
 * Binds one ordered variant (a GBVariantOrder) to a CommerceCheckoutOrderItemView row in the
 * checkout order list. initCell applies the section's UI parameters and gives the row the
 * order-list background colour and opacity that the design settings hold for this section under
 * the COMMERCE_BAG design type. refreshCell fills the row from the bound item: title, price and
 * strike price, quantity, the option summary and the thumbnail. The constructor's section id is
 * kept for the background lookup, while getUIParameters builds the row parameters from the id it
 * is passed.
 */
package com.obvizo.v2.core.commerce.checkout.indicator

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.CommonConstants
import com.obvizo.v2.R
import com.obvizo.v2.core.commerce.checkout.views.shared.CommerceCheckoutOrderItemView
import com.obvizo.v2.core.commerce.data.CommerceRepository
import com.obvizo.v2.core.commerce.data.database.models.GBVariantOrder
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.PercentageImageView
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.data.DesignSettings

class CommerceCheckoutOrderItemIndicator(item : GBVariantOrder, private val mSectionId : String)
            : GBRecyclerViewIndicator<CommerceCheckoutOrderItemView, GBVariantOrder, CommerceCheckoutOrderItemView.UIParameters>(item) {

    override fun getViewCell(context: Context, viewGroup: ViewGroup) = CommerceCheckoutOrderItemView(viewGroup.context)
    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<CommerceCheckoutOrderItemView>, uiParameters: CommerceCheckoutOrderItemView.UIParameters) {
        gbRecyclerViewHolder.view.initUI(uiParameters)
        // UiUtils.addOpacity merges the configured colour and opacity into one colour before it is
        // set, so both settings must resolve for the same section id.
        gbRecyclerViewHolder.view.setBackgroundColor(UiUtils.addOpacity(DesignSettings.getGbsettingsSectionsDesignCheckoutOrderListbackgroundcolor(mSectionId, DesignSettings.DesignType.COMMERCE_BAG), DesignSettings.getGbsettingsSectionsDesignCheckoutOrderListbackgroundopacity(mSectionId, DesignSettings.DesignType.COMMERCE_BAG)))
    }

    override fun refreshCell(gbRecyclerViewHolder: GBRecyclerViewHolder<CommerceCheckoutOrderItemView>, gbBaseRecyclerAdapter: GBBaseRecyclerAdapter<*>, uiParameters: CommerceCheckoutOrderItemView.UIParameters, position: Int, indicatorPosition: Int) {
        val repo = CommerceRepository.getInstance()
        // This is a snapshot of the repository's LiveData, not an observation, so it may be null
        // before commerce info has loaded, and setPrice receives it as is.
        val commerceInfos = repo.getCommerceInfos().value

        gbRecyclerViewHolder.view.findViewById<GBTextView>(R.id.view_order_details_item_title).text = (objectData as GBVariantOrder).product.title
        gbRecyclerViewHolder.view.setPrice((objectData as GBVariantOrder).totalPrice, (objectData as GBVariantOrder).totalStrikePrice, commerceInfos)
        // A quantity of 3 is shown as "x3".
        gbRecyclerViewHolder.view.findViewById<GBTextView>(R.id.view_order_details_item_quantity).text = "x" + (objectData as GBVariantOrder).quantity
        // Options are shown as "name: value" pairs separated by " | "
        (objectData as GBVariantOrder).nameToValueOptionMap?.let {
            // A null or empty map leaves the infos text view as it already is.
            if (!it.isEmpty()) {
                // isFirst keeps a separator from being written before the first pair, so {Size=M,
                // Color=Red} becomes "Size: M | Color: Red" in the map's iteration order.
                var isFirst = true
                val details = StringBuilder()
                it.forEach {
                    if (!isFirst) {
                        details.append(" | ")
                    }
                    details.append(it.key).append(": ").append(it.value)
                    isFirst = false
                }
                gbRecyclerViewHolder.view.findViewById<GBTextView>(R.id.view_order_details_item_infos).text = details
            }
        }
        ((objectData as GBVariantOrder).media)?.let {
            // The container is shown only when the item has media; when media is null the elvis
            // branch sets it to GONE instead.
            gbRecyclerViewHolder.view.findViewById<FrameLayout>(R.id.order_details_item_image_container).visibility = View.VISIBLE
            // The URL is requested in the section's thumbnail format at quarter-screen width.
            val artUrl = it.getMediaUrl(uiParameters.mThumbFormat, CommonConstants.ImageSize.QUARTERSCREEN_WIDTH)
            DataManager.instance().loadItemImage(artUrl, gbRecyclerViewHolder.view.findViewById<PercentageImageView>(R.id.view_order_details_item_image), null)
        } ?: gbRecyclerViewHolder.view.findViewById<FrameLayout>(R.id.order_details_item_image_container).setVisibility(View.GONE)
    }

    /**
     * The parameter shadows the mSectionId property, so the UI parameters come from the argument
     * rather than the constructor value.
     */
    override fun getUIParameters(mSectionId: String) = CommerceCheckoutOrderItemView.UIParameters().generateParameters(mSectionId)
}
