/*
 * Builds a read-only order confirmation screen from a section id and a payment response passed in
 * the fragment's arguments. newInstance packs both values into the bundle, onCreate unpacks them
 * into lateinit fields, and onViewCreated reads them to set the background, align and fill the
 * three text views, and style the home button. The order number and email from the response are
 * inserted into localized text templates. The host must be CommercePaymentSuccessActivity, because
 * its navbar height is used to pad the content.
 */
package com.obvizo.v2.core.commerce.checkout.fragments

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.core.view.ViewCompat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.PopularMusikBlackPink.myapp.R
import com.obvizo.v2.core.commerce.checkout.activities.CommercePaymentSuccessActivity
import com.obvizo.v2.core.commerce.data.database.models.GBPaymentResponse
import com.obvizo.v2.core.common.navbar.views.CommonNavbar
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.links.GBLinksManager
import com.obvizo.v2.core.roots.BrowsingMenuControllerHelper
import com.obvizo.v2.core.roots.activities.AbsRootBrowsingActivity
import com.obvizo.v2.data.DesignSettings
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants
import kotlinx.android.synthetic.main.commerce_payment_success.*

/*
A fragment shown after a user completed their purchase through the payment form
This screen shows a non-editable confirmation message to the user, to confirm that
their payment was successful and completed.
*/
class CommercePaymentSuccessFragment : Fragment() {
    // Assigned in onViewCreated from the host activity and used only for its height.
    lateinit var mNavbar: CommonNavbar
    lateinit var sectionId: String
    lateinit var paymentResponse: GBPaymentResponse

    // Run newInstance first: without arguments both lateinit fields stay unset, and the first read
    // in onViewCreated throws.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            sectionId = arguments!!.getString(EXTRA_SECTIONID)
            // The cast requires the stored Serializable to be a GBPaymentResponse, which
            // newInstance guarantees.
            paymentResponse = arguments!!.getSerializable(EXTRA_PAYMENTRESPONSE) as GBPaymentResponse
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is inflated without a parent and not attached, because the fragment manager
        // adds the returned view to the container.
        return inflater.inflate(LAYOUT_ID, null, false) as ViewGroup
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The colour comes from the COMMERCE_BAG design settings of this section.
        view.setBackgroundColor(DesignSettings.getGbsettingsSectionsDesignCheckoutConfirmListbackgroundcolor(sectionId, DesignSettings.DesignType.COMMERCE_BAG))

        //  --- Set alignment
        val align = Settings.getGbsettingsSectionsCheckoutConfirmHorizontalalign(sectionId)
        // With no configured alignment, the gravities set in the layout are kept.
        if (align != null) {
            when (align) {
                SettingsConstants.HorizontalAlign.LEFT -> {
                    // The container gravity places the child views, while each text view's gravity
                    // aligns the text inside it.
                    view_container.setHorizontalGravity(Gravity.LEFT)
                    view_tv_title.gravity = Gravity.LEFT
                    view_tv_subtitle.gravity = Gravity.LEFT
                    view_tv_text.gravity = Gravity.LEFT
                }
                SettingsConstants.HorizontalAlign.CENTER -> {
                    view_container.setHorizontalGravity(Gravity.CENTER_HORIZONTAL)
                    view_tv_title.gravity = Gravity.CENTER
                    view_tv_subtitle.gravity = Gravity.CENTER
                    view_tv_text.gravity = Gravity.CENTER
                }
                SettingsConstants.HorizontalAlign.RIGHT -> {
                    view_container.setHorizontalGravity(Gravity.RIGHT)
                    view_tv_title.gravity = Gravity.RIGHT
                    view_tv_subtitle.gravity = Gravity.RIGHT
                    view_tv_text.gravity = Gravity.RIGHT
                }
            }
        }

        // --- Text
        view_tv_title.setGBSettingsFont(DesignSettings.getGbsettingsSectionsDesignCheckoutConfirmTitlefont(sectionId, DesignSettings.DesignType.COMMERCE_BAG))
        view_tv_title.text = Languages.getCommerceCheckoutPaymentConfirmTitle()

        view_tv_subtitle.setGBSettingsFont(DesignSettings.getGbsettingsSectionsDesignCheckoutConfirmSubtitlefont(sectionId, DesignSettings.DesignType.COMMERCE_BAG))
        var subtitleString = Languages.getCommerceCheckoutPaymentConfirmSubtitle()
        // Every "[X]" token is replaced, so a template "Order [X]" with orderNum "1042" becomes
        // "Order 1042". A template without the token is shown unchanged.
        subtitleString = subtitleString.replace("[X]", paymentResponse.orderNum)
        view_tv_subtitle.text = subtitleString

        view_tv_text.setGBSettingsFont(DesignSettings.getGbsettingsSectionsDesignCheckoutConfirmTextfont(sectionId, DesignSettings.DesignType.COMMERCE_BAG))
        var textString = Languages.getCommerceCheckoutPaymentConfirmText()
        // The same substitution is used for "[EMAIL]" with the address from the payment response.
        textString = textString.replace("[EMAIL]", paymentResponse.email)
        view_tv_text.text = textString

        //  --- Return Home Button
        view_btn_home.styleButtonWithLevel(1, DesignSettings.getGbsettingsSectionsDesignCheckoutConfirmHomebutton(sectionId, DesignSettings.DesignType.COMMERCE_BAG))
        view_btn_home.text = Languages.getCommerceCheckoutPaymentConfirmReturnHomeButton()
        view_btn_home.setOnClickListener {
            // Inside a root browsing activity, the first section is opened through the menu
            // controller.
            if (context is AbsRootBrowsingActivity) {
                BrowsingMenuControllerHelper.sendOpenFirstSectionAction(context)
            } else {
                // In any other host, the app goes back to the root and finishes this activity, so
                // Back does not return to the confirmation.
                GBLinksManager.instance().navigateToRoot(context)
                activity?.finish()
            }
        }

        // --- Offset container under navbar
        mNavbar = (activity as CommercePaymentSuccessActivity).navbar
        // The navbar height is added to the existing top padding, so content starts below the
        // navbar. For example, 16 plus a height of 56 gives 72. The padding is read from the newly
        // inflated view, so it does not build up when the view is recreated.
        view_container.setPadding(view_container.paddingLeft, view_container.paddingTop + mNavbar!!.navBarHeight, view_container.paddingRight, view_container.paddingBottom)

        // Disable nested scrolling on the container
        ViewCompat.setNestedScrollingEnabled(view_container, false)
    }

    companion object {
        private val LAYOUT_ID = R.layout.commerce_payment_success
        private val EXTRA_SECTIONID = "EXTRA_SECTIONID"
        private val EXTRA_PAYMENTRESPONSE = "EXTRA_PAYMENTRESPONSE"

        /**
         * This is the intended way to create the fragment, since onCreate only fills its fields
         * from these two argument keys.
         */
        fun newInstance(sectionId: String, paymentResponse: GBPaymentResponse): CommercePaymentSuccessFragment {
            val frag = CommercePaymentSuccessFragment()
            val args = Bundle()

            args.putString(EXTRA_SECTIONID, sectionId)
            args.putSerializable(EXTRA_PAYMENTRESPONSE, paymentResponse)

            frag.arguments = args
            return frag
        }
    }
}
