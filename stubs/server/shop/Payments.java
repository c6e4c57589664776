/*
 * The shop stand-in's payments (see ShopServer), under payment/{w}/, answered as GBPaymentResponse reads them:
 * {"id": "<order id>", "status": "success" | "pending" | "failed", "order_num", "email", "redirect_url"?, "approval_url"?}.
 *   E25 GET  services/                       the shop's payment services, a GBPaymentServicesInfo (also every
 *                                            order's available_payment_methods): shop.json's checkout.payment_services
 *   E20 POST order/{id}/sandbox/pay/         the shop's sandbox: the order is paid
 *   E19 POST order/{id}/cb/pay/              {"payment_label", "source_id", "save_source", "user_id"?, "return_url"}: by card
 *   E23 GET  order/{id}/cb/getPaymentStatus/ success once an accepted card payment is pending or paid; else failed
 *   E21 POST order/{id}/gpay/pay/            {"token", "user_id"?}: by Google Pay
 *   E22 POST order/{id}/paypal/createPayment/  {"return_url"}: by PayPal
 *   E24 POST order/{id}/paypal/executePayment/ {"payer_id", "payment_id"}: the PayPal payment's end
 *   GET  return/                             the page that a payment's authorization returns to, where the app
 *                                            stops its web view (CommerceAPIUtils.getCommercePaymentBaseUrl)
 * Card, Google Pay and PayPal are billing: they are declined, unpaid (402; 2020 shop_error_wrong_card_payment for a
 * card or Google Pay, 2022 shop_error_payment_failed for PayPal) unless a test turned acceptance on with its own
 * call, POST /stand-in/payments/accept (DELETE turns it off again; stand-in only, answers {"accept"}). Accepted:
 * - a card payment answers pending with redirect_url https://commerce.api.example/3ds/{payment}, a 3-D Secure page
 *   whose link goes to the return_url as sent (its orderId and sectionId kept); E23 then pays the order;
 * - PayPal answers pending with approval_url https://commerce.api.example/paypal/{payment}, a page whose link goes to
 *   the return_url with paymentId and PayerID added; E24 with those two pays the order;
 * - Google Pay pays at once.
 * The card is source_id: any "src_..." id (payment_label CB, CB_ONECLICK, PAYMENT_REQUEST_API) or one of the user's
 * saved cards (CB_REGISTERED); CB_ONECLICK without one takes the user's default card; else 400, 2021.
 * save_source 1 saves an accepted card for the order's user (Cards).
 * An order is paid only when ready to pay (else 400, 3004), not paid already (409, 3005), and with no payment of it
 * pending (409, 3015). Paying marks it PAID with an order_num and empties its bag (Orders); a missing return_url or a
 * PayPal payment that doesn't match: 400, 1001 or 2023. Kept in memory while the stand-in runs.
 */
package shop;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

final class Payments {

    private static final String PAGES = "https://commerce.api.example/";

    private static final class Payment {
        final String id;
        final boolean paypal;
        final String returnUrl;
        final String payerId;

        Payment(String id, boolean paypal, String returnUrl, String payerId) {
            this.id = id;
            this.paypal = paypal;
            this.returnUrl = returnUrl;
            this.payerId = payerId;
        }
    }

    private final Orders mOrders;
    private final Cards mCards;
    /** Payments waiting for an authorization, by order id. */
    private final Map<String, Payment> mPending = new HashMap<>();
    private boolean mAccept;
    private int mNextId = 1;

    Payments(Orders orders, Cards cards) {
        mOrders = orders;
        mCards = cards;
    }

    // Stand-in only: a test's own call turns the billing's acceptance on (POST) or off (DELETE)
    synchronized ShopServer.Response accept(ShopServer.Request request) throws IOException {
        mAccept = "POST".equals(request.method);
        ObjectNode answer = ShopServer.JSON.createObjectNode();
        answer.put("accept", mAccept);
        return ShopServer.Response.ok(answer);
    }

    // E25
    synchronized ShopServer.Response services(ShopServer.Request request) throws Exception {
        mOrders.shop(request);
        return ShopServer.Response.ok(mOrders.paymentServices());
    }

    // E20
    synchronized ShopServer.Response sandbox(ShopServer.Request request) throws Exception {
        Orders.Order order = payableOrder(request);
        return ShopServer.Response.ok(mOrders.paid(order));
    }

    // E19
    synchronized ShopServer.Response card(ShopServer.Request request) throws Exception {
        Orders.Order order = payableOrder(request);
        JsonNode body = body(request);
        String label = body.path("payment_label").asText("");
        String sourceId = body.path("source_id").asText("");
        if ("CB_ONECLICK".equals(label) && sourceId.isEmpty()) {
            sourceId = mCards.defaultSource(order.userId);
        }
        if ("CB_REGISTERED".equals(label) ? !mCards.has(order.userId, sourceId) : !Cards.isSource(sourceId)) {
            return Cards.notACard(sourceId);
        }
        String returnUrl = body.path("return_url").asText("");
        if (returnUrl.isEmpty()) {
            return ShopServer.badParameter("A card payment needs its return_url");
        }
        if (!mAccept) {
            return declined(2020, "The card was declined", "shop_error_wrong_card_payment");
        }
        if (body.path("save_source").asInt() == 1 && order.userId != null) {
            mCards.add(order.userId, sourceId);
        }
        Payment payment = new Payment("pay_" + mNextId++, false, returnUrl, null);
        mPending.put(order.id, payment);
        ObjectNode answer = mOrders.payment(order, "pending");
        answer.put("redirect_url", PAGES + "3ds/" + payment.id);
        return ShopServer.Response.ok(answer);
    }

