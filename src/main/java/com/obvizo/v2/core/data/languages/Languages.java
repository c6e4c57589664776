/*
 * Turns language keys into the texts of the account, bag, checkout, order and profile screens and
 * of common buttons and errors, each getter tying one key to its English text. All getters go
 * through the private text helper, and the class keeps no state, so each call asks Settings again
 * and a changed entry shows on the next call. Three getters also fill format specifiers with
 * String.format, and getLanguageString lets callers read keys that have no getter of their own.
 */
package com.obvizo.v2.core.data.languages;

import com.obvizo.v2.data.Settings;

/**
 * The app's texts: gbsettings/languages/{key} of the settings, else the English text.
 * Tokens such as [X] or [EMAIL] are replaced by the callers.
 */
public class Languages {

    /**
     * The key is the only link to the settings entry, so renaming a key makes its getter read a
     * different entry, while the English argument matters only when that entry is absent.
     */
    private static String text(String key, String english) {
        return Settings.getGbsettingsLanguages(key, english);
    }

    /**
     * The address form labels here and in getAddressLine2, getCity, getCountry, getPostalOrZipCode
     * and getStateOrRegion use bare keys with no screen prefix, such as "city".
     */
    public static String getAddress() {
        return text("address", "Address");
    }

    public static String getAddressLine2() {
        return text("address_line2", "Address line 2");
    }

    public static String getCancel() {
        return text("cancel", "Cancel");
    }

    public static String getCity() {
        return text("city", "City");
    }

    /**
     * The three bag alerts (some items out of stock, all out of stock, quantity not available)
     * each have their own key, so the settings can word each case separately.
     */
    public static String getCommerceBagAlertNoStock() {
        return text("commerce_bag_alert_no_stock", "Some items in your bag are out of stock");
    }

    public static String getCommerceBagAlertNoStockAtAll() {
        return text("commerce_bag_alert_no_stock_at_all", "All items in your bag are out of stock");
    }

    public static String getCommerceBagAlertQuantity() {
        return text("commerce_bag_alert_quantity", "Requested quantity not available for some items");
    }

    /**
     * Same English text as getCommerceCheckoutCheckout but a separate key, so the bag's button and
     * the checkout's can read differently.
     */
    public static String getCommerceBagCheckout() {
        return text("commerce_bag_checkout", "Checkout");
    }

    public static String getCommerceBagEmptyBaseline() {
        return text("commerce_bag_empty_baseline", "You haven't added any item yet");
    }

    public static String getCommerceBagEmptyDeleteItem() {
        return text("commerce_bag_empty_delete_item", "Delete");
    }

    public static String getCommerceBagEmptyStartShopping() {
        return text("commerce_bag_empty_start_shopping", "Start shopping");
    }

    public static String getCommerceBagEmptyTitle() {
        return text("commerce_bag_empty_title", "Your bag is empty");
    }

    /**
     * Same English text as getCommerceProductNoStock under another key, so the bag and the product
     * page each read their own entry.
     */
    public static String getCommerceBagOutOfStock() {
        return text("commerce_bag_out_of_stock", "Out of stock");
    }

    public static String getCommerceBagShippingCost() {
        return text("commerce_bag_shipping_cost", "Shipping costs calculated at checkout");
    }

    /**
     * Subtotal has three keys: this one and those of getCommerceCheckoutOrderSubtotal and
     * getCommerceCheckoutSubtotal. Changing one settings entry leaves the other two texts as they
     * were.
     */
    public static String getCommerceBagSubtotal() {
        return text("commerce_bag_subtotal", "Subtotal");
    }

    public static String getCommerceCheckoutAccountQuestion() {
        return text("commerce_checkout_account_question", "Already have an account? Log in");
    }

    public static String getCommerceCheckoutAddAddress() {
        return text("commerce_checkout_add_address", "Add an address");
    }

    public static String getCommerceCheckoutAddCard() {
        return text("commerce_checkout_add_card", "Add a card");
    }

    public static String getCommerceCheckoutApplyCode() {
        return text("commerce_checkout_apply_code", "Apply");
    }

    public static String getCommerceCheckoutBillDifferent() {
        return text("commerce_checkout_bill_different", "Use a different billing address");
    }

