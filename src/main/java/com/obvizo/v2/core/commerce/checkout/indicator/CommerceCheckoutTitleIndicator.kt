/*
 * Binds a recycler cell that shows a checkout section title. The constructor data holds the
 * background colour, the font and the title text. initCell styles the view with the colour, the
 * font and the section id from the common parameters. refreshCell sets the title text on every
 * bind.
 */
package com.obvizo.v2.core.commerce.checkout.indicator

import android.content.Context
import android.view.ViewGroup

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.R
import com.obvizo.v2.core.commerce.checkout.views.shared.CommerceCheckoutTitleView
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.models.settings.GBSettingsFont

class CommerceCheckoutTitleIndicator (params: UIParams) : GBRecyclerViewIndicator<CommerceCheckoutTitleView, CommerceCheckoutTitleIndicator.UIParams, CommonListCellBaseUIParameters>(params) {

    override fun getViewCell(context: Context?, parent: ViewGroup?): CommerceCheckoutTitleView {
        return CommerceCheckoutTitleView(context)
    }

    override fun initCell(holder: GBRecyclerViewHolder<CommerceCheckoutTitleView>?, parameters: CommonListCellBaseUIParameters?) {
        // mSectionId is forced non-null, so parameters without a section id throw here.
        holder?.view?.initUI(parameters?.mSectionId!!, objectData.backgroundColor, objectData.titleFont)
    }

    override fun refreshCell(holder: GBRecyclerViewHolder<CommerceCheckoutTitleView>?, adapter: GBBaseRecyclerAdapter<*>?, parameters: CommonListCellBaseUIParameters?, position: Int, itemTypeId: Int) {
        holder?.view?.findViewById<GBTextView>(R.id.view_tv_title)?.text = objectData.title
    }

    /**
     * The parameters are the shared common list-cell parameters, generated for the given section.
     */
    override fun getUIParameters(sectionId: String?): CommonListCellBaseUIParameters = CommonListCellBaseUIParameters().generateParameters(sectionId)

    /**
     * The colour and font are applied once in initCell, while the title is applied again on every
     * refreshCell.
     */
    data class UIParams(
            val backgroundColor: Int,
            val titleFont: GBSettingsFont,
            val title: String)
}
