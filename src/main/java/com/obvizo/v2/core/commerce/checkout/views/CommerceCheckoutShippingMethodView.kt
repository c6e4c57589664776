/*
 * Shows an order's shipping methods as a group of radio buttons, or a bordered empty box with a
 * message when the order has none. Each constructor inflates the layout and wires a
 * GBRadioGroupHandler to the button container, with this view as its listener. initUI styles the
 * background and the empty box. updateContent rebuilds the buttons only when the order's list of
 * method IDs changes, then syncs the selection. User picks come back through onSelectionChange,
 * which asks the view model to change the order's method.
 */
package com.obvizo.v2.core.commerce.checkout.views

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ShapeDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.PopularMusikBlackPink.myapp.R
import com.obvizo.v2.core.commerce.checkout.views.shared.CommerceCheckoutRadioButtonView
import com.obvizo.v2.core.commerce.data.database.models.GBOrder
import com.obvizo.v2.core.common.handlers.GBRadioGroupHandler
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.users.data.GBApiUserManager
import com.obvizo.v2.data.DesignSettings

class CommerceCheckoutShippingMethodView : CommerceCheckoutBaseView, GBRadioGroupHandler.RadioGroupListener
{
    // Assigned in each of the three constructors, so it is set before initUI or updateContent can
    // run.
    lateinit var radioGroupHandler : GBRadioGroupHandler

    /* -------------------------------------------
     * LIFECYCLE
     * ------------------------------------------- */

    constructor(context: Context) : super(context)
    {
        // Attaching the inflated layout to this view is what lets the findViewById on the next
        // line find the button container.
        LayoutInflater.from(context).inflate(R.layout.commerce_checkout_shippingmethod_layout, this, true)
        radioGroupHandler = GBRadioGroupHandler(findViewById<LinearLayout>(com.obvizo.v2.R.id.view_rd_btn_container))
        // Routes selection changes from the handler to onSelectionChange below.
        radioGroupHandler.radioGroupListener = this
    }

