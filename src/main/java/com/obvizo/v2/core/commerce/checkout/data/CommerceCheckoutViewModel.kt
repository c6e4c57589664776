/*
 * Holds the state of a checkout screen as LiveData and drives it through the checkout API. A
 * pending order is created from the current bag, then patched step by step: addresses, shipping
 * method, promo code, terms and the logged-in user. Each successful reply replaces the order
 * LiveData. Readiness to pay is not stored; readyToPayState recomputes it from the loading,
 * editing, form, signup, payment-method and order values. startPaymentFlow uses that readiness to
 * either register the user first or send the payment to one provider, and onPaymentResponse
 * handles every provider reply. Many writes use postValue or a main-looper Handler, so a value
 * read right after a write may still be the old one.
 */
package com.obvizo.v2.core.commerce.checkout.data

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import android.os.Handler
import android.os.Looper

import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.commerce.checkout.activities.CommerceCheckoutActivity.Companion.checkoutBannerId
import com.obvizo.v2.core.commerce.data.CommerceRepository
import com.obvizo.v2.core.commerce.data.GBGooglePayManager
import com.obvizo.v2.core.commerce.data.database.models.GBBag
import com.obvizo.v2.core.commerce.data.database.models.GBCommerceBaseInfos
import com.obvizo.v2.core.commerce.data.database.models.GBOrder
import com.obvizo.v2.core.commerce.data.database.models.GBPaymentResponse
import com.obvizo.v2.core.commerce.data.database.models.GBPaymentServicesInfo
import com.obvizo.v2.core.commerce.data.requests.CheckoutAPIManager
import com.obvizo.v2.core.commerce.data.requests.data.CommerceAPIResponse
import com.obvizo.v2.core.commerce.data.requests.interfaces.CommerceAPIManagerListener
import com.obvizo.v2.core.commerce.errors.BannerMessageManager
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.core.users.data.GBApiCommerceUserManager
import com.obvizo.v2.core.users.data.GBApiUserManager
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.core.users.data.GBCustomer
import com.obvizo.v2.core.users.data.GBCustomerAddress
import com.obvizo.v2.core.users.data.GBCustomerSource
import com.obvizo.v2.core.users.data.GBCustomerStripeData
import com.stripe.android.model.Source

import io.card.payment.CreditCard

import java.lang.ref.WeakReference

/**
 * Extends AndroidViewModel, so it is built with the Application. Every API failure is shown
 * through BannerMessageManager under checkoutBannerId, which comes from the checkout activity's
 * companion.
 */
class CommerceCheckoutViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Holds the last value given to updateLoggedInUserDifferentBillingAddressToggleState. It is
     * passed as the final argument of every changeOrderAddress patch.
     */
    private var mUserBillingDiffersFromShipping: Boolean = false

    /**
     * Must be assigned before payWithCreditCard or payPaypal runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mSectionId: String
    /**
     * Held weakly so this ViewModel does not keep the list view alive. setViewListContainer must
     * assign it before viewListContainer is read.
     */
    lateinit var mListContainer: WeakReference<GBRecyclerView>

    internal val TAG = "CommerceCheckoutViewModel"

    /**
     * readyToPayState force-unwraps this flag and treats true as not ready, so init seeds it to
     * false.
     */
    val mIsFormEditing = MutableLiveData<Boolean>()

    /**
     * Only init and displayPaymentFailingReason write this state, so it is not refreshed on every
     * change of the inputs it summarizes.
     */
    val mReadyToPayStateLive = MutableLiveData<ReadyToPayState>()

    /**
     * Written through setIsPayingLoading. isPayingLoading force-unwraps it, which is why init
     * seeds false.
     */
    val mIsPayingLoadingLiveData = MutableLiveData<Boolean>()
    /**
     * Set to true when a payment reply carries error code 3015, and cleared at the start of every
     * executePayment. isPaymentPending force-unwraps it.
     */
    val mIsPendingPayment = MutableLiveData<Boolean>()

    /** Bag basic LiveData from the repository */
    private val mBagLiveData: LiveData<GBBag>

    /** Order LiveData used for this checkout and found as pending on the server */
    val mOrderLiveData = MutableLiveData<GBOrder>()

    /** LiveData setting on whether if the user has accepted the term of service fro the activity */
    val mIsAcceptedToS = MutableLiveData<Boolean>()

    /** Error Message LiveData to display on the checkout activity */
    val mErrorMessageLiveData = MutableLiveData<String?>()

    /** LiveData indicating whether if we are loading something on the checkout activity */
    val mIsLoading = MutableLiveData<Boolean>()

    /** Shipping user form LiveData used all over the checkout activity */
    val mShippingUserForm = MutableLiveData<GBCustomerAddress>()

    /** Billing user form LiveData used all over the checkout activity */
    val mBillingUserForm = MutableLiveData<GBCustomerAddress>()

    /** LiveData indicating if if billingFormDifferences from shipping one */
    val mShippingFormDiffersFromBilling = MutableLiveData<Boolean>()

    /** Base infos LiveData on the checkout */
    val mCommerceBaseInfosLiveData: LiveData<GBCommerceBaseInfos>

    /** LiveData which display errors on forms all over the checkout */
    val mDisplayFormErrors = MutableLiveData<Boolean>()

    /** LiveData which display stripeData on the checkout Activity */
    val mStripeData = MutableLiveData<GBCustomerStripeData>()

    /** PaymentMethod LiveData used on the checkout activity */
    val mPaymentMethodLiveData = MutableLiveData<CommerceCheckoutPaymentMethod>()

    /** ShiipingMethodSelected LiveData used on the checkout activity */
    val mShippingMethodSelected = MutableLiveData<String>()

    lateinit var mIsGooglePayReadyToPay: LiveData<Boolean>
    val mIsOneClickEnabledLiveData = MutableLiveData<Boolean>()
    val mIsOneClickAbleToDisplay = MutableLiveData<Boolean>()

    /** Boolean LiveData used to wait for the initial order to be displayed or not */
    val mIsInitialOrderLoadFinished = MutableLiveData<Boolean>()

    var mShippingFormDiffersFromBillingInitialized: Boolean = false

    /** LiveData for the payment on the checkout activity */
    val mPaymentResponseLiveData: MutableLiveData<GBPaymentResponse>

    /** LiveData all signup related data used on the checkout activity */
    private val mSignupDataLiveData = MutableLiveData<CommerceCheckoutSignupData>()

    /** LiveData to indicate if the create account section is active */
    val mIsCreateAccountActive = MutableLiveData<Boolean>()

    /*
    " CARD SCANNING "
     */
    val mScannedCreditCard = MutableLiveData<CreditCard>()

    /** WeakReference pointing the callback (Activity) for the Checkout View */
    private var onCheckoutViewCallback: WeakReference<CheckoutViewCallback>? = null

    /**
     * Exposes the same private signup LiveData instance, so writes through either name reach the
     * same observers.
     */
    val signupLiveData: MutableLiveData<CommerceCheckoutSignupData>
        get() = mSignupDataLiveData

    companion object {
        /**
         * Only READY_TO_PAY reports isReadyToPay as true. Each other value names the first failing
         * check, in the order readyToPayState tests them.
         */
        enum class ReadyToPayState(val isReadyToPay: Boolean) {
            NOT_READY_PROCESSING_PENDING(false),
            INVALID_BILLING_ADDRESS(false),
            INVALID_SHIPPING_ADDRESS(false),
            NO_SHIPPING_METHOD(false),
            NO_PAYMENT_VALID(false),
            SIGNUP_FORM_NOT_VALID(false),
            TOS_NOT_ACCEPTED(false),
            NOT_READY_FROM_API(false),
            READY_TO_PAY(true)
        }
    }

    init {
        mIsFormEditing.value = false

        // mIsLoading has no value yet at this point, so readyToPayState returns
        // NOT_READY_PROCESSING_PENDING here.
        mReadyToPayStateLive.value = readyToPayState

        mIsPayingLoadingLiveData.value = false
        mIsPendingPayment.value = false

        // The bag LiveData comes from the repository singleton, and loadCheckoutOrder sends its
        // current value to the API.
        mBagLiveData = CommerceRepository.getInstance().bagRepository.gbBagLive
        // Registers this ViewModel's order LiveData as the bag repository's pending order.
        // deleteCurrentOrder removes that link by passing null.
        CommerceRepository.getInstance().bagRepository.setPendingOrder(mOrderLiveData)

        // A logged-in user counts as having accepted the terms from the start. A guest must accept
        // them through updateTermsOfService.
        mIsAcceptedToS.value = GBApiUserManager.instance().isLoggedIn

        mErrorMessageLiveData.postValue(null)
        // The value lands later through the main looper, so mIsLoading stays null until the
        // handler runs. startPaymentFlow force-unwraps it.
        changeIsLoadingState(false)

        //User Forms
        mShippingFormDiffersFromBilling.postValue(false)

        mCommerceBaseInfosLiveData = CommerceRepository.getInstance().commerceInfos

        mDisplayFormErrors.postValue(false)

        // Null for a guest or for a customer without stripe data. initDefaultPaymentMethod then
        // falls back to the app user.
        mStripeData.value = GBAppUser.instance().customer?.stripeData

        // A payment method object must exist before the next two calls, because both modify the
        // current value in place and do nothing when it is null.
        mPaymentMethodLiveData.value = CommerceCheckoutPaymentMethod()
        changePaymentMethodSelection(GBPaymentServicesInfo.PaymentType.STRIPE.serviceName)
        initDefaultPaymentMethod()

        mIsOneClickEnabledLiveData.postValue(false)
        mIsOneClickAbleToDisplay.value = true

        // Stays false until a shipping-method patch replies, so UI waiting on the first order is
        // held back until then.
        mIsInitialOrderLoadFinished.value = false

        //Creates the checkout order from the API.
        loadCheckoutOrder()

        // LiveData for the Payment
        mPaymentResponseLiveData = CommerceRepository.getInstance().paymentResponse
        // The repository holds this LiveData, so it may still carry an earlier reply. Clearing it
        // makes isPaymentSuccessful false for this checkout until a new reply arrives.
        mPaymentResponseLiveData.value = null

        mPaymentMethodLiveData.value = null
        CommerceRepository.getInstance().loadPaymentServices()

        // LiveData for the Signup form
        mSignupDataLiveData.postValue(CommerceCheckoutSignupData())
        // The signup defaults to an empty data object, and the create-account switch defaults to
        // off. Both values arrive asynchronously through postValue, and shouldCreateAccountFirst
        // and isSignupFormValid force-unwrap them.
        mIsCreateAccountActive.postValue(false)
    }

    /**
     * Returns null once the list view has been garbage collected. Reading it before
     * setViewListContainer throws, because the field is lateinit.
     */
    val viewListContainer: GBRecyclerView?
        get() = mListContainer.get()

    /**
     * Prefers this ViewModel's stripe data and falls back to the app user's. When neither has a
     * default customer source, the payment method is left unchanged.
     */
    fun initDefaultPaymentMethod() {
        val customerSource = mStripeData.value?.defaultCustomerSource ?: GBAppUser.instance().customer?.stripeData?.defaultCustomerSource

        if (customerSource != null) {
            updatePaymentCard(customerSource)
        }
    }

    interface CheckoutViewCallback {
        fun onDisplayModifyCardClick()
        fun onScanCardClick()
    }

    /**
     * Methods to change the form editing state to know if
     * edition is taking place currently.
     *
     *
     * If yes this triggers an error because it might not have been done yet
     *
     * @param isEditing boolean
     */
    fun changeEditingFormState(isEditing: Boolean) {

        // Writing only on a real change avoids notifying observers again with the same value.
        if (mIsFormEditing.value != isEditing) {
            mIsFormEditing.value = isEditing
        }

    }

    fun setViewListContainer(listContainer: GBRecyclerView) {
        mListContainer = WeakReference(listContainer)
    }

    fun getIsCreateAccountActive(): LiveData<Boolean> {
        return mIsCreateAccountActive
    }

    fun setIsCreateAccountActive(isActive: Boolean) {
        mIsCreateAccountActive.value = isActive
    }

    /**
     * Posting through a main-looper Handler lets API callbacks on other threads call this method.
     * Until the posted runnable runs, any read of mIsLoading, including readyToPayState, still
     * sees the previous flag.
     */
    fun changeIsLoadingState(isLoading: Boolean) {
        val mainHandler = Handler(Looper.getMainLooper())
        mainHandler.post(object : Runnable {
            override fun run() {
                mIsLoading.value = isLoading
            }
        })
    }

    /**
     * Uses the same main-thread hop as changeIsLoadingState, so mIsAcceptedToS changes only after
     * the current main-thread work ends.
     */
    private fun changeIsAcceptedToSLiveData(isAcceptedToS: Boolean) {
        val mainHandler = Handler(Looper.getMainLooper())
        mainHandler.post(object : Runnable {
            override fun run() {
                mIsAcceptedToS.value = isAcceptedToS
            }
        })
    }

    /**
     * Throws if the paying flag has no value; init seeds false to prevent that.
     */
    fun isPayingLoading(): Boolean {
        return mIsPayingLoadingLiveData.value!!
    }

    /**
     * Creating the checkout order on commerce scope from the current bag.
     */
    fun loadCheckoutOrder() {

        // The spinner is turned off by the order closure, not here.
        changeIsLoadingState(true)

        val bag = mBagLiveData.value

        // Need to invalidate the OneClick button, because it might have display status waiting
        mIsInitialOrderLoadFinished.postValue(false)

        // The bag value may still be null if the repository has not loaded it. The closure object
        // receives this ViewModel and handles the created order.
        CheckoutAPIManager.postOrder(bag, CommerceCheckoutViewModelLoadCheckoutOrderClosure<GBOrder>(this))
    }

    fun deleteCurrentOrder() {

        // A paid order is neither deleted nor is the bag reloaded; only the pending-order link
        // below is cleared.
        if (!isPaymentSuccessful()) {

            if (mOrderLiveData.value != null) {

                // The reply is not inspected. On success or failure alike, the order is cleared
                // and the bag reloaded.
                CheckoutAPIManager.deleteOrder(mOrderLiveData.value?.id, object : CommerceAPIManagerListener<GBOrder> {
                    override fun onRequestResponse(response: CommerceAPIResponse<GBOrder>?) {
                        mOrderLiveData.postValue(null)
                        CommerceRepository.getInstance().loadCommerceBag()
                    }
                })

            } else {
                CommerceRepository.getInstance().loadCommerceBag()
            }

        }

        // Runs on every path, before the asynchronous delete reply comes back.
        CommerceRepository.getInstance().bagRepository.setPendingOrder(null)
    }

    /**
     * Changing the billingForm shipping diff state accordingly.
     *
     *
     * If isDifferent you should have a billingAddressid !!!
     */
    fun updateAddresssFormDifferent() {
        changeIsLoadingState(true)

        // Force-unwraps the differs flag that init seeds through postValue. The order id is null
        // when no order has loaded, and it is passed on as is.
        CheckoutAPIManager.patchOrderAddressFormShippingIsDifferent(mOrderLiveData.value?.id, mShippingFormDiffersFromBilling.value!!, object : CommerceAPIManagerListener<GBOrder> {
            override fun onRequestResponse(responseAPI: CommerceAPIResponse<GBOrder>) {
                changeIsLoadingState(false)
                if (responseAPI.isSuccess) {
                    mOrderLiveData.postValue(responseAPI.dataResponse)
                } else {
                    BannerMessageManager
                            .getInstance()
                            .onAPIResponse(checkoutBannerId, responseAPI.errorResponse)
                }
            }
        })
    }

    /**
     * If the user is logged in, loads payment cards and updates internal mStripeData
     */
    fun loadPaymentCards() {
        // Guests skip the call. After success, the stripe data is read back from the app user
        // singleton rather than from the reply.
        if (GBAppUser.instance().isValid) {
            GBApiCommerceUserManager.instance().getCardsList(GBApplication.getAppContext(), object : GBApiUserManager.GBApiUserListener {
                override fun onRequestSuccess() {
                    mStripeData.value = GBAppUser.instance().customer?.stripeData
                }

                override fun onRequestFailed(error: String) {
                    GBLog.e(TAG, "Loading cards - Failed on getting user cards: $error")
                }
            }, false)
        }
    }

    fun changeShippingMethodSelection(shippingMethodId: String) {

        // The spinner shows only when a method was already chosen. For example, a first choice
        // from an empty value shows no spinner, while switching from an existing id shows one.
        changeIsLoadingState(Utils.isStringValid(mShippingMethodSelected.value))

        CheckoutAPIManager.patchOrderShippingMethod(mOrderLiveData.value?.id, shippingMethodId, object : CommerceAPIManagerListener<GBOrder> {
            override fun onRequestResponse(responseAPI: CommerceAPIResponse<GBOrder>) {
                changeIsLoadingState(false)

                if (responseAPI.isSuccess) {
                    mShippingMethodSelected.postValue(shippingMethodId)
                    mOrderLiveData.postValue(responseAPI.dataResponse)
                } else {
                    BannerMessageManager
                            .getInstance()
                            .onAPIResponse(checkoutBannerId, responseAPI.errorResponse)
                }

                // Marked finished after both success and failure, so UI waiting on the first order
                // load is released either way.
                mIsInitialOrderLoadFinished.postValue(true)
            }
        })
    }

    fun changePaymentMethodSelection(paymentMethod: String) {

        //Getting the current payment method as we will only modify it from the checkoutActivity
        val commerceCheckoutPaymentMethod = mPaymentMethodLiveData.value

        // Modifies the current object in place. When there is no object, null is posted unchanged.
        commerceCheckoutPaymentMethod?.selectedPaymentMethod = GBPaymentServicesInfo.PaymentType.getTypeByName(paymentMethod)

        setCommerceCheckoutPaymentMethod(commerceCheckoutPaymentMethod)
    }

    fun changePaymentCard(sourceId: String) {
        val stripeData = mStripeData.value

        // Copies the app user's sources onto the current stripe data before changing the default.
        // Both force-unwraps throw for a user without a customer or without stripe data.
        stripeData?.sources = GBAppUser.instance().customer!!.stripeData!!.sources
        stripeData?.defaultSource = sourceId

        mStripeData.postValue(stripeData)

        val commerceCheckoutPaymentMethod = mPaymentMethodLiveData.value
        // Picking a saved card always switches the payment type to STRIPE and sets that card as
        // the customer source.
        commerceCheckoutPaymentMethod?.selectedPaymentMethod = GBPaymentServicesInfo.PaymentType.getTypeByName(GBPaymentServicesInfo.PaymentType.STRIPE.serviceName)

        commerceCheckoutPaymentMethod?.customerSource = stripeData?.defaultCustomerSource

        setCommerceCheckoutPaymentMethod(commerceCheckoutPaymentMethod)
    }

    /**
     * Changing the order address ID.
     *
     * @param isShippingAddress, this is true if we want to set a new shippingAddress,
     * false otherwise
     * @param addressId
     */
    fun changeOrderAddress(isShippingAddress: Boolean, addressId: String) {
        changeIsLoadingState(true)

        // The stored billing-differs toggle is passed as the last argument of this patch.
        CheckoutAPIManager.patchOrderAddressIdChanged(mOrderLiveData.value?.id, isShippingAddress, addressId, object : CommerceAPIManagerListener<GBOrder> {
            override fun onRequestResponse(responseAPI: CommerceAPIResponse<GBOrder>) {
                changeIsLoadingState(false)
                if (responseAPI.isSuccess) {
                    mOrderLiveData.postValue(responseAPI.dataResponse)
                } else {
                    BannerMessageManager
                            .getInstance()
                            .onAPIResponse(checkoutBannerId, responseAPI.errorResponse)
                }
            }

        }, mUserBillingDiffersFromShipping)
    }

    fun updateUserLoggedin() {
        changeIsLoadingState(true)

        if (GBAppUser.instance().customer != null) {
            // A successful link to the logged-in user also marks the terms as accepted, because
            // logged-in users count as accepted elsewhere too.
            CheckoutAPIManager.patchOrderUserLoggedinChanged(mOrderLiveData.value?.id, GBAppUser.instance().userId, object : CommerceAPIManagerListener<GBOrder> {
                override fun onRequestResponse(responseAPI: CommerceAPIResponse<GBOrder>) {
                    if (responseAPI.isSuccess) {
                        changeIsAcceptedToSLiveData(true)
                        mOrderLiveData.postValue(responseAPI.dataResponse)
                    } else {
                        BannerMessageManager
                                .getInstance()
                                .onAPIResponse(checkoutBannerId, responseAPI.errorResponse)
                    }

                    // The spinner is cleared after either outcome; the guest path below clears it
                    // at once.
                    changeIsLoadingState(false)

                }
            })

        } else {
            changeIsLoadingState(false)
        }
    }

    fun updateUserRegisteredToPay() {
        changeIsLoadingState(true)

        if (GBAppUser.instance().customer != null) {
            // Sends the same patch as updateUserLoggedin, but a closure object handles the reply.
            // registerUser calls this method after the account is created.
            CheckoutAPIManager.patchOrderUserLoggedinChanged(mOrderLiveData.value?.id, GBAppUser.instance().userId, CommerceCheckoutViewModelUpdateUserRegisteredToPayClosure<GBOrder>(this))
        } else {
            changeIsLoadingState(false)
        }
    }

    fun applyCoupon(promoCode: String) {
        changeIsLoadingState(true)

        CheckoutAPIManager.patchOrderPromoCode(mOrderLiveData.value?.id, promoCode, object : CommerceAPIManagerListener<GBOrder> {
            override fun onRequestResponse(responseAPI: CommerceAPIResponse<GBOrder>) {
                changeIsLoadingState(false)
                if (responseAPI.isSuccess) {
                    mOrderLiveData.postValue(responseAPI.dataResponse)
                    // A success whose order carries a different promo code means the code was not
                    // kept. For example, requesting "ABC" and getting back null updates the order
                    // but still posts the invalid-code message.
                    if (promoCode != responseAPI.dataResponse.promoCode) {
                        mErrorMessageLiveData.postValue(Languages.getCommerceCheckoutPromoCodeInvalid())
                    }
                } else {
                    mErrorMessageLiveData.postValue(Languages.getCommerceCheckoutPromoCodeInvalid())
                }
            }
        })
    }

    /**
     * Posts the given addresses to the user forms and patches them on the current order.
     *
     * @param shippingAddress
     * @param billingAddress
     */
    private fun updateCustomerAddressAPI(shippingAddress: GBCustomerAddress?, billingAddress: GBCustomerAddress?) {

        // The flag is cleared on the same instances that are then posted to the forms, so the
        // forms hold objects already marked this way.
        if (shippingAddress != null) {
            shippingAddress.toUpdateOnServer = false
            mShippingUserForm.postValue(shippingAddress)
        }

        if (billingAddress != null) {
            billingAddress.toUpdateOnServer = false
            mBillingUserForm.postValue(billingAddress)
        }

        // Sends the signup email, which is null without signup data, and the current terms
        // acceptance along with both addresses. Either address may be null.
        CheckoutAPIManager.patchOrderAddressChanged(
                mOrderLiveData.value?.id, mSignupDataLiveData.value?.email,
                shippingAddress, billingAddress,
                isAcceptedTermsOfService, object : CommerceAPIManagerListener<GBOrder> {
            override fun onRequestResponse(response: CommerceAPIResponse<GBOrder>) {
                if (response.isSuccess) {
                    mOrderLiveData.postValue(response.dataResponse)
                } else {
                    BannerMessageManager
                            .getInstance()
                            .onAPIResponse(checkoutBannerId, response.errorResponse)
                }
            }
        })
    }

    val isAcceptedTermsOfService: Boolean
        get() {
            // Logged-in users short-circuit to true. Otherwise mIsAcceptedToS is force-unwrapped,
            // and init seeds it.
            return (GBApiUserManager.instance().isLoggedIn || mIsAcceptedToS.value!!)
        }

    fun refreshFormAddresses() {

        // When the addresses do not differ, the billing form stands for both, and the shipping
        // form is ignored.
        if (mShippingFormDiffersFromBilling.value!!) {
            mBillingUserForm.value?.isShipping = false

            updateCustomerAddressAPI(mShippingUserForm.value, mBillingUserForm.value)

        } else {
            // Same address for shipping and billing
            mBillingUserForm.value?.isShipping = false
            mBillingUserForm.value?.isShipping = true
            // The same billing object is sent as both addresses, flagged as shipping so one
            // address serves both roles.
            updateCustomerAddressAPI(mBillingUserForm.value, mBillingUserForm.value)
        }
    }

    /**
     * @param userBillingDiffersFromShipping
     */
    fun updateLoggedInUserDifferentBillingAddressToggleState(userBillingDiffersFromShipping: Boolean) {

        // Stored so that later changeOrderAddress calls send it to the API.
        mUserBillingDiffersFromShipping = userBillingDiffersFromShipping

        // Turning the toggle off patches the billing address id to equal the shipping one. When no
        // shipping address id exists, nothing is sent.
        if (!userBillingDiffersFromShipping) {
            // Billing address is reset to the shipping address
            if (Utils.isStringValid(mOrderLiveData.value?.shippingAddressId)) {
                changeOrderAddress(false, mOrderLiveData.value?.shippingAddressId!!)
            }
        }

    }

    fun updateBillingAddress(address: GBCustomerAddress?) {
        // When the addresses differ, the current shipping form is sent again alongside the new
        // billing address, so the patch carries both.
        if (mShippingFormDiffersFromBilling.value!!) {
            // We update only billing here ==> Billing MUST BE A BILLING ADDRESS
            updateCustomerAddressAPI(mShippingUserForm.value, address)

        } else {
            // Modifies the caller's address in place, so the same object then serves as both
            // shipping and billing.
            address?.isShipping = true

            updateCustomerAddressAPI(address, address)
        }

    }

    fun updateShippingAddress(address: GBCustomerAddress?) {
        // We update only shippingForm address here !
        updateCustomerAddressAPI(address, null)    // updates only shipping address
    }

    fun updateTermsOfService(isAccepted: Boolean) {
        // The local flag changes before the API call, so the UI shows the choice even if the patch
        // fails.
        changeIsAcceptedToSLiveData(isAccepted)
        changeIsLoadingState(true)

        CheckoutAPIManager.patchOrderTermsOfService(mOrderLiveData.value?.id, isAccepted, object : CommerceAPIManagerListener<GBOrder> {
            override fun onRequestResponse(response: CommerceAPIResponse<GBOrder>) {
                if (response.isSuccess) {
                    mOrderLiveData.postValue(response.dataResponse)
                } else {
                    BannerMessageManager
                            .getInstance()
                            .onAPIResponse(checkoutBannerId, response.errorResponse)
                }

                changeIsLoadingState(false)

            }
        })
    }

    private fun registerUser() {
        // This value is posted asynchronously, so the isReadyToPay check below still sees the
        // earlier loading flag, not this true.
        changeIsLoadingState(true)

        if (isReadyToPay()) {

            // Updating order here
            val order = mOrderLiveData.value!!
            // isReadyToPay has just required a non-null order; the signup data is seeded in init.
            val signupData = mSignupDataLiveData.value!!

            val email = signupData.email
            val password = signupData.password

            // The account is created with the server order's addresses, not with the form values.
            val shippingAddress = order.shippingAddress
            val billingAddress = order.billingAddress
            val shippingFormDiffersFromBilling = mShippingFormDiffersFromBilling.value!!

            CheckoutAPIManager.registerUser(email, password,
                    shippingAddress, billingAddress,
                    shippingFormDiffersFromBilling, object : CommerceAPIManagerListener<GBCustomer> {
                override fun onRequestResponse(response: CommerceAPIResponse<GBCustomer>?) {
                    changeIsLoadingState(false)
                    if (response?.isSuccess == true) {
                        // After the account exists, the order is linked to the new user through
                        // updateUserRegisteredToPay, whose closure continues the flow.
                        updateUserRegisteredToPay()
                    } else {
                        BannerMessageManager
                                .getInstance()
                                .onAPIResponse(checkoutBannerId, response?.errorResponse)
                    }
                }
            })

        } else {
            // Shown when readiness was lost between startPaymentFlow and this call. The generic
            // error text is built from the code "-1000".
            BannerMessageManager
                    .getInstance()
                    .displayMessage(checkoutBannerId, BannerMessageManager.BannerMessageData(Languages.getShopErrorGeneric("-1000"), BannerMessageManager.InfoBannerType.ERROR))

            changeIsLoadingState(false)
        }
    }

    fun executePayment() {
        val paymentMethod = mPaymentMethodLiveData.value
        // Uses the selected payment type, which may be null; the overload below handles that case.
        executePayment(paymentMethod?.selectedPaymentMethod)
    }

    fun executePayment(paymentType: GBPaymentServicesInfo.PaymentType?) {

        // We've started payment we know it
        setIsPayingLoading(true)
        // Clears any pending mark left by an earlier 3015 reply before a new attempt starts.
        mIsPendingPayment.postValue(false)

        var paymentTypeLocal = paymentType

        // A null or UNKNOWN argument falls back to the selected method. If that is also null or
        // unmatched, the else branch only resets the paying flag.
        if (paymentTypeLocal == null || paymentTypeLocal == GBPaymentServicesInfo.PaymentType.UNKNOWN) {
            paymentTypeLocal = mPaymentMethodLiveData.value?.selectedPaymentMethod
        }

        // Payment should be done depending on the PaymentType
        when (paymentTypeLocal) {

            // STRIPE and CB_ONECLICK both go through payWithCreditCard, with the one-click flag
            // set only for CB_ONECLICK. ONECLICK and GPAY both use Google Pay, with the flag set
            // only for ONECLICK.
            GBPaymentServicesInfo.PaymentType.SANDBOX -> paySandbox()

            GBPaymentServicesInfo.PaymentType.PAYPAL -> payPaypal()

            GBPaymentServicesInfo.PaymentType.STRIPE -> payWithCreditCard(false)

            GBPaymentServicesInfo.PaymentType.CB_ONECLICK -> payWithCreditCard(true)

            GBPaymentServicesInfo.PaymentType.ONECLICK -> payGooglePay(true)

            GBPaymentServicesInfo.PaymentType.GPAY -> payGooglePay(false)

            else -> setIsPayingLoading(false)
        }
    }

    fun startPaymentFlow() {

        // Ignored while loading. The force-unwrap throws if the value posted in init has not
        // arrived yet.
        if (!mIsLoading.value!!) {

            if (isReadyToPay()) {

                // A true result means the user must register before paying; registerUser then
                // triggers payment through its closure.
                if (shouldCreateAccountFirst()) {
                    // We create account first and then execute our payment
                    registerUser()

                } else {
                    executePayment()
                }

            } else {
                // Not ready to pay

                displayPaymentFailingReason()
            }
        }

    }

    fun displayPaymentFailingReason() {
        // Recomputes the state now and posts it, so observers learn which check failed.
        mReadyToPayStateLive.postValue(readyToPayState)
    }

    val isOneClickPayEnabled: Boolean
        get() {
            val commerceCheckoutPaymentMethod = mPaymentMethodLiveData.value

            // Not ready always yields false. When ready, a one-click payment method or any default
            // customer source on the app user enables one-click.
            if (isReadyToPay()) {
                if (commerceCheckoutPaymentMethod != null) {
                    if (commerceCheckoutPaymentMethod.isOneClickEnabled()) {
                        return true
                    }
                }

                // Payment method is not set as OneClickPay, but maybe one source is set to be one click pay
                return GBAppUser.instance().customer?.stripeData?.defaultCustomerSource != null

            } else {
                return false
            }
        }

    fun shouldCreateAccountFirst(): Boolean {

        // Not an account, but a guestOrder enable (this means inline signup enabled)
        return !(GBApiUserManager.instance().isLoggedIn ||
                (mCommerceBaseInfosLiveData.value?.guest_order_enabled!! && !mIsCreateAccountActive.value!!))

    }

    /**
     * Logged-in users always pass. Guests fall through to the signup checks, which depend on the
     * guest-order setting and the create-account switch.
     */
    fun isSignupFormValid(): Boolean {
        if (GBApiUserManager.instance().isLoggedIn) {
            return true
        }

        // Only returns true if current form is valid on signup.
        val signupData = mSignupDataLiveData.value ?: return false

        // Throws when base infos or their guest flag are not loaded. With guest orders disabled,
        // the full signup form must be valid.
        if (!mCommerceBaseInfosLiveData.value?.guest_order_enabled!!) {
            return signupData.isValid
        } else {

            // Case guest order enabled, check forms validity depending on switch state
            return if (mIsCreateAccountActive.value!!) {

                // Check everything
                signupData.isValid

            } else {

                // Only check email
                signupData.isEmailValid
            }
        }
    }

    fun isPaymentMethodValid(): Boolean {
        val paymentMethod = mPaymentMethodLiveData.value

        // A missing payment method counts as invalid rather than throwing.
        return paymentMethod != null && paymentMethod.isPaymentMethodValid()
    }

    fun isReadyToPay(): Boolean {
        return readyToPayState.isReadyToPay
    }

    /**
     * Checks run in a fixed order, and the first failure names the state. Loading, editing or no
     * order come first. Guest address forms come next, billing before shipping. Then signup,
     * payment and shipping-method or terms checks follow.
     */
    val readyToPayState: ReadyToPayState
        get() {
            // Summary of Checkout rules ==> All forms valid, Loading state done, payment ready
            if (mIsLoading == null || mIsLoading.value == null
                    || mIsLoading.value!!
                    || mIsFormEditing.value!!
                    || mOrderLiveData.value == null) {
                return ReadyToPayState.NOT_READY_PROCESSING_PENDING

            } else if (!GBApiUserManager.instance().isLoggedIn) {

                // Address forms are only checked for guests; for logged-in users, the server
                // order's readiness covers them.
                if (mBillingUserForm.value == null || !mBillingUserForm.value!!.isAddressValid) {
                    return ReadyToPayState.INVALID_BILLING_ADDRESS

                } else if (mShippingUserForm.value == null || !mShippingUserForm.value!!.isAddressValid) {
                    return ReadyToPayState.INVALID_SHIPPING_ADDRESS
                }
            }

            val order = mOrderLiveData.value!!

            // Any of four failures enters this branch, and the inner checks pick the reason. For
            // example, with a valid signup and payment, a selected method and accepted terms, the
            // fallback reason is NOT_READY_FROM_API.
            if (!order.readyToPay || !isSignupFormValid()
                    || !isPaymentMethodValid() || !order.isSelectedShippingMethodValid) {

                if (!isSignupFormValid()) {
                    return ReadyToPayState.SIGNUP_FORM_NOT_VALID

                } else if (!isPaymentMethodValid()) {
                    return ReadyToPayState.NO_PAYMENT_VALID
                } else if (order.hasShippingMethods() && order.hasShippingMethodSelected()) {

                    return if (!order.acceptTerms) {
                        ReadyToPayState.TOS_NOT_ACCEPTED

                    } else {
                        ReadyToPayState.NOT_READY_FROM_API
                    }

                } else {
                    return ReadyToPayState.NO_SHIPPING_METHOD
                }
            } else {
                return ReadyToPayState.READY_TO_PAY
            }

        }

    fun updateSaveCreditCard(isSaveCreditCard: Boolean) {
        val paymentMethod = mPaymentMethodLiveData.value

        // Modifies the current object in place and posts it; a null method stays null.
        paymentMethod?.saveCreditCard = isSaveCreditCard

        setCommerceCheckoutPaymentMethod(paymentMethod)
    }

    fun updatePaymentCard(card: Source) {
        val paymentMethod = mPaymentMethodLiveData.value

        // Sets the card as a Stripe Source; the overload below sets a saved customer source.
        paymentMethod?.card = card

        setCommerceCheckoutPaymentMethod(paymentMethod)
    }

    fun updatePaymentCard(card: GBCustomerSource) {
        val paymentMethod = mPaymentMethodLiveData.value
        paymentMethod?.customerSource = card
        setCommerceCheckoutPaymentMethod(paymentMethod)
    }

    fun setCommerceCheckoutPaymentMethod(method: CommerceCheckoutPaymentMethod?) {
        // postValue delivers the object on the main thread later, so a read of the value right
        // after this call may still return the previous object.
        mPaymentMethodLiveData.postValue(method)
    }

    fun setOnCheckoutViewCallback(callback: CheckoutViewCallback) {
        this.onCheckoutViewCallback = WeakReference(callback)
    }

    fun getOnCheckoutViewCallback(): CheckoutViewCallback? {
        // Returns null when no callback was ever set or when the referenced one has been garbage
        // collected.
        return if (onCheckoutViewCallback == null) null else onCheckoutViewCallback!!.get()
    }

    fun setIsPayingLoading(isPaying: Boolean) {
        // false is always posted, while true is posted only when the flag is not already true. For
        // example, a second start while paying posts nothing.
        if (!isPaying || mIsPayingLoadingLiveData.value != isPaying) {
            mIsPayingLoadingLiveData.postValue(isPaying)
        }
    }

    internal fun onPaymentResponse(response: CommerceAPIResponse<GBPaymentResponse>?) {

        // Each failure path shows a banner. On success, the reply data is posted to the shared
        // payment LiveData, and only the activity reacts to it.
        if (response != null) {

            if (response.isSuccess) {
                // Everything went perfectly, we notify our Activity with success
                mPaymentResponseLiveData.postValue(response.dataResponse)

            } else {

                if (response.hasErrorData()) {
                    // When card saving was requested, a failed payment reloads the saved cards and
                    // switches saving off.
                    if (isRegisterCardActive) {
                        loadPaymentCards()
                        updateSaveCreditCard(false)
                    }

                    mPaymentResponseLiveData.postValue(null)
                    // Error code 3015 is the one case that leaves the paying flag set. It marks
                    // the payment as pending and reloads the order.
                    if (response.errorResponse.errorCode != 3015) {
                        setIsPayingLoading(false)
                    } else {
                        mIsPendingPayment.postValue(true)

                        // Refresh checkout order as it might have changed in cause of pending payment
                        loadCheckoutOrder()
                    }

                    BannerMessageManager
                            .getInstance()
                            .onAPIResponse(checkoutBannerId, response.errorResponse)

                } else {
                    // Something went wrong
                    setIsPayingLoading(false)

                    BannerMessageManager
                            .getInstance()
                            .displayMessage(checkoutBannerId, BannerMessageManager.BannerMessageData(Languages.getShopErrorPaymentFailed(), BannerMessageManager.InfoBannerType.ERROR))
                }
            }

        } else {
            // A null reply is treated as a generic payment failure.
            setIsPayingLoading(false)

            BannerMessageManager
                    .getInstance()
                    .displayMessage(checkoutBannerId, BannerMessageManager.BannerMessageData(Languages.getShopErrorPaymentFailed(), BannerMessageManager.InfoBannerType.ERROR))
        }
    }

    /**
     * Returns false when no payment method exists, instead of throwing.
     */
    private val isRegisterCardActive: Boolean
        get() = this.mPaymentMethodLiveData.value != null && mPaymentMethodLiveData.value!!.saveCreditCard

    /*
    "PAYMENT EXECUTION PART"
     */

    private fun payWithCreditCard(isOneClick: Boolean) {
        // Commerce / pay / stripe
        CheckoutAPIManager.payOrderCreditCard(mSectionId, mOrderLiveData.value?.id, mPaymentMethodLiveData.value, isOneClick, object : CommerceAPIManagerListener<GBPaymentResponse> {
            // Tags the reply data with CREDIT_CARD and the current order, then sends the reply to
            // onPaymentResponse. A null reply skips tagging but is still handled.
            override fun onRequestResponse(response: CommerceAPIResponse<GBPaymentResponse>?) {
                response?.dataResponse?.setPaymentMethod(StatsManager.PaymentMethod.CREDIT_CARD)?.setOrder(mOrderLiveData.value)
                onPaymentResponse(response)
            }
        })
    }

    /**
     * Same flow as the card payment, tagged as TEST.
     */
    private fun paySandbox() {
        CheckoutAPIManager.payOrderSandbox(mOrderLiveData.value?.id, object : CommerceAPIManagerListener<GBPaymentResponse> {
            override fun onRequestResponse(response: CommerceAPIResponse<GBPaymentResponse>?) {
                response?.dataResponse?.setPaymentMethod(StatsManager.PaymentMethod.TEST)?.setOrder(mOrderLiveData.value)
                onPaymentResponse(response)
            }
        })
    }

    /**
     * Passes the section id, so mSectionId must be set first; the reply is tagged as PAYPAL.
     */
    private fun payPaypal() {

        CheckoutAPIManager.payOrderPaypal(mOrderLiveData.value?.id, mSectionId, object : CommerceAPIManagerListener<GBPaymentResponse> {
            override fun onRequestResponse(response: CommerceAPIResponse<GBPaymentResponse>?) {
                response?.dataResponse?.setPaymentMethod(StatsManager.PaymentMethod.PAYPAL)?.setOrder(mOrderLiveData.value)
                onPaymentResponse(response)
            }
        })
    }

    private fun payGooglePay(isOneClick: Boolean) {

        // The closure receives this ViewModel and the one-click flag, and handles the Google Pay
        // result.
        GBGooglePayManager.getInstance().executePayment(CommerceCheckoutViewModelPayGooglePayClosure(this, isOneClick))
    }

    fun isPaymentSuccessful(): Boolean {
        // Reference equality on enum constants behaves like ==, so false is returned when no
        // response exists.
        return mPaymentResponseLiveData.value?.status === GBPaymentResponse.PaymentStatus.SUCCESS
    }

    fun isPaymentPending(): Boolean {
        // Throws if the pending flag has no value. Either the local 3015 mark or a PENDING server
        // status makes it true.
        return mIsPendingPayment.value!! || mPaymentResponseLiveData.value?.status === GBPaymentResponse.PaymentStatus.PENDING
    }
}
