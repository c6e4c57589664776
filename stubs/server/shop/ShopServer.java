/*
 * Stand-in for the shop's backend (the commerce API behind shop-backend.example, commerce.example,
 * commerce.api.example and commerce.ww-api.com): a local HTTPS server on port 443 with its own data,
 * stubs/server/shop/shop.json, at the address of shop-backend.example. stubs/hosts points the four names at
 * 127.0.0.1 (-Djdk.net.hosts.file, the Maven property shop.hosts) and
 * the build makes the certificate for them (tools/shop-cert.sh, target/shop-keystore.p12, trusted
 * through target/shop-truststore.p12). Tests and the app launcher call ShopServer.start().
 *
 * Endpoints (api.md §4), under /commerceapi/v1/front/; {w} is the webzine id of shop.json:
 *   E1  GET   front_url/{w}          the shop's GBCommerceBaseInfos
 *   E2  GET   {w}/items              catalog list: page (from 1), per_page (default 8; E3 is this with
 *                                    the widgets' per_page), sort (last_added | price_asc | price_desc),
 *                                    price_inf, price_sup, collection (repeated or comma-separated: any)
 *   E4  GET   {w}/items/{p}          the product's first variant, a GBVariant with its product
 *       GET   {w}/items/{p}/variant/{v}  that variant of the product
 *   E5  GET   {w}/items/{p}/?option={optionId}:{value}&...  the variant whose option values are
 *                                    exactly these; none: 404, error 2004
 *   E6  GET   {w}/options?option_names={names}  {"results": {"<name>": [values the variants use]}};
 *                                    the names come concatenated, read off shop.json's option names
 *   E7  POST  {w}/items/aggregate/   body {"<key>": "<products url>"}: {"<key>": [the results of a GET
 *                                    of that url]}; a url that gives no list: 400, error 1001, the key
 *                                    in error_ids
 *   E8  GET   {w}/items/             search: keyword (words joined by ','; every word in the title
 *                                    or summary), and the params of E2
 *   E10 GET   bag/{w}/bag/{device}   the device's bag (GBBag), made empty with a new id the first time;
 *       GET   bag/{w}/bag/{device}/{user}/  the same for a logged-in user on that device
 *   E11 PUT   bag/{w}/item/{bag}/{v}/  body {"quantity": "<int>"}: adds it to the line;
 *       PATCH (same)                 sets the line's quantity, 0 removes the line. Answers the line, a
 *                                    GBBagVariant whose id is the variant id, real_qty = min(quantity,
 *                                    stock) (stock -1: unlimited). An unknown variant: 404, error 3001
 *                                    with the variant id in error_ids (a withdrawn one can still be set
 *                                    to 0); an unknown bag: 404, error 1004
 *   E12 GET   front_url/{w}/item_by_slug/{slug}  the product of that slug (its title in lower case, runs
 *                                    of other characters as '-'), as E4; .../variant/{variantId}: that variant
 *   E15 POST  bag/{w}/recover/{bag}/ body {"uuid": "<device>"}: that bag becomes the device's bag
 *                                    (anonymous), answered as a GBBag
 *   E9  GET   /images/<W>x<H>/<name> a PNG of W x H in the name's colour (600 x 600 without the size segment);
 *                                    with ?json=1 its size as {"stat":"ok","pict":{"input_size":"WxH"}}
 * Lists answer {"count", "next"?, "results"}: one GBVariant per product (its first variant), and
 * `next` is the absolute URL of the following page, left out on the last one (api.md §3).
 * A variant's stock: > 0 in stock, 0 out of stock, -1 unlimited. Bags live in memory while the
 * stand-in runs.
 * Customers (Customers.java): customer/{w}/signup/, login/, password/forgot/, password/reset/, {user}/password/,
 * {user}/ (PATCH), {user}/addresses/ and {user}/addresses/{id}/; a mail outbox, GET /outbox/{email}.
 * Community profiles (Profiles.java): the customer's "profile", and their avatar, GET /avatars/{user}.png.
 * Focal-point images (FocalPoints.java): GET focalpoint/{w}/images/?ids=...&data=1|0, the settings' images, with
 * their focal points from shop.json's "focal_points".
 * Checkout orders (Orders.java), under checkout/{w}/ (the header there says more):
 *   E16 POST  order/                 an order from the bag; E14 GET, E17 PATCH, E18 DELETE order/{id}/;
 *   E13 GET   orders/?page=&per_page=  the logged-in user's paid orders
 * Payments (Payments.java), under payment/{w}/: E25 GET services/; E20 POST order/{id}/sandbox/pay/;
 *   E19 POST order/{id}/cb/pay/, E23 GET order/{id}/cb/getPaymentStatus/; E21 POST order/{id}/gpay/pay/;
 *   E22 POST order/{id}/paypal/createPayment/, E24 POST order/{id}/paypal/executePayment/; GET return/,
 *   where a payment's authorization returns; the authorization pages GET /3ds/{payment}, /paypal/{payment}.
 *   The shop's sandbox pays; card, Google Pay and PayPal are declined unless a test accepts them (below).
 * Saved cards (Cards.java): customer/{w}/{user}/cards/ (GET, POST, PATCH), .../cards/{id}/ (DELETE).
 * Notifications (Pushs.java): customer/{w}/{user}/pushs/?page= answering {"pushs", "nextPage"}.
 * States: GET geo/{w}/states/{country code}/ answers {"results": [{"name", "code"}]}, the country's states of
 * shop.json's "states", none for another country.
 * Stand-in only, called by tests alone: POST /stand-in/payments/accept makes the billing accept card,
 * Google Pay and PayPal payments, DELETE /stand-in/payments/accept declines them again; POST
 * /stand-in/catalog/withdrawn/{variantId} withdraws a variant from the shop, DELETE puts it back; POST
 * /stand-in/unreachable closes every other request unanswered, as a device without network sees the shop,
 * DELETE answers them again.
 * Errors answer {"error_code", "error_description", "error_language_var", "error_ids"}:
 * 1001 (400) a bad parameter, 1003 (403) not this user's token, 1004 (404) nothing there, 1005 (405) a
 * method the path doesn't take, 2004 (404) no variant has these option values, 2020 (402) card declined,
 * 2021 (400) not a card, 2022 (402) PayPal declined, 2023 (400) no such PayPal payment, 3001 (404) a
 * variant that no product has, 3002 (409) the bag has a pending order (its "order_id" given), 3003 (400)
 * nothing in stock to order, 3004 (400) the order is not ready to pay, 3005 (409) the order is paid,
 * 3015 (409) a payment of the order is pending.
 * JSON keys of the models that the first commit lacked, as their classes read them: product options
 * {"id","values"} (sent with "name","position"), variant options {"id","name","position"}, description
 * blocks {"type": "text"|"quote"|"photo"|"embed", "content"} (from shop.json), commerce_address
 * {"first_name","last_name","address1","zip","city","country"}, price_format {"currency_display",
 * "currency_position","thousand_sep","decimal_sep","decimal_precision"}.
 * A PATCH also arrives as a POST with X-HTTP-Method-Override: PATCH (the JDK's HttpURLConnection
 * can't send PATCH).
 *
 * Adding an endpoint: a route(method, "/path/{param}", handler) line in ShopServer's routes().
 */
