/*
 * Shows the confirmation screen after a payment succeeds. onCreate reads the GBPaymentResponse
 * that startActivity passes as a serializable extra and records an e-commerce purchase stat from
 * it. It then reloads the bag through CommerceRepository and places CommercePaymentSuccessFragment
 * in the container. onStart and onStop share the app-wide counter and stats-tracking rule used by
 * the loading callback screen, and Back leads to the app root.
 */
package com.obvizo.v2.core.commerce.checkout.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater

import com.PopularMusikBlackPink.myapp.R
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.commerce.checkout.fragments.CommercePaymentSuccessFragment
import com.obvizo.v2.core.commerce.data.CommerceRepository
import com.obvizo.v2.core.commerce.data.database.models.GBPaymentResponse
import com.obvizo.v2.core.common.activities.GBNavbarActivity
import com.obvizo.v2.core.common.navbar.views.CommonNavbar
import com.obvizo.v2.core.data.links.GBLinksManager
import com.obvizo.v2.core.data.stats.StatsManager

class CommercePaymentSuccessActivity : GBNavbarActivity() {
    private val TAG = CommercePaymentSuccessActivity::class.java.simpleName

    companion object {
        val PAYMENT_RESPONSE_EXTRA = "PAYMENT_RESPONSE_EXTRA"

        /**
         * The response travels as a serializable extra, and the section id is stored under the
         * plain key "sectionId".
         */
        fun startActivity(context: Context, sectionId : String, paymentResponse: GBPaymentResponse) {
            val intent = Intent(context, CommercePaymentSuccessActivity::class.java)
            intent.putExtra("sectionId", sectionId)
            intent.putExtra(PAYMENT_RESPONSE_EXTRA, paymentResponse)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //Inflate layout
        LayoutInflater.from(baseContext).inflate(R.layout.commerce_checkout_activity, mContent, true)
        // Requires the extra that startActivity puts. Without extras the assertion throws, and a
        // value of another type fails the cast.
        val paymentResponse = intent.extras!!.getSerializable(PAYMENT_RESPONSE_EXTRA) as GBPaymentResponse
        // The purchase event combines the repository's current commerce infos with the response's
        // order, checkout path and payment method.
        StatsManager.getInstance().trackEcommercePurchaseEvent(CommerceRepository.getInstance().getCommerceInfos().value, paymentResponse.order, paymentResponse.checkoutPath, paymentResponse.paymentMethod)
        // Reloads the bag after the purchase, so later readers of the repository see the state
        // loaded after this order.
        CommerceRepository.getInstance().loadCommerceBag()
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // mSectionId comes from the base activity, not from the local extras read in this method.
        fragmentTransaction.replace(com.obvizo.v2.R.id.fragment_container, CommercePaymentSuccessFragment.newInstance(mSectionId, paymentResponse)).commit()
    }

    override fun isNavbarCollapsed(): Boolean = false

    /**
     * Read-only access to the base class's mNavBar.
     */
    val navbar : CommonNavbar
        get() = mNavBar

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after the default back handling, then navigates to the app root.
        GBLinksManager.instance().navigateToRoot(this)
    }

    override fun onStart() {
        super.onStart()
        GBApplication.incrementCounter()

        // Lancement du statmanager seulement s'il n'est pas encore lancé
        if (!StatsManager.getInstance().ifStatManagerIsTracking)
            StatsManager.getInstance().startTracking()
        StatsManager.getInstance().startTrackingExternStats(this)
    }

    override fun onStop() {
        GBApplication.decrementCounter()
        // Same counter rule as the loading screen: tracking stops once the decrement leaves no
        // counted screen started.
        if (GBApplication.getCounterStateForBackground() == 0)
            StatsManager.getInstance().stopTracking()
        StatsManager.getInstance().stopTrackingExternStats(this)
        super.onStop()
    }
}
