/*
 * Sends checkout requests to the commerce back end: creating, patching, recovering and deleting
 * orders, registering a customer, and starting or checking card, sandbox, Google Pay and PayPal
 * payments. Most public methods build a JSON body on the calling thread and format an endpoint
 * from the shared base and the current Settings webzine id. They then hand a DownloadRunnable to
 * the shared GBThreadPoolExecutor, whose run() makes the AuthJWTRequests call, parses the result
 * with CommerceAPIResponse.handleAPIResponse into the expected model, and passes it to the
 * listener on the pool thread. The class holds only static constants. postOrder and recreateOrder
 * call each other to replace an order the server reports as already existing, and recoverOrder
 * writes the recovered bag into CommerceRepository and CommerceCacheManager.
 */
package com.obvizo.v2.core.commerce.data.requests;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.commerce.checkout.data.CommerceCheckoutPaymentMethod;
import com.obvizo.v2.core.commerce.data.CommerceCacheManager;
import com.obvizo.v2.core.commerce.data.CommerceRepository;
import com.obvizo.v2.core.commerce.data.database.models.GBBag;
import com.obvizo.v2.core.commerce.data.database.models.GBOrder;
import com.obvizo.v2.core.commerce.data.database.models.GBPaymentResponse;
import com.obvizo.v2.core.commerce.data.requests.data.CommerceAPIResponse;
import com.obvizo.v2.core.commerce.data.requests.interfaces.CommerceAPIManagerListener;
import com.obvizo.v2.core.commerce.errors.BannerMessageManager;
import com.obvizo.v2.core.common.utils.DownloadRunnable;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.AuthJWTRequests;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.data.stats.UTMParamsManager;
import com.obvizo.v2.core.users.data.GBApiCommerceUserManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.data.GBCustomerAddress;
import com.obvizo.v2.data.Settings;

import java.util.TimeZone;

import org.json.JSONObject;

/**
 *   CheckoutAPIManager
 *   class to manage the Commerce API call for the checkout service
 *
 */
public class CheckoutAPIManager {

    // ------------------------------------------------------------------------------------------
    // region Constant

    private static final String TAG = CheckoutAPIManager.class.getSimpleName();

    /**
     * Root shared by every endpoint builder below. It is concatenated into String.format patterns,
     * so a percent sign added here would be read as a format specifier.
     */
    private static final String COMMERCE_API_BASE_URL = "https://commerce.api.example/commerceapi/v1/front/";

    // endregion

    private static String postOrderURL(){
        // Collection endpoint used by postOrder. The webzine id is read from Settings on every
        // call, so a changed setting applies to the next request.
        return String.format(COMMERCE_API_BASE_URL + "checkout/%s/order/" , Settings.getWebzineid());
    }

    private static String getOrderURL(String orderId){
        // Single-order endpoint shared by every patch, by deleteOrder and by recreateOrder. A null
        // orderId is formatted as the text "null" in the path.
        return String.format(COMMERCE_API_BASE_URL + "checkout/%s/order/%s/" , Settings.getWebzineid(), orderId);
    }

    private static String getRecoverOrderURL(String bagId){
        // Recover endpoint keyed by bag id rather than order id; only recoverOrder uses it.
        return String.format(COMMERCE_API_BASE_URL + "bag/%s/recover/%s/" , Settings.getWebzineid(), bagId);
    }

    private static String getPaymentCreditCardURL(String orderId){
        // Card payment endpoint that payOrderCreditCard posts to. getPaymentStatusURL builds the
        // sibling status path for the same order.
        return String.format(COMMERCE_API_BASE_URL + "payment/%s/order/%s/cb/pay/", Settings.getWebzineid(), orderId);
    }

    private static String getPaymentSandboxURL(String orderId){
        return String.format(COMMERCE_API_BASE_URL + "payment/%s/order/%s/sandbox/pay/", Settings.getWebzineid(), orderId);
    }

    private static String getPaymentStatusURL(String orderId){
        return String.format(COMMERCE_API_BASE_URL + "payment/%s/order/%s/cb/getPaymentStatus/", Settings.getWebzineid(), orderId);
    }

