/*
 * Shows the order recap cell for an order held in LiveData. initCell hands the view the section id
 * from the generic list parameters, and refreshCell passes it the order's current value. The order
 * is read again on each refresh, so later changes appear only when the cell is rebound. Safe calls
 * mean a null holder or view simply skips the step.
 */
package com.obvizo.v2.core.commerce.checkout.indicator

import androidx.lifecycle.LiveData
import android.content.Context
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.commerce.checkout.views.CommerceCheckoutOrderRecapView
import com.obvizo.v2.core.commerce.data.database.models.GBOrder
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters

class CommerceCheckoutOrderRecapIndicator(item : LiveData<GBOrder>?)
    : GBRecyclerViewIndicator<CommerceCheckoutOrderRecapView, LiveData<GBOrder>, CommonListCellBaseUIParameters>(item) {

    override fun getViewCell(context: Context?, viewGroup: ViewGroup?) = CommerceCheckoutOrderRecapView(context)

    override fun initCell(viewHolder: GBRecyclerViewHolder<CommerceCheckoutOrderRecapView>?, uiParameters: CommonListCellBaseUIParameters?) {
        viewHolder?.view?.initUI(uiParameters?.mSectionId)
    }

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<CommerceCheckoutOrderRecapView>?, adapter: GBBaseRecyclerAdapter<*>?, uiParameters: CommonListCellBaseUIParameters?, position: Int, indicatorPosition: Int) {
        // value may be null if the LiveData has not been set yet; updateContent then receives
        // null.
        viewHolder?.view?.updateContent(objectData.value)
    }

    override fun getUIParameters(sectionId: String?): CommonListCellBaseUIParameters {
        // Parameters carry only what CommonListCellBaseUIParameters generates from the section id.
        return CommonListCellBaseUIParameters().generateParameters(sectionId)
    }
}
