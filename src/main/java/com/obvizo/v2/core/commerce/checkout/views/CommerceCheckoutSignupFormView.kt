/*
 * Shows the checkout signup block: a login button that opens the login-or-signup screen, and an
 * email/password form that is hidden when guest orders are enabled. initUI must run before any
 * typing or validation, because it binds mSignupDataLiveData from the view model and wires both
 * fields. Each keystroke copies both field values into the shared signup data and schedules a
 * single delayed postValue, so observers hear of changes only after typing pauses. Losing focus on
 * a field runs validateInputData for that field.
 */
package com.obvizo.v2.core.commerce.checkout.views

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import com.PopularMusikBlackPink.myapp.R
import com.obvizo.v2.core.commerce.checkout.data.CommerceCheckoutSignupData
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.users.v2.login.activities.LoginOrSignupV2Activity
import com.obvizo.v2.core.users.v2.profile.views.GBAbsField
import com.obvizo.v2.data.DesignSettings
import kotlinx.android.synthetic.main.commerce_checkout_signup_layout.view.*

class CommerceCheckoutSignupFormView : CommerceCheckoutBaseView {

    companion object {
        /**
         * Debounce delay in milliseconds passed to postDelayed; each new keystroke restarts it.
         */
        internal const val TIME_TO_UPDATE_MULTIPLE = 3000L
    }

    // Bound in initUI to the view model's signup LiveData; reading it before initUI throws because
    // it is lateinit.
    lateinit var mSignupDataLiveData : MutableLiveData<CommerceCheckoutSignupData>
    // Created in each constructor on the looper of the constructing thread; onTextWatch clears its
    // whole queue, so it must carry only the debounced update.
    val mUpdateDelayHandler: Handler

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.commerce_checkout_signup_layout, this, true)
        mUpdateDelayHandler = Handler()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.commerce_checkout_signup_layout, this, true)
        mUpdateDelayHandler = Handler()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.commerce_checkout_signup_layout, this, true)
        mUpdateDelayHandler =  Handler()
    }

    override fun initUI(uid: String) {
        super.initUI(uid)

        setBackgroundColor(
            UiUtils.addOpacity(
                DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundcolor(
                    uid,
                    DesignSettings.DesignType.COMMERCE_BAG
                ),
                DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundopacity(
                    uid,
                    DesignSettings.DesignType.COMMERCE_BAG
                )
            )
        )
            // Throws if the view model or its signup LiveData is null.
            mSignupDataLiveData = mViewModel?.signupLiveData!!

        view_btn_login.styleButtonWithLevel(
            1,
            DesignSettings.getGbsettingsSectionsDesignCheckoutInfosCustomerbutton(
                uid,
                DesignSettings.DesignType.COMMERCE_BAG
            )
        )
        view_btn_login.setText(Languages.getCommerceCheckoutAccountQuestion())
        view_btn_login.setOnClickListener {
            LoginOrSignupV2Activity.startActivity(context as Activity, false)
        }

        //the signup form is hidden when guest orders are enabled
        if (mViewModel?.mCommerceBaseInfosLiveData?.value?.guest_order_enabled!!) {
            // guest_order_enabled is forced with !!, so a missing base-infos value throws here
            // instead of defaulting to either visibility.
            view_form_container.visibility = View.GONE
        } else {
            view_form_container.visibility = View.VISIBLE
        }

        view_tv_title.setGBSettingsFont(
            DesignSettings.getGbsettingsSectionsDesignCheckoutInfosBlocktitlefont(
            uid,DesignSettings.DesignType.COMMERCE_BAG))
        view_tv_title.text = Languages.getSignup()

        val uiParams = GBAbsField.UIParams()
        val labelFont = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosSubtitlefont(uid
            ,DesignSettings.DesignType.COMMERCE_BAG)
        val valueFont = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextfont(uid
            ,DesignSettings.DesignType.COMMERCE_BAG)
        uiParams.mFieldBackgroundColor = Color.TRANSPARENT
        uiParams.mFieldTextFont = labelFont
        // Label and border both take the text font's color, while the field text itself uses the
        // subtitle font.
        uiParams.mLabelColor = valueFont.getColor()
        uiParams.mFieldBorderColor = valueFont.getColor()

        view_et_login.initField(uiParams, true)
        view_et_login.setRegexPattern("^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}\$")
        view_et_login.setLabel(Languages.getEmail())
        view_et_login.setInputType(InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS)
        // Both fields use the same watcher logic, so typing in either one refreshes the email and
        // the password together.
        view_et_login.editText.addTextChangedListener(onTextWatch(view_et_login))
        view_et_login.editText.setOnFocusChangeListener { view, b ->
            if (!b) {
                validateInputData(view_et_login)
            }
        }

        view_et_password.initField(uiParams, true)
        view_et_password.setLabel(Languages.getPassword())
        view_et_password.setInputType( InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)

        view_et_password.editText.typeface = null
        view_et_password.editText.addTextChangedListener(onTextWatch(view_et_password))
        view_et_password.editText.setOnFocusChangeListener { view, b ->
            if (!b) {
                validateInputData(view_et_password)
            }
        }
    }


    // Reports only the first failing rule, checking the email before the password. With a bad
    // email, leaving the password field shows no error. A null view lets whichever check fails
    // mark its own field. Throws if the signup data holds no value.
    fun validateInputData(view: View?) {
        if (!mSignupDataLiveData.value!!.isEmailValid()) {
            if (view == null || view == view_et_login) {
                view_et_login.animateFieldError(Languages.getYourEmailIsInvalid())
            }
        } else if (!mSignupDataLiveData.value!!.isPasswordValid()) {
            if (view == null || view == view_et_password) {
                view_et_password.animateFieldError(Languages.getPasswordLengthError(8))
            }
        }
    }

    fun onTextWatch(view: View) = object: TextWatcher {
        override fun afterTextChanged(s: Editable?) {

        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Clearing every pending message cancels the previous debounce, so a burst of typing
            // yields one post.
            mUpdateDelayHandler.removeCallbacksAndMessages(null) // remove current delayed work
            val currentSignupData =  mSignupDataLiveData.value
            // These setters change the object the LiveData already holds, so its value changes at
            // once, but observers are notified only when the delayed postValue runs.
            currentSignupData?.setEmail(view_et_login.getFieldData())
            currentSignupData?.setPassword(view_et_password.getFieldData())
            val action = Runnable { mSignupDataLiveData.postValue(currentSignupData) }
            // Example: keystrokes at 0 ms and 1000 ms leave a single post, which runs at 4000 ms.
            mUpdateDelayHandler.postDelayed(action, TIME_TO_UPDATE_MULTIPLE)
        }
    }


}
