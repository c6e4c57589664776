/*
 * A checkout row with a text label and a switch. Each constructor only inflates the layout, and
 * initUI then sets the label and tints the switch by its checked state. setSwitchListener and
 * setSwitchChecked pass their arguments straight on to the switch, so a change from either code or
 * a tap reaches the same listener.
 */
package com.obvizo.v2.core.commerce.checkout.views.shared

import android.content.Context
import android.content.res.ColorStateList
import androidx.core.graphics.drawable.DrawableCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CompoundButton
import android.widget.RelativeLayout

import com.PopularMusikBlackPink.myapp.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.models.settings.GBSettingsFont

import kotlinx.android.synthetic.main.commerce_checkout_toggle_line.view.*

class CommerceCheckoutToggleLineView : RelativeLayout {

    constructor(context: Context?) : super(context) {
        LayoutInflater.from(this.context).inflate(R.layout.commerce_checkout_toggle_line, this, true)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(this.context).inflate(R.layout.commerce_checkout_toggle_line, this, true)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(this.context).inflate(R.layout.commerce_checkout_toggle_line, this, true)
    }

    fun setSwitchListener(listener: CompoundButton.OnCheckedChangeListener) {
        // Replaces any listener set before, because the switch holds only one.
        view_toggle_switch.setOnCheckedChangeListener(listener)
    }

    // CompoundButton.setChecked calls the listener only when the state actually changes, so
    // setting a listener first makes this call reach it.
    fun setSwitchChecked(checked: Boolean) = run { view_toggle_switch.isChecked = checked }

    fun initUI(labelText: String, textFont: GBSettingsFont, uncheckedColor: Int, checkedColor: Int) {
        view_tv_label.setGBSettingsFont(textFont)
        view_tv_label.text = labelText

        // The negative attribute means "not checked". ColorStateList uses the first entry whose
        // states match, so index 0 is the unchecked colour and index 1 is the checked colour.
        val states = arrayOf(intArrayOf(-android.R.attr.state_checked), intArrayOf(android.R.attr.state_checked))
        val thumbColors = intArrayOf(uncheckedColor, checkedColor)
        // The track uses the same two colours with 0.5f passed to UiUtils.addOpacity, so it looks
        // lighter than the thumb in each state.
        val trackColors = intArrayOf(UiUtils.addOpacity(uncheckedColor, 0.5f), UiUtils.addOpacity(checkedColor, 0.5f))
        // DrawableCompat.wrap gives a drawable that takes a tint list even on older API levels,
        // and the thumb gets the full-strength colours.
        DrawableCompat.setTintList(DrawableCompat.wrap(view_toggle_switch.thumbDrawable), ColorStateList(states, thumbColors))
        DrawableCompat.setTintList(DrawableCompat.wrap(view_toggle_switch.trackDrawable), ColorStateList(states, trackColors))
    }
}
