/*
 * Robolectric tests that drive the checkout the way a customer does, against the shop server that
 * ShopServer starts once for the class. Each test fills the bag through
 * CommerceBagListFragmentTest, taps the bag tab's checkout button, and builds each next screen
 * itself from the intent Robolectric recorded. The tests then type into the forms, pick payments
 * and press proceed, and they check both the order held in the checkout's view model and the
 * shop's own bag quantities. Shop-side switches set through standIn are undone in finally blocks,
 * so one test's setting never reaches the next.
 */
package com.obvizo.v2.core.commerce.checkout;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Switch;

import androidx.lifecycle.ViewModelProviders;

import com.obvizo.v2.AppLauncher;
import com.obvizo.v2.core.commerce.bag.CommerceBagListFragmentTest;
import com.obvizo.v2.core.commerce.checkout.activities.CommerceCheckoutActivity;
import com.obvizo.v2.core.commerce.checkout.activities.CommerceCheckoutCustomerActivity;
import com.obvizo.v2.core.commerce.checkout.activities.CommercePaymentExternalAuthorizationActivity;
import com.obvizo.v2.core.commerce.checkout.activities.CommercePaymentLoadingCallbackActivity;
import com.obvizo.v2.core.commerce.checkout.activities.CommercePaymentSuccessActivity;
import com.obvizo.v2.core.commerce.checkout.data.CommerceCheckoutViewModel;
import com.obvizo.v2.core.commerce.checkout.views.CommerceCheckoutSignupOptionalFormView;
import com.obvizo.v2.core.commerce.checkout.views.shared.CommerceCheckoutCheckboxView;
import com.obvizo.v2.core.commerce.checkout.views.shared.CommerceCheckoutOrderItemsTotalView;
import com.obvizo.v2.core.commerce.checkout.views.shared.CommerceCheckoutPaymentCreditCardView;
import com.obvizo.v2.core.commerce.checkout.views.shared.CommerceCheckoutPromoteCodeContainer;
import com.obvizo.v2.core.commerce.checkout.views.shared.CommerceCheckoutRadioButtonView;
import com.obvizo.v2.core.commerce.checkout.views.shared.CommerceCheckoutUserAddressView;
import com.obvizo.v2.core.commerce.checkout.views.shared.CommerceCheckoutUserFormView;
import com.obvizo.v2.core.commerce.data.CommerceRepository;
import com.obvizo.v2.core.commerce.data.database.models.GBOrder;
import com.obvizo.v2.core.commerce.data.database.models.GBPaymentResponse;
import com.obvizo.v2.core.commerce.data.requests.CommerceAPIUtils;
import com.obvizo.v2.core.commerce.errors.BannerMessageView;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.views.GBCardInputView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.data.GBApiCommerceUserManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.v2.profile.views.GBProfileBasicField;
import com.stripe.android.Stripe;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import shop.ShopServer;