    private static String getPaypalCreatePaymentURL(String orderId){
        // PayPal endpoints: payOrderPaypal posts to createPayment and postPaypalExecutePayment
        // posts to executePayment, both keyed by the same order id.
        return String.format(COMMERCE_API_BASE_URL + "payment/%s/order/%s/paypal/createPayment/", Settings.getWebzineid(), orderId);
    }

    private static String getPaypalExecutePaymentURL(String orderId){
        return String.format(COMMERCE_API_BASE_URL + "payment/%s/order/%s/paypal/executePayment/", Settings.getWebzineid(), orderId);
    }

    private static String getGPayExecutePaymentURL(String orderId){
        return String.format(COMMERCE_API_BASE_URL + "payment/%s/order/%s/gpay/pay/", Settings.getWebzineid(), orderId);
    }

    /**
     * Patches the order with a promo code plus the device time zone id. Unlike the address and
     * terms patches, it calls the two-argument patch, so no UTM parameters are sent.
     */
    public static void patchOrderPromoCode(final String orderId, final String promoCode, final CommerceAPIManagerListener<GBOrder> listener){
        final JSONObject paramsJSON = new JSONObject();
        try{
            paramsJSON.put("promo_code", promoCode);
            // Any backslash in the default time zone id is removed before it is sent.
            paramsJSON.put("timezone", TimeZone.getDefault().getID().replace("\\",""));
            final String orderURL = getOrderURL(orderId);
            GBThreadPoolExecutor.instance().execute(new DownloadRunnable(1, orderURL) {
                @Override
                public void run() {
                    // run() reads the URL through mUrl, the value handed to the DownloadRunnable
                    // constructor. The response is parsed as a GBOrder and delivered to the
                    // listener on the pool thread.
                    CommerceAPIResponse<GBOrder> apiResponse = CommerceAPIResponse.handleAPIResponse(AuthJWTRequests.patch(mUrl, paramsJSON), GBOrder.class, false, new CommerceAPIResponse<>() );
                    listener.onRequestResponse(apiResponse);
                }
            });
        }catch (Exception e){
            // A failure while building the body or submitting the task is only logged. The
            // listener then never receives a response, so callers cannot count on a callback in
            // that case.
            GBLog.e(TAG, e.getMessage(), e );
        }
    }

    /**
     * Same flow as the promo code patch, with only shipping_method in the body and no UTM
     * parameters.
     */
    public static void patchOrderShippingMethod(final String orderId, final String shippingMethod, final CommerceAPIManagerListener<GBOrder> listener){
        final JSONObject paramsJSON = new JSONObject();
        try{
            paramsJSON.put("shipping_method", shippingMethod);
            final String orderURL = getOrderURL(orderId);
            GBThreadPoolExecutor.instance().execute(new DownloadRunnable(1, orderURL) {
                @Override
                public void run() {
                    CommerceAPIResponse<GBOrder> apiResponse = CommerceAPIResponse.handleAPIResponse(AuthJWTRequests.patch(mUrl, paramsJSON), GBOrder.class, false, new CommerceAPIResponse<>() );
                    listener.onRequestResponse(apiResponse);
                }
            });
        }catch (Exception e){
            GBLog.e(TAG, e.getMessage(), e );
        }
    }

