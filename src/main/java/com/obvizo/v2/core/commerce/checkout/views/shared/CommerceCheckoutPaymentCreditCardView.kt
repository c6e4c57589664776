/*
 * Renders the credit-card option of a checkout payment radio group, adding a card input and a
 * save-card checkbox to the row's extra container and a modify button to its header. initUI has to
 * run before setContent or changeSelectState, because it binds the lateinit view model for the
 * section and registers live-data observers. Each change to the Stripe data goes through
 * updateCreditCardView. A saved card with card details collapses the row into a one-line summary
 * with the modify button and becomes the view model's payment card. Without one, the icon and
 * inputs come back. The mDisplayCardFields flag set there decides whether setContent rewrites the
 * title and whether selection toggles the inputs.
 */
package com.obvizo.v2.core.commerce.checkout.views.shared

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import android.content.Context
import android.graphics.Color
import androidx.transition.TransitionManager
import androidx.fragment.app.FragmentActivity
import androidx.appcompat.widget.AppCompatImageView
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.obvizo.v2.R
import com.obvizo.v2.core.commerce.checkout.data.CommerceCheckoutViewModel
import com.obvizo.v2.core.common.handlers.GBRadioGroupHandler
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBButtonIcon
import com.obvizo.v2.core.common.views.GBCardInputView
import com.obvizo.v2.core.common.views.GBEditText
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.users.data.CreditCardFormatter
import com.obvizo.v2.core.users.data.GBApiUserManager
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.core.users.data.GBCustomerSource
import com.obvizo.v2.data.DesignSettings

class CommerceCheckoutPaymentCreditCardView : CommerceCheckoutRadioButtonView {

    /**
     * Shared with other views of the same section, because initUI fetches it from the activity's
     * ViewModelProviders keyed by sectionId.
     */
    lateinit var mViewModel: CommerceCheckoutViewModel
    /**
     * True while card entry fields are the active mode, false while a saved card summary replaces
     * them.
     */
    var mDisplayCardFields = true

    /**
     * These property initializers run after the superclass constructor and before each secondary
     * constructor body, so the children already exist when the constructors attach them.
     */
    val inputCard: GBCardInputView = GBCardInputView(context)
    val saveCardCheckbox: CommerceCheckoutCheckboxView = CommerceCheckoutCheckboxView(context)
    val modifyButton: GBButtonIcon = GBButtonIcon(context)

    /**
     * The header layout must already contain view_extra_container, view_container and
     * view_iv_icon, or the lookups return null and the casts fail.
     */
    constructor(context: Context) : super(context) {
        findViewById<LinearLayout>(R.id.view_extra_container).addView(inputCard)

        findViewById<LinearLayout>(R.id.view_extra_container).addView(saveCardCheckbox)

        // The id lets updateCreditCardView place the text container LEFT_OF this button.
        modifyButton.id = R.id.view_to_display
        findViewById<RelativeLayout>(R.id.view_container).addView(modifyButton)
        // addView without params gives the child RelativeLayout.LayoutParams from the parent, so
        // the cast holds.
        val lp = modifyButton.layoutParams as RelativeLayout.LayoutParams
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        lp.addRule(RelativeLayout.CENTER_VERTICAL)
        modifyButton.layoutParams = lp
        // Stays hidden until a saved card is displayed.
        modifyButton.visibility = View.GONE
        // 7 dp turned into pixels, applied as equal padding on all four sides.
        val padding = UiUtils.convertDpToPixel(7F)
        modifyButton.setPadding(padding, padding, padding, padding)

        val iconLp = findViewById<AppCompatImageView>(R.id.view_iv_icon).layoutParams as RelativeLayout.LayoutParams
        // Only the width is set to WRAP_CONTENT; the height keeps its layout value.
        iconLp.width = RelativeLayout.LayoutParams.WRAP_CONTENT
        findViewById<AppCompatImageView>(R.id.view_iv_icon).layoutParams = iconLp
    }

