/*
 * The shop stand-in's customer accounts (see ShopServer), under customer/{w}/: sign-up and login
 * answering {"user_id", "token", "customer"}, forgot and reset password, password change, the
 * customer's infos and addresses; a new customer gets a welcome notification (Pushs). Kept in memory while the stand-in runs. A user's own endpoints
 * need "Authorization: Bearer <their token>". A forgotten password sends a reset link in the app's
 * scheme (user id and a one-time token) to the stand-in's outbox, GET /outbox/{email} answering
 * {"link"}, where the mail would arrive.
 * The orders, cards and payments find a request's user here (userOf), and the customer's email and addresses.
 * Errors: 2010 email taken, 2011 wrong email or password, 2012 unknown email, 2013 bad reset token,
 * 2014 password too short (8), 1001 a bad parameter, 1003 not this user's token.
 */
package shop;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

final class Customers {

    static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,10}$");
    private static final int PASSWORD_MIN_LENGTH = 8;
    /** The app's link scheme, as the shop's mails are set up with it. */
    private static final String APP_LINK = "obvizoshop://open?";
    private static final String[] INFOS = {"first_name", "last_name", "email", "phone", "birthday"};

    private static final class Customer {
        final String id;
        String password;
        String token;
        String resetToken;
        final ObjectNode json = ShopServer.JSON.createObjectNode();
        int nextAddressId = 1;

        Customer(String id, String email, String password) {
            this.id = id;
            this.password = password;
            json.put("id", id);
            for (String key : INFOS) {
                json.put(key, "");
            }
            json.put("email", email);
            json.putArray("addresses");
            json.put("default_address", "");
        }
    }

    private final Map<String, Customer> mById = new HashMap<>();
    private final Map<String, Customer> mByEmail = new HashMap<>();
    /** The last mail sent to each address. */
    private final Map<String, ObjectNode> mOutbox = new HashMap<>();
    private int mNextId = 7001;
    private final Pushs mPushs;

    Customers(Pushs pushs) {
        mPushs = pushs;
    }

    synchronized ShopServer.Response signup(ShopServer.Request request) throws IOException {
        String email = text(request.body, "email").toLowerCase();
        String password = text(request.body, "password");
        if (!EMAIL.matcher(email).matches()) {
            return ShopServer.badParameter("Invalid email " + email);
        }
        if (password.length() < PASSWORD_MIN_LENGTH) {
            return error(400, 2014, "The password needs " + PASSWORD_MIN_LENGTH + " characters or more", "shop_error_password_too_short");
        }
        if (mByEmail.containsKey(email)) {
            return error(409, 2010, "An account already exists for " + email, "shop_error_email_taken");
        }
        Customer customer = new Customer(String.valueOf(mNextId++), email, password);
        customer.json.set("profile", Profiles.profile(customer.id, request.body.path("profile")));
        for (String key : INFOS) {
            if (request.body.hasNonNull(key) && !key.equals("email")) {
                customer.json.put(key, request.body.get(key).asText());
            }
        }
        for (String key : new String[]{"shipping_address", "billing_address"}) {
            if (request.body.path(key).isObject()) {
                addAddress(customer, request.body.get(key));
            }
        }
        mById.put(customer.id, customer);
        mByEmail.put(email, customer);
        mPushs.send(customer.id, "Welcome to the shop!");
        return loggedIn(customer);
    }

    synchronized ShopServer.Response login(ShopServer.Request request) throws IOException {
        Customer customer = mByEmail.get(text(request.body, "email").toLowerCase());
        if (customer == null || !customer.password.equals(text(request.body, "password"))) {
            return error(401, 2011, "Wrong email or password", "shop_error_wrong_credentials");
        }
        return loggedIn(customer);
    }

    private ShopServer.Response loggedIn(Customer customer) throws IOException {
        customer.token = UUID.randomUUID().toString();
        ObjectNode answer = ShopServer.JSON.createObjectNode();
        answer.put("user_id", customer.id);
        answer.put("token", customer.token);
        answer.set("customer", customer.json);
        return ShopServer.Response.ok(answer);
    }

    synchronized ShopServer.Response forgotPassword(ShopServer.Request request) throws IOException {
        String email = text(request.body, "email").toLowerCase();
        Customer customer = mByEmail.get(email);
        if (customer == null) {
            return error(404, 2012, "No account for " + email, "shop_error_unknown_email");
        }
        customer.resetToken = UUID.randomUUID().toString();
        ObjectNode mail = ShopServer.JSON.createObjectNode();
        mail.put("link", APP_LINK + "user_id=" + customer.id + "&JWT=" + customer.resetToken);
        mOutbox.put(email, mail);
        return ShopServer.Response.ok(ShopServer.JSON.createObjectNode());
    }

    synchronized ShopServer.Response outbox(ShopServer.Request request) throws IOException {
        ObjectNode mail = mOutbox.get(request.pathParams.get("email").toLowerCase());
        return mail != null ? ShopServer.Response.ok(mail) : ShopServer.notFound("No mail");
    }

    synchronized ShopServer.Response resetPassword(ShopServer.Request request) throws IOException {
        Customer customer = mById.get(text(request.body, "user_id"));
        String jwt = text(request.body, "jwt");
        if (customer == null || customer.resetToken == null || !customer.resetToken.equals(jwt)) {
            return error(403, 2013, "This reset link is not valid", "shop_error_reset_link");
        }
        String password = text(request.body, "password");
        if (password.length() < PASSWORD_MIN_LENGTH) {
            return error(400, 2014, "The password needs " + PASSWORD_MIN_LENGTH + " characters or more", "shop_error_password_too_short");
        }
        customer.password = password;
        customer.resetToken = null;
        return ShopServer.Response.ok(ShopServer.JSON.createObjectNode());
    }

    synchronized ShopServer.Response changePassword(ShopServer.Request request) throws IOException {
        Customer customer = authorized(request);
        if (customer == null) {
            return notYours();
        }
        if (!customer.password.equals(text(request.body, "current_password"))) {
            return error(401, 2011, "Wrong password", "shop_error_wrong_credentials");
        }
        String password = text(request.body, "new_password");
        if (password.length() < PASSWORD_MIN_LENGTH) {
            return error(400, 2014, "The password needs " + PASSWORD_MIN_LENGTH + " characters or more", "shop_error_password_too_short");
        }
        customer.password = password;
        return ShopServer.Response.ok(ShopServer.JSON.createObjectNode());
    }

    /** PATCH {user}/: the infos given, and the default address. */
    synchronized ShopServer.Response update(ShopServer.Request request) throws IOException {
        Customer customer = authorized(request);
        if (customer == null) {
            return notYours();
        }
        String email = request.body.path("email").asText(customer.json.path("email").asText()).toLowerCase();
        if (!email.equals(customer.json.path("email").asText())) {
            if (!EMAIL.matcher(email).matches()) {
                return ShopServer.badParameter("Invalid email " + email);
            }
            if (mByEmail.containsKey(email)) {
                return error(409, 2010, "An account already exists for " + email, "shop_error_email_taken");
            }
            mByEmail.remove(customer.json.path("email").asText());
            mByEmail.put(email, customer);
        }
        for (String key : INFOS) {
            if (request.body.hasNonNull(key)) {
                customer.json.put(key, key.equals("email") ? email : request.body.get(key).asText());
            }
        }
        if (request.body.hasNonNull("default_address")) {
            String addressId = request.body.get("default_address").asText();
            if (address(customer, addressId) == null) {
                return ShopServer.notFound("No address " + addressId);
            }
            customer.json.put("default_address", addressId);
        }
        return ShopServer.Response.ok(customer.json);
    }

    synchronized ShopServer.Response addAddress(ShopServer.Request request) throws IOException {
        Customer customer = authorized(request);
        if (customer == null) {
            return notYours();
        }
        addAddress(customer, request.body);
        return ShopServer.Response.ok(customer.json);
    }

    synchronized ShopServer.Response deleteAddress(ShopServer.Request request) throws IOException {
        Customer customer = authorized(request);
        if (customer == null) {
            return notYours();
        }
        String addressId = request.pathParams.get("addressId");
        ArrayNode addresses = (ArrayNode) customer.json.get("addresses");
        for (int i = 0; i < addresses.size(); i++) {
            if (addresses.get(i).path("id").asText().equals(addressId)) {
                addresses.remove(i);
                if (customer.json.path("default_address").asText().equals(addressId)) {
                    customer.json.put("default_address", addresses.size() > 0 ? addresses.get(0).path("id").asText() : "");
                }
                return ShopServer.Response.ok(customer.json);
            }
        }
        return ShopServer.notFound("No address " + addressId);
    }

    /** The first address becomes the default one. */
    private static void addAddress(Customer customer, JsonNode address) {
        ObjectNode added = ((ObjectNode) address).deepCopy();
        added.put("id", customer.id + "-" + customer.nextAddressId++);
        ((ArrayNode) customer.json.get("addresses")).add(added);
        if (customer.json.path("default_address").asText().isEmpty()) {
            customer.json.put("default_address", added.path("id").asText());
        }
    }

    private static JsonNode address(Customer customer, String addressId) {
        for (JsonNode address : customer.json.path("addresses")) {
            if (address.path("id").asText().equals(addressId)) {
                return address;
            }
        }
        return null;
    }

    /** The id of the customer whose token the request carries, or null. */
    synchronized String userOf(ShopServer.Request request) {
        String bearer = request.authorization == null ? "" : request.authorization.replaceFirst("^Bearer ", "");
        for (Customer customer : mById.values()) {
            if (customer.token != null && customer.token.equals(bearer)) {
                return customer.id;
            }
        }
        return null;
    }

    /** A copy of the customer's JSON (infos, addresses, default_address), or null. */
    synchronized ObjectNode customer(String userId) {
        Customer customer = mById.get(userId);
        return customer == null ? null : customer.json.deepCopy();
    }

    /** A copy of one of the customer's addresses, or null. */
    synchronized ObjectNode address(String userId, String addressId) {
        Customer customer = mById.get(userId);
        JsonNode address = customer == null ? null : address(customer, addressId);
        return address == null ? null : (ObjectNode) address.deepCopy();
    }

    /** The customer of the path's {user} when the request carries their token, else null. */
    private Customer authorized(ShopServer.Request request) {
        Customer customer = mById.get(request.pathParams.get("user"));
        String bearer = request.authorization == null ? "" : request.authorization.replaceFirst("^Bearer ", "");
        return customer != null && customer.token != null && customer.token.equals(bearer) ? customer : null;
    }

    static ShopServer.Response notYours() throws IOException {
        return error(403, 1003, "Log in to use this account", "shop_error_not_logged_in");
    }

    private static ShopServer.Response error(int status, int code, String description, String languageVar) throws IOException {
        return ShopServer.Response.json(status, ShopServer.error(code, description, languageVar));
    }

    private static String text(JsonNode body, String key) {
        return body == null ? "" : body.path(key).asText("");
    }
}
