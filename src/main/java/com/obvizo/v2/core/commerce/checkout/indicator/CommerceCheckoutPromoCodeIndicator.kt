/*
 * Renders the checkout promo-code input row inside a recycler list and sends the entered code to
 * the checkout view model. getUIParameters builds UIParams from the section id, which reads the
 * COMMERCE_BAG design settings once when it is constructed. initCell then finds the view model,
 * styles the container and pads it. refreshCell binds the container's apply callback to
 * onApplyPromoCodeClick, which forwards the code to applyCoupon. initCell must run before any
 * apply click, because that is where mViewModel is set.
 */
package com.obvizo.v2.core.commerce.checkout.indicator

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProviders
import android.content.Context
import androidx.fragment.app.FragmentActivity
import android.view.ViewGroup
import com.PopularMusikBlackPink.myapp.R
import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.commerce.checkout.data.CommerceCheckoutViewModel
import com.obvizo.v2.core.commerce.checkout.views.shared.CommerceCheckoutPromoteCodeContainer
import com.obvizo.v2.core.commerce.data.database.models.GBOrder
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.data.DesignSettings

class CommerceCheckoutPromoCodeIndicator(data: LiveData<GBOrder>?) : GBRecyclerViewIndicator<CommerceCheckoutPromoteCodeContainer, LiveData<GBOrder>, CommerceCheckoutPromoCodeIndicator.UIParams>(data) {

    /**
     * Assigned only in initCell, so reading it earlier (for example an apply click before
     * initCell) throws UninitializedPropertyAccessException.
     */
    lateinit var mViewModel: CommerceCheckoutViewModel

    override fun getViewCell(context: Context?, parent: ViewGroup?): CommerceCheckoutPromoteCodeContainer {
        return CommerceCheckoutPromoteCodeContainer(context)
    }

    override fun initCell(holder: GBRecyclerViewHolder<CommerceCheckoutPromoteCodeContainer>?, parameters: UIParams?) {
        // The view model is scoped to the hosting FragmentActivity and keyed by the section id, so
        // rows of the same section in that activity share one instance. A context that is not a
        // FragmentActivity throws ClassCastException, and a null parameters or sectionId throws
        // NullPointerException.
        mViewModel = ViewModelProviders.of(holder?.view?.context as FragmentActivity).get(parameters!!.sectionId!!, CommerceCheckoutViewModel::class.java)

        holder?.view?.initUI(parameters.uiParams)

        val margins = holder?.view?.resources?.getDimensionPixelSize(R.dimen.commerce_checkout_side_margins)

        // The same side-margin dimension pads all four sides of the row.
        holder?.view?.setPadding(margins!!, margins, margins, margins)
    }

    override fun refreshCell(holder: GBRecyclerViewHolder<CommerceCheckoutPromoteCodeContainer>?, adapter: GBBaseRecyclerAdapter<*>?, parameters: UIParams?, position: Int, position2: Int) {
        // Reassigned on every refresh with a bound reference, so a recycled view always calls back
        // into this indicator.
        holder?.view?.onApplyClickListener = ::onApplyPromoCodeClick
    }

    override fun getUIParameters(sectionId: String?): UIParams {
        // A null sectionId throws here.
        return UIParams(sectionId!!)
    }

    fun onApplyPromoCodeClick(promoCode: String) {
        mViewModel.applyCoupon(promoCode)
    }

    /**
     * Every design value below is read when the parameters object is created, so later
     * design-setting changes are not picked up by an existing instance.
     */
    class UIParams(val sectionId: String): BaseUIParameters() {
        /**
         * The background colour is merged with its separate opacity setting through addOpacity.
         * The text font is read twice, once as the font and once for its colour.
         */
        val uiParams = CommerceCheckoutPromoteCodeContainer.UIParams(
            UiUtils.addOpacity(
                DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundcolor(sectionId, DesignSettings.DesignType.COMMERCE_BAG),
                DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundopacity(sectionId, DesignSettings.DesignType.COMMERCE_BAG)
            ),
            DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTogglecolor(sectionId, DesignSettings.DesignType.COMMERCE_BAG),
            DesignSettings.getGbsettingsSectionsDesignCheckoutInfosToggleselectedcolor(sectionId, DesignSettings.DesignType.COMMERCE_BAG),
            DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextfont(sectionId, DesignSettings.DesignType.COMMERCE_BAG),
            DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextfont(sectionId, DesignSettings.DesignType.COMMERCE_BAG).color,
            DesignSettings.getGbsettingsSectionsDesignCheckoutInfosHintcolor(sectionId, DesignSettings.DesignType.COMMERCE_BAG),
            DesignSettings.getGbsettingsSectionsDesignCheckoutInfosApplybutton(sectionId, DesignSettings.DesignType.COMMERCE_BAG)
        )
    }
}
