/*
 * The shop stand-in's bags (see ShopServer): one bag per device, or per device and user when logged
 * in (E10), its lines added to or set (E11), and a bag recovered by its id onto a device (E15). Kept in
 * memory while the stand-in runs; the variants and their stock come from the Catalog. A line keeps its
 * variant as last seen: a variant withdrawn from the catalog stays in the bag, and setting its line to 0
 * removes it. Orders (E16) read the bags' quantities, and a paid order empties its bag.
 */
package shop;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

final class Bags {

    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS").withZone(ZoneOffset.UTC);

    private static final class Bag {
        final String id;
        String uuid;
        final String userId;
        /** Lines by variant id, in the order they were added. */
        final Map<String, Line> lines = new LinkedHashMap<>();

        Bag(String id, String uuid, String userId) {
            this.id = id;
            this.uuid = uuid;
            this.userId = userId;
        }
    }

    private static final class Line {
        int quantity;
        final String createdAt;
        String updatedAt;
        /** The variant as last seen in the catalog. */
        ObjectNode variant;

        Line(String createdAt, ObjectNode variant) {
            this.createdAt = createdAt;
            this.updatedAt = createdAt;
            this.variant = variant;
        }
    }

    private final Catalog mCatalog;
    private final Map<String, Bag> mById = new HashMap<>();
    /** Bags by owner: "<device>/" when anonymous, "<device>/<user>" when logged in. */
    private final Map<String, Bag> mByOwner = new HashMap<>();
    private int mNextId = 5001;
    private long mLastStamp;

    Bags(Catalog catalog) {
        mCatalog = catalog;
    }

    // E10: the bag of the device (and user), made empty the first time
    synchronized ShopServer.Response bag(ShopServer.Request request) throws IOException {
        if (!mCatalog.isShop(request.pathParams.get("w"))) {
            return ShopServer.notFound("No shop " + request.pathParams.get("w"));
        }
        String device = request.pathParams.get("device");
        String user = request.pathParams.get("user");
        Bag bag = mByOwner.get(device + "/" + (user == null ? "" : user));
        if (bag == null) {
            bag = new Bag(String.valueOf(mNextId++), device, user);
            mById.put(bag.id, bag);
            mByOwner.put(device + "/" + (user == null ? "" : user), bag);
        }
        return ShopServer.Response.ok(json(bag));
    }

    // E11 PUT: adds the quantity to the line
    ShopServer.Response add(ShopServer.Request request) throws IOException {
        return change(request, true);
    }

    // E11 PATCH: sets the line's quantity, 0 removes it
    ShopServer.Response set(ShopServer.Request request) throws IOException {
        return change(request, false);
    }

    private synchronized ShopServer.Response change(ShopServer.Request request, boolean add) throws IOException {
        if (!mCatalog.isShop(request.pathParams.get("w"))) {
            return ShopServer.notFound("No shop " + request.pathParams.get("w"));
        }
        Bag bag = mById.get(request.pathParams.get("bagId"));
        if (bag == null) {
            return ShopServer.notFound("No bag " + request.pathParams.get("bagId"));
        }
        String variantId = request.pathParams.get("variantId");
        int quantity;
        try {
            quantity = Integer.parseInt(request.body == null ? "" : request.body.path("quantity").asText().trim());
        } catch (NumberFormatException e) {
            return ShopServer.badParameter("The body is {\"quantity\": \"<int>\"}");
        }
        if (quantity < 0) {
            return ShopServer.badParameter("A quantity can't be negative");
        }
        Line line = bag.lines.get(variantId);
        ObjectNode variant = mCatalog.variant(variantId);
        if (variant == null && !(line != null && !add && quantity == 0)) {
            return ShopServer.Response.json(404, ShopServer.error(3001, "No product has the variant " + variantId,
                    "shop_error_product_not_found", variantId));
        }
        int total = add && line != null ? line.quantity + quantity : quantity;
        if (total == 0) {
            bag.lines.remove(variantId);
            return ShopServer.Response.ok(json(variantId, variant != null ? variant : line.variant, new Line(stamp(), null), 0));
        }
        if (line == null) {
            line = new Line(stamp(), variant);
            bag.lines.put(variantId, line);
        } else {
            line.updatedAt = stamp();
            line.variant = variant;
        }
        line.quantity = total;
        return ShopServer.Response.ok(json(variantId, variant, line, total));
    }

    // E15: the bag of that id becomes the device's bag
    synchronized ShopServer.Response recover(ShopServer.Request request) throws IOException {
        if (!mCatalog.isShop(request.pathParams.get("w"))) {
            return ShopServer.notFound("No shop " + request.pathParams.get("w"));
        }
        Bag bag = mById.get(request.pathParams.get("bagId"));
        if (bag == null) {
            return ShopServer.notFound("No bag " + request.pathParams.get("bagId"));
        }
        String device = request.body == null ? "" : request.body.path("uuid").asText();
        if (device.isEmpty()) {
            return ShopServer.badParameter("The body is {\"uuid\": \"<device id>\"}");
        }
        bag.uuid = device;
        mByOwner.put(device + "/", bag);
        return ShopServer.Response.ok(json(bag));
    }

    /** The bag's lines, variant id to quantity, in the order they were added; null for no such bag. */
    synchronized Map<String, Integer> quantities(String bagId) {
        Bag bag = mById.get(bagId);
        if (bag == null) {
            return null;
        }
        Map<String, Integer> quantities = new LinkedHashMap<>();
        for (Map.Entry<String, Line> line : bag.lines.entrySet()) {
            quantities.put(line.getKey(), line.getValue().quantity);
        }
        return quantities;
    }

    synchronized void empty(String bagId) {
        Bag bag = mById.get(bagId);
        if (bag != null) {
            bag.lines.clear();
        }
    }

    /** A GBBag. */
    private ObjectNode json(Bag bag) {
        ObjectNode json = ShopServer.JSON.createObjectNode();
        json.put("id", bag.id);
        json.put("commerce_id", mCatalog.webzineId());
        json.put("uuid", bag.uuid);
        if (bag.userId != null) {
            json.put("user_id", bag.userId);
        }
        ArrayNode items = json.putArray("items");
        for (Map.Entry<String, Line> line : bag.lines.entrySet()) {
            ObjectNode variant = mCatalog.variant(line.getKey());
            if (variant != null) {
                line.getValue().variant = variant;
            }
            items.add(json(line.getKey(), line.getValue().variant, line.getValue(), line.getValue().quantity));
        }
        return json;
    }

    /** A GBBagVariant: its id is the variant's; real_qty is what the stock can give. */
    private ObjectNode json(String variantId, JsonNode variant, Line line, int quantity) {
        int stock = variant.path("stock").asInt();
        ObjectNode json = ShopServer.JSON.createObjectNode();
        json.put("id", variantId);
        json.put("quantity", quantity);
        json.put("real_qty", stock >= 0 ? Math.min(quantity, stock) : quantity);
        json.put("commerce_id", Integer.parseInt(mCatalog.webzineId()));
        json.put("is_offline", false);
        json.put("created_at", line.createdAt);
        json.put("updated_at", line.updatedAt);
        json.set("variant", variant);
        return json;
    }

    /** Now, as the app sorts the lines on it: strictly increasing. */
    private String stamp() {
        mLastStamp = Math.max(System.currentTimeMillis(), mLastStamp + 1);
        return STAMP.format(Instant.ofEpochMilli(mLastStamp));
    }
}