    /**
     * Same setup as the one-argument constructor.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        findViewById<LinearLayout>(R.id.view_extra_container).addView(inputCard)

        findViewById<LinearLayout>(R.id.view_extra_container).addView(saveCardCheckbox)

        modifyButton.id = R.id.view_to_display
        findViewById<RelativeLayout>(R.id.view_container).addView(modifyButton)
        val lp = modifyButton.layoutParams as RelativeLayout.LayoutParams
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        lp.addRule(RelativeLayout.CENTER_VERTICAL)
        modifyButton.layoutParams = lp
        modifyButton.visibility = View.GONE
        val padding = UiUtils.convertDpToPixel(7F)
        modifyButton.setPadding(padding, padding, padding, padding)

        val iconLp = findViewById<AppCompatImageView>(R.id.view_iv_icon).layoutParams as RelativeLayout.LayoutParams
        iconLp.width = RelativeLayout.LayoutParams.WRAP_CONTENT
        findViewById<AppCompatImageView>(R.id.view_iv_icon).layoutParams = iconLp
    }

    /**
     * Same setup as the one-argument constructor.
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        findViewById<LinearLayout>(R.id.view_extra_container).addView(inputCard)

        findViewById<LinearLayout>(R.id.view_extra_container).addView(saveCardCheckbox)

        modifyButton.id = R.id.view_to_display
        findViewById<RelativeLayout>(R.id.view_container).addView(modifyButton)
        val lp = modifyButton.layoutParams as RelativeLayout.LayoutParams
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        lp.addRule(RelativeLayout.CENTER_VERTICAL)
        modifyButton.layoutParams = lp
        modifyButton.visibility = View.GONE
        val padding = UiUtils.convertDpToPixel(7F)
        modifyButton.setPadding(padding, padding, padding, padding)

        val iconLp = findViewById<AppCompatImageView>(R.id.view_iv_icon).layoutParams as RelativeLayout.LayoutParams
        iconLp.width = RelativeLayout.LayoutParams.WRAP_CONTENT
        findViewById<AppCompatImageView>(R.id.view_iv_icon).layoutParams = iconLp
    }

    override fun initUI(groupHandler: GBRadioGroupHandler, uiParams: UIParams) {
        super.initUI(groupHandler, uiParams)

        // The context must be a FragmentActivity, otherwise the cast throws.
        mViewModel = ViewModelProviders.of(context as FragmentActivity).get(uiParams.sectionId, CommerceCheckoutViewModel::class.java)

        // One color drives the field border, the text font and the input tint.
        val cardFieldColor = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosPaymentfieldtextcolor(uiParams.sectionId, DesignSettings.DesignType.COMMERCE_BAG)

        /*
         * Init the card input view
         */
        val cardUIParams = GBEditText.UIParams()
        cardUIParams.mFieldBackgroundColor = Color.TRANSPARENT
        cardUIParams.mFieldBorderColor = cardFieldColor
        cardUIParams.mFieldTextFont = GBSettingsFont.Builder().setDefaultColor(cardFieldColor).build()
        inputCard.initUIWithParams(cardUIParams)
        inputCard.setTintColor(cardFieldColor)

        inputCard.setOnCardInputListener(CommerceCheckoutPaymentCreditCardViewInitUIClosure(this))
        // Scan taps are forwarded to the checkout callback; nothing happens when no callback is
        // set.
        inputCard.setScanButtonListener(View.OnClickListener {
            mViewModel.getOnCheckoutViewCallback()?.onScanCardClick()
        })


        /*
         * Init the checkbox
         */
        val textFont = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextfont(uiParams.sectionId, DesignSettings.DesignType.COMMERCE_BAG)
        val checkBoxParams = CommerceCheckoutCheckboxView.UIParams(
                uiParams.sectionId,
                textFont,
                textFont.color,
                DesignSettings.getGbsettingsSectionsDesignCheckoutInfosButtonbackgroundcolor(uiParams.sectionId, DesignSettings.DesignType.COMMERCE_BAG),
                textFont.color,
                Languages.getShopCardRegister())
        saveCardCheckbox.initUI(checkBoxParams)
        // Every toggle is pushed to the view model, so it holds the save-card choice.
        saveCardCheckbox.findViewById<CheckBox>(R.id.view_checkbox).setOnCheckedChangeListener { _, isChecked ->
            mViewModel.updateSaveCreditCard(isChecked)
        }

        // The base infos must already be loaded: a null value or a null guest_order_enabled throws
        // here.
        val isGuestCheckout = mViewModel.mCommerceBaseInfosLiveData.value?.guest_order_enabled!!
        // For a guest order with no logged-in user, the checkbox is shown only while account
        // creation is active. In the other cases its visibility is left as it is.
        if (isGuestCheckout && !GBApiUserManager.instance().isLoggedIn()) {
            mViewModel.mIsCreateAccountActive.observe(context as LifecycleOwner, Observer {
                if (it != null) {
                    // Null emissions are skipped, so the last visibility stays in place.
                    saveCardCheckbox.visibility = if (it) View.VISIBLE else View.GONE
                }
            })

        }

        // Puts vertical space between the card input and the checkbox.
        val verticalMargin = resources.getDimensionPixelSize(com.PopularMusikBlackPink.myapp.R.dimen.commerce_checkout_vertical_margins)
        val checkboxLp = saveCardCheckbox.layoutParams as LinearLayout.LayoutParams
        checkboxLp.topMargin = verticalMargin
        saveCardCheckbox.layoutParams = checkboxLp


        /*
         * Init the modify button
         */
        modifyButton.styleButtonWithLevel(2, DesignSettings.getGbsettingsSectionsDesignCheckoutInfosModifycardbutton(uiParams.sectionId, DesignSettings.DesignType.COMMERCE_BAG))
        modifyButton.setText(Languages.getModify())


