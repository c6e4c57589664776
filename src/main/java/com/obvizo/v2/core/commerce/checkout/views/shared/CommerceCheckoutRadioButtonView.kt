/*
 * A checkout option row with a radio image, a title, an optional subtitle and an optional icon,
 * which joins a group run by GBRadioGroupHandler. Each constructor inflates the row layout, sets a
 * 50 dp minimum height and makes the whole row its own click listener. initUI has to run first: it
 * stores the handler and the UIParams that clicks, setIconDrawable and setSelected later read with
 * !!. A tap goes through onClick and selectRadioButton to the handler's dispatchRadioButtonClick.
 * changeSelectState sets isSelected, and the setSelected override repaints the icon, both texts
 * and the background fill.
 */
package com.obvizo.v2.core.commerce.checkout.views.shared

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import com.PopularMusikBlackPink.myapp.R
import com.obvizo.v2.core.common.handlers.GBRadioGroupHandler
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.settings.GBSettingsFont

import kotlinx.android.synthetic.main.commerce_checkout_radiobutton_layout.view.*

open class CommerceCheckoutRadioButtonView : RelativeLayout, View.OnClickListener, GBRadioGroupHandler.RadioButtonInterface {

    // Set by setContent; getRadioButtonID asserts it with !!, so setContent must run before the
    // group asks for the ID.
    var itemID: String? = null
    // Set by initUI or setRadioGroupHandler; selectRadioButton throws a NullPointerException while
    // it is still null.
    var groupHandler: GBRadioGroupHandler? = null
    // Set by initUI; setSelected and setIconDrawable dereference it with !!, so neither may run
    // before initUI.
    var uiParams: UIParams? = null

    constructor(context: Context?) : super(context) {
        LayoutInflater.from(this.context).inflate(R.layout.commerce_checkout_radiobutton_layout, this, true)
        // UiUtils converts 50 dp to pixels for the current screen.
        minimumHeight = UiUtils.convertDpToPixel(50f)
        // The whole row is the tap target, so a tap on any part of it, not only the radio image,
        // selects it.
        setOnClickListener(this)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(this.context).inflate(R.layout.commerce_checkout_radiobutton_layout, this, true)
        minimumHeight = UiUtils.convertDpToPixel(50f)
        setOnClickListener(this)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(this.context).inflate(R.layout.commerce_checkout_radiobutton_layout, this, true)
        minimumHeight = UiUtils.convertDpToPixel(50f)
        setOnClickListener(this)
    }

    /**
     * Methods for UI
     */
    open fun initUI(groupHandler: GBRadioGroupHandler, uiParams: UIParams) {
        this.groupHandler = groupHandler
        this.uiParams = uiParams

        // general
        background = UiUtils.createRectangleBackground(uiParams.backgroundColor, 0, uiParams.borderColor)
        // The radio drawable is built from the fill, selected and border colours in UIParams,
        // which default to transparent, black and black.
        view_iv_radio_button.setImageDrawable(UiUtils.generateRadioButtonStyle(uiParams.radioButtonColor, uiParams.selectedRadioButtonColor, uiParams.borderRadioButtonColor))

        // texts
        view_tv_title.setGBSettingsFont(uiParams.titleFont)
        view_tv_subtitle.setGBSettingsFont(uiParams.subtitleFont)
    }

    open fun setContent(id: String, titleText: String, subtitleText: String?, iconUrl: String?) {
        this.itemID = id

        //texts
        view_tv_title.text = titleText

        // When Utils.isStringValid rejects the subtitle, it becomes GONE and takes no space, so
        // the title stands alone.
        view_tv_subtitle.visibility = if (Utils.isStringValid(subtitleText)) View.VISIBLE else View.GONE
        view_tv_subtitle.text = subtitleText

        //icon
        if (Utils.isStringValid(iconUrl)) {
            view_iv_icon.visibility = View.VISIBLE
            // DataManager loads the image from iconUrl straight into the icon view, and null is
            // passed as the third argument.
            DataManager.instance().loadItemImage(iconUrl, view_iv_icon, null)
        } else {
            view_iv_icon.visibility = View.GONE
        }
    }

    fun setIconDrawable(drawable: Drawable?) {
        if (drawable != null) {
            // The icon shows only when uiParams.hasIcon is true. A null drawable skips the block,
            // so the previous icon and its visibility stay as they were.
            view_iv_icon.visibility = if (uiParams?.hasIcon!!) VISIBLE else GONE
            view_iv_icon.setImageDrawable(drawable)
        }
    }

    /**
     * Class UIParams
     */
    data class UIParams(val sectionId: String,
                        val titleFont: GBSettingsFont,
                        val subtitleFont: GBSettingsFont,
                        val borderColor: Int = Color.GRAY,
                        val backgroundColor: Int = Color.WHITE,
                        val selectedBackgroundColor: Int = Color.WHITE,
                        val radioButtonColor: Int = Color.TRANSPARENT,
                        val selectedRadioButtonColor: Int = Color.BLACK,
                        val borderRadioButtonColor: Int = Color.BLACK,
                        var hasIcon: Boolean = true)

    /**
     * Radio button selection methods
     */
    fun selectRadioButton() {
        /**
         * The handler gets this row and decides the group's new selection.
         */
        groupHandler!!.dispatchRadioButtonClick(this)
    }

    override fun onClick(v: View?) {
        selectRadioButton()
    }

    override fun changeSelectState(selected: Boolean) {
        // Assigning isSelected goes through the setSelected override, so the row repaints as well
        // as storing the state.
        isSelected = selected
    }

    open fun setRadioGroupHandler(radioGroupHandler: GBRadioGroupHandler) {
        this.groupHandler = radioGroupHandler
    }

    override fun getRadioButtonID(): String {
        // Throws if setContent has not yet set itemID.
        return itemID!!
    }

    override fun setSelected(selected: Boolean) {
        // The super call records the state first, then the icon and the texts are switched to
        // match it.
        super.setSelected(selected)
        view_iv_icon.isSelected = selected
        view_tv_title.useSelectedColor(selected)
        view_tv_subtitle.useSelectedColor(selected)

        // Only the fill depends on the state: selected gives selectedBackgroundColor, otherwise
        // backgroundColor (both white by default), and borderColor (gray by default) is the same
        // either way.
        val background: Drawable = if (selected) {
            val color = uiParams!!.selectedBackgroundColor
            UiUtils.createRectangleBackground(color, 0, uiParams!!.borderColor)
        } else {
            val color = uiParams!!.backgroundColor
            UiUtils.createRectangleBackground(color, 0, uiParams!!.borderColor)
        }

        // A new background drawable replaces the old one on every change of state.
        setBackground(background)
    }

}
