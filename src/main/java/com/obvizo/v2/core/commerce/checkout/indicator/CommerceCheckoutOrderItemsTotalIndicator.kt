/*
 * Supplies a recycler row that shows an order's totals. The indicator holds a LiveData of GBOrder
 * and creates a CommerceCheckoutOrderItemsTotalView for each cell. It styles that view from
 * COMMERCE_BAG design settings keyed by section id. getUIParameters builds the styling params for
 * a section, initCell applies them along with the list background, and refreshCell pushes the
 * current order into the view. refreshCell needs the LiveData to already hold an order and the
 * params to carry a section id.
 */
package com.obvizo.v2.core.commerce.checkout.indicator

import androidx.lifecycle.LiveData
import android.content.Context
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.R
import com.obvizo.v2.core.commerce.checkout.views.shared.CommerceCheckoutCheckboxView
import com.obvizo.v2.core.commerce.checkout.views.shared.CommerceCheckoutOrderItemsTotalView
import com.obvizo.v2.core.commerce.data.database.models.GBOrder
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.data.DesignSettings

class CommerceCheckoutOrderItemsTotalIndicator(data: LiveData<GBOrder>) :
    GBRecyclerViewIndicator<CommerceCheckoutOrderItemsTotalView, LiveData<GBOrder>, CommerceCheckoutOrderItemsTotalView.UIParams>(data) {

    override fun getViewCell(context: Context, group: ViewGroup): CommerceCheckoutOrderItemsTotalView =
        CommerceCheckoutOrderItemsTotalView(context)

    override fun initCell(holder: GBRecyclerViewHolder<CommerceCheckoutOrderItemsTotalView>?, params: CommerceCheckoutOrderItemsTotalView.UIParams?) {
        // params is force-unwrapped, so null params throws before the background is set; a null
        // holder or view skips both calls.
        holder?.view?.iniUI(params!!)
        // The background mixes the section's list background color with its configured opacity,
        // and both lookups use the same section id.
        holder?.view?.setBackgroundColor(UiUtils.addOpacity(DesignSettings.getGbsettingsSectionsDesignCheckoutOrderListbackgroundcolor(params?.sectionId, DesignSettings.DesignType.COMMERCE_BAG), DesignSettings.getGbsettingsSectionsDesignCheckoutOrderListbackgroundopacity(params?.sectionId, DesignSettings.DesignType.COMMERCE_BAG)))
    }

    override fun refreshCell(holder: GBRecyclerViewHolder<CommerceCheckoutOrderItemsTotalView>?, adapter: GBBaseRecyclerAdapter<*>?, params: CommerceCheckoutOrderItemsTotalView.UIParams?, indexPath: Int, sectionTitles: Int) {
        // The order value and section id are both force-unwrapped, so refreshing before the
        // LiveData holds an order throws.
        holder?.view?.updateContent(objectData.value!!, params?.sectionId!!)
        // Each refresh gives the terms checkbox an empty click listener, replacing any listener
        // set on it earlier.
        holder?.view?.findViewById<CommerceCheckoutCheckboxView>(R.id.view_accept_order_terms)?.setOnClickListener { }
    }

    override fun getUIParameters(sectionId: String): CommerceCheckoutOrderItemsTotalView.UIParams {
        // An anonymous subclass fills its fields in an init block, so every call returns fresh
        // params read from the design settings for that section.
        return object : CommerceCheckoutOrderItemsTotalView.UIParams() {
            init {
                this.sectionId = sectionId
                subtitleFont = DesignSettings.getGbsettingsSectionsDesignCheckoutOrderSubtitlefont(sectionId, DesignSettings.DesignType.COMMERCE_BAG)
                textFont = DesignSettings.getGbsettingsSectionsDesignCheckoutOrderTextfont(sectionId, DesignSettings.DesignType.COMMERCE_BAG)
                checkoutButtonSettings = DesignSettings.getGbsettingsSectionsDesignCheckoutOrderCheckoutbutton(sectionId, DesignSettings.DesignType.COMMERCE_BAG)
                separatorColor = DesignSettings.getGbsettingsSectionsDesignCheckoutOrderSeparatorcolor(sectionId, DesignSettings.DesignType.COMMERCE_BAG)
            }
        }
    }
}
