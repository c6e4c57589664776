/*
 * Drives a checkout through CheckoutAPIManager against the shop server that ShopServer starts. A
 * bag is filled, posted as an order, given a shipping method and a guest's address, and then has
 * its terms accepted and gets paid. Each step waits on a Response for its first answer before the
 * next step uses the order id that came back. loadBag reloads this device's bag through
 * CommerceRepository and waits for a new bag object, which is how a test sees the bag after a
 * payment.
 */
package com.obvizo.v2.core.commerce.data.requests;

import com.obvizo.v2.AppLauncher;
import android.os.Looper;

import com.obvizo.v2.core.commerce.checkout.data.CommerceCheckoutPaymentMethod;
import com.obvizo.v2.core.commerce.data.CommerceRepository;
import com.obvizo.v2.core.commerce.data.database.models.AbsCommerceBaseModel;
import com.obvizo.v2.core.commerce.data.database.models.GBBag;
import com.obvizo.v2.core.commerce.data.database.models.GBOrder;
import com.obvizo.v2.core.commerce.data.database.models.GBPaymentResponse;
import com.obvizo.v2.core.commerce.data.database.models.GBPaymentServicesInfo;
import com.obvizo.v2.core.commerce.data.requests.data.CommerceAPIResponse;
import com.obvizo.v2.core.commerce.data.requests.interfaces.CommerceAPIManagerListener;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBCustomerAddress;
import com.stripe.android.model.Source;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import shop.ShopServer;