    public static String getCommerceCheckoutCheckout() {
        return text("commerce_checkout_checkout", "Checkout");
    }

    public static String getCommerceCheckoutCreateAccount() {
        return text("commerce_checkout_create_account", "Create an account");
    }

    public static String getCommerceCheckoutCreditCard() {
        return text("commerce_checkout_credit_card", "Credit card");
    }

    public static String getCommerceCheckoutDetails() {
        return text("commerce_checkout_details", "Your details");
    }

    public static String getCommerceCheckoutEnterPromo() {
        return text("commerce_checkout_enter_promo", "Enter a promo code");
    }

    public static String getCommerceCheckoutFakePayment() {
        return text("commerce_checkout_fake_payment", "Test payment");
    }

    public static String getCommerceCheckoutFree() {
        return text("commerce_checkout_free", "Free");
    }

    /**
     * [VALUE] stays in the result for the caller to fill, e.g. an amount of 50 € turns the English
     * into "Free from 50 €".
     */
    public static String getCommerceCheckoutFreeFrom() {
        return text("commerce_checkout_free_from", "Free from [VALUE]");
    }

    public static String getCommerceCheckoutInformations() {
        return text("commerce_checkout_informations", "Information");
    }

    public static String getCommerceCheckoutOneClickPay() {
        return text("commerce_checkout_one_click_pay", "One-click payment");
    }

    public static String getCommerceCheckoutOrder() {
        return text("commerce_checkout_order", "Order");
    }

    public static String getCommerceCheckoutOrderDetail() {
        return text("commerce_checkout_order_detail", "Order details");
    }

    public static String getCommerceCheckoutOrderShipping() {
        return text("commerce_checkout_order_shipping", "Shipping");
    }

    /**
     * The tax-included variant of getCommerceCheckoutOrderShipping, read from its own key.
     */
    public static String getCommerceCheckoutOrderShippingTaxIncl() {
        return text("commerce_checkout_order_shipping_tax_incl", "Shipping (tax incl.)");
    }

    public static String getCommerceCheckoutOrderSubtotal() {
        return text("commerce_checkout_order_subtotal", "Subtotal");
    }

    public static String getCommerceCheckoutPayment() {
        return text("commerce_checkout_payment", "Payment");
    }

    public static String getCommerceCheckoutPaymentConfirmReturnHomeButton() {
        return text("commerce_checkout_payment_confirm_return_home_button", "Back to home");
    }

    /**
     * [X] is left in the text, so an order number 1042 filled in by the caller gives "Order
     * #1042". The # is part of the text itself, not added here.
     */
    public static String getCommerceCheckoutPaymentConfirmSubtitle() {
        return text("commerce_checkout_payment_confirm_subtitle", "Order #[X]");
    }

    public static String getCommerceCheckoutPaymentConfirmText() {
        return text("commerce_checkout_payment_confirm_text", "A confirmation email has been sent to [EMAIL]");
    }

    public static String getCommerceCheckoutPaymentConfirmTitle() {
        return text("commerce_checkout_payment_confirm_title", "Thank you for your order!");
    }

    public static String getCommerceCheckoutPaymentEmptyMessage() {
        return text("commerce_checkout_payment_empty_message", "No payment method available");
    }

    public static String getCommerceCheckoutPaymentLoading() {
        return text("commerce_checkout_payment_loading", "Payment in progress…");
    }

    public static String getCommerceCheckoutPaymentSubtitle() {
        return text("commerce_checkout_payment_subtitle", "Payment method");
    }

    public static String getCommerceCheckoutProceed() {
        return text("commerce_checkout_proceed", "Proceed to payment");
    }

    public static String getCommerceCheckoutPromo() {
        return text("commerce_checkout_promo", "I have a promo code");
    }

    public static String getCommerceCheckoutPromoCodeInvalid() {
        return text("commerce_checkout_promo_code_invalid", "Invalid promo code");
    }

    public static String getCommerceCheckoutPromotionLabel() {
        return text("commerce_checkout_promotion_label", "Discount");
    }

    /**
     * This key ends in _day and takes no arguments, while the two-argument overload reads the
     * _days key, so the one-day wording and the range wording are set separately.
     */
    public static String getCommerceCheckoutShippingDeliveryDay() {
        return text("commerce_checkout_shipping_delivery_day", "Delivery in 1 day");
    }

