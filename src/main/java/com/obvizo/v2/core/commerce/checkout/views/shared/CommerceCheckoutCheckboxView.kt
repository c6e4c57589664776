/*
 * A checkout row with a text label and a checkbox, built from a layout inflated when the view is
 * constructed. initUI styles the row from a UIParams value. It applies the section setup, font,
 * text color and label. It then tints the checkbox's button with two colors, one for unchecked and
 * one for checked. Call initUI only after construction, because it uses the inflated child views.
 */
package com.obvizo.v2.core.commerce.checkout.views.shared

import android.content.Context
import android.content.res.ColorStateList
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.CompoundButtonCompat
import android.util.AttributeSet
import android.view.LayoutInflater

import com.PopularMusikBlackPink.myapp.R
import com.obvizo.v2.core.commerce.checkout.views.CommerceCheckoutBaseView
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import kotlinx.android.synthetic.main.commerce_checkout_checkbox_layout.view.*

class CommerceCheckoutCheckboxView : CommerceCheckoutBaseView {

    // Inflating with attachToRoot set to true adds the layout's children to this view, so the
    // synthetic view_tv_text and view_checkbox references in initUI find them.
    init {
        LayoutInflater.from(context)
            .inflate(R.layout.commerce_checkout_checkbox_layout, this, true)
    }

    data class UIParams(
        val sectionId: String?,
        val textFont: GBSettingsFont,
        val textColor: Int,
        val checkboxOn: Int,
        val checkboxOff: Int,
        val text: String
    )

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    // Runs the base section setup first, then clears all padding so the row has no inset.
    fun initUI(uiParams: UIParams) {
        initUI(uiParams.sectionId)
        this.setPadding(0, 0, 0, 0)

        view_tv_text.setGBSettingsFont(uiParams.textFont)
        view_tv_text.setTextColor(uiParams.textColor)
        view_tv_text.text = uiParams.text

        val checkboxOn = uiParams.checkboxOn
        val checkboxOff = uiParams.checkboxOff

        // Tint: unchecked state first, then checked state
        val states = arrayOf(
            intArrayOf(-android.R.attr.state_checked),
            intArrayOf(android.R.attr.state_checked)
        )
        /**
         * Colors pair with states by index: index 0 (checkboxOff) goes with unchecked and index 1
         * (checkboxOn) goes with checked, so swapping either array inverts the tint.
         */
        val colors = intArrayOf(checkboxOff, checkboxOn)

        if (Utils.hasMarshmallow_API23()) {
            DrawableCompat.setTintList(
                DrawableCompat.wrap(view_checkbox.buttonDrawable),
                ColorStateList(states, colors)
            )
        } else {
            // If the checkbox has no button drawable, the let block is skipped and no tint is
            // applied.
            CompoundButtonCompat.getButtonDrawable(view_checkbox)?.let { buttonDrawable ->
                val wrapDrawable = DrawableCompat.wrap(buttonDrawable)
                // mutate() gives this drawable its own state, so the tint does not leak to other
                // checkboxes that share the same drawable.
                DrawableCompat.setTintList(
                    wrapDrawable.mutate(),
                    ColorStateList(states, colors)
                )
                // The wrapped drawable is set back on the checkbox because the tint is held by the
                // wrapper, not the original drawable.
                view_checkbox.buttonDrawable = wrapDrawable
            }
        }
    }
}
