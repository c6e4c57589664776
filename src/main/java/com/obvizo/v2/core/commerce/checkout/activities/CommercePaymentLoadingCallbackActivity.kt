/*
 * Handles the return from an external payment page. It reads the section and order ids from the
 * callback URL, shows a loading dialog, and then settles the payment that CommerceRepository still
 * holds as pending. For Stripe it polls the payment status, retrying on a Handler with a fixed
 * delay. For PayPal it posts a single execute request with the payer and payment ids taken from
 * the URL. Each path ends by opening CommercePaymentSuccessActivity, or by posting an error
 * banner, and then this activity finishes itself.
 */
package com.obvizo.v2.core.commerce.checkout.activities

import androidx.lifecycle.MutableLiveData
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater

import com.PopularMusikBlackPink.myapp.R
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.commerce.checkout.fragments.CommerceCheckoutLoadingDialogFragment
import com.obvizo.v2.core.commerce.data.CommerceRepository
import com.obvizo.v2.core.commerce.data.database.models.GBPaymentResponse
import com.obvizo.v2.core.commerce.data.database.models.GBPaymentServicesInfo
import com.obvizo.v2.core.commerce.data.requests.CheckoutAPIManager
import com.obvizo.v2.core.commerce.data.requests.data.CommerceAPIResponse
import com.obvizo.v2.core.commerce.data.requests.interfaces.CommerceAPIManagerListener
import com.obvizo.v2.core.commerce.errors.BannerMessageManager
import com.obvizo.v2.core.common.activities.GBNavbarActivity
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.DesignSettings

class CommercePaymentLoadingCallbackActivity : GBNavbarActivity() {
    /**
     * Set in onCreate from the EXTRA_PAYMENT_METHOD name. It picks the branch that runs, and any
     * type other than STRIPE or PAYPAL finishes the activity at once.
     */
    lateinit var paymentMethod : GBPaymentServicesInfo.PaymentType
    /**
     * Counts the retries that getPaymentStatus has already scheduled. It starts at 0 and is never
     * reset, so it caps retries for the whole life of this activity.
     */
    var getPaymentStatusAttempts = 0;
    /**
     * Runs the delayed status retries. It is built on the current thread's looper when the
     * activity is constructed, so retries post back to that thread.
     */
    val handler = Handler()