import static com.obvizo.v2.core.commerce.bag.CommerceBagListFragmentTest.settle;
import static com.obvizo.v2.core.commerce.bag.CommerceBagListFragmentTest.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The checkout opened from the launcher's bag tab, as a guest, against the shop stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class CommerceCheckoutTest {

    /** Long enough for the forms' pause before they send what was typed. */
    private static final long TYPING_PAUSE = 3500;

    @BeforeClass
    public static void startShop() {
        ShopServer.start();
    }

    @Before
    public void asAGuest() {
        // The app is launched with no tab chosen, and the session is cleared afterwards. Each test
        // therefore starts as a guest unless it signs up itself.
        CommerceBagListFragmentTest.launch(null);
        GBApiUserManager.instance().doLocalLogout();
    }

    @After
    public void closeTheScreens() {
        // Closes the screens the test opened, so activities and their view models don't carry over
        // into the next test.
        CommerceBagListFragmentTest.closeOpenedScreens();
    }

    private static CommerceCheckoutViewModel model(CommerceCheckoutActivity checkout) {
        // ViewModelProvider.get returns the model already stored under this key in the checkout's
        // store, or creates a new one there if none exists. Every helper and wait below reads the
        // order and its loading flags through it.
        return ViewModelProviders.of(checkout).get("6", CommerceCheckoutViewModel.class);
    }

    private static GBOrder order(CommerceCheckoutActivity checkout) {
        // Null until the checkout has created its order. checkoutFromTheBag waits for it, so
        // helpers called after that can dereference it.
        return model(checkout).getMOrderLiveData().getValue();
    }

    /** Fills the bag, opens the bag tab and taps "Checkout": the checkout with its order made. */
    private static CommerceCheckoutActivity checkoutFromTheBag(String... variantsAndQuantities) throws Exception {
        // The bag is filled on the shop first, so the bag tab loads it when it opens. Arguments
        // come in pairs: a variant id, then its quantity.
        CommerceBagListFragmentTest.fillBag(variantsAndQuantities);
        HomeRootActivity bag = CommerceBagListFragmentTest.launch("6");
        // The button is tapped only once it is enabled and its container is shown, which means the
        // bag has loaded with items.
        AppLauncher.await("the checkout button", () -> bag.findViewById(com.obvizo.v2.R.id.btn_checkout).isEnabled()
                && bag.findViewById(com.obvizo.v2.R.id.view_bag_buttons_container).getVisibility() == View.VISIBLE);
        bag.findViewById(com.obvizo.v2.R.id.btn_checkout).performClick();
        // Robolectric only records the intent and does not start the screen. The intent is taken
        // from the bag's shadow and then built through open.
        Intent intent = shadowOf(bag).getNextStartedActivity();
        assertEquals(CommerceCheckoutActivity.class.getName(), intent.getComponent().getClassName());
        CommerceCheckoutActivity checkout = CommerceBagListFragmentTest.open(CommerceCheckoutActivity.class, intent);
        // The order alone is not enough: the initial load must have finished and no request may be
        // in flight, or later steps would race the checkout's own updates.
        AppLauncher.await("the order with a shipping method", () -> order(checkout) != null
                && Boolean.TRUE.equals(model(checkout).getMIsInitialOrderLoadFinished().getValue()) && !model(checkout).getMIsLoading().getValue());
        settle(100);
        return checkout;
    }

    /**
     * setText goes through the field's EditText, so its text watchers fire as they would for typed
     * input.
     */
    private static void type(View form, int fieldId, String text) {
        ((GBProfileBasicField) form.findViewById(fieldId)).getEditText().setText(text);
    }

    /** Types a guest's email and address in the billing form and waits for the order to have them. */
    private static void fillTheAddress(CommerceCheckoutActivity checkout, String email) throws InterruptedException {
        // Only the billing form is filled. The wait below expects the order's shipping address to
        // become valid as well.
        CommerceCheckoutUserFormView billing = checkout.findViewById(com.obvizo.v2.R.id.view_userform_billing);
        type(billing, com.obvizo.v2.R.id.view_tv_email_field, email);
        type(billing, com.obvizo.v2.R.id.view_tv_firstname_field, "Ada");
        type(billing, com.obvizo.v2.R.id.view_tv_lastname_field, "Lovelace");
        type(billing, com.obvizo.v2.R.id.view_tv_address_field, "12 rue des Lilas");
        type(billing, com.obvizo.v2.R.id.view_tv_zipcode_field, "75011");
        type(billing, com.obvizo.v2.R.id.view_tv_city_field, "Paris");
        // Waits past the forms' delay before they send what was typed. Without it, the wait below
        // would only pass through its own polling.
        settle(TYPING_PAUSE);
        // All four conditions must hold together. The email check compares against this call's
        // unique address, so a value left from an earlier order can't satisfy it.
        AppLauncher.await("the order's addresses", () -> order(checkout).shippingAddress != null && order(checkout).shippingAddress.isAddressValid()
                && order(checkout).billingAddress != null && email.equals(order(checkout).email));
        // No country was typed, yet the order's shipping address comes back with FR.
        assertEquals("FR", order(checkout).shippingAddress.countryCode);
    }

    private static void choosePayment(CommerceCheckoutActivity checkout, String service) {
        // Searches every CommerceCheckoutRadioButtonView under the window, not just one list, and
        // clicks the first whose item id equals the service name.
        for (CommerceCheckoutRadioButtonView radio : views(checkout.getWindow().getDecorView(), CommerceCheckoutRadioButtonView.class)) {
            if (service.equals(radio.getItemID())) {
                radio.performClick();
                settle(100);
                return;
            }
        }
        // Reached only when no radio carries that id. The test fails with the service named.
        throw new AssertionError("no payment " + service);
    }

    private static void applyPromoCode(CommerceCheckoutActivity checkout, String code) throws InterruptedException {
        // the order's changes sent before are answered first: a later answer of theirs would undo the code's
        AppLauncher.awaitBackgroundWork();
        // Takes the first promo container in the window. The switch is turned on before the code
        // is typed and applied.
        CommerceCheckoutPromoteCodeContainer promo = views(checkout.getWindow().getDecorView(), CommerceCheckoutPromoteCodeContainer.class).get(0);
        ((Switch) promo.findViewById(com.obvizo.v2.R.id.view_toggle_switch)).setChecked(true);
        ((EditText) promo.findViewById(com.obvizo.v2.R.id.view_edt_entercode_input)).setText(code);
        promo.findViewById(com.obvizo.v2.R.id.view_btn_apply_coupon).performClick();
    }

    private static void acceptTheTerms(CommerceCheckoutActivity checkout) throws InterruptedException {
        // performClick toggles the box, so calling this on an already accepted order would uncheck
        // it, and the wait below would time out.
        CommerceCheckoutCheckboxView terms = checkout.findViewById(com.obvizo.v2.R.id.view_accept_order_terms);
        ((CheckBox) terms.findViewById(com.obvizo.v2.R.id.view_checkbox)).performClick();
        // Waits for the order to report the terms as accepted and for the request to finish, so a
        // following proceed tap isn't ignored by a busy model.
        AppLauncher.await("the accepted terms", () -> order(checkout).acceptTerms && !model(checkout).getMIsLoading().getValue());
    }

    private static String text(View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Reads the stream in 8192-byte chunks until read returns -1. Try-with-resources closes the
     * stream even when a read throws.
     */
    private static byte[] readAll(URL url) throws IOException {
        try (InputStream in = url.openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static String price(double amount) {
        // Uses the shop's own DecimalFormat, so expected amounts are written exactly the way the
        // totals view formats them.
        return CommerceRepository.getInstance().getCommerceInfos().getValue().getDecimalFormat().format(amount);
    }


    /** A stand-in-only switch of the shop, set by this test's own call. */
    private static void standIn(String method, String path) throws IOException {
        // Sends a request with this method to the path and requires a 200. Each test pairs a POST
        // with a DELETE of the same path in a finally block.
        HttpURLConnection connection = (HttpURLConnection) new URL("https://shop-backend.example" + path).openConnection();
        connection.setRequestMethod(method);
        // getResponseCode is what actually sends the request and waits for the answer.
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
    }

    private static String bannerText(CommerceCheckoutActivity checkout) {
        BannerMessageView banner = checkout.findViewById(com.obvizo.v2.R.id.view_top_banner);
        // Null while the banner is hidden. Waiting for a non-null value therefore waits for the
        // banner to appear.
        return banner.getVisibility() == View.VISIBLE ? text(banner, com.obvizo.v2.R.id.view_tv_title) : null;
    }

    private static <T extends Activity> T started(Class<T> type) {
        // Reads the application's record rather than one activity's, because the screen that
        // starts the next one may already be finishing. The intent is consumed, so a second call
        // sees the screen after it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen opened", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return CommerceBagListFragmentTest.open(type, intent);
    }

    private static void assertSuccessScreen(CommercePaymentSuccessActivity success, String email) {
        settle(100);
        GBPaymentResponse payment = (GBPaymentResponse) success.getIntent().getSerializableExtra(CommercePaymentSuccessActivity.Companion.getPAYMENT_RESPONSE_EXTRA());
        // The order number must be only digits. The two checks below then look for it and for the
        // email anywhere in the screen's texts.
        assertTrue(payment.orderNum.matches("\\d+"));
        List<String> texts = AppLauncher.texts(success.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains(payment.orderNum)));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains(email)));
    }

    @Test
    public void aGuestFillsTheFormOpensAnAccountAndPaysWithTheSandboxThenSeesTheOrderAndAnEmptyBag() throws Exception {
        // merino crew 89.00, under the 150.00 of free standard shipping (4.90)
        CommerceCheckoutActivity checkout = checkoutFromTheBag("1051", "1");
        // System.nanoTime makes the email unique per run, so signing up never collides with an
        // account created in an earlier run.
        String email = "ada" + System.nanoTime() + "@example.com";
        fillTheAddress(checkout, email);

        // The optional account form's switch is turned on before the password is typed. The wait
        // then lets the form send it with the order.
        CommerceCheckoutSignupOptionalFormView account = views(checkout.getWindow().getDecorView(), CommerceCheckoutSignupOptionalFormView.class).get(0);
        ((Switch) account.findViewById(com.obvizo.v2.R.id.view_toggle_switch)).setChecked(true);
        type(account, com.obvizo.v2.R.id.view_edt_password_input, "secret-pass1");
        settle(TYPING_PAUSE);

        // Placed after the address and account waits, so the code's answer comes after their
        // updates.
        applyPromoCode(checkout, "WELCOME10");
        AppLauncher.await("the 10 % off", () -> "WELCOME10".equals(order(checkout).promoCode) && !model(checkout).getMIsLoading().getValue());
        settle(100);
        CommerceCheckoutOrderItemsTotalView totals = views(checkout.getWindow().getDecorView(), CommerceCheckoutOrderItemsTotalView.class).get(0);
        // 10% of 89.00 is 8.90, shown as a negative amount in the promotion row.
        assertEquals("-" + price(8.90), text(totals.findViewById(com.obvizo.v2.R.id.view_order_promotion_container), com.obvizo.v2.R.id.view_tv_right_text));
        // The discount applies to the items only: 89.00 - 8.90 + 4.90 = 85.00, whereas 10% of the
        // 93.90 including shipping would have been 9.39.
        assertEquals(price(89 - 8.90 + 4.90), text(totals.findViewById(com.obvizo.v2.R.id.view_order_total_container), com.obvizo.v2.R.id.view_tv_right_text));

        choosePayment(checkout, "sandbox");
        acceptTheTerms(checkout);
        // isReadyToPay is checked before the tap, so a failure here points at the form rather than
        // at the payment request.
        assertTrue("ready to pay", model(checkout).isReadyToPay());

        totals.findViewById(com.obvizo.v2.R.id.view_order_proceed_button).performClick();
        // Waits for any screen to be recorded as started; the assertions below name which one it
        // must be.
        AppLauncher.await("the payment", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertTrue("the checkout closes", checkout.isFinishing());
        // The password given in the account form turned the guest into a logged-in user during the
        // payment.
        assertTrue("the guest now has an account", GBApiUserManager.instance().isLoggedIn());
        assertSuccessScreen(started(CommercePaymentSuccessActivity.class), email);

        AppLauncher.await("the empty bag", () -> CommerceRepository.getInstance().getBagRepository().getGbBagLive().getValue().getItems().isEmpty());
        // Checks the shop's own bag too, not just the app's copy: the paid variant's quantity
        // there is 0.
        assertEquals(0, CommerceBagListFragmentTest.standInQuantity("1051"));
    }

    @Test
    public void aCardPaymentIsDeclinedWithTheShopsBannerThenOnceAcceptedPassesThrough3DSecureToSuccess() throws Exception {
        // linen shirt S 49.00
        CommerceCheckoutActivity checkout = checkoutFromTheBag("1011", "1");
        String email = "grace" + System.nanoTime() + "@example.com";
        fillTheAddress(checkout, email);
        choosePayment(checkout, "stripe");
        GBCardInputView card = views(checkout.getWindow().getDecorView(), GBCardInputView.class).get(0);
        // Setting the card fields makes the card view ask Stripe for a source. Stripe refuses
        // sources at this point, and the wait below expects the "Invalid card" banner.
        card.setCardNumber("4242424242424242");
        card.setCardExpiry(12, 2030);
        card.setCardCVC("123");
        card.setCardOwnersName("Grace Hopper");
        AppLauncher.await("the card's refusal", () -> bannerText(checkout) != null);
        assertEquals("Invalid card", bannerText(checkout));
        // the banner hides after its 3.5 s, before the payment's refusal below
        settle(4000);
        // Sources are accepted only inside this try, and the finally block turns acceptance off
        // again even if the wait fails.
        Stripe.acceptSources(true);
        try {
            // Sets the CVC again, now with acceptance on, so the card is sent once more and gets a
            // source.
            card.setCardCVC("123");
            // Waits for a payment method that has a card and for loading to end before the terms
            // are accepted.
            AppLauncher.await("the card's Stripe source", () -> model(checkout).getMPaymentMethodLiveData().getValue() != null
                    && model(checkout).getMPaymentMethodLiveData().getValue().getCard() != null && !model(checkout).getMIsLoading().getValue());
        } finally {
            Stripe.acceptSources(false);
        }
        acceptTheTerms(checkout);
        View proceed = checkout.findViewById(com.obvizo.v2.R.id.view_order_proceed_button);

        // With the shop's accept switch still off, the payment is refused: the banner shows,
        // paying stops, and no screen opens.
        proceed.performClick();
        AppLauncher.await("the refusal", () -> bannerText(checkout) != null);
        assertEquals("Payment refused, please check your card", bannerText(checkout));
        assertFalse(model(checkout).isPayingLoading());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        // From here the shop accepts the payment but asks for 3-D Secure, so the next tap opens
        // the bank's page instead of the success screen.
        standIn("POST", "/stand-in/payments/accept");
        try {
            proceed.performClick();
            AppLauncher.await("the bank's page", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            CommercePaymentExternalAuthorizationActivity bank = started(CommercePaymentExternalAuthorizationActivity.class);
            WebView page = bank.findViewById(com.obvizo.v2.R.id.view_webview);
            String pageUrl = shadowOf(page).getLastLoadedUrl();
            // The web view was asked to load the shop's 3ds page.
            assertTrue(pageUrl, pageUrl.startsWith("https://commerce.api.example/3ds/"));

            // the customer confirms on the bank's page: its link leads the web view to the return URL
            Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(new String(readAll(new URL(pageUrl)), StandardCharsets.UTF_8));
            assertTrue(link.find());
            // The href is taken from HTML, where & is written &amp;, so it is unescaped before the
            // callback check.
            String returnUrl = link.group(1).replace("&amp;", "&");
            assertTrue(returnUrl, CommerceAPIUtils.isRedirectionUrlCallback(returnUrl));
            // Robolectric's WebView loads nothing, so the client's onPageStarted is called
            // directly with the return URL. The client must see it as the callback and close the
            // bank screen.
            shadowOf(page).getWebViewClient().onPageStarted(page, returnUrl, null);
            assertTrue(bank.isFinishing());

            // The callback screen is started first and asks for the payment status. The success
            // screen follows once the status comes back.
            started(CommercePaymentLoadingCallbackActivity.class);
            AppLauncher.await("the payment's status", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            assertSuccessScreen(started(CommercePaymentSuccessActivity.class), email);
        } finally {
            // Runs even if the test fails, so the shop refuses payments again for the other tests.
            standIn("DELETE", "/stand-in/payments/accept");
        }
        assertEquals(0, CommerceBagListFragmentTest.standInQuantity("1011"));
    }

    @Test
    public void aVariantTheShopNoLongerHasIsTakenOutOfTheBagAndTheCheckoutCloses() throws Exception {
        // Two variants with quantity 1 each. The shop then withdraws 1031 before the bag tab
        // opens.
        CommerceBagListFragmentTest.fillBag("1021", "1", "1031", "1");
        standIn("POST", "/stand-in/catalog/withdrawn/1031");
        try {
            HomeRootActivity bag = CommerceBagListFragmentTest.launch("6");
            AppLauncher.await("the checkout button", () -> bag.findViewById(com.obvizo.v2.R.id.btn_checkout).isEnabled()
                    && bag.findViewById(com.obvizo.v2.R.id.view_bag_buttons_container).getVisibility() == View.VISIBLE);
            bag.findViewById(com.obvizo.v2.R.id.btn_checkout).performClick();
            CommerceCheckoutActivity checkout = started(CommerceCheckoutActivity.class);
            // The checkout closes on its own instead of making an order.
            AppLauncher.await("the checkout to close", checkout::isFinishing);
            // standInQuantity throws IOException, which a BooleanSupplier can't declare, so it is
            // rethrown unchecked and fails the wait.
            AppLauncher.await("the flannel's line gone from the shop's bag", () -> {
                try {
                    return CommerceBagListFragmentTest.standInQuantity("1031") == 0;
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            });
            // Only the withdrawn line is removed. The other variant stays with its quantity of 1.
            assertEquals(1, CommerceBagListFragmentTest.standInQuantity("1021"));
            // No order was ever stored in the checkout's model.
            assertNull(order(checkout));
        } finally {
            standIn("DELETE", "/stand-in/catalog/withdrawn/1031");
        }
    }

    /**
     * The reference is null until the listener answers. The wait ends on either answer, and only
     * true passes the assert.
     */
    private static void await(String what, AtomicReference<Boolean> done) throws InterruptedException {
        AppLauncher.await(what, () -> done.get() != null);
        assertTrue(what, done.get());
    }

    /**
     * Success becomes true and failure false. The failure's error text is dropped.
     */
    private static GBApiUserManager.GBApiUserListener listener(AtomicReference<Boolean> done) {
        return new GBApiUserManager.GBApiUserListener() {
            @Override
            public void onRequestSuccess() {
                done.set(true);
            }

            @Override
            public void onRequestFailed(String error) {
                done.set(false);
            }
        };
    }

    /** Picks the row of this id in the picker its screen opened, and hands the pick back to the checkout. */
    private static void pick(CommerceCheckoutActivity checkout, int listId, String id) throws InterruptedException {
        // The pick screen's intent comes from the application's record, and it must be a
        // CommerceCheckoutCustomerActivity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommerceCheckoutCustomerActivity.class.getName(), intent.getComponent().getClassName());
        CommerceCheckoutCustomerActivity picker = CommerceBagListFragmentTest.open(CommerceCheckoutCustomerActivity.class, intent);
        // Rows are found by their tag, the address or card id. The wait covers the list being
        // built after the screen opens.
        AppLauncher.await("the row " + id, () -> picker.findViewById(listId) != null && picker.findViewById(listId).findViewWithTag(id) != null);
        picker.findViewById(listId).findViewWithTag(id).findViewById(com.obvizo.v2.R.id.view_rbtn_cell).performClick();
        assertTrue(picker.isFinishing());
        // Robolectric doesn't deliver results between screens built separately, so the picker's
        // result code and intent are handed to the checkout by hand.
        shadowOf(checkout).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void loggedInTheAddressAndCardPickersFillTheOrderAndAWrongPromoCodeShowsItsMessage() throws Exception {
        // A unique email per run, so the sign-up below never finds the account already taken.
        JSONObject customer = new JSONObject().put("email", "alan" + System.nanoTime() + "@example.com").put("password", "secret-pass1")
                .put("first_name", "Alan").put("last_name", "Turing");
        AppLauncher.signUp(customer);
        HomeRootActivity home = CommerceBagListFragmentTest.launch(null);
        AtomicReference<Boolean> done = new AtomicReference<>();
        GBApiCommerceUserManager.instance().doAddAddress(home, listener(done), "Alan", "Turing", "", "12 rue des Lilas", "", "75011", "Paris", "FR", "");
        await("the first address", done);
        // The reference is reset before each request. Otherwise the previous true would satisfy
        // the next wait at once.
        done.set(null);
        GBApiCommerceUserManager.instance().doAddAddress(home, listener(done), "Alan", "Turing", "", "3 quai Rambaud", "", "69002", "Lyon", "FR", "");
        await("the second address", done);
        // Index 1 is the second address added, the Lyon one, so its id can be matched to a row in
        // the picker.
        String lyon = GBAppUser.instance().getCustomer().getAllAddresses().get(1).getId();
        // Both cards are added through the user manager before the checkout opens. Each add waits
        // for its own answer.
        for (String card : new String[]{"src_visa_4242_12_30", "src_mastercard_4444_12_30"}) {
            done.set(null);
            GBApiCommerceUserManager.instance().doAddCard(home, listener(done), card, false);
            await("the card " + card, done);
        }

        CommerceCheckoutActivity checkout = checkoutFromTheBag("1071", "1");
        CommerceCheckoutUserAddressView shipping = checkout.findViewById(com.obvizo.v2.R.id.view_shipping_address_container);
        // Although the customer has saved addresses, the shipping section starts by showing the
        // no-address text.
        assertEquals(Languages.getShopProfileNoAddress(), text(shipping, com.obvizo.v2.R.id.view_tv_infos));
        shipping.findViewById(com.obvizo.v2.R.id.view_btn_modify).performClick();
        pick(checkout, com.obvizo.v2.R.id.profile_addresses_container, lyon);
        // The picked id must reach the order, and loading must end before the address text is
        // read.
        AppLauncher.await("the picked shipping address", () -> lyon.equals(order(checkout).shippingAddressId) && !model(checkout).getMIsLoading().getValue());
        settle(100);
        assertTrue(text(shipping, com.obvizo.v2.R.id.view_tv_infos), text(shipping, com.obvizo.v2.R.id.view_tv_infos).contains("3 quai Rambaud"));

        CommerceCheckoutPaymentCreditCardView card = views(checkout.getWindow().getDecorView(), CommerceCheckoutPaymentCreditCardView.class).get(0);
        // The modify button shows once the default card has been loaded into the view.
        AppLauncher.await("the default card", () -> card.getModifyButton().getVisibility() == View.VISIBLE);
        card.getModifyButton().performClick();
        pick(checkout, com.obvizo.v2.R.id.profile_cards_container, "src_mastercard_4444_12_30");
        // The payment method must change from the default card to the picked one, matched by
        // source id.
        AppLauncher.await("the picked card", () -> model(checkout).getMPaymentMethodLiveData().getValue() != null
                && "src_mastercard_4444_12_30".equals(model(checkout).getMPaymentMethodLiveData().getValue().getSourceId()));
        assertTrue(model(checkout).isPaymentMethodValid());

        // The wait inside applyPromoCode comes before the code is sent, so an earlier update can't
        // answer after the refusal.
        applyPromoCode(checkout, "BOGUS");
        CommerceCheckoutPromoteCodeContainer promo = views(checkout.getWindow().getDecorView(), CommerceCheckoutPromoteCodeContainer.class).get(0);
        AppLauncher.await("the promo code's message", () -> promo.findViewById(com.obvizo.v2.R.id.view_tv_code_error).getVisibility() == View.VISIBLE);
        assertEquals(Languages.getCommerceCheckoutPromoCodeInvalid(), text(promo, com.obvizo.v2.R.id.view_tv_code_error));
        // After the refusal the order's code is empty and its discount is 0.
        assertEquals("", order(checkout).promoCode);
        assertEquals(0.0, order(checkout).discount, 0.001);
    }
}