    /**
     * Points the order at a saved address by id. With isShipping set, the id becomes the shipping
     * address and, unless skipBilling is set, the billing address too; without isShipping, only
     * billing changes. Example: isShipping true, skipBilling false and id 42 send shipping_address
     * and billing_address as empty objects, with both shipping_address_id and billing_address_id
     * set to 42.
     */
    public static void patchOrderAddressIdChanged(final String orderId, final boolean isShipping, final String addressId, final CommerceAPIManagerListener<GBOrder> listener
            , boolean skipBilling){
        final JSONObject paramsJSON = new JSONObject();
        try {

            //quand on change d'adresse, il faut renseigner l'id
            if(isShipping){
                // Each address key is sent as an empty object next to its _id key, so the id is
                // the only address data this patch carries.
                paramsJSON.put("shipping_address", new JSONObject());
                paramsJSON.put("shipping_address_id", addressId);

                if(!skipBilling) {
                    paramsJSON.put("billing_address", new JSONObject());
                    paramsJSON.put("billing_address_id", addressId);
                }
            }
            else{
                paramsJSON.put("billing_address", new JSONObject());
                paramsJSON.put("billing_address_id", addressId);
            }

            final String orderURL = getOrderURL(orderId);
            GBThreadPoolExecutor.instance().execute(new DownloadRunnable(1, orderURL) {
                @Override
                public void run() {
                    // This patch and the later ones use the overload that also sends the current
                    // UTM parameters from UTMParamsManager.
                    CommerceAPIResponse<GBOrder> apiResponse = CommerceAPIResponse.handleAPIResponse(AuthJWTRequests.patch(mUrl, paramsJSON, UTMParamsManager.getInstance().getUTMParams(), -1), GBOrder.class, false, new CommerceAPIResponse<>() );
                    listener.onRequestResponse(apiResponse);
                }
            });
        }catch (Exception e){
            GBLog.e(TAG, e.getMessage(), e );
        }
    }

    /**
     * Attaches a logged-in user to the order. When userId fails Utils.isStringValid, the body
     * stays empty and the patch is still sent; otherwise accept_terms is forced to true along with
     * user_id.
     */
    public static void patchOrderUserLoggedinChanged(final String orderId, final String userId, final CommerceAPIManagerListener<GBOrder> listener){
        final JSONObject paramsJSON = new JSONObject();
        try {

            if( Utils.isStringValid(userId) ){
                paramsJSON.put("user_id", userId);
                paramsJSON.put("accept_terms", true);
            }

            final String orderURL = getOrderURL(orderId);
            GBThreadPoolExecutor.instance().execute(new DownloadRunnable(1, orderURL) {
                @Override
                public void run() {
                    CommerceAPIResponse<GBOrder> apiResponse = CommerceAPIResponse.handleAPIResponse(AuthJWTRequests.patch(mUrl, paramsJSON, UTMParamsManager.getInstance().getUTMParams(), -1), GBOrder.class, false, new CommerceAPIResponse<>() );
                    listener.onRequestResponse(apiResponse);
                }
            });
        }catch (Exception e){
            GBLog.e(TAG, e.getMessage(), e );
        }
    }

    /**
     * Sends full address data typed by the user. When both addresses are null or invalid, the else
     * branch answers the listener with a failed response synchronously on the caller's thread,
     * without any request. Listeners must therefore cope with being called on either thread.
     */
    public static void patchOrderAddressChanged(final String orderId, final String email, final GBCustomerAddress shippingAddress,
                                                final GBCustomerAddress billingAddress, final boolean acceptTerms, final CommerceAPIManagerListener<GBOrder> listener){
        //on n'appelle l'API que si au moins une des adresses est valide
        if((shippingAddress != null && shippingAddress.isAddressValid()) || (billingAddress != null && billingAddress.isAddressValid())) {
            final JSONObject paramsJSON = new JSONObject();
            try {

                // Only addresses that pass validation are included. For example, a valid shipping
                // address with an invalid billing address sends shipping_address alone.
                if(shippingAddress != null && shippingAddress.isAddressValid()){
                    paramsJSON.put("shipping_address", shippingAddress.getJSONObject());
                }

                if(billingAddress != null && billingAddress.isAddressValid()){
                    paramsJSON.put("billing_address", billingAddress.getJSONObject());
                }

                // email is always present; it is replaced by an empty string when it fails
                // Utils.isStringValid.
                paramsJSON.put("email", !Utils.isStringValid(email) ? "" : email);

                // Contact fields come only from the billing address. They are added whenever that
                // address is non-null, even if it failed validation and was left out above, and
                // each invalid field becomes an empty string. Example: a billing address with
                // firstName set and company null sends that first_name and an empty company.
                if(billingAddress != null)
                {
                    paramsJSON.put("first_name", Utils.isStringValid(billingAddress.firstName) ? billingAddress.firstName: "");
                    paramsJSON.put("last_name", Utils.isStringValid(billingAddress.lastName) ? billingAddress.lastName: "");
                    paramsJSON.put("company", Utils.isStringValid(billingAddress.company) ? billingAddress.company: "");
                    paramsJSON.put("vat_number", Utils.isStringValid(billingAddress.vatNumber) ? billingAddress.vatNumber: "");
                    paramsJSON.put("phone", Utils.isStringValid(billingAddress.phoneNumber) ? billingAddress.phoneNumber: "");
                }

                // accept_terms is sent exactly as given, true or false.
                paramsJSON.put("accept_terms", acceptTerms);

                final String orderURL = getOrderURL(orderId);
                GBThreadPoolExecutor.instance().execute(new DownloadRunnable(1, orderURL) {
                    @Override
                    public void run() {
                        CommerceAPIResponse<GBOrder> apiResponse = CommerceAPIResponse.handleAPIResponse(AuthJWTRequests.patch(mUrl, paramsJSON, UTMParamsManager.getInstance().getUTMParams(), -1), GBOrder.class, false, new CommerceAPIResponse<>() );
                        listener.onRequestResponse(apiResponse);
                    }
                });
            } catch (Exception e) {
                GBLog.e(TAG, e.getMessage(), e);
            }
        }
        else {
            CommerceAPIResponse<GBOrder> apiResponse = new CommerceAPIResponse<>();
            apiResponse.setSuccess(false);
            listener.onRequestResponse(apiResponse);
        }
    }