    companion object {
        // Milliseconds waited before each status retry. With MAX_ATTEMPTS at 4, polling waits at
        // most 4 × 2000 = 8000 ms in delays.
        val DELAY_PER_ATTEMPT = 2000L

        // Retries allowed after the first status request, so at most 5 requests are sent. The
        // counter goes from 0 to 4 over four retries, and the fifth unsettled answer shows the
        // error.
        val MAX_ATTEMPTS = 4

        private const val TAG = "CommercePaymentLoadingCallbackActivity"

        val EXTRA_CALLBACK_URL = "EXTRA_CALLBACK_URL"
        val EXTRA_PAYMENT_METHOD = "EXTRA_PAYMENT_METHOD"

        // Uses FLAG_ACTIVITY_NEW_TASK so the activity can be started from a context that is not an
        // activity. The paymentMethod name is later resolved with PaymentType.getTypeByName.
        fun startActivity(context: Context, callbackUrl: String, paymentMethod : String) {
            val intent = Intent(context, CommercePaymentLoadingCallbackActivity::class.java)
            intent.putExtra(EXTRA_CALLBACK_URL, callbackUrl)
            intent.putExtra(EXTRA_PAYMENT_METHOD, paymentMethod)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //Inflate layout
        LayoutInflater.from(baseContext).inflate(R.layout.commerce_checkout_activity, mContent, true)

        // Clears the content background so that the loading fragment is drawn over a transparent
        // screen.
        mContent.setBackgroundColor(Color.TRANSPARENT)

        // The extras bundle is required, and a missing one fails at the non-null assertion. The
        // URL's query carries sectionId and orderId, and for PayPal it also carries paymentId and
        // PayerID.
        val callbackUrl = Uri.parse(intent.extras!!.getString(EXTRA_CALLBACK_URL))!!
        val sectionId = callbackUrl.getQueryParameter("sectionId")
        val orderId = callbackUrl.getQueryParameter("orderId")
        // Handed to the loading fragment. It is set to true and never changed in this file, so the
        // loading state stays on until the activity finishes.
        val isLoading = MutableLiveData<Boolean>()
        paymentMethod =  GBPaymentServicesInfo.PaymentType.getTypeByName(intent.getStringExtra(EXTRA_PAYMENT_METHOD))
        isLoading.postValue(true)

        //Display payment loading
        val loadingText = Languages.getCommerceCheckoutPaymentLoading()
        val valueFont = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTitlefont(sectionId, DesignSettings.DesignType.COMMERCE_BAG);
        val fragment = CommerceCheckoutLoadingDialogFragment.newInstance(sectionId, loadingText, valueFont.color, isLoading)
        // The fragment is committed before the pending check below, so it is shown even when the
        // activity then finishes at once.
        supportFragmentManager.beginTransaction().replace(com.obvizo.v2.R.id.fragment_container, fragment).commit()

        //Close if the payment is not pending
        val commerceRepository = CommerceRepository.getInstance()
        val paymentResponse = commerceRepository.getPaymentResponse()
        // Only a payment that the repository still marks PENDING is settled here. A missing or
        // already settled response closes the screen without sending any request.
        if (paymentResponse.value == null || paymentResponse.value?.status != GBPaymentResponse.PaymentStatus.PENDING) {
            finish()
            return
        }

        //Get payment status or execute payment depending on payment provider
        when (paymentMethod) {
            // Stripe polls the payment status by order id until the status is SUCCESS or FAILED,
            // or the retries run out.
            GBPaymentServicesInfo.PaymentType.STRIPE -> {
                getPaymentStatus(sectionId, orderId)
            }
            // PayPal sends one execute request with the PayerID and paymentId from the callback
            // URL. Either value is null when it is absent from the query.
            GBPaymentServicesInfo.PaymentType.PAYPAL -> {
                val paymentId = callbackUrl.getQueryParameter("paymentId")
                val payerID = callbackUrl.getQueryParameter("PayerID")
                executePaypalPayment(sectionId, orderId, payerID, paymentId)
            }
            else -> finish()
        }
    }

    /**
     * Get payment status with retries
     * Open the success screen in case of success
     * If status is neither SUCCESS nor FAILED then retry request with delay
     * If status == FAILED or max retry attempts reached then display an error and close
     */
    private fun getPaymentStatus(sectionId : String, orderId: String) {
        // Each answer is handled in this listener. A retry calls this method again through the
        // handler, so the chain continues until a final status or the cap is reached.
        CheckoutAPIManager.getPaymentStatus(orderId, object : CommerceAPIManagerListener<GBPaymentResponse>{
            override fun onRequestResponse(responseApi: CommerceAPIResponse<GBPaymentResponse>?) {
                //Payment success
                if (responseApi != null && responseApi.isSuccess && responseApi.dataResponse.status == GBPaymentResponse.PaymentStatus.SUCCESS) {
                    // Reached only for a successful request whose status is SUCCESS. The full
                    // response is passed to the success screen before this one closes.
                    CommercePaymentSuccessActivity.startActivity(this@CommercePaymentLoadingCallbackActivity, sectionId, responseApi.dataResponse!!)
                    finish()
                }
                //Payment failed
                else if (responseApi != null && responseApi.dataResponse != null && responseApi.dataResponse!!.status == GBPaymentResponse.PaymentStatus.FAILED) {
                    // Only the FAILED case stores the response in the repository. Pending answers
                    // leave the repository unchanged, so it still reads PENDING.
                    CommerceRepository.getInstance().setPaymentResponse(responseApi.dataResponse)
                    // A server-supplied language key, when it is present and valid, selects the
                    // message. Otherwise the generic payment-failed text is used.
                    if (responseApi.hasErrorData() && Utils.isStringValid(responseApi.errorResponse.errorLanguageVar)) {
                        displayErrorMessage(Languages.getLanguageString(responseApi.errorResponse.errorLanguageVar, Languages.getShopErrorPaymentFailed()))
                    } else {
                        displayErrorMessage(Languages.getShopErrorPaymentFailed())
                    }
                    finish()
                }
                //Pending => Retry when max attempts not reach
                else if (getPaymentStatusAttempts < MAX_ATTEMPTS) {
                    // Any other answer counts as pending, including a null response or a failed
                    // request without data. For example, with the counter at 3 it becomes 4, and
                    // one more request follows after 2000 ms.
                    getPaymentStatusAttempts++
                    handler.postDelayed({ getPaymentStatus(sectionId, orderId) }, DELAY_PER_ATTEMPT)
                }
                //Max attempts reached => Error
                else {
                    // Reached when the counter already equals MAX_ATTEMPTS. The repository's
                    // payment response is left as it is, and a generic error is shown.
                    displayErrorMessage(Languages.getShopErrorPaymentFailed())
                    finish()
                }
            }
        })
    }

    /**
     * Execute the PayPal payment
     * Open the success screen in case of success, otherwise display an error and close
     */
    fun executePaypalPayment(sectionId : String, orderId: String, payerID: String?, paymentId: String?) {
        // Unlike polling, a single request decides the outcome here, and there is no retry.
        CheckoutAPIManager.postPaypalExecutePayment(orderId, payerID, paymentId, object : CommerceAPIManagerListener<GBPaymentResponse>{
            override fun onRequestResponse(responseApi: CommerceAPIResponse<GBPaymentResponse>) {
                // The response is stored before branching, on success and on failure alike, so the
                // repository always holds the executed payment's answer.
                CommerceRepository.getInstance().setPaymentResponse(responseApi.dataResponse)
                //Payment success
                if (responseApi.isSuccess && responseApi.dataResponse.status == GBPaymentResponse.PaymentStatus.SUCCESS) {
                    CommercePaymentSuccessActivity.startActivity(this@CommercePaymentLoadingCallbackActivity, sectionId, responseApi.dataResponse!!)
                    finish()
                }
                //Payment failed
                else {
                    // Any result other than SUCCESS is treated as failure, including a successful
                    // request that returns another status.
                    if (responseApi.hasErrorData() && Utils.isStringValid(responseApi.errorResponse.errorLanguageVar)) {
                        displayErrorMessage(Languages.getLanguageString(responseApi.errorResponse.errorLanguageVar, Languages.getShopErrorPaymentFailed()))
                    } else {
                        displayErrorMessage(Languages.getShopErrorPaymentFailed())
                    }
                    finish()
                }
            }
        })
    }

    /**
     * Posts an error banner under the banner id kept by CommerceCheckoutActivity, not under an id
     * owned by this activity, which finishes right after.
     */
    fun displayErrorMessage(message : String) {
        BannerMessageManager.getInstance().displayMessage(CommerceCheckoutActivity.checkoutBannerId, BannerMessageManager.BannerMessageData(message, BannerMessageManager.InfoBannerType.ERROR))
    }

    override fun isNavbarCollapsed(): Boolean = false

    override fun onStart() {
        super.onStart()
        // Counts this activity in the app-wide counter that onStop reads to tell when no counted
        // screen remains started.
        GBApplication.incrementCounter()

        // Lancement du statmanager seulement s'il n'est pas encore lancé
        if (!StatsManager.getInstance().ifStatManagerIsTracking)
            // Tracking is started only when it is not already running, so returning screens do not
            // restart it.
            StatsManager.getInstance().startTracking()
        StatsManager.getInstance().startTrackingExternStats(this)
    }

    override fun onStop() {
        GBApplication.decrementCounter()
        // The decrement happens first, so a count of 0 means this was the last counted screen and
        // app tracking stops.
        if (GBApplication.getCounterStateForBackground() == 0)
            StatsManager.getInstance().stopTracking()
        StatsManager.getInstance().stopTrackingExternStats(this)
        super.onStop()
    }

    /**
     * Back is ignored, so only the code paths above can finish this screen while the payment is
     * being settled.
     */
    override fun onBackPressed() {}
}
