/*
 * The shop stand-in's saved cards of a customer (see ShopServer), under customer/{w}/{user}/, each answering
 * {"cards": [{"id", "card": {"brand", "last4", "exp_month", "exp_year"}}], "customer": "cus_<user>",
 * "default_source": "<id>" | ""}:
 *   GET    cards/        the cards
 *   POST   cards/        {"source_id"}: saves the card (the first one becomes the default)
 *   PATCH  cards/        {"default_source"}: one of the cards becomes the default
 *   DELETE cards/{id}/   the card is gone (the first left becomes the default)
 * Stripe's sources are made by the app's Stripe stand-in: any id starting with "src_" is a card, and an id
 * src_<brand>_<last4>_<mm>_<yy> carries its brand (Stripe's name, lower case without spaces: visa, mastercard,
 * americanexpress...), last digits and expiry (else they are left blank).
 * The user's token is needed (else 403, 1003); not a source id: 400, 2021; no such card: 404, 1004.
 * Kept in memory while the stand-in runs; a card payment can save its card here (Payments).
 */
package shop;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Cards {

    private static final Pattern CARRIED = Pattern.compile("src_([^_]+)_(\\d{4})_(\\d{1,2})_(\\d{2})");
    /** Stripe's names of the brands that an id carries in lower case without spaces. */
    private static final Map<String, String> BRANDS = new HashMap<>();

    static {
        for (String brand : new String[]{"Visa", "MasterCard", "American Express", "Discover", "JCB", "Diners Club", "UnionPay"}) {
            BRANDS.put(brand.toLowerCase().replace(" ", ""), brand);
        }
    }

    private static final class Wallet {
        /** Cards by source id, in the order they were saved. */
        final Map<String, ObjectNode> cards = new LinkedHashMap<>();
        String defaultSource = "";
    }

    private final Customers mCustomers;
    private final Map<String, Wallet> mByUser = new HashMap<>();

    Cards(Customers customers) {
        mCustomers = customers;
    }

    synchronized ShopServer.Response list(ShopServer.Request request) throws Exception {
        return ShopServer.Response.ok(json(owner(request)));
    }

    synchronized ShopServer.Response add(ShopServer.Request request) throws Exception {
        String userId = owner(request);
        String sourceId = request.body == null ? "" : request.body.path("source_id").asText("");
        if (!isSource(sourceId)) {
            return notACard(sourceId);
        }
        add(userId, sourceId);
        return ShopServer.Response.ok(json(userId));
    }

    synchronized ShopServer.Response setDefault(ShopServer.Request request) throws Exception {
        String userId = owner(request);
        String sourceId = request.body == null ? "" : request.body.path("default_source").asText("");
        if (!has(userId, sourceId)) {
            return ShopServer.notFound("No card " + sourceId);
        }
        wallet(userId).defaultSource = sourceId;
        return ShopServer.Response.ok(json(userId));
    }

    synchronized ShopServer.Response delete(ShopServer.Request request) throws Exception {
        String userId = owner(request);
        Wallet wallet = wallet(userId);
        String sourceId = request.pathParams.get("sourceId");
        if (wallet.cards.remove(sourceId) == null) {
            return ShopServer.notFound("No card " + sourceId);
        }
        if (wallet.defaultSource.equals(sourceId)) {
            wallet.defaultSource = wallet.cards.isEmpty() ? "" : wallet.cards.keySet().iterator().next();
        }
        return ShopServer.Response.ok(json(userId));
    }

    static boolean isSource(String sourceId) {
        return sourceId != null && sourceId.startsWith("src_");
    }

    static ShopServer.Response notACard(String sourceId) throws IOException {
        return ShopServer.Response.json(400, ShopServer.error(2021, "Not a card: " + sourceId, "shop_error_card_invalid"));
    }

    synchronized void add(String userId, String sourceId) {
        Wallet wallet = wallet(userId);
        if (!wallet.cards.containsKey(sourceId)) {
            wallet.cards.put(sourceId, card(sourceId));
        }
        if (wallet.defaultSource.isEmpty()) {
            wallet.defaultSource = sourceId;
        }
    }

    synchronized boolean has(String userId, String sourceId) {
        return userId != null && wallet(userId).cards.containsKey(sourceId);
    }

    /** The user's default card, "" for none. */
    synchronized String defaultSource(String userId) {
        return userId == null ? "" : wallet(userId).defaultSource;
    }

    /** The path's {user}, if the request carries their token. */
    private String owner(ShopServer.Request request) throws ShopServer.Refusal, IOException {
        String userId = request.pathParams.get("user");
        if (!userId.equals(mCustomers.userOf(request))) {
            throw new ShopServer.Refusal(Customers.notYours());
        }
        return userId;
    }

    private Wallet wallet(String userId) {
        return mByUser.computeIfAbsent(userId, id -> new Wallet());
    }

    private ObjectNode json(String userId) {
        Wallet wallet = wallet(userId);
        ObjectNode json = ShopServer.JSON.createObjectNode();
        ArrayNode cards = json.putArray("cards");
        for (ObjectNode card : wallet.cards.values()) {
            cards.add(card);
        }
        json.put("customer", "cus_" + userId);
        json.put("default_source", wallet.defaultSource);
        return json;
    }

    /** A card as the source id carries it. */
    private static ObjectNode card(String sourceId) {
        ObjectNode json = ShopServer.JSON.createObjectNode();
        json.put("id", sourceId);
        ObjectNode card = json.putObject("card");
        Matcher carried = CARRIED.matcher(sourceId);
        boolean matches = carried.matches();
        card.put("brand", matches ? BRANDS.getOrDefault(carried.group(1), carried.group(1)) : "");
        card.put("last4", matches ? carried.group(2) : "");
        card.put("exp_month", matches ? Integer.parseInt(carried.group(3)) : 0);
        card.put("exp_year", matches ? 2000 + Integer.parseInt(carried.group(4)) : 0);
        return json;
    }
}
