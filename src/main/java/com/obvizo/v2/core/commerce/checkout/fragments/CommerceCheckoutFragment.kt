/*
 * Runs the checkout screen of one commerce section. It shows the current order in a list and turns
 * the checkout view model's LiveData into UI updates, navigation and payment steps. onCreate reads
 * the section id and builds the order adapter. onViewCreated then takes the navbar from the host
 * CommerceCheckoutActivity, styles the error banner and calls initViewModel, which binds an
 * activity-scoped view model keyed by the section id and registers every observer. Address edits,
 * card edits and card scans run in other activities and come back through onActivityResult.
 * Leaving the screen for good, rather than for a configuration change, deletes the current order.
 */
package com.obvizo.v2.core.commerce.checkout.fragments

import android.app.Activity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.PopularMusikBlackPink.myapp.R
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.v2.core.commerce.checkout.activities.CommerceCheckoutActivity
import com.obvizo.v2.core.commerce.checkout.activities.CommerceCheckoutCustomerActivity
import com.obvizo.v2.core.commerce.checkout.activities.CommercePaymentExternalAuthorizationActivity
import com.obvizo.v2.core.commerce.checkout.activities.CommercePaymentSuccessActivity
import com.obvizo.v2.core.commerce.checkout.adapter.CommerceCheckoutOrderAdapter
import com.obvizo.v2.core.commerce.checkout.data.CommerceCheckoutPaymentMethod
import com.obvizo.v2.core.commerce.checkout.data.CommerceCheckoutViewModel
import com.obvizo.v2.core.commerce.checkout.views.shared.CommerceCheckoutUserAddressView
import com.obvizo.v2.core.commerce.data.CommerceRepository
import com.obvizo.v2.core.commerce.data.GBGooglePayManager
import com.obvizo.v2.core.commerce.data.database.models.GBPaymentResponse
import com.obvizo.v2.core.commerce.errors.BannerMessageView
import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper
import com.obvizo.v2.core.common.navbar.views.CommonNavbar
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton
import com.obvizo.v2.core.common.utils.PermissionsUtils
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.core.users.data.GBApiUserManager
import com.obvizo.v2.core.users.data.GBCustomerStripeData
import com.obvizo.v2.data.DesignSettings
import com.obvizo.v2.data.Settings

import io.card.payment.CardIOActivity
import io.card.payment.CreditCard

/**
 * Implements CheckoutViewCallback so that the view model can ask for the card edit or card scan
 * screens. It is registered as the callback in initViewModel.
 */
class CommerceCheckoutFragment : Fragment(), CommerceCheckoutViewModel.CheckoutViewCallback {

    /**
     * Set once in onCreate from the arguments. It is the key for the view model and for every
     * per-section settings and design lookup.
     */
    private lateinit var mSectionId: String
    /**
     * Assigned in initViewModel during onViewCreated. onResume, onDestroy and every observer read
     * it, so they all rely on the view having been created first.
     */
    private lateinit var mViewModel: CommerceCheckoutViewModel
    /**
     * Created in onCreate, so the same adapter survives when the fragment's view is torn down and
     * rebuilt.
     */
    private lateinit var mAdapter : CommerceCheckoutOrderAdapter

    /**
     * Taken from the host activity in onViewCreated. It stays null until then, and the navbar code
     * below checks for that.
     */
    private var mNavbar : CommonNavbar? = null


