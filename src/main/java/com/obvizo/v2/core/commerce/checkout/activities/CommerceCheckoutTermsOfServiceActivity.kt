/*
 * Shows the terms of service as a standalone pushed screen from checkout. onCreate sets the
 * layout, places a TermsOfServiceFragment for the profile section and sets its buttons to a back
 * button with no menu or right-hand buttons. onStart and onStop do the same counter and stats
 * bookkeeping as the other checkout activities.
 */
package com.obvizo.v2.core.commerce.checkout.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity

import com.PopularMusikBlackPink.myapp.R
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.commerce.policy.fragments.TermsOfServiceFragment
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.Settings

class CommerceCheckoutTermsOfServiceActivity : FragmentActivity() {

    companion object {
        /**
         * No section id is passed, unlike the checkout activity; the fragment takes its section
         * from Settings instead.
         */
        fun startActivity(context: Context) {
            val intent = Intent(context, CommerceCheckoutTermsOfServiceActivity::class.java)
            context.startActivity(intent)
        }
    }

    private lateinit var termsOfServiceFragment: TermsOfServiceFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.commerce_checkout_tos_activity)

        // The fragment is built directly with the profile section id rather than through a factory
        // method.
        termsOfServiceFragment = TermsOfServiceFragment(Settings.getProfileSectionId())
        supportFragmentManager.beginTransaction().replace(com.obvizo.v2.R.id.view_fragment_container, termsOfServiceFragment).commit()
        // commit() only schedules the transaction, so these three calls reach the fragment before
        // it is attached or has created its view.
        termsOfServiceFragment.showMenuButton(false)
        termsOfServiceFragment.showBackButton(true)
        termsOfServiceFragment.removeRightButtons()
    }

    override fun onStart() {
        super.onStart()
        GBApplication.incrementCounter()

        // Stats tracking
        if (!StatsManager.getInstance().ifStatManagerIsTracking)
            StatsManager.getInstance().startTracking()
        StatsManager.getInstance().startTrackingExternStats(this)
    }

    override fun onStop() {
        // Decrement first, so when this is the last counted screen the check sees 0 and global
        // tracking stops.
        GBApplication.decrementCounter()
        if (GBApplication.getCounterStateForBackground() == 0)
            StatsManager.getInstance().stopTracking()
        StatsManager.getInstance().stopTrackingExternStats(this)
        super.onStop()
    }
}