    /**
     * Sends only accept_terms, together with the UTM parameters.
     */
    public static void patchOrderTermsOfService(final String orderId, final boolean acceptTerms, final CommerceAPIManagerListener<GBOrder> listener){
        final JSONObject paramsJSON = new JSONObject();
        try {
            paramsJSON.put("accept_terms", acceptTerms);
            final String orderURL = getOrderURL(orderId);
            GBThreadPoolExecutor.instance().execute(new DownloadRunnable(1, orderURL) {
                @Override
                public void run() {
                    CommerceAPIResponse<GBOrder> apiResponse = CommerceAPIResponse.handleAPIResponse(AuthJWTRequests.patch(mUrl, paramsJSON, UTMParamsManager.getInstance().getUTMParams(), -1), GBOrder.class, false, new CommerceAPIResponse<>() );
                    listener.onRequestResponse(apiResponse);
                }
            });
        }catch (Exception e){
            GBLog.e(TAG, e.getMessage(), e );
        }
    }

    /**
     * Sends only the shipping_differs_from_billing flag, together with the UTM parameters.
     */
    public static void patchOrderAddressFormShippingIsDifferent(final String orderId, final boolean shippingIsDifferent, final CommerceAPIManagerListener<GBOrder> listener){
        final JSONObject paramsJSON = new JSONObject();
        try {
            paramsJSON.put("shipping_differs_from_billing", shippingIsDifferent);
            final String orderURL = getOrderURL(orderId);
            GBThreadPoolExecutor.instance().execute(new DownloadRunnable(1, orderURL) {
                @Override
                public void run() {
                    CommerceAPIResponse<GBOrder> apiResponse = CommerceAPIResponse.handleAPIResponse(AuthJWTRequests.patch(mUrl, paramsJSON, UTMParamsManager.getInstance().getUTMParams(), -1), GBOrder.class, false, new CommerceAPIResponse<>() );
                    listener.onRequestResponse(apiResponse);
                }
            });
        }catch (Exception e){
            GBLog.e(TAG, e.getMessage(), e );
        }
    }