    companion object {
        internal val TAG = "CommerceCheckoutFragment"

        private val EXTRA_SECTIONID = "EXTRA_SECTIONID"

        private val LAYOUT_ID = R.layout.commerce_checkout_fragment_container

        /**
         * Stores the section id in the fragment arguments, which the framework restores when it
         * recreates the fragment, so onCreate can always read it back.
         */
        fun newInstance(sectionId: String): CommerceCheckoutFragment {
            val fragment = CommerceCheckoutFragment()

            val args = Bundle()
            args.putString(EXTRA_SECTIONID, sectionId)
            fragment.arguments = args

            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The cast throws if the fragment was built without arguments, so instances must come from
        // newInstance.
        mSectionId = (arguments as Bundle).getString(EXTRA_SECTIONID)
        mAdapter = CommerceCheckoutOrderAdapter(context!!, mSectionId, childFragmentManager)
        // When the user taps modify in an address view inside the adapter, the shipping or billing
        // flag is forwarded to displayModifyAddress.
        mAdapter.onModifyClickListener = (object : CommerceCheckoutUserAddressView.OnModifyClickListener {
            override fun onClickListener(isShipping: Boolean) {
                displayModifyAddress(isShipping)
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflates with no parent, so the root view's layout params do not come from the
        // container.
        return inflater.inflate(LAYOUT_ID, null, false) as ViewGroup
    }

    override fun onResume() {
        super.onResume()

        // If the view model still reports a pending payment when the fragment returns to the
        // foreground, the host activity is closed.
        if (mViewModel.isPaymentPending()) {
            activity?.finish()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast only succeeds when the fragment is hosted by CommerceCheckoutActivity.
        mNavbar = (activity as CommerceCheckoutActivity).getNavbar()

        // Add the navbar height to the top padding of the list
        requireView().findViewById<GBRecyclerView>(R.id.view_container).setPadding(
                requireView().findViewById<GBRecyclerView>(R.id.view_container).paddingLeft,
                requireView().findViewById<GBRecyclerView>(R.id.view_container).paddingTop + mNavbar!!.navBarHeight,
                requireView().findViewById<GBRecyclerView>(R.id.view_container).paddingRight,
                requireView().findViewById<GBRecyclerView>(R.id.view_container).paddingBottom
                                                                                         )

        // The banner colors come from the checkout settings of this section.
        requireView().findViewById<BannerMessageView>(R.id.view_top_banner)
                .setErrorBgColor(Settings.getGbsettingsSectionsCheckoutInfosErrorbannerbackgroundcolor(mSectionId))
                .setTextColor(Settings.getGbsettingsSectionsCheckoutInfosErrorbannertextcolor(mSectionId))
        // Uses the same banner id as the host activity, so messages posted for the checkout banner
        // appear here.
        requireView().findViewById<BannerMessageView>(R.id.view_top_banner)
                .setBannerId(CommerceCheckoutActivity.checkoutBannerId)
        requireView().findViewById<BannerMessageView>(R.id.view_top_banner)
                .attachNavbar(mNavbar)

        // initViewModel must run before the tracking block below, because that block reads
        // mViewModel.
        initViewModel()
        initUI()

        attachNavbarToScroll(requireView().findViewById(R.id.view_container))

        // Begin-checkout tracking fires only when an order is already loaded. The currency is
        // passed as null if the commerce infos are not loaded yet.
        val order = mViewModel.mOrderLiveData.value
        if (order != null) {
            StatsManager.getInstance().trackBeginCheckout(order.subtotal, CommerceRepository.getInstance().getCommerceInfos().value?.currency, order.orderNumber)
        }
        // Runs after initUI, so this design color and opacity replace the transparent background
        // set there.
        requireView().findViewById<GBRecyclerView>(R.id.view_container)
                .setBackgroundColor(UiUtils.addOpacity(DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundcolor(mSectionId, DesignSettings.DesignType.COMMERCE_BAG),
                        DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundopacity(mSectionId, DesignSettings.DesignType.COMMERCE_BAG)))

    }

    /**
     * An anim threshold of 0 makes the navbar respond to any scroll of the list.
     */
    protected fun attachNavbarToScroll(recyclerView: RecyclerView?) {
        if (mNavbar != null && recyclerView != null) {
            NavbarScrollHelper.Builder(mNavbar!!)
                    .setRecycler(recyclerView)
                    .setAnimThreshold(0)
                    .build()
        }
    }

    private fun initUI() {
        requireView().findViewById<GBRecyclerView>(R.id.view_container).setGBAdapter(mAdapter)
        requireView().findViewById<GBRecyclerView>(R.id.view_container).setBackgroundColor(Color.TRANSPARENT)

        // Disable RecyclerView item change animations
        val itemAnimator = requireView().findViewById<GBRecyclerView>(R.id.view_container)?.getItemAnimator() as SimpleItemAnimator
        itemAnimator.supportsChangeAnimations = false

        // Navbar
        if (mNavbar != null) {
            mNavbar!!.addLeftButton(CommonNavbarButton.createBackButton(context, mSectionId),
                                    object : View.OnClickListener {
                                        override fun onClick(v: View) {
                                            activity?.finish()
                                        }
                                    })
        }
        mNavbar?.setTitle(Languages.getCommerceCheckoutCheckout(), true)
    }

    /**
     * Opens address editing with the current order's shipping or billing address id. The id is
     * null when no order is loaded.
     */
    protected fun displayModifyAddress(isShipping: Boolean) {
        CommerceCheckoutCustomerActivity.startActivityForAddress(this, mSectionId,
                if (isShipping) mViewModel.mOrderLiveData.value?.shippingAddressId else mViewModel.mOrderLiveData.value?.billingAddressId, isShipping)
    }

    override fun onDisplayModifyCardClick() {
        // Opens card editing with the source id of the current payment method, or null if none is
        // set.
        CommerceCheckoutCustomerActivity.startActivityForCard(this, mSectionId, mViewModel.mPaymentMethodLiveData.value?.getSourceId())
    }

    override fun onScanCardClick() {
        startScanning()
    }

    fun initViewModel() {
        // Scoped to the activity and keyed by section id, so each section gets its own model and
        // the model outlives view and configuration recreation.
        mViewModel = ViewModelProviders.of(activity as FragmentActivity).get(mSectionId, CommerceCheckoutViewModel::class.java)

        mViewModel.setViewListContainer(requireView().findViewById<GBRecyclerView>(R.id.view_container))
        mViewModel.setOnCheckoutViewCallback(this@CommerceCheckoutFragment)

        // Shares one readiness LiveData and one order LiveData between this view model and the
        // GBGooglePayManager singleton.
        mViewModel.mIsGooglePayReadyToPay = GBGooglePayManager.getInstance().isReadyToPayLiveData
        GBGooglePayManager.getInstance().checkoutOrderLiveData = mViewModel.mOrderLiveData
        mViewModel.mSectionId = mSectionId

        // init observer
        mViewModel.mOrderLiveData.observe(this, Observer { order ->
            if (order != null) {
                // postValue applies the forms on a later main-thread pass, not during this
                // observer call.
                mViewModel.mBillingUserForm.postValue(order.billingAddress)
                mViewModel.mShippingUserForm.postValue(order.shippingAddress)

                updateCheckoutView()

                // A payment marked pending is executed as soon as an order arrives that makes the
                // checkout ready to pay. The !! throws if mIsPendingPayment has no value.
                if (mViewModel.isReadyToPay() && mViewModel.mIsPendingPayment.value!!) {
                    mViewModel.executePayment()
                }

                updateOneClickPayButtonState()

                /**
                 * Shipping method rules:
                 * - No method set on the order: reuse the one selected by the user if valid,
                 *   otherwise choose the first available method
                 * - Otherwise, if no method is selected, choose the first available method
                 */
                if (!Utils.isStringNonNull(order.shippingMethod)
                        && (Utils.isStringValid(mViewModel.mShippingMethodSelected.value) || order.hasShippingMethods())) {
                    // Example: the order has no shipping method and the user had picked method m,
                    // which the order still accepts, so m is selected again. If m is no longer
                    // valid, the first available method is chosen instead. If the order offers no
                    // methods, only the initial-load flag is set.
                    if (order.isShippingMethodValid(mViewModel.mShippingMethodSelected.value)) {
                        mViewModel.changeShippingMethodSelection(mViewModel.mShippingMethodSelected.value!!)
                    } else if (order.hasShippingMethods()) {
                        mViewModel.changeShippingMethodSelection(order.availableShippingMethods[0].id)
                    } else {
                        // mIsInitialOrderLoadFinished is set only on branches that do not request
                        // a shipping method change.
                        mViewModel.mIsInitialOrderLoadFinished.value = true
                    }
                } else if (!order.hasShippingMethodSelected() && order.hasShippingMethods()) {
                    mViewModel.changeShippingMethodSelection(order.availableShippingMethods[0].id)
                } else {
                    mViewModel.mIsInitialOrderLoadFinished.value = true
                }
            } else {
                // A null order closes the checkout.
                activity?.finish()
            }
        })

        mViewModel.mIsLoading.observe(this, Observer<Boolean> { isLoading ->
            if (!mViewModel.isPayingLoading()) {
                requireView().findViewById<RelativeLayout>(R.id.view_overlay_container).setVisibility(if (isLoading!!) View.VISIBLE else View.GONE)
            }
        })

        mViewModel.mIsPayingLoadingLiveData.observe(this, Observer<Boolean> { isPayingLoading ->
            if (isPayingLoading!!) {
                // The dialog receives the same paying-loading LiveData that triggers it.
                CommerceCheckoutLoadingDialogFragment.newInstance(mSectionId, Languages.getCommerceCheckoutPaymentLoading(), -1, mViewModel.mIsPayingLoadingLiveData)
                        .show(childFragmentManager.beginTransaction(), "CommerceCheckoutLoadingDialogFragment")
            }
        })

        // LiveData delivers its current value as soon as observe is called. That first value
        // equals lastUserState, so it triggers nothing. Only a change into LOGGEDIN reloads, for
        // example LOGGEDOUT to LOGGEDIN, while LOGGEDIN to LOGGEDIN does not.
        var lastUserState = GBApiUserManager.instance().getUserStateLiveData().getValue()
        GBApiUserManager.instance().getUserStateLiveData().observe(this, Observer<GBApiUserManager.UserState> { userState ->
            if (lastUserState != userState && userState == GBApiUserManager.UserState.LOGGEDIN) {
                // Resets the adapter's indicators so they are set up again for the logged-in user.
                mAdapter.isIndicatorsInitialized = false
                mViewModel.updateUserLoggedin()
                mViewModel.loadPaymentCards()
            }
            lastUserState = userState
        })

        mViewModel.mPaymentResponseLiveData.observe(this, Observer<GBPaymentResponse> { paymentResponse ->
            if (paymentResponse != null) {
                // On SUCCESS, the loader closes, the success screen opens and the checkout
                // finishes. On PENDING with a redirect URL, the external authorization screen
                // opens and the loader stays up. Any other status only closes the loader.
                if (paymentResponse.status == GBPaymentResponse.PaymentStatus.SUCCESS) {
                    // Close the payment loader
                    mViewModel.setIsPayingLoading(false)

                    CommercePaymentSuccessActivity.startActivity(context!!, mSectionId, paymentResponse)
                    activity?.finish()
                } else if (paymentResponse.status == GBPaymentResponse.PaymentStatus.PENDING) {
                    if (Utils.isStringValid(paymentResponse.finalRedirectUrl)) {
                        // Requires a current payment method and a non-null service name on the
                        // selected method. Otherwise the !! throws.
                        CommercePaymentExternalAuthorizationActivity.startActivity(context!!, paymentResponse.finalRedirectUrl, mSectionId, mViewModel.mPaymentMethodLiveData.value!!.selectedPaymentMethod.serviceName!!)
                    }
                } else {
                    mViewModel.setIsPayingLoading(false)
                }
            }
        })

        // Captured once, so the checkout list is refreshed only when readiness differs from its
        // value at setup. The one-click button state and the manager's activity are updated on
        // every emission.
        val initialIsReadyToPay = mViewModel.mIsGooglePayReadyToPay.value
        mViewModel.mIsGooglePayReadyToPay.observe(this, Observer<Boolean> { isReadyToPay ->
            updateOneClickPayButtonState()
            if (initialIsReadyToPay != isReadyToPay) {
                updateCheckoutView()
            }
            GBGooglePayManager.getInstance().setActivity(activity)
        })


        mViewModel.mPaymentMethodLiveData.observe(this, Observer<CommerceCheckoutPaymentMethod> { method ->
            updateOneClickPayButtonState()
            updateCheckoutView()
        })

        mViewModel.mStripeData.observe(this, Observer<GBCustomerStripeData> { customerStripeData ->
            if (customerStripeData != null) {
                // Payment cards changed, refresh the list
                mAdapter.notifyDataSetChanged()
            }
        })
        // Cards are fetched only when the activity-scoped view model holds no stripe data yet, so
        // recreating the view does not fetch them again.
        if (mViewModel.mStripeData.value == null) {
            mViewModel.loadPaymentCards()
        }

        mViewModel.mShippingFormDiffersFromBilling.observe(this, Observer {

            // While the flag is false, an emission only sets the flag. Emissions after that update
            // the address forms.
            if (mViewModel.mShippingFormDiffersFromBillingInitialized) {
                mViewModel.updateAddresssFormDifferent()
            }
            mViewModel.mShippingFormDiffersFromBillingInitialized = true
        })

        mViewModel.mIsInitialOrderLoadFinished.observe(this, Observer { isInitialOrderLoadsFinished ->
            if (isInitialOrderLoadsFinished!! && !mViewModel.isReadyToPay() && mViewModel.mIsOneClickAbleToDisplay.value!!) {
                mViewModel.mIsOneClickAbleToDisplay.postValue(false)
            }
        })


        // Observed only to keep the ready-to-pay state active
        mViewModel.mReadyToPayStateLive.observe(this, Observer { })
    }

    override fun onDestroy() {
        super.onDestroy()
        // isChangingConfigurations is true during events such as a rotation. In that case the
        // order is kept for the recreated fragment.
        if (activity?.isChangingConfigurations != true) {
            mViewModel.deleteCurrentOrder()
        }
    }

    private fun updateCheckoutView() {
        if (mViewModel.mOrderLiveData.value != null) {
            requireView().findViewById<GBRecyclerView>(R.id.view_container).setVisibility(View.VISIBLE)
            // The adapter receives the LiveData itself, not a snapshot of the order.
            mAdapter.updateOrder(mViewModel.mOrderLiveData)
        } else {
            requireView().findViewById<GBRecyclerView>(R.id.view_container).setVisibility(View.GONE)
        }
    }

    private fun updateOneClickPayButtonState() {
        // Posts the current result of isOneClickPayEnabled. It is called after each order,
        // readiness or payment method change.
        mViewModel.mIsOneClickEnabledLiveData.postValue(mViewModel.isOneClickPayEnabled)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for 4001 carry IS_SHIPPING, which defaults to true when missing, and ADDRESS_ID.
        // Results for 4002 carry SOURCE_ID. Both are applied only on RESULT_OK.
        if (requestCode == 4001) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                mViewModel.changeOrderAddress(data.getBooleanExtra("IS_SHIPPING", true),
                        data.getStringExtra("ADDRESS_ID"))
            }

        } else if (requestCode == 4002) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                mViewModel.changePaymentCard(data.getStringExtra("SOURCE_ID"))
            }
        } else if (requestCode == 4003) {
            // A scan result is posted whenever the extra is present, whatever the result code.
            if (data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
                val scanResult = data.getParcelableExtra<CreditCard>(CardIOActivity.EXTRA_SCAN_RESULT)
                mViewModel.mScannedCreditCard.postValue(scanResult)
            }
        }
    }

    private fun startScanning() {
        // Without camera permission, a request is made instead. onRequestPermissionsResult then
        // calls startScanning again once the permission is granted.
        if (PermissionsUtils.isCameraPermissionGranted()) {
            if (activity != null) {
                UiUtils.hideSoftKeyboard(activity!!)

                // Build the intent starting the card.io scan activity
                val scanIntent = Intent(activity, CardIOActivity::class.java)

                // Expiry, CVV and cardholder name are not required, so the scanner reads only the
                // card number.
                scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, false)
                scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, false)
                scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CARDHOLDER_NAME,
                                    false)
                scanIntent.putExtra(CardIOActivity.EXTRA_HIDE_CARDIO_LOGO, true)
                startActivityForResult(scanIntent, 4003)
            }

        } else {
            PermissionsUtils.requestCameraPermissionFromFragment(this)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray) {
        when (requestCode) {
            // For request code 0, the permission state is checked again instead of reading
            // grantResults.
            0 -> {
                if (PermissionsUtils.isCameraPermissionGranted()) {
                    startScanning()
                } else {
                    PermissionsUtils.showToastForCameraPermission()
                }
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }
}
