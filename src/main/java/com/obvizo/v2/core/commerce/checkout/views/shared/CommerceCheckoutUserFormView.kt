/*
 * Collects a guest's address, and the email when it is enabled, and writes them into LiveData
 * shared with the rest of the checkout. Callers set setHasEmailField and setSignupLiveData before
 * initUI, because initUI fills the fields once through updateViewContent, which reads both. Every
 * edit restarts one shared delay on mUpdateDelayHandler. When the delay ends, publishForm builds a
 * new address from the trimmed fields, replaces the form value and tells the view model that
 * editing is over. isFilling keeps the fills done by code from counting as edits.
 */
package com.obvizo.v2.core.commerce.checkout.views.shared

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders

import com.PopularMusikBlackPink.myapp.R
import com.obvizo.v2.core.commerce.checkout.data.CommerceCheckoutSignupData
import com.obvizo.v2.core.commerce.checkout.data.CommerceCheckoutViewModel
import com.obvizo.v2.core.commerce.checkout.views.CommerceCheckoutSignupFormView
import com.obvizo.v2.core.commerce.data.CommerceRepository
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.users.data.GBCustomerAddress
import com.obvizo.v2.core.users.v2.profile.views.GBAbsField
import com.obvizo.v2.core.users.v2.profile.views.GBProfileBasicField
import com.obvizo.v2.data.DesignSettings

import org.json.JSONObject

/**
 * A guest's address form in the checkout (billing or shipping), with the guest's email when guest orders are on.
 * Once typing pauses, the address goes to its form LiveData marked to be sent to the server, the email to the
 * signup data; while typing, the checkout is not ready to pay. The country is the address's own, else the shop's.
 */
class CommerceCheckoutUserFormView : LinearLayout {

    private val emailField: GBProfileBasicField
    private val firstnameField: GBProfileBasicField
    private val lastnameField: GBProfileBasicField
    private val addressField: GBProfileBasicField
    private val zipcodeField: GBProfileBasicField
    private val cityField: GBProfileBasicField

    /**
     * A single Handler serves all six fields, so at most one publish is pending: each edit drops
     * the previous one.
     */
    private val mUpdateDelayHandler = Handler()
    /**
     * This flag decides whether the email is shown, published and checked in
     * getFieldViewWithError.
     */
    private var hasEmailField = false
    /**
     * Set only while updateViewContent writes into the fields. setText calls afterTextChanged at
     * once, so without this flag, filling the form would count as an edit and publish it back.
     */
    private var isFilling = false
    /**
     * Stays null until its setter runs. The ?. calls then skip the email without failing.
     */
    private var signupLiveData: MutableLiveData<CommerceCheckoutSignupData>? = null
    private var formLiveData: MutableLiveData<GBCustomerAddress>? = null
    /**
     * Comes from the same activity store and key as in CommerceCheckoutBaseView, so this form and
     * the section's other blocks share one view model.
     */
    private var viewModel: CommerceCheckoutViewModel? = null

