/*
 * Hosts the commerce checkout screen inside the navbar activity shell. onCreate inflates the
 * checkout layout into the inherited content container and puts a CommerceCheckoutFragment for
 * mSectionId into the fragment container. Activity results are relayed to the Google Pay manager
 * singleton. onStart and onStop keep the application-wide counter and stats tracking in step with
 * the other checkout activities.
 */
package com.obvizo.v2.core.commerce.checkout.activities

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater

import com.PopularMusikBlackPink.myapp.R
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.commerce.checkout.fragments.CommerceCheckoutFragment
import com.obvizo.v2.core.commerce.data.GBGooglePayManager
import com.obvizo.v2.core.common.activities.GBNavbarActivity
import com.obvizo.v2.core.common.navbar.views.CommonNavbar
import com.obvizo.v2.core.data.stats.StatsManager

class CommerceCheckoutActivity : GBNavbarActivity() {

    companion object {
        /**
         * Banner key shared with the payment authorization screen, which posts its host-lookup
         * error message under it before finishing.
         */
        private const val CheckoutBannerId = "checkoutBanner"

        /**
         * The section id travels in the intent under the "sectionId" extra.
         */
        fun startActivity(context: Context, sectionId: String) {
            val intent = Intent(context, CommerceCheckoutActivity::class.java)
            intent.putExtra("sectionId", sectionId)
            context.startActivity(intent)
        }

        val checkoutBannerId: String
            get() = CheckoutBannerId
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflate My UI
        val inflater = LayoutInflater.from(baseContext)
        inflater.inflate(R.layout.commerce_checkout_activity, mContent, true)
        mContent.setBackgroundColor(Color.TRANSPARENT)

        // replace() swaps out whatever fragment is already in the container, so one checkout
        // fragment sits there per onCreate.
        val mCommerceCheckoutFragment = CommerceCheckoutFragment.newInstance(mSectionId)
        supportFragmentManager.beginTransaction().replace(com.obvizo.v2.R.id.fragment_container, mCommerceCheckoutFragment).commit()
    }

    /**
     * Exposes the inherited mNavBar to code outside this activity.
     */
    fun getNavbar(): CommonNavbar = mNavBar

    override fun isNavbarCollapsed() = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is passed on after super, whatever its request or result code.
        GBGooglePayManager.getInstance().onActivityResult(requestCode, resultCode, data)
    }

    override fun onStart() {
        super.onStart()
        // The counter is shared by every activity that calls these helpers; this increment pairs
        // with the decrement in onStop.
        GBApplication.incrementCounter()

        // Stats tracking
        if (!StatsManager.getInstance().ifStatManagerIsTracking)
            StatsManager.getInstance().startTracking()
        StatsManager.getInstance().startTrackingExternStats(this)
    }

    override fun onStop() {
        // The decrement comes before the check, so the last counted screen to stop sees 0 and
        // stops global tracking; extern stats for this activity stop in every case.
        GBApplication.decrementCounter()
        if (GBApplication.getCounterStateForBackground() == 0)
            StatsManager.getInstance().stopTracking()
        StatsManager.getInstance().stopTrackingExternStats(this)
        super.onStop()
    }
}
