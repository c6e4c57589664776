/*
 * A checkout promo-code row: a toggle line that shows or hides a code input, an apply button and
 * an error label. Each constructor inflates the layout and registers this view for the toggle's
 * checked changes. initUI must then be called to style the children and attach the input's text
 * watcher and the button's click handler. Apply passes non-empty text to onApplyClickListener, and
 * the caller can answer through displayErroCodeMessage, which only shows a message while
 * shouldUpdateErrorMessage is set. Switching the toggle off clears the input and sends an empty
 * string to the same listener.
 */
package com.obvizo.v2.core.commerce.checkout.views.shared

import android.content.Context
import android.graphics.PorterDuff
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.PopularMusikBlackPink.myapp.R
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.views.GBButtonIcon
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.settings.GBSettingsButton
import com.obvizo.v2.core.data.models.settings.GBSettingsFont

class CommerceCheckoutPromoteCodeContainer : RelativeLayout,
        CompoundButton.OnCheckedChangeListener {
    /**
     * The inflate call passes attachToRoot true, so the layout's views become children of this
     * view before findViewById runs. The three constructor bodies are identical.
     */
    constructor(context: Context?) : super(context) {
        LayoutInflater.from(getContext())
                .inflate(R.layout.commerce_checkout_promotecode_layout, this, true)
        val toggleLine = findViewById<CommerceCheckoutToggleLineView>(com.obvizo.v2.R.id.view_toggle_container)
        toggleLine.setSwitchListener(this)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext())
                .inflate(R.layout.commerce_checkout_promotecode_layout, this, true)
        val toggleLine = findViewById<CommerceCheckoutToggleLineView>(com.obvizo.v2.R.id.view_toggle_container)
        toggleLine.setSwitchListener(this)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs,
            defStyle) {
        LayoutInflater.from(getContext())
                .inflate(R.layout.commerce_checkout_promotecode_layout, this, true)
        val toggleLine = findViewById<CommerceCheckoutToggleLineView>(com.obvizo.v2.R.id.view_toggle_container)
        toggleLine.setSwitchListener(this)
    }

    /**
     * Gets the entered code on apply, and an empty string when the toggle is turned off.
     */
    var onApplyClickListener: ((String) -> Unit)? = null

    // The error message is only shown once after the apply button has been tapped
    var shouldUpdateErrorMessage = false

    /**
     * Until this runs, typing does not hide the error label and the apply button has no click
     * handler.
     */
    fun initUI(uiParams: UIParams) {
        setBackgroundColor(uiParams.backgroundColor)
        val commerceCheckoutPromoteCodeToggle =
                findViewById<CommerceCheckoutToggleLineView>(com.obvizo.v2.R.id.view_toggle_container)
        commerceCheckoutPromoteCodeToggle.initUI(Languages.getCommerceCheckoutPromo(),
                uiParams.labelFont, uiParams.toggleColor,
                uiParams.selectedToggleColor)

        (findViewById<EditText>(com.obvizo.v2.R.id.view_edt_entercode_input)).setTextColor(uiParams.editTextColor)
        (findViewById<EditText>(com.obvizo.v2.R.id.view_edt_entercode_input)).setHintTextColor(uiParams.editTextHintColor)
        findViewById<EditText>(com.obvizo.v2.R.id.view_edt_entercode_input).setHint(Languages.getCommerceCheckoutEnterPromo())
        // mutate() gives this input its own background drawable, so the color filter on it does
        // not reach other views that share the same drawable.
        findViewById<EditText>(com.obvizo.v2.R.id.view_edt_entercode_input).background.mutate()
                .setColorFilter(uiParams.editTextColor, PorterDuff.Mode.SRC_ATOP)
        (findViewById<EditText>(com.obvizo.v2.R.id.view_edt_entercode_input)).addTextChangedListener(object :
                TextWatcher {
            // Any edit hides the error label, so an old message goes away as soon as the user
            // types.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                findViewById<GBTextView>(com.obvizo.v2.R.id.view_tv_code_error).visibility = View.GONE
            }

            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        })
        (findViewById<GBButtonIcon>(com.obvizo.v2.R.id.view_btn_apply_coupon)).styleButtonWithLevel(1,
                uiParams.applyButtonSettings)
        (findViewById<GBButtonIcon>(com.obvizo.v2.R.id.view_btn_apply_coupon)).setText(
                Languages.getCommerceCheckoutApplyCode())
        (findViewById<GBButtonIcon>(com.obvizo.v2.R.id.view_btn_apply_coupon)).setOnClickListener {
            val enterCode =
                    (findViewById<EditText>(com.obvizo.v2.R.id.view_edt_entercode_input)).text.toString()
            // The flag is set before either branch, so both the local required-field message and a
            // later call from the caller can show.
            shouldUpdateErrorMessage = true
            // Utils.isStringValid decides validity. Input that fails it gets the required-field
            // message and never reaches the listener.
            if (!Utils.isStringValid(enterCode)) {
                displayErroCodeMessage(Languages.getShopErrorFieldRequired())
            } else {
                onApplyClickListener?.invoke(enterCode)
            }
        }
    }

    /**
     * The message must pass Utils.isStringValid and the flag must be set; showing it clears the
     * flag. For example: apply is tapped, one error is shown, and a second call before the next
     * tap changes nothing.
     */
    fun displayErroCodeMessage(message: String?) {
        if (Utils.isStringValid(message) && shouldUpdateErrorMessage) {
            findViewById<GBTextView>(com.obvizo.v2.R.id.view_tv_code_error).text = message
            findViewById<GBTextView>(com.obvizo.v2.R.id.view_tv_code_error).visibility = View.VISIBLE
            shouldUpdateErrorMessage = false
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        val imm =
                context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (isChecked) {
            (findViewById<EditText>(com.obvizo.v2.R.id.view_edt_entercode_input)).requestFocus()
            // Clearing the flag on opening keeps any message that arrives before the first apply
            // tap hidden.
            shouldUpdateErrorMessage = false
            // Focus is requested just before this, so the soft keyboard opens for the code input.
            imm.showSoftInput((findViewById<EditText>(com.obvizo.v2.R.id.view_edt_entercode_input)),
                    InputMethodManager.SHOW_FORCED)
            findViewById<LinearLayout>(com.obvizo.v2.R.id.view_entercode_container).visibility = View.VISIBLE
        } else {
            // The keyboard is hidden through the input's window token before the container is
            // collapsed and the text is cleared.
            imm.hideSoftInputFromWindow((findViewById<EditText>(com.obvizo.v2.R.id.view_edt_entercode_input)).windowToken,
                    0)
            findViewById<LinearLayout>(com.obvizo.v2.R.id.view_entercode_container).visibility = View.GONE
            (findViewById<EditText>(com.obvizo.v2.R.id.view_edt_entercode_input)).setText("")
            // Reports an empty code to the caller whenever the row is switched off, even if
            // nothing was applied.
            onApplyClickListener?.invoke("")
        }
    }

    /**
     * Styling values read by initUI. The colors are int values applied directly to the views.
     */
    data class UIParams(val backgroundColor: Int,
                        val toggleColor: Int,
                        val selectedToggleColor: Int,
                        val labelFont: GBSettingsFont,
                        val editTextColor: Int,
                        val editTextHintColor: Int,
                        val applyButtonSettings: GBSettingsButton)
}