    /**
     * The settings' text goes through String.format with min then max, so it must keep two %s in
     * that order. A third specifier with no argument throws, and spare arguments are dropped. With
     * min "2" and max "4" the English gives "Delivery in 2-4 days".
     */
    public static String getCommerceCheckoutShippingDeliveryDay(String min, String max) {
        return String.format(text("commerce_checkout_shipping_delivery_days", "Delivery in %s-%s days"), min, max);
    }

    /**
     * Two shipping placeholders, one for when no address is entered (unfilled) and one for when no
     * method fits the address (unavailable), each under its own key.
     */
    public static String getCommerceCheckoutShippingPlaceholderUnavailable() {
        return text("commerce_checkout_shipping_placeholder_unavailable", "No shipping method available for this address");
    }

    public static String getCommerceCheckoutShippingPlaceholderUnfilled() {
        return text("commerce_checkout_shipping_placeholder_unfilled", "Enter a shipping address to see shipping methods");
    }

    public static String getCommerceCheckoutShippingSubtitle() {
        return text("commerce_checkout_shipping_subtitle", "Shipping method");
    }

    /**
     * The key string must match the settings entry's name exactly, so it is kept as written.
     */
    public static String getCommerceCheckoutShippingifferent() {
        return text("commerce_checkout_shippingifferent", "Ship to a different address");
    }

    public static String getCommerceCheckoutSubtotal() {
        return text("commerce_checkout_subtotal", "Subtotal");
    }

    /**
     * The tax-excluded and tax-included labels are separate keys; nothing here picks between them.
     */
    public static String getCommerceCheckoutTaxesExcl() {
        return text("commerce_checkout_taxes_excl", "Tax excl.");
    }

    public static String getCommerceCheckoutTaxesIncl() {
        return text("commerce_checkout_taxes_incl", "Tax incl.");
    }

    /**
     * [TOS] and [PRIVACY] both remain in the result for the caller; getCommerceCheckoutTermsLogged
     * has its own key and wording.
     */
    public static String getCommerceCheckoutTerms() {
        return text("commerce_checkout_terms", "I accept the [TOS] and the [PRIVACY]");
    }

    public static String getCommerceCheckoutTermsLogged() {
        return text("commerce_checkout_terms_logged", "By ordering you accept the [TOS] and the [PRIVACY]");
    }

    public static String getCommerceCheckoutTotal() {
        return text("commerce_checkout_total", "Total");
    }

    /**
     * The add-to-bag button, its failure message and its success message are three keys, read
     * independently.
     */
    public static String getCommerceDetailsAddToCart() {
        return text("commerce_details_add_to_cart", "Add to bag");
    }

    public static String getCommerceDetailsAddToCartFailed() {
        return text("commerce_details_add_to_cart_failed", "Could not add the item to your bag");
    }

    public static String getCommerceDetailsAddToCartSuccess() {
        return text("commerce_details_add_to_cart_success", "Added to your bag");
    }

    public static String getCommerceFilter() {
        return text("commerce_filter", "Filter");
    }

    public static String getCommerceFilterNoResults() {
        return text("commerce_filter_no_results", "No results");
    }

    /**
     * [X] stays for the caller, e.g. 12 gives "See 12 results"; getCommerceFilterNoResults holds
     * the no-results text under a separate key.
     */
    public static String getCommerceFilterSeeResults() {
        return text("commerce_filter_see_results", "See [X] results");
    }

    /**
     * The order detail labels for billing address, shipping method and shipping address each read
     * their own key, spelt exactly as the settings expect.
     */
    public static String getCommerceOrderBillingAdress() {
        return text("commerce_order_billing_adress", "Billing address");
    }

    public static String getCommerceOrderShippingMode() {
        return text("commerce_order_shipping_mode", "Shipping method");
    }

    public static String getCommerceOrderShippinggAdress() {
        return text("commerce_order_shippingg_adress", "Shipping address");
    }

    /**
     * Each order status has its own key. The English for getCommerceOrderStatusFulfilled is
     * "Shipped", so method names and displayed texts do not always match.
     */
    public static String getCommerceOrderStatusCancelled() {
        return text("commerce_order_status_cancelled", "Cancelled");
    }

