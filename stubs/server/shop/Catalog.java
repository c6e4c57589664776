/*
 * The shop stand-in's catalog (see ShopServer): the shop's infos (E1), the catalog list (E2, E3),
 * the product or variant detail (E4), the variant picked by option values (E5), the option values
 * (E6), the search (E8) and the product by its slug (E12), read from shop.json and answered as the
 * app's models read them (api.md §5). A test can withdraw a variant from the shop (and put it back):
 * the bag and the orders then no longer know it (E11 and E16 answer 3001), as when a product is
 * deleted from a shop. A product's highlight, similar products (their ids), pictures (file names, else
 * one named after the product) and description blocks are its own in shop.json.
 */
package shop;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class Catalog {

    private static final int DEFAULT_PER_PAGE = 8;
    private static final String IMAGES = "https://shop-backend.example/images/600x800/";

    private final JsonNode mData;
    private final String mWebzineId;
    /** Variants withdrawn by a test (stand-in only). */
    private final Set<String> mWithdrawn = ConcurrentHashMap.newKeySet();

    Catalog(JsonNode data) {
        mData = data;
        mWebzineId = data.path("webzine_id").asText();
    }

    // E1
    ShopServer.Response infos(ShopServer.Request request) throws IOException {
        if (!mWebzineId.equals(request.pathParams.get("w"))) {
            return ShopServer.notFound("No shop " + request.pathParams.get("w"));
        }
        return ShopServer.Response.ok(mData.path("infos"));
    }

    // E2
    ShopServer.Response items(ShopServer.Request request) throws IOException {
        return list(request, false);
    }

    // E8
    ShopServer.Response search(ShopServer.Request request) throws IOException {
        return list(request, true);
    }

    private ShopServer.Response list(ShopServer.Request request, boolean search) throws IOException {
        if (!mWebzineId.equals(request.pathParams.get("w"))) {
            return ShopServer.notFound("No shop " + request.pathParams.get("w"));
        }
        int page;
        int perPage;
        double priceInf;
        double priceSup;
        try {
            page = Integer.parseInt(orDefault(request.param("page"), "1"));
            perPage = Integer.parseInt(orDefault(request.param("per_page"), String.valueOf(DEFAULT_PER_PAGE)));
            priceInf = Double.parseDouble(orDefault(request.param("price_inf"), "-Infinity"));
            priceSup = Double.parseDouble(orDefault(request.param("price_sup"), "Infinity"));
        } catch (NumberFormatException e) {
            return ShopServer.badParameter("Not a number: " + e.getMessage());
        }
        if (page < 1 || perPage < 1) {
            return ShopServer.badParameter("page and per_page start at 1");
        }
        Comparator<JsonNode> order = sorting(orDefault(request.param("sort"), "last_added"));
        if (order == null) {
            return ShopServer.badParameter("Unknown sort " + request.param("sort"));
        }
        List<String> collections = request.params("collection");
        List<String> keywords = search ? request.params("keyword") : new ArrayList<String>();

        List<JsonNode> found = new ArrayList<>();
        for (JsonNode product : mData.path("products")) {
            double price = product.path("variants").path(0).path("price").asDouble();
            if (price >= priceInf && price <= priceSup && inCollections(product, collections) && hasWords(product, keywords)) {
                found.add(product);
            }
        }
        found.sort(order);

        int from = (page - 1) * perPage;
        if (from > 0 && from >= found.size()) {
            return ShopServer.notFound("No page " + page);
        }
        ObjectNode answer = ShopServer.JSON.createObjectNode();
        answer.put("count", found.size());
        if (from + perPage < found.size()) {
            answer.put("next", request.urlWith("page", String.valueOf(page + 1)));
        }
        ArrayNode results = answer.putArray("results");
        for (JsonNode product : found.subList(from, Math.min(from + perPage, found.size()))) {
            results.add(variant(product, product.path("variants").path(0), 0));
        }
        return ShopServer.Response.ok(answer);
    }

    // E4: the variant asked for, or the product's first variant
    ShopServer.Response detail(ShopServer.Request request) throws IOException {
        if (!isShop(request.pathParams.get("w"))) {
            return ShopServer.notFound("No shop " + request.pathParams.get("w"));
        }
        JsonNode product = product(request.pathParams.get("productId"));
        if (product == null) {
            return ShopServer.notFound("No product " + request.pathParams.get("productId"));
        }
        String variantId = request.pathParams.get("variantId");
        JsonNode variants = product.path("variants");
        for (int i = 0; i < variants.size(); i++) {
            if (variantId == null || variants.get(i).path("id").asText().equals(variantId)) {
                return ShopServer.Response.ok(variant(product, variants.get(i), i));
            }
        }
        return ShopServer.notFound("Product " + product.path("id").asText() + " has no variant " + variantId);
    }

    // E5: the variant whose option values are exactly the ones asked for (option=<optionId>:<value>)
    ShopServer.Response byOptions(ShopServer.Request request) throws IOException {
        if (!isShop(request.pathParams.get("w"))) {
            return ShopServer.notFound("No shop " + request.pathParams.get("w"));
        }
        JsonNode product = product(request.pathParams.get("productId"));
        if (product == null) {
            return ShopServer.notFound("No product " + request.pathParams.get("productId"));
        }
        Map<String, String> selection = new LinkedHashMap<>();
        for (String option : request.query.getOrDefault("option", Collections.<String>emptyList())) {
            int colon = option.indexOf(':');
            if (colon < 1) {
                return ShopServer.badParameter("option is <optionId>:<value>, not " + option);
            }
            selection.put(option.substring(0, colon), option.substring(colon + 1));
        }
        JsonNode variants = product.path("variants");
        for (int i = 0; i < variants.size(); i++) {
            Map<String, String> values = new LinkedHashMap<>();
            for (Iterator<Map.Entry<String, JsonNode>> it = variants.get(i).path("options").fields(); it.hasNext(); ) {
                Map.Entry<String, JsonNode> value = it.next();
                values.put(value.getKey(), value.getValue().asText());
            }
            if (values.equals(selection)) {
                return ShopServer.Response.ok(variant(product, variants.get(i), i));
            }
        }
        return ShopServer.Response.json(404, ShopServer.error(2004, "Product " + product.path("id").asText()
                + " has no variant " + selection, "shop_error_variant_unavailable"));
    }

    // E6: the values that the products' variants use, for each option name asked for; the names come
    // concatenated with no separator, so they are read off the known names, the longest first
    ShopServer.Response optionValues(ShopServer.Request request) throws IOException {
        if (!isShop(request.pathParams.get("w"))) {
            return ShopServer.notFound("No shop " + request.pathParams.get("w"));
        }
        List<JsonNode> options = new ArrayList<>();
        mData.path("options").forEach(options::add);
        options.sort(Comparator.comparingInt((JsonNode o) -> o.path("name").asText().length()).reversed());
        ObjectNode answer = ShopServer.JSON.createObjectNode();
        ObjectNode results = answer.putObject("results");
        String names = orDefault(request.param("option_names"), "");
        int at = 0;
        while (at < names.length()) {
            JsonNode found = null;
            for (JsonNode option : options) {
                if (names.startsWith(option.path("name").asText(), at)) {
                    found = option;
                    break;
                }
            }
            if (found == null) {
                return ShopServer.badParameter("Unknown option name at " + names.substring(at));
            }
            at += found.path("name").asText().length();
            ArrayNode values = results.putArray(found.path("name").asText());
            for (JsonNode product : mData.path("products")) {
                for (JsonNode variant : product.path("variants")) {
                    JsonNode value = variant.path("options").path(found.path("id").asText());
                    if (!value.isMissingNode() && !contains(values, value.asText())) {
                        values.add(value.asText());
                    }
                }
            }
        }
        return ShopServer.Response.ok(answer);
    }

    // E12: the product of that slug, its first variant or the variant of that id
    ShopServer.Response bySlug(ShopServer.Request request) throws IOException {
        if (!isShop(request.pathParams.get("w"))) {
            return ShopServer.notFound("No shop " + request.pathParams.get("w"));
        }
        for (JsonNode product : mData.path("products")) {
            if (slug(product).equals(request.pathParams.get("slug"))) {
                request.pathParams.put("productId", product.path("id").asText());
                request.pathParams.put("variantId", request.pathParams.get("anchor"));
                return detail(request);
            }
        }
        return ShopServer.notFound("No product " + request.pathParams.get("slug"));
    }

    // Stand-in only, for tests: POST /stand-in/catalog/withdrawn/{variantId} withdraws the variant, DELETE puts it back
    ShopServer.Response withdraw(ShopServer.Request request) throws IOException {
        String variantId = request.pathParams.get("variantId");
        if (productOfVariant(variantId) == null) {
            return ShopServer.notFound("No variant " + variantId);
        }
        if ("POST".equals(request.method)) {
            mWithdrawn.add(variantId);
        } else {
            mWithdrawn.remove(variantId);
        }
        ObjectNode answer = ShopServer.JSON.createObjectNode();
        answer.put("variant", variantId);
        answer.put("withdrawn", mWithdrawn.contains(variantId));
        return ShopServer.Response.ok(answer);
    }

    /** The shop's infos (E1). */
    JsonNode infos() {
        return mData.path("infos");
    }

    /** shop.json's checkout data: tax_rate, shipping_methods, promo_codes, payment_services. */
    JsonNode checkout() {
        return mData.path("checkout");
    }

    /** shop.json's focal points of the settings' images, {"<image id>": {"x", "y"}}. */
    JsonNode focalPoints() {
        return mData.path("focal_points");
    }

    String webzineId() {
        return mWebzineId;
    }

    boolean isShop(String webzineId) {
        return mWebzineId.equals(webzineId);
    }

    JsonNode product(String productId) {
        for (JsonNode product : mData.path("products")) {
            if (product.path("id").asText().equals(productId)) {
                return product;
            }
        }
        return null;
    }

    /** The product that holds this variant, or null. */
    JsonNode productOfVariant(String variantId) {
        for (JsonNode product : mData.path("products")) {
            for (JsonNode variant : product.path("variants")) {
                if (variant.path("id").asText().equals(variantId)) {
                    return product;
                }
            }
        }
        return null;
    }

    /** The GBVariant of a variant id, or null (also for a withdrawn one). */
    ObjectNode variant(String variantId) {
        JsonNode product = productOfVariant(variantId);
        if (product == null || mWithdrawn.contains(variantId)) {
            return null;
        }
        JsonNode variants = product.path("variants");
        for (int i = 0; i < variants.size(); i++) {
            if (variants.get(i).path("id").asText().equals(variantId)) {
                return variant(product, variants.get(i), i);
            }
        }
        return null;
    }

    private static Comparator<JsonNode> sorting(String sort) {
        Comparator<JsonNode> byPrice = Comparator.comparingDouble(p -> p.path("variants").path(0).path("price").asDouble());
        switch (sort) {
            case "last_added":
                return Comparator.comparing((JsonNode p) -> p.path("added").asText()).reversed();
            case "price_asc":
                return byPrice;
            case "price_desc":
                return byPrice.reversed();
            default:
                return null;
        }
    }

    private static boolean inCollections(JsonNode product, List<String> collections) {
        if (collections.isEmpty()) {
            return true;
        }
        for (JsonNode id : product.path("collections")) {
            if (collections.contains(id.asText())) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasWords(JsonNode product, List<String> keywords) {
        String text = (product.path("title").asText() + " " + product.path("summary").asText()).toLowerCase(Locale.ROOT);
        for (String word : keywords) {
            if (!text.contains(word.toLowerCase(Locale.ROOT))) {
                return false;
            }
        }
        return true;
    }

    /** A GBVariant: the variant's fields, its options and its product. */
    ObjectNode variant(JsonNode product, JsonNode variant, int position) {
        ObjectNode json = ShopServer.JSON.createObjectNode();
        json.put("id", variant.path("id").asText());
        json.put("price", variant.path("price").asDouble());
        if (variant.has("compare_at")) {
            json.put("compare_at", variant.path("compare_at").asDouble());
        }
        json.put("weight", variant.path("weight").asDouble(0.5));
        json.put("stock", variant.path("stock").asInt());
        json.put("position", position);
        json.put("sku", variant.path("sku").asText());
        ArrayNode optionValues = json.putArray("option_values");
        for (Iterator<Map.Entry<String, JsonNode>> it = variant.path("options").fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> value = it.next();
            ObjectNode selected = optionValues.addObject();
            selected.set("option", option(value.getKey()));
            selected.put("label", value.getValue().asText());
        }
        json.set("product", product(product));
        json.set("media", slide(product));
        return json;
    }

    /** A GBProduct, with its options (the values its variants use) and its combinations. */
    private ObjectNode product(JsonNode product) {
        String id = product.path("id").asText();
        ObjectNode json = ShopServer.JSON.createObjectNode();
        json.put("id", id);
        json.put("title", product.path("title").asText());
        json.put("summary", product.path("summary").asText());
        json.put("slug", slug(product));
        json.put("highlight", product.path("highlight").asBoolean());
        json.put("show_similar_products", product.path("similar_products").size() > 0);
        json.set("collections", product.path("collections"));
        ArrayNode options = json.putArray("options");
        ArrayNode combinations = json.putArray("combinations");
        for (JsonNode variant : product.path("variants")) {
            ObjectNode combination = combinations.addObject();
            for (Iterator<Map.Entry<String, JsonNode>> it = variant.path("options").fields(); it.hasNext(); ) {
                Map.Entry<String, JsonNode> value = it.next();
                combination.put(value.getKey(), value.getValue().asText());
                ObjectNode option = null;
                for (JsonNode existing : options) {
                    if (existing.path("id").asText().equals(value.getKey())) {
                        option = (ObjectNode) existing;
                    }
                }
                if (option == null) {
                    option = options.addObject();
                    option.setAll(option(value.getKey()));
                    option.putArray("values");
                }
                ArrayNode values = (ArrayNode) option.path("values");
                if (!contains(values, value.getValue().asText())) {
                    values.add(value.getValue().asText());
                }
            }
            combination.put("price", variant.path("price").asDouble());
            combination.put("stock", variant.path("stock").asInt());
        }
        if (product.has("description")) {
            json.set("description", product.path("description"));
        }
        ArrayNode similarProducts = json.putArray("similar_products");
        for (JsonNode similarId : product.path("similar_products")) {
            similarProducts.add(similar(product(similarId.asText())));
        }
        List<ObjectNode> slides = slides(product);
        json.putArray("slides").addAll(slides);
        json.put("media", Integer.parseInt(slides.get(0).path("id").asText()));
        return json;
    }

    /** A GBVariantSimilar: the product, its first variant and its first picture in every thumbnail format. */
    private ObjectNode similar(JsonNode product) {
        JsonNode variant = product.path("variants").path(0);
        ObjectNode json = ShopServer.JSON.createObjectNode();
        json.put("id", product.path("id").asText());
        json.put("variant_id", variant.path("id").asLong());
        json.put("title", product.path("title").asText());
        json.put("price", variant.path("price").asDouble());
        if (variant.has("compare_at")) {
            json.put("compare_at", variant.path("compare_at").asDouble());
        }
        ObjectNode thumbnails = json.putObject("thumbnails");
        String picture = slide(product).path("image_file").asText();
        for (String format : new String[]{"square", "portrait", "landscape", "originals"}) {
            thumbnails.putObject(format).put("original", picture);
        }
        return json;
    }

    /** The product's first slide, a GBMedia. */
    private ObjectNode slide(JsonNode product) {
        return slides(product).get(0);
    }

    /** The product's slides, GBMedia: its "pictures" in shop.json, else one picture named after its slug. */
    private List<ObjectNode> slides(JsonNode product) {
        List<String> pictures = new ArrayList<>();
        product.path("pictures").forEach(picture -> pictures.add(picture.asText()));
        if (pictures.isEmpty()) {
            pictures.add(slug(product) + ".png");
        }
        List<ObjectNode> slides = new ArrayList<>();
        for (int i = 0; i < pictures.size(); i++) {
            ObjectNode media = ShopServer.JSON.createObjectNode();
            media.put("id", product.path("id").asText() + String.format(Locale.ROOT, "%02d", i + 1));
            media.put("media_type", "image");
            media.put("image_file", IMAGES + pictures.get(i));
            media.put("product_id", product.path("id").asInt());
            media.put("position", i);
            media.putObject("thumbnails");
            slides.add(media);
        }
        return slides;
    }

    private ObjectNode option(String id) {
        for (JsonNode option : mData.path("options")) {
            if (option.path("id").asText().equals(id)) {
                return option.deepCopy();
            }
        }
        throw new IllegalStateException("shop.json: no option " + id);
    }

    private static String slug(JsonNode product) {
        return product.path("title").asText().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-");
    }

    private static boolean contains(ArrayNode values, String value) {
        for (JsonNode existing : values) {
            if (existing.asText().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static String orDefault(String value, String fallback) {
        return value == null || value.isEmpty() ? fallback : value;
    }

    // The states of a country (GeoAPIManager), from shop.json's "states" by country code; none for another country
    ShopServer.Response states(ShopServer.Request request) throws IOException {
        ObjectNode json = ShopServer.JSON.createObjectNode();
        ArrayNode results = json.putArray("results");
        for (JsonNode state : mData.path("states").path(request.pathParams.get("country").toUpperCase())) {
            results.add(state);
        }
        return ShopServer.Response.ok(json);
    }
}