package shop;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.MissingNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ShopServer {

    public static final int PORT = 443;
    static final String PREFIX = "/commerceapi/v1/front/";
    static final ObjectMapper JSON = new ObjectMapper();

    private static final String KEYSTORE = "target/shop-keystore.p12";
    private static final char[] KEYSTORE_PASSWORD = "shopstand".toCharArray();
    private static final String DATA = "stubs/server/shop/shop.json";
    /** JVM-wide mark: Robolectric loads this class once per sandbox, the port is bound once. */
    private static final String RUNNING = "shop.standin.running";

    private final List<Route> mRoutes = new ArrayList<>();
    private final Catalog mCatalog;
    private final Bags mBags;
    private final Customers mCustomers;
    private final Cards mCards;
    private final Orders mOrders;
    private final Payments mPayments;
    /** Stand-in only: the shop can't be reached, as from a device without network. */
    private volatile boolean mUnreachable;
    private final Pushs mPushs;

    private ShopServer(Catalog catalog) {
        mCatalog = catalog;
        mBags = new Bags(catalog);
        mPushs = new Pushs();
        mCustomers = new Customers(mPushs);
        mCards = new Cards(mCustomers);
        mOrders = new Orders(catalog, mBags, mCustomers, mPushs);
        mPayments = new Payments(mOrders, mCards);
        routes();
    }

    private void routes() {
        route("GET", PREFIX + "front_url/{w}", mCatalog::infos);
        route("GET", PREFIX + "{w}/items", mCatalog::items);
        route("GET", PREFIX + "{w}/items/", mCatalog::search);
        route("GET", PREFIX + "{w}/items/{productId}", mCatalog::detail);
        route("GET", PREFIX + "{w}/items/{productId}/variant/{variantId}", mCatalog::detail);
        route("GET", PREFIX + "{w}/items/{productId}/", mCatalog::byOptions);
        route("POST", PREFIX + "{w}/items/aggregate/", this::aggregate);
        route("GET", PREFIX + "{w}/options", mCatalog::optionValues);
        route("GET", PREFIX + "bag/{w}/bag/{device}", mBags::bag);
        route("GET", PREFIX + "bag/{w}/bag/{device}/{user}/", mBags::bag);
        route("PUT", PREFIX + "bag/{w}/item/{bagId}/{variantId}/", mBags::add);
        route("PATCH", PREFIX + "bag/{w}/item/{bagId}/{variantId}/", mBags::set);
        route("POST", PREFIX + "bag/{w}/recover/{bagId}/", mBags::recover);
        route("POST", PREFIX + "customer/{w}/signup/", mCustomers::signup);
        route("POST", PREFIX + "customer/{w}/login/", mCustomers::login);
        route("POST", PREFIX + "customer/{w}/password/forgot/", mCustomers::forgotPassword);
        route("POST", PREFIX + "customer/{w}/password/reset/", mCustomers::resetPassword);
        route("POST", PREFIX + "customer/{w}/{user}/password/", mCustomers::changePassword);
        route("PATCH", PREFIX + "customer/{w}/{user}/", mCustomers::update);
        route("POST", PREFIX + "customer/{w}/{user}/addresses/", mCustomers::addAddress);
        route("DELETE", PREFIX + "customer/{w}/{user}/addresses/{addressId}/", mCustomers::deleteAddress);
        route("GET", PREFIX + "customer/{w}/{user}/cards/", mCards::list);
        route("POST", PREFIX + "customer/{w}/{user}/cards/", mCards::add);
        route("PATCH", PREFIX + "customer/{w}/{user}/cards/", mCards::setDefault);
        route("DELETE", PREFIX + "customer/{w}/{user}/cards/{sourceId}/", mCards::delete);
        route("GET", PREFIX + "customer/{w}/{user}/pushs/", request -> mPushs.list(request, mCustomers.userOf(request)));
        route("GET", PREFIX + "geo/{w}/states/{country}/", mCatalog::states);
        route("GET", "/outbox/{email}", mCustomers::outbox);
        route("GET", PREFIX + "front_url/{w}/item_by_slug/{slug}", mCatalog::bySlug);
        route("GET", PREFIX + "front_url/{w}/item_by_slug/{slug}/variant/{anchor}", mCatalog::bySlug);
        route("POST", PREFIX + "checkout/{w}/order/", mOrders::create);
        route("GET", PREFIX + "checkout/{w}/order/{orderId}/", mOrders::detail);
        route("PATCH", PREFIX + "checkout/{w}/order/{orderId}/", mOrders::update);
        route("DELETE", PREFIX + "checkout/{w}/order/{orderId}/", mOrders::delete);
        route("GET", PREFIX + "checkout/{w}/orders/", mOrders::list);
        route("GET", PREFIX + "payment/{w}/services/", mPayments::services);
        route("POST", PREFIX + "payment/{w}/order/{orderId}/sandbox/pay/", mPayments::sandbox);
        route("POST", PREFIX + "payment/{w}/order/{orderId}/cb/pay/", mPayments::card);
        route("GET", PREFIX + "payment/{w}/order/{orderId}/cb/getPaymentStatus/", mPayments::cardStatus);
        route("POST", PREFIX + "payment/{w}/order/{orderId}/gpay/pay/", mPayments::googlePay);
        route("POST", PREFIX + "payment/{w}/order/{orderId}/paypal/createPayment/", mPayments::paypal);
        route("POST", PREFIX + "payment/{w}/order/{orderId}/paypal/executePayment/", mPayments::paypalExecute);
        route("GET", PREFIX + "payment/{w}/return/", mPayments::returned);
        route("GET", "/3ds/{paymentId}", mPayments::page);
        route("GET", "/paypal/{paymentId}", mPayments::page);
        route("POST", "/stand-in/payments/accept", mPayments::accept);
        route("DELETE", "/stand-in/payments/accept", mPayments::accept);
        route("POST", "/stand-in/catalog/withdrawn/{variantId}", mCatalog::withdraw);
        route("DELETE", "/stand-in/catalog/withdrawn/{variantId}", mCatalog::withdraw);
        route("POST", "/stand-in/unreachable", this::unreachable);
        route("DELETE", "/stand-in/unreachable", this::unreachable);
        route("GET", "/avatars/{name}", Profiles::avatar);
        route("GET", PREFIX + "focalpoint/{w}/images/", request -> FocalPoints.images(request, mCatalog.focalPoints()));
        route("GET", "/images/{name}", ShopServer::image);
        route("GET", "/images/{size}/{name}", ShopServer::image);
    }

    /**
     * Starts the stand-in once per JVM; later calls do nothing.
     */
    public static synchronized void start() {
        if (System.getProperty(RUNNING) != null) {
            return;
        }
        try {
            HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("shop-backend.example"), PORT), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            server.setExecutor(Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "shop-stand-in");
                thread.setDaemon(true);
                return thread;
            }));
            ShopServer shop = new ShopServer(new Catalog(JSON.readTree(new File(DATA))));
            server.createContext("/", shop::handle);
            server.start();
            System.setProperty(RUNNING, "true");
        } catch (BindException e) {
            throw new IllegalStateException("Port " + PORT + " is taken: is another shop stand-in running?", e);
        } catch (Exception e) {
            throw new IllegalStateException("The shop stand-in could not start", e);
        }
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            keyStore.load(in, KEYSTORE_PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, KEYSTORE_PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        initTlsWithoutConscrypt(context);
        return context;
    }

    /**
     * The JDK's TLS reads its named groups once, through the first "EC" provider. In a Robolectric sandbox
     * that is Conscrypt, which refuses the binary curves, and the server's TLS then fails for the JVM's
     * life; so that first read is done here, with Conscrypt set aside for a moment.
     */
    private static void initTlsWithoutConscrypt(SSLContext context) {
        Map<Integer, Provider> conscrypt = new LinkedHashMap<>();
        Provider[] providers = Security.getProviders();
        for (int i = 0; i < providers.length; i++) {
            if (providers[i].getClass().getName().startsWith("org.conscrypt.")) {
                conscrypt.put(i + 1, providers[i]);
                Security.removeProvider(providers[i].getName());
            }
        }
        try {
            context.createSSLEngine();
        } finally {
            for (Map.Entry<Integer, Provider> provider : conscrypt.entrySet()) {
                Security.insertProviderAt(provider.getValue(), provider.getKey());
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Routing

    interface Handler {
        Response handle(Request request) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.handler = handler;
            Matcher params = Pattern.compile("\\{(\\w+)\\}").matcher(path);
            StringBuffer regex = new StringBuffer();
            while (params.find()) {
                names.add(params.group(1));
                params.appendReplacement(regex, "([^/]+)");
            }
            params.appendTail(regex);
            pattern = Pattern.compile(regex.toString());
        }
    }

    private void route(String method, String path, Handler handler) {
        mRoutes.add(new Route(method, path, handler));
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (mUnreachable && !exchange.getRequestURI().getPath().startsWith("/stand-in/")) {
            exchange.close();
            return;
        }
        Response response;
        try {
            try {
                response = dispatch(new Request(exchange));
            } catch (JsonProcessingException e) {
                response = badParameter("The body is not JSON: " + e.getOriginalMessage());
            } catch (Refusal e) {
                response = e.response;
            }
        } catch (Exception e) {
            response = Response.json(500, error(1000, "Stand-in failure: " + e, "shop_error_generic"));
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    private Response dispatch(Request request) throws Exception {
        boolean pathKnown = false;
        for (Route route : mRoutes) {
            Matcher matcher = route.pattern.matcher(request.path);
            if (!matcher.matches()) {
                continue;
            }
            pathKnown = true;
            if (route.method.equals(request.method)) {
                for (int i = 0; i < route.names.size(); i++) {
                    request.pathParams.put(route.names.get(i), URLDecoder.decode(matcher.group(i + 1), "UTF-8"));
                }
                return route.handler.handle(request);
            }
        }
        return pathKnown ? Response.json(405, error(1005, request.method + " is not allowed here", "shop_error_generic"))
                : notFound("No endpoint " + request.path);
    }

    // Stand-in only: a test's own call makes the shop unreachable (POST) or reachable again (DELETE)
    private Response unreachable(Request request) throws IOException {
        mUnreachable = "POST".equals(request.method);
        ObjectNode answer = JSON.createObjectNode();
        answer.put("unreachable", mUnreachable);
        return Response.ok(answer);
    }

    // ---------------------------------------------------------------------------------------------
    // E7: several product lists in one request

    /** Body {"<key>": "<products url>"}: answers each key with the results of a GET of its URL. */
    private Response aggregate(Request request) throws Exception {
        if (!mCatalog.isShop(request.pathParams.get("w"))) {
            return notFound("No shop " + request.pathParams.get("w"));
        }
        if (request.body == null || !request.body.isObject()) {
            return badParameter("The body is {\"<key>\": \"<products url>\"}");
        }
        ObjectNode answer = JSON.createObjectNode();
        for (Iterator<Map.Entry<String, JsonNode>> it = request.body.fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> entry = it.next();
            JsonNode results = MissingNode.getInstance();
            try {
                URI url = new URI(entry.getValue().asText());
                if (url.getHost() != null && url.getRawPath() != null) {
                    Response list = dispatch(new Request("GET", url, url.getHost(), null, new byte[0]));
                    if (list.status == 200) {
                        results = JSON.readTree(list.body).path("results");
                    }
                }
            } catch (URISyntaxException e) {
                // not a list either
            }
            if (!results.isArray()) {
                return Response.json(400, error(1001, "Not a products list: " + entry.getValue().asText(),
                        "shop_error_bad_parameter", entry.getKey()));
            }
            answer.set(entry.getKey(), results);
        }
        return Response.ok(answer);
    }

    // ---------------------------------------------------------------------------------------------
    // Requests, answers, errors

    static final class Request {
        final String method;
        final String path;
        final String host;
        final String authorization;
        final Map<String, List<String>> query = new LinkedHashMap<>();
        final Map<String, String> pathParams = new LinkedHashMap<>();
        final JsonNode body;

        Request(HttpExchange exchange) throws IOException {
            this(method(exchange), exchange.getRequestURI(), exchange.getRequestHeaders().getFirst("Host"),
                    exchange.getRequestHeaders().getFirst("Authorization"), readAll(exchange.getRequestBody()));
        }

        Request(String method, URI uri, String host, String authorization, byte[] bytes) throws IOException {
            this.method = method;
            this.host = host;
            this.authorization = authorization;
            path = uri.getPath();
            String raw = uri.getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    if (pair.isEmpty()) {
                        continue;
                    }
                    int eq = pair.indexOf('=');
                    String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                    String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                    query.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
                }
            }
            body = bytes.length == 0 ? null : JSON.readTree(bytes);
        }

        private static String method(HttpExchange exchange) {
            String override = exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override");
            return override != null ? override : exchange.getRequestMethod();
        }

        String param(String name) {
            List<String> values = query.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        /** Every value of a query param, repeated or comma-separated. */
        List<String> params(String name) {
            List<String> values = new ArrayList<>();
            for (String value : query.getOrDefault(name, Collections.emptyList())) {
                for (String part : value.split(",")) {
                    if (!part.trim().isEmpty()) {
                        values.add(part.trim());
                    }
                }
            }
            return values;
        }

        /** The absolute URL of this request with one query param set to another value. */
        String urlWith(String name, String value) throws IOException {
            StringBuilder url = new StringBuilder("https://").append(host).append(path);
            char separator = '?';
            Map<String, List<String>> params = new LinkedHashMap<>(query);
            params.put(name, Collections.singletonList(value));
            for (Map.Entry<String, List<String>> param : params.entrySet()) {
                for (String v : param.getValue()) {
                    url.append(separator).append(URLEncoder.encode(param.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(v, "UTF-8"));
                    separator = '&';
                }
            }
            return url.toString();
        }
    }

    static final class Response {
        final int status;
        final String contentType;
        final byte[] body;

        private Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Response json(int status, JsonNode json) throws IOException {
            return new Response(status, "application/json; charset=utf-8", JSON.writeValueAsBytes(json));
        }

        static Response ok(JsonNode json) throws IOException {
            return json(200, json);
        }

        static Response html(String html) {
            return new Response(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }

        static Response png(byte[] png) {
            return new Response(200, "image/png", png);
        }
    }

    /** Thrown by a handler's helpers to answer with this error instead. */
    static final class Refusal extends Exception {
        final Response response;

        Refusal(Response response) {
            super(null, null, false, false);
            this.response = response;
        }
    }

    static ObjectNode error(int code, String description, String languageVar, String... ids) {
        ObjectNode error = JSON.createObjectNode();
        error.put("error_code", String.valueOf(code));
        error.put("error_description", description);
        error.put("error_language_var", languageVar);
        ArrayNode errorIds = error.putArray("error_ids");
        for (String id : ids) {
            errorIds.add(id);
        }
        return error;
    }

    static Response badParameter(String description) throws IOException {
        return Response.json(400, error(1001, description, "shop_error_bad_parameter"));
    }

    static Response notFound(String description) throws IOException {
        return Response.json(404, error(1004, description, "shop_error_not_found"));
    }

    // ---------------------------------------------------------------------------------------------
    // E9: images

    private static Response image(Request request) throws IOException {
        int width = 600;
        int height = 600;
        String size = request.pathParams.get("size");
        if (size != null) {
            Matcher matcher = Pattern.compile("(\\d{1,4})x(\\d{1,4})").matcher(size);
            if (!matcher.matches()) {
                return notFound("No image size " + size);
            }
            width = Integer.parseInt(matcher.group(1));
            height = Integer.parseInt(matcher.group(2));
        }
        if ("1".equals(request.param("json"))) {
            ObjectNode json = JSON.createObjectNode().put("stat", "ok");
            json.putObject("pict").put("input_size", width + "x" + height);
            return Response.ok(json);
        }
        return Response.png(png(Math.max(width, 1), Math.max(height, 1), colour(request.pathParams.get("name"))));
    }

    /** An image's colour: light, so that it shows on white and under dark text, with a hue of its name's own. */
    static int colour(String name) {
        return Color.HSBtoRGB((name.hashCode() >>> 8) % 360 / 360f, 0.4f, 0.9f) & 0xFFFFFF;
    }

    /** A PNG of width x height in one colour. */
    static byte[] png(int width, int height, int rgb) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[width * height];
        Arrays.fill(pixels, rgb);
        image.setRGB(0, 0, width, height, pixels, 0, width);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