import static com.obvizo.v2.AppLauncher.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The checkout's orders and payments through CheckoutAPIManager, against the shop stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutAPIManagerTest {

    @BeforeClass
    public static void startShop() {
        ShopServer.start();
    }
    /** The first response that a listener gets. */
    private static final class Response<T extends AbsCommerceBaseModel> implements CommerceAPIManagerListener<T> {
        /**
         * Callbacks may append while the test thread polls, so a copy-on-write list is used.
         */
        final List<CommerceAPIResponse<T>> got = new CopyOnWriteArrayList<>();

        @Override
        public void onRequestResponse(CommerceAPIResponse<T> response) {
            got.add(response);
        }

        CommerceAPIResponse<T> await(String what) throws InterruptedException {
            AppLauncher.await(what, () -> !got.isEmpty());
            // Returns the first response even if more arrive later.
            return got.get(0);
        }
    }

    /** This device's bag once loaded from the stand-in. */
    private static GBBag loadBag() throws InterruptedException {
        CommerceRepository repository = CommerceRepository.getInstance();
        String device = StatsManager.getDeviceUdid();
        // Keeps the bag held before the reload. The identity check below passes only once a
        // freshly loaded bag replaces it, so the previous bag cannot satisfy the wait.
        GBBag before = repository.getBagRepository().getGbBagLive().getValue();
        repository.loadCommerceBag();
        await("the device's bag", () -> {
            GBBag bag = repository.getBagRepository().getGbBagLive().getValue();
            return bag != null && bag != before && device.equals(bag.uuid) && bag.id.equals(repository.getBagRepository().getBagId().getValue());
        });
        return repository.getBagRepository().getGbBagLive().getValue();
    }

    /** An order made from a bag of these variant ids and quantities, with a shipping method and a guest's address. */
    private static GBOrder orderWithShippingAndAddress(String... variantsAndQuantities) throws Exception {
        // Loads the bag first, so the bag id is set before lines are added.
        loadBag();
        // Arguments come in pairs of variant id then quantity, so i steps by 2. For example,
        // ("1051", "1") adds one line of 1 unit.
        for (int i = 0; i < variantsAndQuantities.length; i += 2) {
            Response<AbsCommerceBaseModel> added = new Response<>();
            BagAPIManager.addToCart(variantsAndQuantities[i], Integer.parseInt(variantsAndQuantities[i + 1]), BagAPIManager.RequestType.PUT, added);
            assertTrue(added.await("the line " + variantsAndQuantities[i]).isSuccess());
        }
        Response<GBOrder> posted = new Response<>();
        // Reloads the bag, so the order is posted from the bag as it stands after the adds.
        CheckoutAPIManager.postOrder(loadBag(), posted);
        GBOrder order = posted.await("the order").getDataResponse();

        Response<GBOrder> shipping = new Response<>();
        // Takes the first offered shipping method. Its cost is what getShippingCost reports in the
        // total checks.
        CheckoutAPIManager.patchOrderShippingMethod(order.id, order.getAvailableShippingMethods().get(0).id, shipping);
        assertTrue(shipping.await("the shipping method").isSuccess());

        GBCustomerAddress address = new GBCustomerAddress(new JSONObject("{\"first_name\": \"Ada\", \"last_name\": \"Lovelace\","
                + " \"address1\": \"12 rue des Lilas\", \"zip\": \"75011\", \"city\": \"Paris\", \"country_code\": \"FR\"}"));
        Response<GBOrder> addressed = new Response<>();
        CheckoutAPIManager.patchOrderAddressChanged(order.id, "ada@example.com", address, address, false, addressed);
        // Returns the order from the last patch, so it carries the shipping method, the email and
        // the address.
        return addressed.await("the guest's address").getDataResponse();
    }

    @Test
    public void aGuestOrderFromTheBagIsPaidWithTheSandboxAndEmptiesTheBag() throws Exception {
        // Oxford shirt M: 3 in the bag, 1 in stock
        GBOrder order = orderWithShippingAndAddress("1011", "2", "1022", "3");
        // The first line keeps its 2, while the second line's 3 is cut to the 1 in stock.
        assertEquals(2, order.getItems().get(0).quantity);
        assertEquals(1, order.getItems().get(1).quantity);
        // 2 × 49.0 + 1 × 59.0 = 157.0, which shows that the subtotal prices the capped quantity.
        assertEquals(2 * 49.0 + 59.0, order.getSubtotal(), 0.001);
        assertEquals(order.getSubtotal() + order.getShippingCost(), order.getTotal(), 0.001);
        assertFalse("ready before the terms", order.isReadyToPay());

        Response<GBOrder> terms = new Response<>();
        CheckoutAPIManager.patchOrderTermsOfService(order.id, true, terms);
        // Accepting the terms is the step that makes the order ready to pay.
        assertTrue(terms.await("the accepted terms").getDataResponse().isReadyToPay());

        Response<GBPaymentResponse> paid = new Response<>();
        CheckoutAPIManager.payOrderSandbox(order.id, paid);
        GBPaymentResponse payment = paid.await("the sandbox payment").getDataResponse();
        assertEquals(GBPaymentResponse.PaymentStatus.SUCCESS, payment.status);
        // The order number must be all digits, and the payment echoes the guest's email.
        assertTrue(payment.orderNum.matches("\\d+"));
        assertEquals("ada@example.com", payment.email);

        // A paid order leaves this device's bag empty.
        assertTrue(loadBag().getItems().isEmpty());
    }

    @Test
    public void aCardPaymentIsDeclinedWithTheShopsErrorAndLeavesTheBag() throws Exception {
        GBOrder order = orderWithShippingAndAddress("1051", "1");
        Response<GBOrder> terms = new Response<>();
        CheckoutAPIManager.patchOrderTermsOfService(order.id, true, terms);
        assertTrue(terms.await("the accepted terms").getDataResponse().isReadyToPay());

        CommerceCheckoutPaymentMethod card = new CommerceCheckoutPaymentMethod();
        card.setSelectedPaymentMethod(GBPaymentServicesInfo.PaymentType.STRIPE);
        card.setCard(new Source("src_visa_4242_12_30"));
        Response<GBPaymentResponse> declined = new Response<>();
        CheckoutAPIManager.payOrderCreditCard("3", order.id, card, false, declined);
        CommerceAPIResponse<GBPaymentResponse> response = declined.await("the card payment");
        assertFalse(response.isSuccess());
        // The decline carries the shop's code 2020 and the language key for its message.
        assertEquals(2020, response.getErrorResponse().errorCode);
        assertEquals("shop_error_wrong_card_payment", response.getErrorResponse().errorLanguageVar);

        // The declined payment keeps the bag's single line.
        assertEquals(1, loadBag().getItems().size());
    }
}