    public static String getCommerceOrderStatusDelivered() {
        return text("commerce_order_status_delivered", "Delivered");
    }

    public static String getCommerceOrderStatusExpired() {
        return text("commerce_order_status_expired", "Expired");
    }

    public static String getCommerceOrderStatusFulfilled() {
        return text("commerce_order_status_fulfilled", "Shipped");
    }

    public static String getCommerceOrderStatusOngoing() {
        return text("commerce_order_status_ongoing", "In progress");
    }

    public static String getCommerceOrderStatusPaid() {
        return text("commerce_order_status_paid", "Paid");
    }

    public static String getCommerceOrderStatusPending() {
        return text("commerce_order_status_pending", "Pending");
    }

    public static String getCommerceOrderStatusRecovered() {
        return text("commerce_order_status_recovered", "Recovered");
    }

    public static String getCommerceOrderStatusRefund() {
        return text("commerce_order_status_refund", "Refunded");
    }

    /**
     * The order list labels cover the invoice link, date, total and tracking; this Total is a
     * separate key from getCommerceCheckoutTotal.
     */
    public static String getCommerceOrdersBill() {
        return text("commerce_orders_bill", "See invoice");
    }

    public static String getCommerceOrdersDate() {
        return text("commerce_orders_date", "Date");
    }

    public static String getCommerceOrdersTotal() {
        return text("commerce_orders_total", "Total");
    }

    public static String getCommerceOrdersTrackOrder() {
        return text("commerce_orders_track_order", "Track my order");
    }

    /**
     * Same English text as getCommerceBagOutOfStock, but the product page reads its own key.
     */
    public static String getCommerceProductNoStock() {
        return text("commerce_product_no_stock", "Out of stock");
    }

    public static String getCommerceProductSeeAttachment() {
        return text("commerce_product_see_attachment", "See attachment");
    }

    public static String getCommerceSimilarProducts() {
        return text("commerce_similar_products", "Similar products");
    }

    public static String getCommerceWidgetSeeAllProducts() {
        return text("commerce_widget_see_all_products", "See all products");
    }

    public static String getCountry() {
        return text("country", "Country");
    }

    /**
     * The profile edit title; the password prompts below use their own keys.
     */
    public static String getEditYourProfile() {
        return text("edit_your_profile", "Edit your profile");
    }

    public static String getEmail() {
        return text("email", "Email");
    }

    public static String getEnterAndConfirmNewPass() {
        return text("enter_and_confirm_new_pass", "Please enter and confirm your new password");
    }

    public static String getEnterCurrentPass() {
        return text("enter_current_pass", "Please enter your current password");
    }

    /**
     * The key and getter use envoyer as it stands; its English fallback is Send.
     */
    public static String getEnvoyer() {
        return text("envoyer", "Send");
    }

    /**
     * For keys without a getter, the caller gives both the key and the fallback. Nothing checks
     * that the key exists, so an unknown key simply yields the fallback.
     */
    public static String getLanguageString(String key, String fallback) {
        return text(key, fallback);
    }

    /**
     * "Log in" is also the English of getShopConnect and getShopLogin, each under its own key, so
     * the three can be set apart in the settings.
     */
    public static String getLogin() {
        return text("login", "Log in");
    }

    public static String getModify() {
        return text("modify", "Edit");
    }

    public static String getMyaccount() {
        return text("myaccount", "My account");
    }

    public static String getMyinfos() {
        return text("myinfos", "My info");
    }

    /**
     * getNewPassword and getShopNewPassword share English text but read new_password and
     * shop_new_password.
     */
    public static String getNewPassword() {
        return text("new_password", "New password");
    }

    public static String getNoConnectionError() {
        return text("no_connection_error", "No internet connection");
    }

    public static String getOk() {
        return text("ok", "OK");
    }

    public static String getOldPassword() {
        return text("old_password", "Current password");
    }

    public static String getOr() {
        return text("or", "or");
    }

    public static String getPassNotTheSame() {
        return text("pass_not_the_same", "Passwords do not match");
    }

    public static String getPassword() {
        return text("password", "Password");
    }

