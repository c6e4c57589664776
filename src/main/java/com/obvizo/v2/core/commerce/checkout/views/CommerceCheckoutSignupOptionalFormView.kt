/*
 * Shows the optional account-creation part of checkout, made up of a toggle and a password field,
 * and keeps the view model's shared signup data in step with what the user types. initUI must run
 * after the base view holds its view model, because it binds mSignupDataLiveData from that model
 * and wires the field's listeners. Each keystroke writes the password into the current signup
 * object at once. Reassigning the LiveData value, which notifies observers, waits until typing
 * pauses. Leaving the field checks the password, but only while account creation is switched on.
 */
package com.obvizo.v2.core.commerce.checkout.views

import androidx.lifecycle.MutableLiveData
import android.content.Context
import android.graphics.PorterDuff
import android.os.Handler
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import com.PopularMusikBlackPink.myapp.R
import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.v2.core.commerce.checkout.data.CommerceCheckoutSignupData
import com.obvizo.v2.core.commerce.checkout.views.shared.CommerceCheckoutToggleLineView
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.users.v2.profile.views.GBProfileBasicField

class CommerceCheckoutSignupOptionalFormView : CommerceCheckoutBaseView {

    companion object {
        /**
         * Pause in milliseconds after the last keystroke before the password is published; every
         * new keystroke restarts this wait.
         */
        const val TIME_TO_UPDATE_MULTIPLE = 3000L
    }

    /**
     * Each constructor inflates the same layout into this view and creates the handler used for
     * delayed publishing; a no-argument Handler binds to the looper of the thread that builds the
     * view.
     */
    constructor(context: Context?) : super(context) {
        LayoutInflater.from(this.context).inflate(R.layout.commerce_checkout_optional_form_layout, this, true)
        mUpdateDelayHandler = Handler()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(this.context).inflate(R.layout.commerce_checkout_optional_form_layout, this, true)
        mUpdateDelayHandler = Handler()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(this.context).inflate(R.layout.commerce_checkout_optional_form_layout, this, true)
        mUpdateDelayHandler = Handler()
    }

    /**
     * Bound in initUI, and reading it earlier throws, so the text watcher, validateInputData and
     * isPasswordValid all rely on initUI having run first.
     */
    lateinit var mSignupDataLiveData : MutableLiveData<CommerceCheckoutSignupData>
    val mUpdateDelayHandler: Handler

    fun initUI(uiParams: UIParams) {
        super.initUI(uiParams.sectionId)
        setBackgroundColor(uiParams.backgroundColor)

        // The !! throws if the view model or its signup LiveData is missing, so the view model
        // must be set before initUI is called.
        mSignupDataLiveData = mViewModel?.signupLiveData!!

        //Toggle
        this.findViewById<CommerceCheckoutToggleLineView>(R.id.view_toggle_container).initUI(
            Languages.getCommerceCheckoutCreateAccount(),
            uiParams.labelFont,
            uiParams.toggleColor,
            uiParams.selectedToggleColor
        )

        //Password
        findViewById<GBProfileBasicField>(R.id.view_edt_password_input).apply {
            editText.setTextColor(uiParams.editTextColor)
            editText.setHintTextColor(uiParams.editTextHintColor)
            editText.hint = Languages.getPassword()
            // mutate gives this field its own drawable state, so the color filter does not spread
            // to other views sharing the same background.
            editText.background.mutate().setColorFilter(uiParams.editTextColor, PorterDuff.Mode.SRC_ATOP)
            editText.addTextChangedListener(onTextWatch(this@CommerceCheckoutSignupOptionalFormView.findViewById<GBProfileBasicField>(R.id.view_et_password)))
            setInputType(
                InputType.TYPE_CLASS_TEXT or
                        InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD
            )
            // Runs after setInputType so that it replaces any typeface that call left on the edit
            // text.
            editText.typeface = null

            // Validation fires only when focus leaves the field, never while the user is typing.
            editText.onFocusChangeListener = object : View.OnFocusChangeListener {
                override fun onFocusChange(v: View?, hasFocus: Boolean) {
                    if (!hasFocus) {
                        validateInputData(this@CommerceCheckoutSignupOptionalFormView.findViewById<GBProfileBasicField>(R.id.view_edt_password_input))
                    }
                }
            }
        }
    }

    /**
     * Delegates to the signup data's own password check; the !! throws if the LiveData currently
     * holds null.
     */
    fun isPasswordValid(): Boolean =
        if (mSignupDataLiveData != null) mSignupDataLiveData.value?.isPasswordValid()!! else false

    /**
     * Shows the length error on the password field only when account creation is on, the stored
     * password fails its check, and the view is null or is the password field itself; the !!
     * throws when the create-account flag or its value is null.
     */
    fun validateInputData(view : View?) {
        if (mViewModel?.mIsCreateAccountActive?.value!!) {
            if (!mSignupDataLiveData.value!!.isPasswordValid()) {
                if (view == null || view == findViewById<GBProfileBasicField>(R.id.view_edt_password_input)) {
                    findViewById<GBProfileBasicField>(R.id.view_edt_password_input).animateFieldError(
                        Languages.getPasswordLengthError(8)
                    )
                }
            }
        }
    }

    fun onTextWatch(view: View?) : TextWatcher{
        val textWatch: TextWatcher = object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                // Drops every pending publish on this handler, so a burst of typing publishes
                // once: three characters typed within 3 s post a single update 3000 ms after the
                // third.
                mUpdateDelayHandler.removeCallbacksAndMessages(null)

                // Mutates the current signup object immediately, so anyone reading the LiveData
                // value sees the new password before observers are notified.
                val data = mSignupDataLiveData.value.also {
                    it?.password = findViewById<GBProfileBasicField>(R.id.view_edt_password_input).getFieldData()
                }

                // Publishes the password once typing has paused, keeping the field focused
                val runnable = object : Runnable {
                    override fun run() {
                        // Focus is read before the value is reassigned, so the edit text can be
                        // refocused if it held focus at that moment.
                        val hasFocus = findViewById<GBProfileBasicField>(R.id.view_edt_password_input).hasFocus()
                        mSignupDataLiveData.value = data
                        if (hasFocus) {
                            findViewById<GBProfileBasicField>(R.id.view_edt_password_input).editText.requestFocus()
                        }
                    }

                }
                mUpdateDelayHandler.postDelayed(runnable, TIME_TO_UPDATE_MULTIPLE)
            }


            override fun afterTextChanged(editable: Editable?) {

            }
        }
        return textWatch
    }

    /**
     * Settings passed to initUI: the section id goes to the base view, the font and toggle colors
     * to the toggle, and the text colors to the password field.
     */
    data class UIParams (
        val sectionId: String,
        val backgroundColor: Int,
        val toggleColor: Int,
        val selectedToggleColor: Int,
        val labelFont: GBSettingsFont,
        val editTextColor: Int,
        val editTextHintColor: Int
    ) : BaseUIParameters()

}
