/*
 * Robolectric tests of the logged-in account tab: profile infos, password change, addresses,
 * cards, orders and notifications, all against the shop server and Stripe. Before each test, a
 * fresh account with a unique email is signed up, and the home screen is kept in mHome. Screens
 * are opened by tapping a tab row found by its text, then building the activity from the intent
 * that tap recorded. Requests made directly through the managers report to a listener that sets an
 * AtomicReference, and the tests wait on that reference.
 */
package com.obvizo.v2.core.users.v2.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.v2.AppLauncher;
import com.obvizo.v2.R;
import com.obvizo.v2.core.commerce.data.CommerceRepository;
import com.obvizo.v2.core.commerce.data.database.models.AbsCommerceBaseModel;
import com.obvizo.v2.core.commerce.data.database.models.GBBag;
import com.obvizo.v2.core.commerce.data.database.models.GBOrder;
import com.obvizo.v2.core.commerce.data.database.models.GBPaymentResponse;
import com.obvizo.v2.core.commerce.data.requests.BagAPIManager;
import com.obvizo.v2.core.commerce.data.requests.CheckoutAPIManager;
import com.obvizo.v2.core.commerce.data.requests.data.CommerceAPIResponse;
import com.obvizo.v2.core.commerce.data.requests.interfaces.CommerceAPIManagerListener;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.forms.utils.LocalizedCountries;
import com.obvizo.v2.core.users.activities.GBLoginActivity;
import com.obvizo.v2.core.users.data.GBApiCommerceUserManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.data.GBCustomerAddress;
import com.obvizo.v2.core.users.data.GBCustomerStripeData;
import com.obvizo.v2.core.users.v2.profile.activities.ProfileActionScreenActivity;
import com.obvizo.v2.core.users.v2.profile.activities.ProfileCustomerActivity;
import com.obvizo.v2.core.users.v2.profile.activities.ProfileCustomerPushActivity;
import com.obvizo.v2.core.users.v2.profile.activities.ProfileOrderDetailActivity;
import com.obvizo.v2.core.users.v2.profile.views.GBProfileBasicField;
import com.obvizo.v2.core.users.v2.profile.views.GBProfileDropdown;
import com.obvizo.v2.core.users.v2.profile.views.ShopRadioButtonContainer;
import com.stripe.android.Stripe;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import static com.obvizo.v2.AppLauncher.await;
import static com.obvizo.v2.AppLauncher.awaitBackgroundWork;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The customer's profile from the account tab (section 7), logged in, against the shop and Stripe stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileCustomerTest {

    /**
     * Used both for the sign-up and as the current password in the password tests.
     */
    private static final String PASSWORD = "secret-pass1";

    private HomeRootActivity mHome;
    /**
     * Unique per test through System.nanoTime, so each test signs up a new customer with no
     * addresses, cards or orders.
     */
    private String mEmail;

    @Before
    public void signUpAndOpenTheAccountTab() throws Exception {
        mHome = AppLauncher.launch("7");
        // Logs out before signing up, so the new account's session replaces whatever an earlier
        // test left behind.
        GBApiUserManager.instance().doLocalLogout();
        // Clears recorded toasts, so getTextOfLatestToast only sees toasts from this test.
        ShadowToast.reset();
        mEmail = "ann" + System.nanoTime() + "@example.com";
        AtomicReference<Boolean> done = new AtomicReference<>();
        GBApiCommerceUserManager.instance().doInternCreate(mHome, null, mEmail, PASSWORD, listener(done));
        await("the sign-up", () -> done.get() != null);
        // Stops the test at once if the sign-up itself failed.
        assertTrue(done.get());
    }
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

    private boolean logIn(String password) throws InterruptedException {
        AtomicReference<Boolean> done = new AtomicReference<>();
        GBApiCommerceUserManager.instance().doInternLogin(mHome, mEmail, password, listener(done));
        await("the login", () -> done.get() != null);
        // Returns the answer rather than asserting it, so tests can check that a login fails as
        // well as succeeds.
        return done.get();
    }

    /** The shown view under the root whose text is this one. */
    private static View withText(View root, String text) {
        // Only the matching view's own visibility is checked. Children of a hidden group are still
        // searched.
        if (root.getVisibility() == View.VISIBLE && root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                // Depth-first in child order, so the first match found is returned. Null means no
                // shown TextView has exactly this text.
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The activity that the given one started last, created and resumed. */
    private static <A extends Activity> A next(Activity from, Class<A> type) {
        // Takes and consumes the intent this activity started. setup then runs create, start and
        // resume, and idling the main looper runs the tasks those steps posted.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        A activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Taps the account tab's row of that title and opens its screen. */
    private <A extends Activity> A openFromTab(String title, Class<A> type) {
        // The tap throws a NullPointerException if no row with this title is shown, failing the
        // test there.
        withText(mHome.getWindow().getDecorView(), title).performClick();
        return next(mHome, type);
    }

    private static void type(Activity screen, int fieldId, String text) {
        ((GBProfileBasicField) screen.findViewById(fieldId)).getEditText().setText(text);
    }

    private static List<String> texts(Activity screen) {
        return AppLauncher.texts(screen.getWindow().getDecorView());
    }

    @Test
    public void infosChangedAreSavedAndShownAgainAfterReopening() throws Exception {
        ProfileCustomerActivity infos = openFromTab(Languages.getProfileMyInfo(), ProfileCustomerActivity.class);
        // The email field is filled from the signed-up account before anything is typed.
        assertEquals(mEmail, ((GBProfileBasicField) infos.findViewById(R.id.profile_infos_email_field)).getFieldData());
        type(infos, R.id.profile_infos_firstname_field, "Ann");
        type(infos, R.id.profile_infos_lastname_field, "Lee");
        type(infos, R.id.profile_infos_phone_field, "0601020304");
        infos.findViewById(R.id.profile_infos_save_button).performClick();
        await("the infos screen to close", infos::isFinishing);
        // The toast is checked only after the screen has finished, so it is the one shown for the
        // save.
        assertEquals(Languages.getProfileInfosUpdated(), ShadowToast.getTextOfLatestToast());

        ProfileCustomerActivity reopened = openFromTab(Languages.getProfileMyInfo(), ProfileCustomerActivity.class);
        assertEquals("Ann", ((GBProfileBasicField) reopened.findViewById(R.id.profile_infos_firstname_field)).getFieldData());
        assertEquals("0601020304", ((GBProfileBasicField) reopened.findViewById(R.id.profile_infos_phone_field)).getFieldData());
        // the birthday left empty stays empty
        assertEquals("", ((GBProfileBasicField) reopened.findViewById(R.id.profile_infos_birthday_field)).getFieldData());
        // kept by the shop: a new login brings them back
        GBApiUserManager.instance().doLocalLogout();
        // The infos are read back from a new login, not from the copy kept in GBAppUser, which
        // shows the shop stored them.
        assertTrue(logIn(PASSWORD));
        assertEquals("Ann", GBAppUser.instance().getCustomer().getFirstName());
        assertEquals("0601020304", GBAppUser.instance().getCustomer().getPhone());
    }

    @Test
    public void theInfosScreenTurnedShowsOneForm() {
        withText(mHome.getWindow().getDecorView(), Languages.getProfileMyInfo()).performClick();
        // Built through a controller so the same screen can be recreated, as on a rotation.
        ActivityController<ProfileCustomerActivity> infos = Robolectric.buildActivity(ProfileCustomerActivity.class, shadowOf(mHome).getNextStartedActivity()).setup();
        infos.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one fragment after recreate: a form added again on each create would make this
        // 2.
        assertEquals(1, infos.get().getSupportFragmentManager().getFragments().size());
    }

    private ProfileActionScreenActivity openChangePassword() {
        ProfileCustomerActivity infos = openFromTab(Languages.getProfileMyInfo(), ProfileCustomerActivity.class);
        infos.findViewById(R.id.profile_infos_password_button).performClick();
        return next(infos, ProfileActionScreenActivity.class);
    }

    private static void submitPasswords(Activity screen, String current, String newPassword, String repeat) {
        type(screen, R.id.profile_current_password_field, current);
        type(screen, R.id.profile_new_password_field, newPassword);
        type(screen, R.id.profile_repeat_new_password_field, repeat);
        screen.findViewById(R.id.profile_save_button).performClick();
    }

    @Test
    public void passwordChangedFromTheInfosScreenLogsInNext() throws Exception {
        ProfileActionScreenActivity screen = openChangePassword();
        // The new password differs from the current one and is repeated identically, so both local
        // checks pass and the change is sent.
        submitPasswords(screen, PASSWORD, "new-secret-2", "new-secret-2");
        await("the password screen to close", screen::isFinishing);
        assertEquals(Languages.getShopChangePasswordSuccess(), ShadowToast.getTextOfLatestToast());
        // The old password must now fail and the new one must work.
        assertFalse(logIn(PASSWORD));
        assertTrue(logIn("new-secret-2"));
    }

    @Test
    public void aMismatchedRepeatOrAnUnchangedPasswordIsRefusedWithoutAsking() throws Exception {
        ProfileActionScreenActivity screen = openChangePassword();
        // The repeat differs from the new password, so the screen shows a toast instead of sending
        // the change.
        submitPasswords(screen, PASSWORD, "new-secret-2", "new-secret-3");
        assertEquals(Languages.getPassNotTheSame(), ShadowToast.getTextOfLatestToast());
        // All three passwords are equal, so the new one is refused as unchanged.
        submitPasswords(screen, PASSWORD, PASSWORD, PASSWORD);
        assertEquals(Languages.getShopPasswordMustBeDifferent(), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // Logging in with the old password still works, so neither submit changed it on the shop.
        assertTrue(logIn(PASSWORD));
    }

    @Test
    public void anAddressWithItsCountrysStateIsAddedMadeDefaultAndAnotherDeleted() throws Exception {
        ProfileCustomerActivity addresses = openFromTab(Languages.getProfileMyAddresses(), ProfileCustomerActivity.class);
        // A new customer has no addresses, so the empty view and its action button are shown.
        assertEquals(View.VISIBLE, addresses.findViewById(R.id.empty_container).getVisibility());
        addresses.findViewById(R.id.empty_action_button).performClick();
        ProfileActionScreenActivity add = next(addresses, ProfileActionScreenActivity.class);
        type(add, R.id.profile_add_address_firstname_field, "Ann");
        type(add, R.id.profile_add_address_lastname_field, "Lee");
        type(add, R.id.profile_add_address_address_field, "1 Rue Sherbrooke");
        type(add, R.id.profile_add_address_zipcode_field, "H2X 1X1");
        type(add, R.id.profile_add_address_city_field, "Montreal");
        GBProfileDropdown country = add.findViewById(R.id.profile_add_address_country_field);
        // The country is chosen by the index of "Canada" in the same sorted name list the dropdown
        // uses.
        country.getSpinner().setSelection(LocalizedCountries.getInstance().getCountryNamesSorted().indexOf("Canada"));
        GBProfileDropdown state = add.findViewById(R.id.profile_add_address_state_field);
        // The state list is filled after the country changes, so the test waits until it holds 13
        // entries.
        await("Canada's states", () -> state.getSpinner().getCount() == 13);
        // the postal code's first letter tells Quebec
        assertEquals("Quebec", state.getFieldData());
        add.findViewById(R.id.profile_add_address_save_button).performClick();
        await("the new address screen to close", add::isFinishing);
        GBCustomerAddress first = GBAppUser.instance().getCustomer().getAllAddresses().get(0);
        assertEquals("CA", first.countryCode);
        // The saved address keeps the country and province as two-letter codes.
        assertEquals("QC", first.provinceCode);

        AtomicReference<Boolean> done = new AtomicReference<>();
        // A second address is added directly through the manager, not through the screen.
        GBApiCommerceUserManager.instance().doAddAddress(mHome, listener(done), "Ann", "Lee", "", "12 rue des Lilas", "", "75011", "Paris", "FR", "");
        await("a second address", () -> done.get() != null);
        String secondId = GBAppUser.instance().getCustomer().getAllAddresses().get(1).getId();
        // Adding a second address leaves the first as the default.
        assertEquals(first.getId(), GBAppUser.instance().getCustomer().getDefaultAddress());

        addresses = openFromTab(Languages.getProfileMyAddresses(), ProfileCustomerActivity.class);
        ViewGroup list = addresses.findViewById(R.id.profile_addresses_container);
        // Each address is shown as one text: name, street, zip and city, then province and country
        // codes, on separate lines.
        assertTrue(texts(addresses).contains("Ann Lee\n1 Rue Sherbrooke\nH2X 1X1 Montreal\nQC CA"));
        list.findViewWithTag(secondId).findViewById(R.id.view_rbtn_cell).performClick();
        // Tapping the second address's radio cell makes it the default on the shop.
        await("the new default address", () -> secondId.equals(GBAppUser.instance().getCustomer().getDefaultAddress()));
        ((ShopRadioButtonContainer) list.findViewWithTag(first.getId())).findViewById(R.id.btn_left_delete_container).performClick();
        await("the deleted address", () -> GBAppUser.instance().getCustomer().getAllAddresses().size() == 1);
        assertEquals(secondId, GBAppUser.instance().getCustomer().getAllAddresses().get(0).getId());
        // The list must drop the deleted row too, not just the customer data.
        await("the deleted address's row to go", () -> list.findViewWithTag(first.getId()) == null);
    }

    /** Types a card on the add-card screen and saves it. */
    private static void typeCardAndSave(ProfileActionScreenActivity add, String number) {
        ((EditText) add.findViewById(R.id.card_number)).setText(number);
        ((EditText) add.findViewById(R.id.card_exp_date)).setText("12/30");
        ((EditText) add.findViewById(R.id.card_cvc)).setText("123");
        ((EditText) add.findViewById(R.id.card_owner_name)).setText("Ann Lee");
        // Asserts the save button is enabled with all four fields filled, before tapping it.
        assertTrue(add.findViewById(R.id.profile_add_card_save_button).isEnabled());
        add.findViewById(R.id.profile_add_card_save_button).performClick();
    }

    private ProfileCustomerActivity openCards() throws InterruptedException {
        ProfileCustomerActivity cards = openFromTab(Languages.getProfileMyCards(), ProfileCustomerActivity.class);
        // Either the empty view or at least one card row, depending on whether the customer has
        // cards.
        await("the saved cards", () -> cards.findViewById(R.id.empty_container).getVisibility() == View.VISIBLE
                || ((ViewGroup) cards.findViewById(R.id.profile_cards_container)).getChildCount() > 0);
        // the screen shows the kept cards first, then reloads them from the shop: a later answer of that reload would
        // undo a change made meanwhile
        awaitBackgroundWork();
        return cards;
    }

    @Test
    public void cardsAcceptedByStripeAreAddedAndOneMadeDefault() throws Exception {
        // Stripe accepts sources only inside this try. The finally block turns acceptance off
        // again even when a step fails.
        Stripe.acceptSources(true);
        try {
            ProfileCustomerActivity cards = openCards();
            cards.findViewById(R.id.empty_action_button).performClick();
            ProfileActionScreenActivity add = next(cards, ProfileActionScreenActivity.class);
            typeCardAndSave(add, "4242424242424242");
            await("the new card screen to close", add::isFinishing);

            cards = openCards();
            ViewGroup list = cards.findViewById(R.id.profile_cards_container);
            // With one card saved, the list's last child is tapped. next asserts that this opens
            // the add-card screen again.
            list.getChildAt(list.getChildCount() - 1).performClick();
            add = next(cards, ProfileActionScreenActivity.class);
            typeCardAndSave(add, "5555555555554444");
            await("the second card screen to close", add::isFinishing);
        } finally {
            Stripe.acceptSources(false);
        }
        // Reopened after acceptance is turned off. Only reading the saved cards follows, so
        // acceptance isn't needed any more.
        ProfileCustomerActivity cards = openCards();
        // Each card is shown as its brand, four bullets and the last four digits, then its expiry
        // on the next line.
        assertTrue(texts(cards).contains("Visa \u2022\u2022\u2022\u2022 4242\nExp. 12/30"));
        assertTrue(texts(cards).contains("MasterCard \u2022\u2022\u2022\u2022 4444\nExp. 12/30"));
        GBCustomerStripeData stripe = GBAppUser.instance().getCustomer().getStripeData();
        // The first card added became the default source.
        assertEquals("src_visa_4242_12_30", stripe.getDefaultSource());
        ViewGroup list = cards.findViewById(R.id.profile_cards_container);
        // Tapping the Mastercard's radio cell moves the default to it. The wait checks the
        // customer data, not the screen.
        list.findViewWithTag("src_mastercard_4444_12_30").findViewById(R.id.view_rbtn_cell).performClick();
        await("the new default card", () -> "src_mastercard_4444_12_30".equals(GBAppUser.instance().getCustomer().getStripeData().getDefaultSource()));
    }

    @Test
    public void aCardDeclinedByStripeIsNotAdded() throws Exception {
        ProfileCustomerActivity cards = openCards();
        cards.findViewById(R.id.empty_action_button).performClick();
        ProfileActionScreenActivity add = next(cards, ProfileActionScreenActivity.class);
        // Stripe is not told to accept sources here, so the card is refused.
        typeCardAndSave(add, "4242424242424242");
        await("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(Languages.getShopErrorCardInvalid(), ShadowToast.getTextOfLatestToast());
        // The refusal leaves the add-card screen open.
        assertFalse(add.isFinishing());
        AtomicReference<Boolean> done = new AtomicReference<>();
        // The cards are loaded again from the shop, so the empty check below reflects the shop's
        // data and not just a local copy.
        GBApiCommerceUserManager.instance().getCardsList(mHome, listener(done), true);
        await("the saved cards", () -> done.get() != null);
        assertTrue(GBAppUser.instance().getCustomer().getStripeData().getSources().isEmpty());
    }

    /** The first answer a listener gets. */
    private static <T extends AbsCommerceBaseModel> CommerceAPIResponse<T> call(String what, java.util.function.Consumer<CommerceAPIManagerListener<T>> request)
            throws InterruptedException {
        AtomicReference<CommerceAPIResponse<T>> got = new AtomicReference<>();
        // The method reference got::set serves as the listener, storing each answer it receives.
        request.accept(got::set);
        await(what, () -> got.get() != null);
        // Asserting success with the step's name makes a failing step in payAnOrder name itself.
        assertTrue(what, got.get().isSuccess());
        return got.get();
    }

    /** A paid order of the logged-in customer, from their bag with one pocket square, paid with the shop's sandbox. */
    private static void payAnOrder() throws Exception {
        CommerceRepository repository = CommerceRepository.getInstance();
        // The current bag object is kept, so the wait below can tell when a newly loaded bag
        // replaces it.
        GBBag before = repository.getBagRepository().getGbBagLive().getValue();
        repository.loadCommerceBag();
        // Compared by reference: the wait ends when the LiveData holds a different object,
        // whatever its contents.
        await("the bag", () -> repository.getBagRepository().getGbBagLive().getValue() != before);
        call("the line", listener -> BagAPIManager.addToCart("1121", 1, BagAPIManager.RequestType.PUT, listener));
        GBBag bag = repository.getBagRepository().getGbBagLive().getValue();
        GBOrder order = ProfileCustomerTest.<GBOrder>call("the order", listener -> CheckoutAPIManager.postOrder(bag, listener)).getDataResponse();
        // The first shipping method the order offers is chosen.
        ProfileCustomerTest.<GBOrder>call("the shipping", listener -> CheckoutAPIManager.patchOrderShippingMethod(order.id, order.getAvailableShippingMethods().get(0).id, listener));
        GBCustomerAddress address = new GBCustomerAddress(new JSONObject("{\"first_name\": \"Ann\", \"last_name\": \"Lee\","
                + " \"address1\": \"12 rue des Lilas\", \"zip\": \"75011\", \"city\": \"Paris\", \"country_code\": \"FR\"}"));
        // The same address is used for both shipping and billing, with the logged-in customer's
        // email.
        ProfileCustomerTest.<GBOrder>call("the address", listener -> CheckoutAPIManager.patchOrderAddressChanged(order.id, GBAppUser.instance().getCustomer().getEmail(), address, address, false,
                listener));
        ProfileCustomerTest.<GBOrder>call("the terms", listener -> CheckoutAPIManager.patchOrderTermsOfService(order.id, true, listener));
        // Payment is made through the shop's sandbox after shipping, address and terms have been
        // set, and must end with SUCCESS.
        CommerceAPIResponse<GBPaymentResponse> paid = call("the payment", listener -> CheckoutAPIManager.payOrderSandbox(order.id, listener));
        assertEquals(GBPaymentResponse.PaymentStatus.SUCCESS, paid.getDataResponse().status);
    }

    @Test
    public void ordersShowTheirNumberStatusDateAndTotalByPagesOfTenAndOpenTheirDetail() throws Exception {
        // Eleven orders, one more than the page size of ten, so the last one can only appear on a
        // second page.
        for (int i = 0; i < 11; i++) {
            payAnOrder();
        }
        ProfileCustomerActivity orders = openFromTab(Languages.getProfileMyOrders(), ProfileCustomerActivity.class);
        RecyclerView list = orders.findViewById(R.id.orders_recycler);
        await("the first page", () -> list.getAdapter().getItemCount() == 10);
        await("the rows", () -> list.getChildCount() > 0);
        List<String> row = AppLauncher.texts(list.getChildAt(0));
        // The first text of a row is the order number, written as N° followed by # and digits.
        assertTrue(row.toString(), row.get(0).matches("N\u00b0#\\d+"));
        assertTrue(row.toString(), row.contains(Languages.getCommerceOrderStatusPaid()));
        // A date written as dd/mm/yyyy and a total with two decimals followed by the euro sign,
        // each somewhere in the row.
        assertTrue(row.toString(), row.stream().anyMatch(text -> text.matches("\\d\\d/\\d\\d/\\d{4}")));
        assertTrue(row.toString(), row.stream().anyMatch(text -> text.matches("\\d+\\.\\d\\d \u20ac")));

        // Scrolls far past the end, so the list reaches its last row and asks for the next page.
        list.scrollBy(0, 100000);
        await("the second page", () -> list.getAdapter().getItemCount() == 11);

        // After the scroll, the first child is whichever row is at the top. Its number is read
        // before the tap, so the detail screen can be matched against it.
        View shown = list.getChildAt(0);
        String number = AppLauncher.texts(shown).get(0);
        shown.performClick();
        ProfileOrderDetailActivity detail = next(orders, ProfileOrderDetailActivity.class);
        List<String> texts = texts(detail);
        assertTrue(texts.toString(), texts.contains(number));
        assertTrue(texts.toString(), texts.contains(Languages.getCommerceOrderStatusPaid()));
        // The detail shows the address payAnOrder set, in the same line format as the address
        // list.
        assertTrue(texts.toString(), texts.contains("Ann Lee\n12 rue des Lilas\n75011 Paris\nFR"));
        // the summary, the addresses, the pocket square and the totals
        assertEquals(4, ((RecyclerView) detail.findViewById(R.id.orders_recycler)).getAdapter().getItemCount());

        // A second copy is built from the same intent and then recreated, so the detail is checked
        // after a configuration change as well.
        ActivityController<ProfileOrderDetailActivity> turned = Robolectric.buildActivity(ProfileOrderDetailActivity.class, detail.getIntent()).setup();
        turned.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, ((RecyclerView) turned.get().findViewById(R.id.orders_recycler)).getAdapter().getItemCount());
    }

    @Test
    public void aCustomerWithoutOrdersIsOfferedToContinueShopping() throws Exception {
        ProfileCustomerActivity orders = openFromTab(Languages.getProfileMyOrders(), ProfileCustomerActivity.class);
        // A customer with no orders gets the empty view, not an empty list.
        await("the empty list", () -> orders.findViewById(R.id.empty_container).getVisibility() == View.VISIBLE);
        assertTrue(texts(orders).contains(Languages.getShopProfileNoOrders()));
        orders.findViewById(R.id.empty_action_button).performClick();
        // Continue shopping starts HomeRootActivity.
        assertEquals(HomeRootActivity.class.getName(), shadowOf(orders).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notificationsShowTheirMessageAndDate() throws Exception {
        ProfileCustomerPushActivity pushs = openFromTab(Languages.getPushNotifications(), ProfileCustomerPushActivity.class);
        ListView list = pushs.findViewById(R.id.list);
        // A new account has exactly one notification.
        await("the notifications", () -> list.getAdapter().getCount() == 1);
        // The first row is built straight from the adapter, without reading a child of the list.
        View cell = list.getAdapter().getView(0, null, list);
        List<String> texts = AppLauncher.texts(cell);
        assertEquals("Welcome to the shop!", texts.get(0));
        // The date is checked only for containing a digit, so its format doesn't matter here.
        assertTrue(texts.toString(), texts.get(1).matches(".*\\d.*"));
    }

    @Test
    public void loggedOutTheAccountTabOffersTheLogin() throws Exception {
        GBApiUserManager.instance().doLocalLogout();
        // Idling the main looper lets the tab react to the logout before its rows are searched.
        shadowOf(Looper.getMainLooper()).idle();
        // withText returns null: the orders row is gone once logged out.
        assertEquals(null, withText(mHome.getWindow().getDecorView(), Languages.getProfileMyOrders()));
        // The login row opens GBLoginActivity.
        withText(mHome.getWindow().getDecorView(), Languages.getLogin()).performClick();
        assertEquals(GBLoginActivity.class.getName(), shadowOf(mHome).getNextStartedActivity().getComponent().getClassName());
    }
}