    /**
     * There is no primary constructor, so this block runs after super in each secondary
     * constructor. Whichever constructor builds the view, the fields are found.
     */
    init {
        orientation = VERTICAL
        // Passing attachToRoot as true makes the inflated children children of this LinearLayout.
        // That is what lets the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.commerce_checkout_userform_layout, this, true)
        emailField = findViewById(com.obvizo.v2.R.id.view_tv_email_field)
        firstnameField = findViewById(com.obvizo.v2.R.id.view_tv_firstname_field)
        lastnameField = findViewById(com.obvizo.v2.R.id.view_tv_lastname_field)
        addressField = findViewById(com.obvizo.v2.R.id.view_tv_address_field)
        zipcodeField = findViewById(com.obvizo.v2.R.id.view_tv_zipcode_field)
        cityField = findViewById(com.obvizo.v2.R.id.view_tv_city_field)
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setHasEmailField(hasEmailField: Boolean) {
        this.hasEmailField = hasEmailField
        emailField.visibility = if (hasEmailField) View.VISIBLE else View.GONE
    }

    fun setSignupLiveData(signupLiveData: MutableLiveData<CommerceCheckoutSignupData>) {
        this.signupLiveData = signupLiveData
    }

    fun initUI(sectionId: String, form: MutableLiveData<GBCustomerAddress>) {
        formLiveData = form
        viewModel = ViewModelProviders.of(context as FragmentActivity).get(sectionId, CommerceCheckoutViewModel::class.java)

        // The subtitle font styles the typed text. The text font only lends its color to the
        // labels and borders.
        val labelFont = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosSubtitlefont(sectionId, DesignSettings.DesignType.COMMERCE_BAG)
        val valueFont = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextfont(sectionId, DesignSettings.DesignType.COMMERCE_BAG)
        val uiParams = GBAbsField.UIParams()
        uiParams.mFieldBackgroundColor = Color.TRANSPARENT
        uiParams.mFieldTextFont = labelFont
        uiParams.mLabelColor = valueFont.color
        uiParams.mFieldBorderColor = valueFont.color

        // The email field is set up even when it is hidden, so a later setHasEmailField(true)
        // shows a working field.
        initField(emailField, uiParams, Languages.getEmail(), InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
        initField(firstnameField, uiParams, Languages.getShopFirstName(), InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME or InputType.TYPE_TEXT_FLAG_CAP_WORDS)
        initField(lastnameField, uiParams, Languages.getShopLastName(), InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME or InputType.TYPE_TEXT_FLAG_CAP_WORDS)
        initField(addressField, uiParams, Languages.getAddress(), InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS or InputType.TYPE_TEXT_FLAG_CAP_WORDS)
        initField(zipcodeField, uiParams, Languages.getPostalOrZipCode(), InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS)
        initField(cityField, uiParams, Languages.getCity(), InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS or InputType.TYPE_TEXT_FLAG_CAP_WORDS)

        // Fills from the current form value. The email comes from the signup LiveData, which must
        // already be set for it to show.
        updateViewContent(form.value)
    }

    private fun initField(field: GBProfileBasicField, uiParams: GBAbsField.UIParams, label: String, inputType: Int) {
        field.initField(uiParams, true)
        field.setLabel(label)
        field.setInputType(inputType)
        field.editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (!isFilling) {
                    // Editing turns on at the first keystroke, so the checkout waits until
                    // publishForm turns it off.
                    viewModel?.changeEditingFormState(true)
                    // Removes every pending post on this Handler. For example, typing "Paris"
                    // makes five edits but only one publish, TIME_TO_UPDATE_MULTIPLE after the
                    // last key.
                    mUpdateDelayHandler.removeCallbacksAndMessages(null)
                    mUpdateDelayHandler.postDelayed({ publishForm() }, CommerceCheckoutSignupFormView.TIME_TO_UPDATE_MULTIPLE)
                }
            }
        })
    }

    /**
     * Shows the address in the fields, without sending it again.
     */
    fun updateViewContent(address: GBCustomerAddress?) {
        isFilling = true
        if (hasEmailField) {
            // The email is read from the signup data, not from the address.
            emailField.setText(signupLiveData?.value?.email ?: "")
        }
        firstnameField.setText(address?.firstName ?: "")
        lastnameField.setText(address?.lastName ?: "")
        addressField.setText(address?.address1 ?: "")
        zipcodeField.setText(address?.zip ?: "")
        cityField.setText(address?.city ?: "")
        // Reset once every setText has run, so the user's next edit counts again.
        isFilling = false
    }

    private fun publishForm() {
        if (hasEmailField) {
            // Changes the signup object in place. The LiveData value is not set, so its observers
            // are not notified.
            signupLiveData?.value?.setEmail(emailField.getFieldData().trim())
        }

        // Starts from an empty JSON, so of the previous value only the country code is carried
        // over.
        val address = GBCustomerAddress(JSONObject())
        address.firstName = firstnameField.getFieldData().trim()
        address.lastName = lastnameField.getFieldData().trim()
        address.address1 = addressField.getFieldData().trim()
        address.zip = zipcodeField.getFieldData().trim()
        address.city = cityField.getFieldData().trim()
        // The country of the previous value wins when it is neither null nor empty. Otherwise the
        // shop's commerce_address country is used, for example "FR", and "" when the shop infos
        // are not loaded.
        address.countryCode = formLiveData?.value?.countryCode.takeUnless { it.isNullOrEmpty() }
                ?: CommerceRepository.getInstance().commerceInfos.value?.commerce_address?.country ?: ""
        address.toUpdateOnServer = true

        // The delayed task runs on the thread that built the view. Setting a LiveData value this
        // way requires the main thread.
        formLiveData?.value = address
        // Turned off only after the new value is set, so observers see the new address before the
        // checkout is ready to pay.
        viewModel?.changeEditingFormState(false)
    }

    /**
     * Shows the error of the first field that is missing or invalid; -1, the only error type the checkout asks
     * for, means any field's.
     */
    fun displayFieldError(errorType: Int = -1) {
        // When no field has an error, nothing is shown.
        val field = getFieldViewWithError() as GBProfileBasicField? ?: return
        field.animateFieldError(when (field) {
            emailField -> Languages.getYourEmailIsInvalid()
            firstnameField -> Languages.getShopErrorFirstnameRequired()
            lastnameField -> Languages.getShopErrorLastnameRequired()
            else -> Languages.getShopErrorFieldRequired()
        })
    }

    /**
     * The first field that is missing or invalid, or null.
     */
    fun getFieldViewWithError(): View? {
        // The email is judged on the signup data, which is the last published value, not on the
        // field's current text. "!= true" treats a missing LiveData or value as invalid.
        if (hasEmailField && signupLiveData?.value?.isEmailValid() != true) {
            return emailField
        }
        // The order of this list decides which error shows first: first name, then last name,
        // address, zip code and city.
        return listOf(firstnameField, lastnameField, addressField, zipcodeField, cityField).firstOrNull {
            !Utils.isStringValid(it.getFieldData().trim())
        }
    }
}
