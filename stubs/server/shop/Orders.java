/*
 * The shop stand-in's checkout orders (see ShopServer), under checkout/{w}/, answered as GBOrder reads them:
 *   E16 POST   order/        {"bag_id", "origin", "user_id"?, "accept_terms"?, "real_quantities"}: a PENDING order
 *                            made from the bag's lines at their real quantities, min(quantity, stock) (lines with
 *                            none in stock are left out). A variant that the shop no longer has, in the bag or in
 *                            real_quantities: 404, 3001 with the variant ids in error_ids; nothing in stock: 400,
 *                            3003; the bag has a PENDING order already: 409, 3002 with its "order_id" (the app
 *                            deletes that one and posts again).
 *   E14 GET    order/{id}/   the order.
 *   E17 PATCH  order/{id}/   any of: promo_code (a known code sets it and its discount, "" takes it off, an unknown
 *                            one leaves the order's as it was), shipping_method (one of available_shipping_methods),
 *                            shipping_address / billing_address (a guest's addresses) or shipping_address_id /
 *                            billing_address_id (the user's saved ones), email, first_name, last_name, company,
 *                            vat_number, phone, accept_terms, shipping_differs_from_billing, user_id (the user whose
 *                            token the request carries, e.g. a guest who signed up in the checkout: the order
 *                            becomes theirs, with their email). Answers the whole order.
 *   E18 DELETE order/{id}/   the order is gone, answered as it was.
 *   E13 GET    orders/?page={p}&per_page={n}  the logged-in user's paid orders, newest first, 10 a page by
 *                            default; `next` is the following page's absolute URL, left out on the last one.
 * Totals: subtotal = sum of price x quantity; discount from the promo code (a percent of the subtotal or an
 * amount); shipping_cost = the method's price, 0 once subtotal - discount reaches its free_shipping_min (-1: never);
 * taxes at shop.json's checkout.tax_rate (a fraction), inside the prices with the infos' tax_mode INCL_TAXES (on
 * shipping too when tax_on_shipping_rates), added to them with EXCL_TAXES; total = subtotal - discount +
 * shipping_cost (+ the taxes when added); pricing_details {"shipping": {"total", "tax_amount"}, "tax_amount",
 * "discount"}. ready_to_pay: a shipping method, accepted terms, a valid email, and a shipping and a billing address
 * that have first_name, last_name, address1, zip, city and country_code.
 * A user's order answers only to that user's token (else 403, 1003); a paid order can't be changed or deleted
 * (409, 3005). Payments (Payments.java) mark an order PAID with an order_num, which empties its bag.
 */
