/*
 * Builds the checkout screen as a single-column list of indicator rows, all driven by one order
 * LiveData. updateOrder assembles the rows in a fixed order: guest forms or the logged-in recap
 * and user details, then shipping, payment, an optional promo code, a styled title, one row per
 * order item and a closing total. The first call, or any call with forceUpdate, rebuilds the list.
 * Later calls only refresh the existing rows. Rows never come from addListData, and
 * onModifyClickListener has to be set before a build happens for a logged-in user.
 */
package com.obvizo.v2.core.commerce.checkout.adapter

import androidx.lifecycle.LiveData
import android.content.Context
import androidx.fragment.app.FragmentManager

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.commerce.checkout.indicator.CommerceCheckoutOrderItemIndicator
import com.obvizo.v2.core.commerce.checkout.indicator.CommerceCheckoutOrderItemsTotalIndicator
import com.obvizo.v2.core.commerce.checkout.indicator.CommerceCheckoutOrderRecapIndicator
import com.obvizo.v2.core.commerce.checkout.indicator.CommerceCheckoutPaymentMethodIndicator
import com.obvizo.v2.core.commerce.checkout.indicator.CommerceCheckoutPromoCodeIndicator
import com.obvizo.v2.core.commerce.checkout.indicator.CommerceCheckoutShippingMethodIndicator
import com.obvizo.v2.core.commerce.checkout.indicator.CommerceCheckoutSignupFormIndicator
import com.obvizo.v2.core.commerce.checkout.indicator.CommerceCheckoutSignupOptionalFormIndicator
import com.obvizo.v2.core.commerce.checkout.indicator.CommerceCheckoutTitleIndicator
import com.obvizo.v2.core.commerce.checkout.indicator.CommerceCheckoutUserDetailsIndicator
import com.obvizo.v2.core.commerce.checkout.indicator.CommerceCheckoutUserFormIndicator
import com.obvizo.v2.core.commerce.checkout.views.shared.CommerceCheckoutUserAddressView
import com.obvizo.v2.core.commerce.data.CommerceRepository
import com.obvizo.v2.core.commerce.data.database.models.GBOrder
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.users.data.GBApiUserManager
import com.obvizo.v2.data.DesignSettings

import java.util.ArrayList

class CommerceCheckoutOrderAdapter(c: Context, sectionId: String?, val fragmentManager: FragmentManager) : GBBaseRecyclerAdapter<GBOrder>(c, sectionId) {

    /**
     * Set true only after a build, so later updateOrder calls without forceUpdate skip the
     * rebuild.
     */
    var isIndicatorsInitialized = false

    /**
     * Read with !! when a logged-in user's rows are built, so it must be assigned first or the
     * build throws NullPointerException.
     */
    var onModifyClickListener: CommerceCheckoutUserAddressView.OnModifyClickListener? = null

    fun updateOrder(orderLiveData: LiveData<GBOrder>, forceUpdate: Boolean = false) {
        if (!isIndicatorsInitialized || forceUpdate) {
            val repository = CommerceRepository.getInstance()
            val commerceInfosLiveData = repository.commerceInfos
            // Read once with no observer: if commerce infos have not loaded yet this is null, and
            // the optional guest signup and promo code rows are left out of this build.
            val commerceInfos = commerceInfosLiveData.value
            val indicators = ArrayList<GBRecyclerViewIndicator<*, *, *>>()

            // With a null order no rows are added, yet the empty list is still installed and the
            // flag is set, so a later call needs forceUpdate to show rows once the order arrives.
            if (orderLiveData.value != null) {
                //Signup form and user detail in case of non-logged-in user
                if (!GBApiUserManager.instance().isLoggedIn) {
                    //Signup form
                    indicators.add(CommerceCheckoutSignupFormIndicator(orderLiveData))
                    //User form
                    indicators.add(CommerceCheckoutUserFormIndicator(orderLiveData))
                    //Check if guest order is available
                    if (commerceInfos?.guest_order_enabled == true) {
                        //Optional signup form
                        indicators.add(CommerceCheckoutSignupOptionalFormIndicator(orderLiveData))
                    }
                }

                //Order recap
                if (GBApiUserManager.instance().isLoggedIn) {
                    indicators.add(CommerceCheckoutOrderRecapIndicator(orderLiveData))
                }

                //User details (if logged-in)
                if (GBApiUserManager.instance().isLoggedIn) {
                    indicators.add(CommerceCheckoutUserDetailsIndicator(orderLiveData, onModifyClickListener!!))
                }

                //Shipping methods
                indicators.add(CommerceCheckoutShippingMethodIndicator(orderLiveData))
                //Payment methods
                indicators.add(CommerceCheckoutPaymentMethodIndicator(orderLiveData))

                //Promo Code
                if (!GBApiUserManager.instance().isLoggedIn && commerceInfos != null && commerceInfos.discountsCodeAvailable) {
                    // Promo codes are offered only to guests, and only when the infos say
                    // discounts are available.
                    indicators.add(CommerceCheckoutPromoCodeIndicator(orderLiveData))
                }

                //Order items title
                run {
                    // ORDER LIST VIEW
                    val backgroundColor = UiUtils.addOpacity(
                            DesignSettings.getGbsettingsSectionsDesignCheckoutOrderListbackgroundcolor(mSectionId, DesignSettings.DesignType.COMMERCE_BAG),
                            DesignSettings.getGbsettingsSectionsDesignCheckoutOrderListbackgroundopacity(mSectionId, DesignSettings.DesignType.COMMERCE_BAG))

                    val titleFont = DesignSettings.getGbsettingsSectionsDesignCheckoutOrderBlocktitlefont(mSectionId, DesignSettings.DesignType.COMMERCE_BAG)

                    // Logged-in users see the order detail heading, and guests see the plain order
                    // heading.
                    val title = if (GBApiUserManager.instance().isLoggedIn) Languages.getCommerceCheckoutOrderDetail() else Languages.getCommerceCheckoutOrder()
                    val uiParams = CommerceCheckoutTitleIndicator.UIParams(backgroundColor, titleFont, title)
                    indicators.add(CommerceCheckoutTitleIndicator(uiParams))
                }

                //Order items
                if (orderLiveData.value?.items != null) {
                    // Each item gets its own row, placed between the title and the total; an empty
                    // items list simply leaves those two rows adjacent.
                    orderLiveData.value!!.items.forEach {
                        indicators.add(CommerceCheckoutOrderItemIndicator(it, mSectionId))
                    }
                }

                //Order total
                indicators.add(CommerceCheckoutOrderItemsTotalIndicator(orderLiveData))
            }

            // The rows keep the order in which they were added above.
            addGBListIndicators(indicators, true)
            isIndicatorsInitialized = true
        } else {
            // No rows are added or removed here, so a login change or a different item count only
            // shows after a forced rebuild.
            notifyDataSetChanged()
        }
    }

    /**
     * Left empty because the rows are built from indicators in updateOrder, not from listed
     * orders.
     */
    override fun addListData(listData: MutableList<GBOrder>?, append: Boolean) {
        // This method is abstract but can be empty in our case...
    }

    override fun getLayoutManagerType(): GBRecyclerLayoutManagerType {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT
    }

    /**
     * One column, matching the linear layout above, so every row spans the full width.
     */
    override fun getGBColumnsCount(): Int {
        return 1
    }

}