    // E23: the card payment's status, polled by the app after the 3-D Secure page
    synchronized ShopServer.Response cardStatus(ShopServer.Request request) throws Exception {
        Orders.Order order = mOrders.order(request);
        Payment payment = mPending.get(order.id);
        if (payment != null && !payment.paypal) {
            mPending.remove(order.id);
            return ShopServer.Response.ok(mOrders.paid(order));
        }
        return ShopServer.Response.ok(mOrders.payment(order, mOrders.isPaid(order) ? "success" : "failed"));
    }

    // E21
    synchronized ShopServer.Response googlePay(ShopServer.Request request) throws Exception {
        Orders.Order order = payableOrder(request);
        if (!mAccept) {
            return declined(2020, "The Google Pay payment was declined", "shop_error_wrong_card_payment");
        }
        return ShopServer.Response.ok(mOrders.paid(order));
    }

    // E22
    synchronized ShopServer.Response paypal(ShopServer.Request request) throws Exception {
        Orders.Order order = payableOrder(request);
        String returnUrl = body(request).path("return_url").asText("");
        if (returnUrl.isEmpty()) {
            return ShopServer.badParameter("A PayPal payment needs its return_url");
        }
        if (!mAccept) {
            return declined(2022, "The PayPal payment was declined", "shop_error_payment_failed");
        }
        int number = mNextId++;
        Payment payment = new Payment("PAY-" + number, true, returnUrl, "PAYER" + number);
        mPending.put(order.id, payment);
        ObjectNode answer = mOrders.payment(order, "pending");
        answer.put("approval_url", PAGES + "paypal/" + payment.id);
        return ShopServer.Response.ok(answer);
    }

    // E24
    synchronized ShopServer.Response paypalExecute(ShopServer.Request request) throws Exception {
        Orders.Order order = mOrders.order(request);
        Payment payment = mPending.get(order.id);
        JsonNode body = body(request);
        if (payment == null || !payment.paypal || !payment.id.equals(body.path("payment_id").asText())
                || !payment.payerId.equals(body.path("payer_id").asText())) {
            return ShopServer.Response.json(400, ShopServer.error(2023, "No such PayPal payment for the order " + order.id,
                    "shop_error_payment_not_found"));
        }
        mPending.remove(order.id);
        return ShopServer.Response.ok(mOrders.paid(order));
    }

    // GET /3ds/{paymentId} and /paypal/{paymentId}: the authorization page of a pending payment
    synchronized ShopServer.Response page(ShopServer.Request request) throws IOException {
        boolean paypal = request.path.startsWith("/paypal/");
        for (Payment payment : mPending.values()) {
            if (payment.id.equals(request.pathParams.get("paymentId")) && payment.paypal == paypal) {
                String link = paypal ? payment.returnUrl + (payment.returnUrl.contains("?") ? "&" : "?")
                        + "paymentId=" + payment.id + "&PayerID=" + payment.payerId : payment.returnUrl;
                String title = paypal ? "PayPal" : "3-D Secure";
                return ShopServer.Response.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                        + "</title></head><body><h1>" + title + "</h1><p>Confirm the payment " + payment.id + ".</p>"
                        + "<a id=\"confirm\" href=\"" + link.replace("&", "&amp;").replace("\"", "&quot;") + "\">Confirm</a></body></html>");
            }
        }
        return ShopServer.notFound("No pending payment " + request.pathParams.get("paymentId"));
    }

    // GET payment/{w}/return/
    ShopServer.Response returned(ShopServer.Request request) {
        return ShopServer.Response.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Payment</title></head>"
                + "<body><p>Back to the shop.</p></body></html>");
    }

    /** The order, if it can be paid now. */
    private Orders.Order payableOrder(ShopServer.Request request) throws ShopServer.Refusal, IOException {
        Orders.Order order = mOrders.order(request);
        mOrders.payable(order);
        if (mPending.containsKey(order.id)) {
            throw new ShopServer.Refusal(ShopServer.Response.json(409, ShopServer.error(3015,
                    "A payment of the order " + order.id + " is pending", "shop_error_payment_pending")));
        }
        return order;
    }

    private static ShopServer.Response declined(int code, String description, String languageVar) throws IOException {
        return ShopServer.Response.json(402, ShopServer.error(code, description, languageVar));
    }

    private static JsonNode body(ShopServer.Request request) {
        return request.body != null ? request.body : ShopServer.JSON.createObjectNode();
    }
}