package shop;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Orders {

    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS").withZone(ZoneOffset.UTC);
    private static final String[] CONTACT = {"email", "first_name", "last_name", "company", "vat_number", "phone"};
    private static final String[] ADDRESS_NEEDS = {"first_name", "last_name", "address1", "zip", "city", "country_code"};
    private static final int DEFAULT_PER_PAGE = 10;

    static final class Order {
        final String id;
        final String bagId;
        final String origin;
        final String createdAt;
        final ArrayNode items;
        String status = "PENDING";
        String orderNum = "";
        String userId;
        final ObjectNode contact = ShopServer.JSON.createObjectNode();
        boolean acceptTerms;
        boolean shippingDiffers;
        String shippingMethod = "";
        String promoCode = "";
        ObjectNode shippingAddress;
        ObjectNode billingAddress;
        String shippingAddressId = "";
        String billingAddressId = "";

        Order(String id, String bagId, String origin, String createdAt, ArrayNode items) {
            this.id = id;
            this.bagId = bagId;
            this.origin = origin;
            this.createdAt = createdAt;
            this.items = items;
        }
    }

    private final Catalog mCatalog;
    private final Bags mBags;
    private final Customers mCustomers;
    private final Pushs mPushs;
    /** Orders by id, in the order they were made. */
    private final Map<String, Order> mById = new LinkedHashMap<>();
    private int mNextId = 9001;
    private int mNextOrderNum = 1001;

    Orders(Catalog catalog, Bags bags, Customers customers, Pushs pushs) {
        mCatalog = catalog;
        mBags = bags;
        mCustomers = customers;
        mPushs = pushs;
    }

    // E16: a PENDING order from the bag
    synchronized ShopServer.Response create(ShopServer.Request request) throws Exception {
        shop(request);
        JsonNode body = request.body != null ? request.body : ShopServer.JSON.createObjectNode();
        String bagId = body.path("bag_id").asText("");
        Map<String, Integer> quantities = mBags.quantities(bagId);
        if (quantities == null) {
            return ShopServer.notFound("No bag " + bagId);
        }
        String userId = body.path("user_id").asText("");
        if (!userId.isEmpty()) {
            user(request, userId);
        }
        for (Order order : mById.values()) {
            if (order.bagId.equals(bagId) && order.status.equals("PENDING")) {
                ObjectNode error = ShopServer.error(3002, "The bag has the pending order " + order.id, "shop_error_order_pending");
                error.put("order_id", order.id);
                return ShopServer.Response.json(409, error);
            }
        }
        Set<String> vanished = new LinkedHashSet<>();
        for (String variantId : quantities.keySet()) {
            if (mCatalog.variant(variantId) == null) {
                vanished.add(variantId);
            }
        }
        for (JsonNode real : body.path("real_quantities")) {
            if (mCatalog.variant(real.path("variant_id").asText()) == null) {
                vanished.add(real.path("variant_id").asText());
            }
        }
        if (!vanished.isEmpty()) {
            return ShopServer.Response.json(404, ShopServer.error(3001, "The shop no longer has the variants " + vanished,
                    "shop_error_product_not_found", vanished.toArray(new String[0])));
        }
        ArrayNode items = ShopServer.JSON.createArrayNode();
        for (Map.Entry<String, Integer> line : quantities.entrySet()) {
            ObjectNode variant = mCatalog.variant(line.getKey());
            int stock = variant.path("stock").asInt();
            int real = stock >= 0 ? Math.min(line.getValue(), stock) : line.getValue();
            if (real > 0) {
                items.add(item(variant, real));
            }
        }
        if (items.size() == 0) {
            return ShopServer.Response.json(400, ShopServer.error(3003, "Nothing in the bag is in stock", "shop_error_bag_empty"));
        }
        Order order = new Order(String.valueOf(mNextId++), bagId, body.path("origin").asText("MOBILE"),
                STAMP.format(Instant.now()), items);
        if (!userId.isEmpty()) {
            becomeUsers(order, userId);
        }
        order.acceptTerms = body.path("accept_terms").asBoolean(false);
        mById.put(order.id, order);
        return ShopServer.Response.ok(json(order));
    }

    // E14
    synchronized ShopServer.Response detail(ShopServer.Request request) throws Exception {
        return ShopServer.Response.ok(json(order(request)));
    }

    // E17: the fields given; the ids and the shipping method are checked before anything changes
    synchronized ShopServer.Response update(ShopServer.Request request) throws Exception {
        Order order = order(request);
        pending(order);
        JsonNode body = request.body != null ? request.body : ShopServer.JSON.createObjectNode();
        String userId = body.path("user_id").asText("");
        if (!userId.isEmpty()) {
            user(request, userId);
        }
        String owner = userId.isEmpty() ? order.userId : userId;
        if (body.hasNonNull("shipping_method") && shippingMethod(body.get("shipping_method").asText()) == null) {
            return ShopServer.badParameter("No shipping method " + body.get("shipping_method").asText());
        }
        ObjectNode shippingAddress = savedAddress(owner, body.path("shipping_address_id").asText(""));
        ObjectNode billingAddress = savedAddress(owner, body.path("billing_address_id").asText(""));

        if (!userId.isEmpty()) {
            becomeUsers(order, userId);
        }
        if (body.has("promo_code")) {
            String code = body.get("promo_code").asText("");
            if (code.isEmpty() || promo(code) != null) {
                order.promoCode = code;
            }
        }
        if (body.hasNonNull("shipping_method")) {
            order.shippingMethod = body.get("shipping_method").asText();
        }
        if (shippingAddress != null) {
            order.shippingAddress = shippingAddress;
            order.shippingAddressId = shippingAddress.path("id").asText();
        } else if (body.path("shipping_address").size() > 0) {
            order.shippingAddress = body.get("shipping_address").deepCopy();
            order.shippingAddressId = "";
        }
        if (billingAddress != null) {
            order.billingAddress = billingAddress;
            order.billingAddressId = billingAddress.path("id").asText();
        } else if (body.path("billing_address").size() > 0) {
            order.billingAddress = body.get("billing_address").deepCopy();
            order.billingAddressId = "";
        }
        for (String key : CONTACT) {
            if (body.hasNonNull(key)) {
                order.contact.put(key, body.get(key).asText());
            }
        }
        if (body.has("accept_terms")) {
            order.acceptTerms = body.get("accept_terms").asBoolean();
        }
        if (body.has("shipping_differs_from_billing")) {
            order.shippingDiffers = body.get("shipping_differs_from_billing").asBoolean();
        }
        return ShopServer.Response.ok(json(order));
    }

    // E18
    synchronized ShopServer.Response delete(ShopServer.Request request) throws Exception {
        Order order = order(request);
        pending(order);
        mById.remove(order.id);
        return ShopServer.Response.ok(json(order));
    }

    // E13: the user's paid orders, newest first
    synchronized ShopServer.Response list(ShopServer.Request request) throws Exception {
        shop(request);
        String userId = mCustomers.userOf(request);
        if (userId == null) {
            return Customers.notYours();
        }
        int page;
        int perPage;
        try {
            page = Integer.parseInt(request.param("page") == null ? "1" : request.param("page"));
            perPage = Integer.parseInt(request.param("per_page") == null ? String.valueOf(DEFAULT_PER_PAGE) : request.param("per_page"));
        } catch (NumberFormatException e) {
            return ShopServer.badParameter("Not a number: " + e.getMessage());
        }
        if (page < 1 || perPage < 1) {
            return ShopServer.badParameter("page and per_page start at 1");
        }
        List<Order> mine = new ArrayList<>();
        for (Order order : mById.values()) {
            if (userId.equals(order.userId) && !order.status.equals("PENDING")) {
                mine.add(0, order);
            }
        }
        int from = (page - 1) * perPage;
        if (from > 0 && from >= mine.size()) {
            return ShopServer.notFound("No page " + page);
        }
        ObjectNode answer = ShopServer.JSON.createObjectNode();
        answer.put("count", mine.size());
        if (from + perPage < mine.size()) {
            answer.put("next", request.urlWith("page", String.valueOf(page + 1)));
        }
        ArrayNode results = answer.putArray("results");
        for (Order order : mine.subList(from, Math.min(from + perPage, mine.size()))) {
            results.add(json(order));
        }
        return ShopServer.Response.ok(answer);
    }

    /** The order of the path's {orderId}, if the request may use it. */
    synchronized Order order(ShopServer.Request request) throws ShopServer.Refusal, IOException {
        shop(request);
        Order order = mById.get(request.pathParams.get("orderId"));
        if (order == null) {
            throw new ShopServer.Refusal(ShopServer.notFound("No order " + request.pathParams.get("orderId")));
        }
        if (order.userId != null && !order.userId.equals(mCustomers.userOf(request))) {
            throw new ShopServer.Refusal(Customers.notYours());
        }
        return order;
    }

    /** Refuses an order that is paid already, or not ready to pay. */
    synchronized void payable(Order order) throws ShopServer.Refusal, IOException {
        pending(order);
        if (!readyToPay(order)) {
            throw new ShopServer.Refusal(ShopServer.Response.json(400, ShopServer.error(3004,
                    "The order needs a shipping method, the addresses, an email and the accepted terms", "shop_error_order_not_ready")));
        }
    }

    /** Marks the order PAID with its order number and empties its bag; answers the payment's success. */
    synchronized ObjectNode paid(Order order) {
        if (order.status.equals("PENDING")) {
            order.status = "PAID";
            order.orderNum = String.valueOf(mNextOrderNum++);
            mBags.empty(order.bagId);
            if (order.userId != null) {
                mPushs.send(order.userId, "Your order N\u00b0#" + order.orderNum + " is paid");
            }
        }
        return payment(order, "success");
    }

    synchronized boolean isPaid(Order order) {
        return !order.status.equals("PENDING");
    }

    /** A GBPaymentResponse about the order. */
    synchronized ObjectNode payment(Order order, String status) {
        ObjectNode json = ShopServer.JSON.createObjectNode();
        json.put("id", order.id);
        json.put("status", status);
        json.put("order_num", order.orderNum);
        json.put("email", order.contact.path("email").asText(""));
        return json;
    }

    synchronized JsonNode paymentServices() {
        return mCatalog.checkout().path("payment_services");
    }

    void shop(ShopServer.Request request) throws ShopServer.Refusal, IOException {
        if (!mCatalog.isShop(request.pathParams.get("w"))) {
            throw new ShopServer.Refusal(ShopServer.notFound("No shop " + request.pathParams.get("w")));
        }
    }

    private static void pending(Order order) throws ShopServer.Refusal, IOException {
        if (!order.status.equals("PENDING")) {
            throw new ShopServer.Refusal(ShopServer.Response.json(409, ShopServer.error(3005, "The order " + order.id + " is paid",
                    "shop_error_order_paid")));
        }
    }

    /** Refuses a user id that is not the one whose token the request carries. */
    private void user(ShopServer.Request request, String userId) throws ShopServer.Refusal, IOException {
        if (!userId.equals(mCustomers.userOf(request))) {
            throw new ShopServer.Refusal(Customers.notYours());
        }
    }

    /** The order becomes the user's, with their email, and their name where it has none. */
    private void becomeUsers(Order order, String userId) {
        ObjectNode customer = mCustomers.customer(userId);
        order.userId = userId;
        order.contact.put("email", customer.path("email").asText());
        for (String key : new String[]{"first_name", "last_name"}) {
            if (order.contact.path(key).asText("").isEmpty()) {
                order.contact.put(key, customer.path(key).asText(""));
            }
        }
    }

    /** The user's saved address of that id, null for no id. */
    private ObjectNode savedAddress(String userId, String addressId) throws ShopServer.Refusal, IOException {
        if (addressId.isEmpty()) {
            return null;
        }
        ObjectNode address = userId == null ? null : mCustomers.address(userId, addressId);
        if (address == null) {
            throw new ShopServer.Refusal(ShopServer.notFound("No address " + addressId + " of the order's user"));
        }
        return address;
    }

    private JsonNode shippingMethod(String id) {
        for (JsonNode method : mCatalog.checkout().path("shipping_methods")) {
            if (method.path("id").asText().equals(id)) {
                return method;
            }
        }
        return null;
    }

    private JsonNode promo(String code) {
        for (JsonNode promo : mCatalog.checkout().path("promo_codes")) {
            if (promo.path("code").asText().equalsIgnoreCase(code)) {
                return promo;
            }
        }
        return null;
    }

    private boolean readyToPay(Order order) {
        return order.status.equals("PENDING") && shippingMethod(order.shippingMethod) != null && order.acceptTerms
                && Customers.EMAIL.matcher(order.contact.path("email").asText("")).matches()
                && isValid(order.shippingAddress) && isValid(order.billingAddress);
    }

    private static boolean isValid(JsonNode address) {
        if (address == null) {
            return false;
        }
        for (String key : ADDRESS_NEEDS) {
            if (address.path(key).asText("").trim().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /** A GBVariantOrder: the variant's id, price, quantity, product title, image and option values by name. */
    private static ObjectNode item(ObjectNode variant, int quantity) {
        ObjectNode item = ShopServer.JSON.createObjectNode();
        item.put("variant", variant.path("id").asText());
        item.put("price", variant.path("price").asDouble());
        if (variant.has("compare_at")) {
            item.put("compare_at", variant.path("compare_at").asDouble());
        }
        item.put("quantity", quantity);
        item.put("sku", variant.path("sku").asText());
        ObjectNode product = item.putObject("product");
        product.put("id", variant.path("product").path("id").asText());
        product.put("title", variant.path("product").path("title").asText());
        ObjectNode media = item.putObject("media");
        media.putObject("thumbnails");
        media.put("content", "");
        media.put("caption", "");
        media.put("focal_point", "");
        media.put("image_path", variant.path("media").path("image_file").asText());
        ObjectNode options = item.putObject("option_values");
        for (JsonNode value : variant.path("option_values")) {
            options.putArray(value.path("option").path("name").asText()).add(value.path("label").asText());
        }
        return item;
    }

    /** A GBOrder, its totals worked out. */
    private ObjectNode json(Order order) {
        double subtotal = 0;
        for (JsonNode item : order.items) {
            subtotal += item.path("price").asDouble() * item.path("quantity").asInt();
        }
        subtotal = round(subtotal);
        JsonNode promo = promo(order.promoCode);
        double discount = 0;
        if (promo != null) {
            discount = round(promo.has("percent") ? subtotal * promo.path("percent").asDouble() / 100 : Math.min(promo.path("amount").asDouble(), subtotal));
        }
        double[] totals = totals(subtotal, discount, shippingMethod(order.shippingMethod));

        ObjectNode json = ShopServer.JSON.createObjectNode();
        json.put("id", order.id);
        json.put("created_at", order.createdAt);
        json.put("status", order.status);
        json.put("order_num", order.orderNum);
        for (String key : CONTACT) {
            json.put(key, order.contact.path(key).asText(""));
        }
        json.put("accept_terms", order.acceptTerms);
        json.put("ready_to_pay", readyToPay(order));
        json.put("shipping_differs_from_billing", order.shippingDiffers);
        json.put("subtotal", subtotal);
        json.put("tax_rate", mCatalog.checkout().path("tax_rate").asDouble());
        json.put("discount", discount);
        json.put("shipping_cost", totals[0]);
        json.put("tax_amount", totals[2]);
        json.put("total", totals[3]);
        ObjectNode pricing = json.putObject("pricing_details");
        pricing.putObject("shipping").put("total", totals[0]).put("tax_amount", totals[1]);
        pricing.put("tax_amount", totals[2]);
        pricing.put("discount", discount);
        json.put("promo_code", order.promoCode);
        json.put("bag_id", order.bagId);
        if (order.userId != null) {
            json.put("user_id", order.userId);
        }
        json.put("origin", order.origin);
        if (order.shippingAddress != null) {
            json.set("shipping_address", order.shippingAddress);
        }
        if (order.billingAddress != null) {
            json.set("billing_address", order.billingAddress);
        }
        json.put("shipping_address_id", order.shippingAddressId);
        json.put("billing_address_id", order.billingAddressId);
        json.put("shipping_method", order.shippingMethod);
        json.put("invoice_url", "");
        json.put("shipping_tracking_url", "");
        json.set("items", order.items);
        ArrayNode methods = json.putArray("available_shipping_methods");
        for (JsonNode method : mCatalog.checkout().path("shipping_methods")) {
            methods.add(((ObjectNode) method.deepCopy()).put("stripe_total", totals(subtotal, discount, method)[3]));
        }
        json.set("available_payment_methods", paymentServices());
        return json;
    }

    /** {shipping cost, tax on the shipping, all taxes, total} with this shipping method (or none). */
    private double[] totals(double subtotal, double discount, JsonNode method) {
        double goods = subtotal - discount;
        double shipping = 0;
        if (method != null) {
            int freeFrom = method.path("free_shipping_min").asInt(-1);
            shipping = freeFrom >= 0 && goods >= freeFrom ? 0 : method.path("price").asDouble();
        }
        double rate = mCatalog.checkout().path("tax_rate").asDouble();
        boolean included = !"EXCL_TAXES".equals(mCatalog.infos().path("tax_mode").asText());
        double share = included ? rate / (1 + rate) : rate;
        double shippingTax = mCatalog.infos().path("tax_on_shipping_rates").asBoolean() ? round(shipping * share) : 0;
        double taxes = round(goods * share) + shippingTax;
        double total = goods + shipping + (included ? 0 : taxes);
        return new double[]{round(shipping), shippingTax, round(taxes), round(total)};
    }

    private static double round(double amount) {
        return Math.round(amount * 100) / 100.0;
    }
}
