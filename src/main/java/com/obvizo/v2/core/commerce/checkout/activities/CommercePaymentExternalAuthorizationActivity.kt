/*
 * Runs an external payment authorization page in a WebView and hands control back to the app once
 * the page navigates to a callback URL. The URL, section id and payment method arrive as intent
 * extras. A custom WebViewClient drives the flow: each page start hides the WebView and either
 * forwards a callback URL to CommercePaymentLoadingCallbackActivity and finishes, or shows the
 * loading dialog; each page finish dismisses the dialog and reveals the WebView again. Host lookup
 * errors post a checkout error banner and close the screen.
 */
package com.obvizo.v2.core.commerce.checkout.activities

import androidx.lifecycle.MutableLiveData
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.PopularMusikBlackPink.myapp.R
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.commerce.checkout.fragments.CommerceCheckoutLoadingDialogFragment
import com.obvizo.v2.core.commerce.data.requests.CommerceAPIUtils
import com.obvizo.v2.core.commerce.errors.BannerMessageManager
import com.obvizo.v2.core.common.activities.GBNavbarActivity
import com.obvizo.v2.core.common.utils.CustomWebChromeClient
import com.obvizo.v2.core.common.utils.CustomWebViewClient
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.stats.StatsManager
import kotlinx.android.synthetic.main.commerce_stripeauthorization_layout.*

class CommercePaymentExternalAuthorizationActivity : GBNavbarActivity() {

    companion object {

        val TAG = "CommercePaymentExternalAuthorizationActivity"

        val EXTRA_URL = "EXTRA_URL"
        val EXTRA_SECTIONID = "EXTRA_SECTIONID"
        val EXTRA_PAYMENT_METHOD = "EXTRA_PAYMENT_METHOD"

        fun startActivity(context: Context, url: String, sectionId: String, paymentMethod: String) {
            val intent = Intent(context, CommercePaymentExternalAuthorizationActivity::class.java)
            intent.putExtra(EXTRA_URL, url)
            intent.putExtra(EXTRA_SECTIONID, sectionId)
            intent.putExtra(EXTRA_PAYMENT_METHOD, paymentMethod)
            context.startActivity(intent)
        }
    }

    // True from a page start until its page finish; the same LiveData is handed to the loading
    // dialog.
    val isLoadingLiveData = MutableLiveData<Boolean>().apply {
        postValue(false)
    }

    // One dialog instance is created in initUI and reused for every page load, so showing it is
    // guarded by isAdded.
    lateinit var loadingFragment: CommerceCheckoutLoadingDialogFragment

    lateinit var url: String
    lateinit var sectionId: String
    lateinit var paymentMethod: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        url = intent.getStringExtra(EXTRA_URL)
        sectionId = intent.getStringExtra(EXTRA_SECTIONID)
        paymentMethod = intent.getStringExtra(EXTRA_PAYMENT_METHOD)
        setContentView(R.layout.commerce_stripeauthorization_layout)
        initUI()
    }

    private fun initUI() {
        loadingFragment = CommerceCheckoutLoadingDialogFragment.newInstance(sectionId, Languages.getCommerceCheckoutPaymentLoading(), -1, isLoadingLiveData)
        // JavaScript and web storage are enabled so the loaded page can run its scripts and store
        // state.
        view_webview.settings.domStorageEnabled = true
        view_webview.settings.databaseEnabled = true
        view_webview.settings.javaScriptEnabled = true
        view_webview.webChromeClient = CustomWebChromeClient()
        view_webview.webViewClient = object : CustomWebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)

                // Hidden at every page start; onPageFinished shows it again only for URLs that are
                // not callbacks.
                view_webview.visibility = View.GONE
                if (url != null && CommerceAPIUtils.isRedirectionUrlCallback(url)) {
                    // Example: when the page redirects to a URL that CommerceAPIUtils recognises
                    // as the callback, that URL and the payment method go to the callback activity
                    // and this screen closes without the page being shown.
                    CommercePaymentLoadingCallbackActivity.startActivity(baseContext, url, paymentMethod)
                    finish()
                } else {
                    // Shown only when no load is marked in progress and the dialog is not already
                    // added, so a chain of page starts opens one dialog.
                    if (!isLoadingLiveData.value!! && !loadingFragment.isAdded)
                        loadingFragment.show(supportFragmentManager, TAG)
                }

                // postValue delivers on the main thread later, so the value read above may still
                // hold the previous state during quick redirects.
                isLoadingLiveData.postValue(true)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                // Cleared before dismissing, so the next page start can show the dialog again.
                isLoadingLiveData.postValue(false)

                if (loadingFragment != null)
                    loadingFragment.dismiss()

                // For a callback URL the WebView stays hidden, since onPageStarted has already
                // started finishing the activity.
                if (url == null || !CommerceAPIUtils.isRedirectionUrlCallback(url!!))
                    view_webview.visibility = View.VISIBLE
                super.onPageFinished(view, url)
            }

            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                // Only DNS failures end the screen, with the payment-failed message posted under
                // the checkout banner id; other error codes are left to the page.
                if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
                    BannerMessageManager.getInstance().displayMessage(CommerceCheckoutActivity.checkoutBannerId,
                            BannerMessageManager.BannerMessageData(Languages.getShopErrorPaymentFailed(), BannerMessageManager.InfoBannerType.ERROR))
                    finish()
                }
            }

            // Same handling for the request-based overload, which newer Android versions call
            // instead of the errorCode one.
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                if (error != null && error.errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
                    BannerMessageManager.getInstance().displayMessage(CommerceCheckoutActivity.checkoutBannerId,
                            BannerMessageManager.BannerMessageData(Languages.getShopErrorPaymentFailed(), BannerMessageManager.InfoBannerType.ERROR))
                    finish()
                }
            }
        }
        view_webview.loadUrl(url)
    }

    override fun onDestroy() {
        view_webview.destroy()
        super.onDestroy()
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
        // Same counter and stats bookkeeping as the other checkout activities: global tracking
        // stops once the shared counter reaches 0.
        GBApplication.decrementCounter()
        if (GBApplication.getCounterStateForBackground() == 0)
            StatsManager.getInstance().stopTracking()
        StatsManager.getInstance().stopTrackingExternStats(this)
        super.onStop()
    }

    override fun isNavbarCollapsed() = false
}