    /**
     * The template is formatted with an int, so the settings' text must use %d or %s for it; a
     * specifier such as %f there throws. With minLength 8 the English gives "Password must be at
     * least 8 characters".
     */
    public static String getPasswordLengthError(int minLength) {
        return String.format(text("password_length_error", "Password must be at least %d characters"), minLength);
    }

    public static String getPostalOrZipCode() {
        return text("postal_or_zip_code", "Postal / ZIP code");
    }

    /**
     * Same English as getCommerceCheckoutAddAddress, under a separate profile key.
     */
    public static String getProfileAddAdress() {
        return text("profile_add_adress", "Add an address");
    }

    /**
     * Same English as getCommerceCheckoutAddCard, under a separate profile key.
     */
    public static String getProfileAddCard() {
        return text("profile_add_card", "Add a card");
    }

    public static String getProfileContinueShopping() {
        return text("profile_continue_shopping", "Continue shopping");
    }

    public static String getProfileInfosUpdated() {
        return text("profile_infos_updated", "Your information has been updated");
    }

    public static String getProfileMyAddresses() {
        return text("profile_my_addresses", "My addresses");
    }

    public static String getProfileMyCards() {
        return text("profile_my_cards", "My cards");
    }

    public static String getProfileMyInfo() {
        return text("profile_my_info", "My information");
    }

    public static String getProfileMyOrders() {
        return text("profile_my_orders", "My orders");
    }

    public static String getProfileNewAddress() {
        return text("profile_new_address", "New address");
    }

    public static String getProfileNewCard() {
        return text("profile_new_card", "New card");
    }

    public static String getProfileNoCard() {
        return text("profile_no_card", "You have no saved card");
    }

    public static String getPullToRefreshLoading() {
        return text("pull_to_refresh_loading", "Loading…");
    }

    public static String getPushNotifications() {
        return text("push_notifications", "Notifications");
    }

    public static String getRecentSearchTitle() {
        return text("recent_search_title", "Recent searches");
    }

    /**
     * "Sign up" is also the English of getShopLoginSignup and getSignup, each read from its own
     * key.
     */
    public static String getRegister() {
        return text("register", "Sign up");
    }

    public static String getSavePassword() {
        return text("save_password", "Save password");
    }

    public static String getSearchPlaceholder() {
        return text("search_placeholder", "Search");
    }

    public static String getShare() {
        return text("share", "Share");
    }

    public static String getShopBirthday() {
        return text("shop_birthday", "Birthday");
    }

    /**
     * The key spells CVC as c_v_c, and the settings entry must use that form to be found.
     */
    public static String getShopCardCVC() {
        return text("shop_card_c_v_c", "CVC");
    }

    /**
     * The English text MM/YY is only a label; nothing in this class parses or checks a date.
     */
    public static String getShopCardExpiry() {
        return text("shop_card_expiry", "MM/YY");
    }

    public static String getShopCardNumber() {
        return text("shop_card_number", "Card number");
    }

    public static String getShopCardOwnerName() {
        return text("shop_card_owner_name", "Cardholder name");
    }

    public static String getShopCardRegister() {
        return text("shop_card_register", "Save this card");
    }

    public static String getShopChangePassword() {
        return text("shop_change_password", "Change password");
    }

    public static String getShopChangePasswordSuccess() {
        return text("shop_change_password_success", "Your password has been changed");
    }

    public static String getShopCompany() {
        return text("shop_company", "Company");
    }

    public static String getShopConfirmPassword() {
        return text("shop_confirm_password", "Confirm password");
    }

    public static String getShopConnect() {
        return text("shop_connect", "Log in");
    }

    public static String getShopErrorCardInvalid() {
        return text("shop_error_card_invalid", "Invalid card");
    }

    public static String getShopErrorEmailRequired() {
        return text("shop_error_email_required", "Email is required");
    }

    public static String getShopErrorFieldRequired() {
        return text("shop_error_field_required", "This field is required");
    }

    public static String getShopErrorFirstnameRequired() {
        return text("shop_error_firstname_required", "First name is required");
    }

    /**
     * errorCode fills a %s as it is, so null prints "null", and "500" gives "An error occurred
     * (code 500)". The settings' text may hold one specifier, since a second has no argument and
     * throws.
     */
    public static String getShopErrorGeneric(String errorCode) {
        return String.format(text("shop_error_generic", "An error occurred (code %s)"), errorCode);
    }

