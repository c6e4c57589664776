/*
 * Hosts one of two customer pickers for the checkout, chosen from the intent: the cards fragment
 * when EXTRA_IS_CARD is set, or else the addresses fragment for shipping or billing. Both starters
 * launch it for a result from the calling fragment, so a result comes back to that fragment. The
 * currently chosen id, which may be null, goes through to the picker fragment. The navigation bar
 * gets a back button and a title matching the picker.
 */
package com.obvizo.v2.core.commerce.checkout.activities

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.Fragment

import com.PopularMusikBlackPink.myapp.R
import com.obvizo.v2.core.commerce.checkout.fragments.CommerceCheckoutAddressesFragment
import com.obvizo.v2.core.commerce.checkout.fragments.CommerceCheckoutCardsFragment
import com.obvizo.v2.core.common.activities.GBNavbarActivity
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton
import com.obvizo.v2.core.data.languages.Languages

/**
 * The checkout's pickers of a logged-in customer: one of their addresses (request 4001, answering ADDRESS_ID and
 * IS_SHIPPING) or one of their cards (request 4002, answering SOURCE_ID).
 */
class CommerceCheckoutCustomerActivity : GBNavbarActivity() {

    companion object {
        private const val EXTRA_IS_CARD = "EXTRA_IS_CARD"
        private const val EXTRA_CURRENT_ID = "EXTRA_CURRENT_ID"
        private const val EXTRA_IS_SHIPPING = "EXTRA_IS_SHIPPING"

        fun startActivityForAddress(fragment: Fragment, sectionId: String, currentAddressId: String?, isShipping: Boolean) {
            val intent = Intent(fragment.context, CommerceCheckoutCustomerActivity::class.java)
            intent.putExtra("sectionId", sectionId)
            intent.putExtra(EXTRA_CURRENT_ID, currentAddressId)
            intent.putExtra(EXTRA_IS_SHIPPING, isShipping)
            fragment.startActivityForResult(intent, 4001)
        }

        fun startActivityForCard(fragment: Fragment, sectionId: String, currentSourceId: String?) {
            val intent = Intent(fragment.context, CommerceCheckoutCustomerActivity::class.java)
            intent.putExtra("sectionId", sectionId)
            intent.putExtra(EXTRA_CURRENT_ID, currentSourceId)
            intent.putExtra(EXTRA_IS_CARD, true)
            fragment.startActivityForResult(intent, 4002)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout is inflated straight into the activity's content view and attached at once.
        LayoutInflater.from(baseContext).inflate(R.layout.commerce_checkout_activity, mContent, true)
        mContent.setBackgroundColor(Color.TRANSPARENT)

        val isCard = intent.getBooleanExtra(EXTRA_IS_CARD, false)
        // Defaults to true when absent, as in a card launch. The card case is checked first in
        // both the title and the fragment choice, so this default doesn't affect a card picker.
        val isShipping = intent.getBooleanExtra(EXTRA_IS_SHIPPING, true)
        val currentId = intent.getStringExtra(EXTRA_CURRENT_ID)

        mNavBar.addLeftButton(CommonNavbarButton.createBackButton(this, mSectionId), View.OnClickListener { finish() })
        mNavBar.setTitle(when {
            isCard -> Languages.getProfileMyCards()
            isShipping -> Languages.getCommerceOrderShippinggAdress()
            else -> Languages.getCommerceOrderBillingAdress()
        }, true)

        // Only on a first creation: after a recreation the fragment manager restores the picker it
        // already holds.
        if (savedInstanceState == null) {
            val fragment = if (isCard) CommerceCheckoutCardsFragment(mSectionId, currentId)
                           else CommerceCheckoutAddressesFragment(mSectionId, currentId, isShipping)
            supportFragmentManager.beginTransaction().replace(com.obvizo.v2.R.id.fragment_container, fragment).commit()
        }
    }

    override fun isNavbarCollapsed() = false
}