        /*
         * Observe some live data
         */
        mViewModel.mStripeData.observe(context as LifecycleOwner, Observer {
            // The emitted value is ignored and re-read. The default source from the view model
            // wins, and the app user's customer data is the fallback; both null leads to the input
            // mode.
            updateCreditCardView(mViewModel.mStripeData.value?.defaultCustomerSource ?: GBAppUser.instance().customer?.stripeData?.defaultCustomerSource)
        })

        mViewModel.mScannedCreditCard.observe(context as LifecycleOwner, Observer {
            // Each scanned card is copied into the input fields.
            inputCard.fillCreditCardFromScan(it)
        })
    }

    /**
     * Runs after super sets the title, then puts the saved card summary back so a later setContent
     * cannot replace it while the summary mode is on.
     */
    override fun setContent(id: String, titleText: String, title: String?, description: String?) {
        super.setContent(id, titleText, title, description)

        if (!mDisplayCardFields) {

            // Uses the same lookup order as the Stripe data observer.
            val card = mViewModel.mStripeData.value?.defaultCustomerSource ?: GBAppUser.instance().customer?.stripeData?.defaultCustomerSource

            if (card != null) {

                findViewById<GBTextView>(R.id.view_tv_title).text = "${Languages.getCommerceCheckoutCreditCard()} ${CreditCardFormatter.getOneLineCardInfo(card.card)}"

            }

        }

    }

    /**
     * Switches between the two modes and records which one is active in mDisplayCardFields.
     */
    private fun updateCreditCardView(card: GBCustomerSource?) {

        // A source without a card object counts as no card and falls through to the input mode.
        if (card != null && card.card != null) {

            modifyButton.visibility = View.VISIBLE

            /*
             * Display the card info on one line
             */
            findViewById<AppCompatImageView>(R.id.view_iv_icon).visibility = View.GONE
            // Keeps the shared params in step with the hidden icon.
            uiParams?.hasIcon = false
            findViewById<LinearLayout>(R.id.view_extra_container).visibility = View.GONE
            findViewById<GBTextView>(R.id.view_tv_title).text = "${Languages.getCommerceCheckoutCreditCard()} ${CreditCardFormatter.getOneLineCardInfo(card.card)}"
            mDisplayCardFields = false

            // Anchoring the text left of the modify button keeps the summary from running under
            // it, and two lines give a long summary room.
            val textLp = findViewById<LinearLayout>(R.id.view_text_container).layoutParams as RelativeLayout.LayoutParams
            textLp.addRule(RelativeLayout.LEFT_OF, modifyButton.id)
            findViewById<LinearLayout>(R.id.view_text_container).layoutParams = textLp
            findViewById<GBTextView>(R.id.view_tv_title).maxLines = 2

            // The displayed card becomes the checkout payment card.
            mViewModel.updatePaymentCard(card)

        } else {

            modifyButton.visibility = View.GONE

            /*
             * Hide the card info and display inputs
             */
            findViewById<AppCompatImageView>(R.id.view_iv_icon).visibility = View.VISIBLE
            uiParams?.hasIcon = true
            val textLp = findViewById<LinearLayout>(R.id.view_text_container).layoutParams as RelativeLayout.LayoutParams
            // addRule with the same verb replaces the anchor, so the text now sits left of the
            // icon instead of the button.
            textLp.addRule(RelativeLayout.LEFT_OF, findViewById<AppCompatImageView>(R.id.view_iv_icon).id)
            findViewById<LinearLayout>(R.id.view_text_container).layoutParams = textLp
            findViewById<GBTextView>(R.id.view_tv_title).maxLines = 1

            // The inputs reopen only if this row is selected; otherwise changeSelectState shows
            // them on the next selection.
            if (isSelected) findViewById<LinearLayout>(R.id.view_extra_container).visibility = View.VISIBLE
            mDisplayCardFields = true
        }
    }


    /**
     * Acts only on a real change of state, so repeated calls with the same value do nothing.
     */
    override fun changeSelectState(isSelected: Boolean) {

        if (isSelected != super.isSelected()) {

            super.changeSelectState(isSelected)

            // In saved-card mode the extra container stays hidden whatever the selection.
            if (mDisplayCardFields) {

                if (isSelected) {
                    val parent = parent
                    if (parent is ViewGroup) {
                        // Animates the change in the parent layout as the inputs appear; hiding
                        // them on deselect is not animated.
                        TransitionManager.beginDelayedTransition(parent)
                    }
                    findViewById<LinearLayout>(R.id.view_extra_container).visibility = View.VISIBLE

                } else {
                    findViewById<LinearLayout>(R.id.view_extra_container).visibility = View.GONE

                }

            }

        }
    }


}