    // Same setup as the one-argument constructor; a change to inflation or listener wiring has to
    // be made in all three constructors.
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    {
        LayoutInflater.from(context).inflate(R.layout.commerce_checkout_shippingmethod_layout, this, true)
        radioGroupHandler = GBRadioGroupHandler(findViewById<LinearLayout>(com.obvizo.v2.R.id.view_rd_btn_container))
        radioGroupHandler.radioGroupListener = this
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    {
        LayoutInflater.from(context).inflate(R.layout.commerce_checkout_shippingmethod_layout, this, true)
        radioGroupHandler = GBRadioGroupHandler(findViewById<LinearLayout>(com.obvizo.v2.R.id.view_rd_btn_container))
        radioGroupHandler.radioGroupListener = this
    }

    /* -------------------------------------------
     * UI
     * ------------------------------------------- */

    override fun initUI(sectionId: String)
    {
        super.initUI(sectionId)

        /* ---
         * Container
         * --- */

        val backColor = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundcolor(sectionId, DesignSettings.DesignType.COMMERCE_BAG)
        val opacity = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundopacity(sectionId, DesignSettings.DesignType.COMMERCE_BAG)

        // The section's list background color and opacity are combined into a single color for the
        // whole view.
        setBackgroundColor(UiUtils.addOpacity(backColor, opacity))

        // Empty
        this.findViewById<GBTextView>(com.obvizo.v2.R.id.view_tv_emptymessage).setGBSettingsFont(DesignSettings.getGbsettingsSectionsDesignCheckoutInfosSubtitlefont(sectionId, DesignSettings.DesignType.COMMERCE_BAG))
        // A STROKE-style ShapeDrawable draws only an outline, so the empty box gets a 1dp border
        // in the option border color over the view's own background.
        val shape = ShapeDrawable()
        shape.paint.style = Paint.Style.STROKE
        shape.paint.strokeWidth = UiUtils.convertDpToPixel(1f).toFloat()
        shape.paint.color = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosOptionbordercolor(mSectionID, DesignSettings.DesignType.COMMERCE_BAG)
        findViewById<FrameLayout>(com.obvizo.v2.R.id.view_empty_container).setBackground(shape)
    }

    fun updateContent(order: GBOrder?)
    {
        /* ---
         * Title
         * --- */

        val titleFont = if (GBApiUserManager.instance().isLoggedIn()) DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTitlefont(mSectionID, DesignSettings.DesignType.COMMERCE_BAG)
        else DesignSettings.getGbsettingsSectionsDesignCheckoutInfosBlocktitlefont(mSectionID, DesignSettings.DesignType.COMMERCE_BAG)

        // The title font depends on login state: logged-in users get the infos title font, others
        // the block title font.
        findViewById<GBTextView>(com.obvizo.v2.R.id.view_tv_title).setGBSettingsFont(titleFont)
        findViewById<GBTextView>(com.obvizo.v2.R.id.view_tv_title).text = Languages.getCommerceCheckoutShippingSubtitle()

        // A null order clears any existing buttons and leaves the empty box as it was.
        if (order != null)
        {
            // Shipping methods
            if (order.hasShippingMethods())
            {
                // Empty
                this.findViewById<FrameLayout>(com.obvizo.v2.R.id.view_empty_container).visibility = View.GONE

                // Shipping method
                if (!radioGroupHandler.isNewDataEquals(order.listShippingMethodIDS))
                {
                    // Buttons are rebuilt only when the ID list differs from listData stored
                    // below. For example, [a, b] followed by [a, b] keeps the existing views,
                    // while [a, c] clears them and builds two new ones.
                    radioGroupHandler.reset()

                    // These font objects take both a normal and a selected color, so each button
                    // can restyle its title and description when selected.
                    val sectionTitle = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosSubtitlefont(this.mSectionID, DesignSettings.DesignType.COMMERCE_BAG)
                    sectionTitle.color = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTitleOptionColor(this.mSectionID, DesignSettings.DesignType.COMMERCE_BAG)
                    sectionTitle.selectedColor = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTitleoptionselectedColor(this.mSectionID, DesignSettings.DesignType.COMMERCE_BAG)

                    val sectionDescription = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextfont(this.mSectionID, DesignSettings.DesignType.COMMERCE_BAG)
                    sectionDescription.color = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextOptionColor(this.mSectionID, DesignSettings.DesignType.COMMERCE_BAG)
                    sectionDescription.selectedColor = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextoptionselectedColor(this.mSectionID, DesignSettings.DesignType.COMMERCE_BAG)

                    // mSectionID must be set by this point, because the !! throws otherwise.
                    val uiParams = CommerceCheckoutRadioButtonView.UIParams(mSectionID!!,
                        sectionTitle,
                        sectionDescription,
                        DesignSettings.getGbsettingsSectionsDesignCheckoutInfosOptionbordercolor(this.mSectionID, DesignSettings.DesignType.COMMERCE_BAG),
                        DesignSettings.getGbsettingsSectionsDesignCheckoutInfosOptionbackgroundcolor(this.mSectionID, DesignSettings.DesignType.COMMERCE_BAG),
                        DesignSettings.getGbsettingsSectionsDesignCheckoutInfosOptionselectedbackgroundcolor(this.mSectionID, DesignSettings.DesignType.COMMERCE_BAG),
                        DesignSettings.getGbsettingsSectionsDesignCheckoutInfosOptionradiocolor(this.mSectionID, DesignSettings.DesignType.COMMERCE_BAG),
                        DesignSettings.getGbsettingsSectionsDesignCheckoutInfosToggleselectedcolor(this.mSectionID, DesignSettings.DesignType.COMMERCE_BAG),
                        Color.parseColor("#E0E0E0"))

                    // One button per available method, keyed by the method's id. The title's price
                    // text uses the commerce base infos from the view model, which may be null
                    // here.
                    for (shipping in order.availableShippingMethods)
                    {
                        val paymentView = CommerceCheckoutRadioButtonView(context)
                        paymentView.initUI(radioGroupHandler, uiParams)
                        paymentView.setContent(shipping.id, shipping.getTitleWithPrice(mViewModel?.mCommerceBaseInfosLiveData?.value), shipping.getDescriptionWithDelivery(), null)
                        radioGroupHandler.addRadioButton(paymentView)
                    }

                    // Storing the IDs is what the next isNewDataEquals check compares against.
                    radioGroupHandler.listData = order.listShippingMethodIDS
                }

                // Selection
                var currentSelection = order.shippingMethod
                // The order's stored method wins. Without one, the first ID is selected only if no
                // button is selected yet, so an existing pick survives an update from an order
                // whose method is still unset.
                if (Utils.isStringNonNull(currentSelection)) radioGroupHandler.selectRadioButtonById(currentSelection!!)
                else if (radioGroupHandler.getCurrentSelection() == null) radioGroupHandler.selectRadioButtonById(order.listShippingMethodIDS[0])
            }
            else
            {
                // Clears buttons left from an earlier order so that stale methods are not shown
                // next to the empty message.
                radioGroupHandler.reset()

                // Empty
                this.findViewById<FrameLayout>(com.obvizo.v2.R.id.view_empty_container).visibility = View.VISIBLE

                // Message
                findViewById<GBTextView>(com.obvizo.v2.R.id.view_tv_emptymessage).text =
                    if (order.shippingAddress == null) Languages.getCommerceCheckoutShippingPlaceholderUnfilled() else Languages.getCommerceCheckoutShippingPlaceholderUnavailable()
            }
        }
        else radioGroupHandler.reset()
    }

    /* -------------------------------------------
     * LISTENER
     * ------------------------------------------- */

    override fun onSelectionChange(rbi: GBRadioGroupHandler.RadioButtonInterface?)
    {
        // Nothing is sent when the selection is cleared or the view model holds no order.
        if (rbi != null && mViewModel?.mOrderLiveData?.value != null)
        {
            // A change is requested only when the picked ID differs from the order's method. A
            // selection that matches it, such as one restored from order.shippingMethod in
            // updateContent, sends no request.
            if (!rbi.getRadioButtonID()!!.equals(mViewModel?.mOrderLiveData?.value!!.shippingMethod)) mViewModel?.changeShippingMethodSelection(rbi.getRadioButtonID())
        }
    }
}