    /**
     * Asks the server to recover a bag for this device, identified by StatsManager's device id.
     * Unlike the order updates, this is a POST.
     */
    public static void recoverOrder(String bagId, final CommerceAPIManagerListener<GBBag> listener){
        final String recoverOrderURL = getRecoverOrderURL(bagId);
        final JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("uuid", StatsManager.getDeviceUdid());
        } catch (Exception e) {
            // If adding uuid fails, the error is only logged and the POST still goes out with an
            // empty body.
            GBLog.e(TAG, e.getMessage(), e );
        }
        GBThreadPoolExecutor.instance().execute(new DownloadRunnable(1, recoverOrderURL) {
            @Override
            public void run() {
                CommerceAPIResponse<GBBag> apiResponse = CommerceAPIResponse.handleAPIResponse(AuthJWTRequests.post(mUrl, paramJSON, UTMParamsManager.getInstance().getUTMParams(), -1), GBBag.class, false, new CommerceAPIResponse<>() );

                // A success with no data counts as a failure and takes the banner path. On success
                // the bag id and bag are stored in the bag repository and then cached before the
                // listener runs, so the listener sees the repository already updated.
                if(apiResponse.isSuccess() && apiResponse.getDataResponse() != null) {
                    CommerceRepository.getInstance().getBagRepository().setBagId(apiResponse.getDataResponse().id);
                    CommerceRepository.getInstance().getBagRepository().setGBBag(apiResponse.getDataResponse());
                    //Enregistre en cache le bag rappatrié
                    CommerceCacheManager.getInstance().saveCommerceBag(apiResponse.getDataResponse());
                }
                else{
                    // Failures are shown through BannerMessageManager in addition to being
                    // reported to the listener below.
                    BannerMessageManager.getInstance().onAPIResponse(apiResponse.getErrorResponse());
                }

                // The listener is called on both branches, after the side effects above.
                listener.onRequestResponse(apiResponse);
            }
        });
    }

    /**
     * Creates an order from the bag. The raw listener is passed unchanged through recreateOrder
     * and back, so it receives only the last response of any retry chain.
     */
    @SuppressWarnings("rawtypes")
    public static void postOrder(final GBBag bag, final CommerceAPIManagerListener listener){
        final JSONObject paramJSON = new JSONObject();

        // The user id is read once, when postOrder is called, not when the request runs.
        final String userId = GBAppUser.instance().getUserId();
        final String postOrderURL = postOrderURL();

        try {
            // bag.id and bag.getJsonOrderItems() are read inside the try. A failure there is
            // logged, and the POST is sent with whatever fields were added before it.
            paramJSON.put( "bag_id", bag.id);
            // origin is always MOBILE for orders created here.
            paramJSON.put( "origin", "MOBILE");

            // on ajout dans le body l'id de l'utilisateur si il est loggé
            if( Utils.isStringValid(userId) ){
                paramJSON.put( "user_id", userId);
                // accept_terms true is sent only together with a user id; guest orders omit it.
                paramJSON.put( "accept_terms", true);
            }

            paramJSON.put( "real_quantities", bag.getJsonOrderItems());
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage(), e );
        }

        GBThreadPoolExecutor.instance().execute(new DownloadRunnable(1, postOrderURL) {
            @Override
            public void run() {
                CommerceAPIResponse<GBOrder> apiResponse = CommerceAPIResponse.handleAPIResponse(AuthJWTRequests.post(mUrl, paramJSON, UTMParamsManager.getInstance().getUTMParams(), -1), GBOrder.class, false, new CommerceAPIResponse<>() );

                // On failure, the body may name an already existing order in order_id. Example: a
                // failed POST whose JSON holds order_id 77 triggers a delete of order 77; if that
                // succeeds, postOrder runs again with the same bag and listener.
                if(!apiResponse.isSuccess()){

                    // optString returns an empty string when order_id is absent rather than
                    // throwing.
                    String existingOrderId = apiResponse.getJsonResponse().optString("order_id");

                    //en cas d'erreur on supprime la commande existante et on recommande
                    if(Utils.isStringValid(existingOrderId))
                        recreateOrder(bag, existingOrderId, listener);
                    else //Erreur sans informations, on retourne la réponse d'erreur
                        //Par exemple 400, Commerce down, Backoffice down, échec de l'appel à cause de l'équipement de l'utilisateur (plus de service)
                        listener.onRequestResponse(apiResponse);
                }
                else
                    listener.onRequestResponse(apiResponse);


            }
        });
    }

    /**
     * Deletes an order with no body. The response is parsed as GBOrder and passed on with no side
     * effects.
     */
    public static void deleteOrder(String orderId, final CommerceAPIManagerListener listener){
        final String orderURL = getOrderURL(orderId);
        GBThreadPoolExecutor.instance().execute(new DownloadRunnable(1, orderURL) {
            @Override
            public void run() {
                CommerceAPIResponse<GBOrder> apiResponse = CommerceAPIResponse.handleAPIResponse(AuthJWTRequests.delete(mUrl, null, UTMParamsManager.getInstance().getUTMParams(), -1), GBOrder.class, false, new CommerceAPIResponse<>() );
                listener.onRequestResponse(apiResponse);
            }
        });
    }

    /**
     * Second half of postOrder's retry. It deletes existingOrderId and, on success, calls
     * postOrder again, which submits a fresh pool task. On failure, the listener gets the delete's
     * response instead of the original POST error.
     */
    private static void recreateOrder(final GBBag bag, final String existingOrderId, final CommerceAPIManagerListener listener){
        final String orderURL = getOrderURL(existingOrderId);
        GBThreadPoolExecutor.instance().execute(new DownloadRunnable(1, orderURL) {
            @Override
            public void run() {
                CommerceAPIResponse<GBOrder> apiResponse = CommerceAPIResponse.handleAPIResponse(AuthJWTRequests.delete(mUrl, null, UTMParamsManager.getInstance().getUTMParams(), -1), GBOrder.class, false, new CommerceAPIResponse<>() );

                if( apiResponse.isSuccess())
                    postOrder(bag,listener);
                else
                    listener.onRequestResponse(apiResponse);
            }
        });
    }

    /**
     * Creates a customer account through GBApiCommerceUserManager instead of the thread pool, so
     * the thread of the callback depends on doInternCreate. billingAddress is dereferenced before
     * the try, so a null one throws to the caller, while a null shippingAddress is caught below
     * and reported as a failure.
     */
    public static void registerUser(final String email, final String password, final GBCustomerAddress shippingAddress, final GBCustomerAddress billingAddress, boolean sendBillingAddress, final CommerceAPIManagerListener listener ){
        // Marks the caller's billing address as non-shipping before serializing it; the change
        // stays on the passed object.
        billingAddress.isShipping = false;
        final JSONObject object = new JSONObject();
        // One response object is shared by both callbacks and the catch; only its success flag
        // and, on success, its data are set.
        final CommerceAPIResponse apiResponse = new CommerceAPIResponse<>();
        try {
            // With sendBillingAddress false no billing_address is sent, yet the names and phone
            // below still come from billingAddress.
            if(sendBillingAddress)
                object.put("billing_address", billingAddress.getJSONObject());

            object.put("shipping_address", shippingAddress.getJSONObject());
            object.put("email", email);
            object.put("password", password);
            object.put("first_name", billingAddress.firstName);
            object.put("last_name", billingAddress.lastName);

            if( Utils.isStringValid(billingAddress.phoneNumber) ){
                object.put("phone", billingAddress.phoneNumber);
            }

            GBApiCommerceUserManager.instance().doInternCreate(GBApplication.getAppContext(), object, new GBApiUserManager.GBApiUserListener() {
                @Override
                public void onRequestSuccess() {
                    apiResponse.setSuccess(true);
                    // On success the data is the customer now held by GBAppUser, not anything
                    // parsed in this method.
                    apiResponse.setDataResponse(GBAppUser.instance().getCustomer());
                    listener.onRequestResponse(apiResponse);
                }

                @Override
                public void onRequestFailed(String errorMessage) {
                    // errorMessage is not forwarded; the listener sees only the failed flag.
                    apiResponse.setSuccess(false);
                    listener.onRequestResponse(apiResponse);
                }
            });

        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage(), e );
            // setSuccess returns the response, so it is passed straight to the listener,
            // synchronously on the caller's thread.
            listener.onRequestResponse(apiResponse.setSuccess(false));
        }
    }

    /**
     * Starts a card payment. The body is built here and the POST runs on the pool. On success,
     * add_payment_info tracking fires only when a source id was sent.
     */
    public static void payOrderCreditCard(String sectionId, final String orderId, CommerceCheckoutPaymentMethod paymentMethod, boolean isItOneClick, final CommerceAPIManagerListener listener){
        final JSONObject paramsJSON = new JSONObject();
        final String paymentCreditCardURL = getPaymentCreditCardURL(orderId);
        final String userId = GBAppUser.instance().getUserId();

        // Set inside the try, then copied to the final fAddCard, because the anonymous runnable
        // can only capture effectively final locals.
        boolean tempIsSavedPayment = false;
        try{
            //pour payer un saved payment méthod, il faut ajouter le payment label correspondant
            if(isItOneClick)
                paramsJSON.put("payment_label", "CB_ONECLICK");
            //dans notre cas, si c'est saved payment, cela indique que l'utilisateur veut réutiliser sa carte existante
            else {
                // Without one-click, the label comes from the payment method and is left out when
                // invalid. Example: isItOneClick true ignores the method's own label and sends
                // CB_ONECLICK.
                final String paymentLabel = paymentMethod.getPaymentLabel();
                if(Utils.isStringValid(paymentLabel))
                    paramsJSON.put( "payment_label", paymentLabel);
            }

            // user_id is added only for a logged-in user; guests pay without it.
            if( Utils.isStringValid(userId) )
                paramsJSON.put("user_id", userId);

            //on indique à Commerce si il faut sauvegarder la carte choisie
            paramsJSON.put("save_source", paymentMethod.getSaveCreditCard() ? 1 : 0);

            //si c'est une nouvelle carte
            if (paymentMethod.getSourceId() != null) {
                // Any non-null source id, even an empty string, sets the tracking flag.
                paramsJSON.put("source_id", paymentMethod.getSourceId());
                tempIsSavedPayment = true;
            }

            // The query values are appended without encoding. Example: orderId o1 and sectionId s2
            // give the payment base URL followed by ?orderId=o1&sectionId=s2.
            paramsJSON.put("return_url", CommerceAPIUtils.getCommercePaymentBaseUrl() + "?orderId=" + orderId + "&sectionId=" + sectionId);
        }catch (Exception e){
            // On a build error the POST still runs with the fields added so far.
            GBLog.e(TAG, e.getMessage(), e );
        }
        final boolean fAddCard = tempIsSavedPayment;

        GBThreadPoolExecutor.instance().execute(new DownloadRunnable(1, paymentCreditCardURL) {
            @Override
            public void run() {
                // The card, sandbox, Google Pay, PayPal execute and status calls pass 30000 and 2
                // to AuthJWTRequests, unlike the order patches, which pass -1.
                CommerceAPIResponse<GBPaymentResponse> apiResponse = CommerceAPIResponse.handleAPIResponse(AuthJWTRequests.post(mUrl, paramsJSON, UTMParamsManager.getInstance().getUTMParams(), 30000, 2), GBPaymentResponse.class, false, new CommerceAPIResponse<>() );

                if(apiResponse.isSuccess()) {
                    //Si l'utilisateur a utilisé carte enregistrée method add_payment_info
                    if(fAddCard)
                        StatsManager.getInstance().trackAddPaymentInfo();
                }

                listener.onRequestResponse(apiResponse);
            }
        });
    }

    //Si l'utilisateur a sélectionné le paiement sandbox
    public static void payOrderSandbox(String orderId, final CommerceAPIManagerListener listener){
        // The sandbox payment posts an empty JSON object, not a null body.
        final JSONObject paramsJSON = new JSONObject();
        final String paymentSandboxURL = getPaymentSandboxURL(orderId);

        GBThreadPoolExecutor.instance().execute(new DownloadRunnable(1, paymentSandboxURL) {
            @Override
            public void run() {
                CommerceAPIResponse<GBPaymentResponse> apiResponse = CommerceAPIResponse.handleAPIResponse(AuthJWTRequests.post(mUrl, paramsJSON,  UTMParamsManager.getInstance().getUTMParams(), 30000, 2), GBPaymentResponse.class, false, new CommerceAPIResponse<>() );
                listener.onRequestResponse(apiResponse);
            }
        });
    }

    //Si l'utilisateur a choisi le paiement GPay
    public static void payOrderGPay(String orderId, final JSONObject token, final CommerceAPIManagerListener listener){
        final JSONObject paramsJSON = new JSONObject();
        final String gPayExecutePaymentURL = getGPayExecutePaymentURL(orderId);
        final String userId = GBAppUser.instance().getUserId();

        try{
            if( Utils.isStringValid(userId) )
                paramsJSON.put("user_id", userId);
            // The Google Pay token is nested as a JSON object under token, next to the optional
            // user_id.
            paramsJSON.put("token", token);
        }
        catch (Exception e){
            GBLog.e(TAG, e.getMessage(), e );
        }

        GBThreadPoolExecutor.instance().execute(new DownloadRunnable(1, gPayExecutePaymentURL) {
            @Override
            public void run() {
                CommerceAPIResponse<GBPaymentResponse> apiResponse = CommerceAPIResponse.handleAPIResponse(AuthJWTRequests.post(mUrl, paramsJSON,  UTMParamsManager.getInstance().getUTMParams(), 30000, 2), GBPaymentResponse.class, false, new CommerceAPIResponse<GBPaymentResponse>() );
                listener.onRequestResponse(apiResponse);
            }
        });
    }

    /**
     * Creates a PayPal payment. The body carries only return_url, built like the card flow's, and
     * the call passes -1 like the order patches rather than the 30000 and 2 of the other payment
     * calls.
     */
    public static void payOrderPaypal(String orderId, String sectionId, final CommerceAPIManagerListener listener ){
        final JSONObject paramsJSON = new JSONObject();
        final String paypalCreatePaymentURL = getPaypalCreatePaymentURL(orderId);
        GBAppUser.instance().getUserId();

        try{
            paramsJSON.put("return_url", CommerceAPIUtils.getCommercePaymentBaseUrl() + "?orderId=" + orderId + "&sectionId=" + sectionId);
        }catch (Exception e){
            GBLog.e(TAG, e.getMessage(), e );
        }
        GBThreadPoolExecutor.instance().execute(new DownloadRunnable(1, paypalCreatePaymentURL) {
            @Override
            public void run() {
                CommerceAPIResponse<GBPaymentResponse> apiResponse = CommerceAPIResponse.handleAPIResponse(AuthJWTRequests.post(mUrl, paramsJSON,  UTMParamsManager.getInstance().getUTMParams(), -1), GBPaymentResponse.class, false, new CommerceAPIResponse<>() );
                listener.onRequestResponse(apiResponse);
            }
        });
    }

    public static void getPaymentStatus(String orderId, final CommerceAPIManagerListener listener ){
        final String paymentStatusURL = getPaymentStatusURL(orderId);

        GBThreadPoolExecutor.instance().execute(new DownloadRunnable(1, paymentStatusURL) {
            @Override
            public void run() {
                // Status check: a GET with no body, parsed as GBPaymentResponse and handed to the
                // listener unchanged.
                CommerceAPIResponse<GBPaymentResponse> apiResponse = CommerceAPIResponse.handleAPIResponse(AuthJWTRequests.get(mUrl, null, UTMParamsManager.getInstance().getUTMParams(), 30000, 2), GBPaymentResponse.class, false, new CommerceAPIResponse<>() );
                listener.onRequestResponse(apiResponse);
            }
        });
    }

    /**
     * Posts payer_id and payment_id for the order to the PayPal execute endpoint. A build error is
     * only logged, and the request is still sent.
     */
    public static void postPaypalExecutePayment(String orderId, String payerID, String paymentId, final CommerceAPIManagerListener listener ){
        final String paypalExecutePaymentURL = getPaypalExecutePaymentURL(orderId);
        final JSONObject paramsJSON = new JSONObject();
        try{
            paramsJSON.put("payer_id", payerID);
            paramsJSON.put("payment_id", paymentId);
        }catch (Exception e){
            GBLog.e(TAG, e.getMessage(), e );
        }
        GBThreadPoolExecutor.instance().execute(new DownloadRunnable(1, paypalExecutePaymentURL) {
            @Override
            public void run() {
                CommerceAPIResponse<GBPaymentResponse> apiResponse = CommerceAPIResponse.handleAPIResponse(AuthJWTRequests.post(mUrl, paramsJSON, UTMParamsManager.getInstance().getUTMParams(), 30000, 2), GBPaymentResponse.class, false, new CommerceAPIResponse<>() );
                listener.onRequestResponse(apiResponse);
            }
        });
    }
}
