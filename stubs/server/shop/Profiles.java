/*
 * The shop stand-in's community profiles (see ShopServer), as the app's classic profile shows them: each customer's
 * "profile" in their customer JSON, {"picture_url", "description", "social_accounts": {"<social type>": "<url>"}}.
 * A new customer's picture is their avatar, GET /avatars/{user}.png, a PNG in a colour of their own; a sign-up may
 * give the description and the social accounts in its own "profile".
 */
package shop;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.awt.Color;
import java.io.IOException;

final class Profiles {

    private static final String AVATARS = "https://shop-backend.example/avatars/";
    private static final int AVATAR_SIZE = 240;

    /** The profile of a new customer, with what their sign-up gave. */
    static ObjectNode profile(String customerId, JsonNode given) {
        ObjectNode profile = ShopServer.JSON.createObjectNode();
        profile.put("picture_url", AVATARS + customerId + ".png");
        profile.put("description", given.path("description").asText(""));
        profile.set("social_accounts", given.path("social_accounts").isObject() ? given.get("social_accounts").deepCopy()
                : ShopServer.JSON.createObjectNode());
        return profile;
    }

    static ShopServer.Response avatar(ShopServer.Request request) throws IOException {
        float hue = (request.pathParams.get("name").hashCode() & 0xFFFF) / (float) 0xFFFF;
        return ShopServer.Response.png(ShopServer.png(AVATAR_SIZE, AVATAR_SIZE, Color.HSBtoRGB(hue, 0.45f, 0.75f) & 0xFFFFFF));
    }
}