    public static String getShopErrorLastnameRequired() {
        return text("shop_error_lastname_required", "Last name is required");
    }

    public static String getShopErrorPaymentFailed() {
        return text("shop_error_payment_failed", "Payment failed");
    }

    public static String getShopErrorPaymentNotFound() {
        return text("shop_error_payment_not_found", "Payment not found");
    }

    public static String getShopErrorRetry() {
        return text("shop_error_retry", "An error occurred, please try again");
    }

    public static String getShopErrorWrongCardPayment() {
        return text("shop_error_wrong_card_payment", "Payment refused, please check your card");
    }

    public static String getShopFirstName() {
        return text("shop_first_name", "First name");
    }

    public static String getShopForgotPassword() {
        return text("shop_forgot_password", "Forgot your password?");
    }

    public static String getShopForgotPasswordDescription() {
        return text("shop_forgot_password_description", "Enter your email to receive a reset link");
    }

    public static String getShopInvalidEmailError() {
        return text("shop_invalid_email_error", "Invalid email address");
    }

    public static String getShopLastName() {
        return text("shop_last_name", "Last name");
    }

    public static String getShopLogin() {
        return text("shop_login", "Log in");
    }

    public static String getShopLoginEmail() {
        return text("shop_login_email", "Email");
    }

    public static String getShopLoginNotYetRegistered() {
        return text("shop_login_not_yet_registered", "Not registered yet?");
    }

    public static String getShopLoginPassword() {
        return text("shop_login_password", "Password");
    }

    /**
     * [TOS] and [PRIVACY] appear as tokens in the terms texts; this getter and getShopLoginTos
     * give separately keyed texts with matching English labels.
     */
    public static String getShopLoginPrivacy() {
        return text("shop_login_privacy", "Privacy Policy");
    }

    public static String getShopLoginRegister() {
        return text("shop_login_register", "Register");
    }

    public static String getShopLoginSignup() {
        return text("shop_login_signup", "Sign up");
    }

    /**
     * Both tokens are left for the caller, as in the checkout terms, but under a login-specific
     * key.
     */
    public static String getShopLoginTerms() {
        return text("shop_login_terms", "By signing up you accept the [TOS] and the [PRIVACY]");
    }

    public static String getShopLoginTos() {
        return text("shop_login_tos", "Terms of Service");
    }

    public static String getShopNewPassword() {
        return text("shop_new_password", "New password");
    }

    public static String getShopPasswordMustBeDifferent() {
        return text("shop_password_must_be_different", "The new password must be different from the current one");
    }

    public static String getShopPhoneNumber() {
        return text("shop_phone_number", "Phone number");
    }

    /**
     * The address and info save buttons have separate keys even though both save profile data.
     */
    public static String getShopProfileAddressSave() {
        return text("shop_profile_address_save", "Save address");
    }

    public static String getShopProfileInfoSave() {
        return text("shop_profile_info_save", "Save");
    }

    /**
     * The empty-state texts for saved addresses and orders each read their own key.
     */
    public static String getShopProfileNoAddress() {
        return text("shop_profile_no_address", "You have no saved address");
    }

    public static String getShopProfileNoOrders() {
        return text("shop_profile_no_orders", "You have no orders yet");
    }

    public static String getSignup() {
        return text("signup", "Sign up");
    }

    public static String getSkip() {
        return text("skip", "Skip");
    }

    /**
     * A generic failure text with no token or code; getShopErrorGeneric is the variant that shows
     * a code.
     */
    public static String getSomethingWrongHappened() {
        return text("something_wrong_happened", "Something went wrong");
    }

    public static String getSpacesNotAllowed() {
        return text("spaces_not_allowed", "Spaces are not allowed");
    }

    public static String getStateOrRegion() {
        return text("state_or_region", "State / Region");
    }

    public static String getYouMustAcceptTermsToSignup() {
        return text("you_must_accept_terms_to_signup", "You must accept the terms to sign up");
    }

    /**
     * getYourEmailIsInvalid and getShopInvalidEmailError are two keys for an invalid-email
     * message; each caller picks one of them.
     */
    public static String getYourEmailIsInvalid() {
        return text("your_email_is_invalid", "Your email is invalid");
    }
}
