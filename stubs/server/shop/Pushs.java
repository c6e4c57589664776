/*
 * The shop stand-in's notifications to its customers (see ShopServer), under customer/{w}/{user}/pushs/: GET
 * ?page= (from 1) answers {"pushs": [{"message", "date", "section_id", "item_id", "url"}], "nextPage"}, the newest
 * first, 10 a page, nextPage -1 on the last page. The shop sends one on sign-up and one when an order is paid.
 * The user's token is needed (else 403, 1003). Kept in memory while the stand-in runs.
 */
package shop;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Pushs {

    private static final int PER_PAGE = 10;
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss").withZone(ZoneOffset.UTC);

    /** Each user's notifications, the newest first. */
    private final Map<String, List<ObjectNode>> mByUser = new HashMap<>();

    synchronized void send(String userId, String message) {
        ObjectNode push = ShopServer.JSON.createObjectNode();
        push.put("message", message);
        push.put("date", STAMP.format(Instant.now()));
        push.put("section_id", "");
        push.put("item_id", "");
        push.put("url", "");
        mByUser.computeIfAbsent(userId, id -> new ArrayList<>()).add(0, push);
    }

    /** The page of the path's {user}, whose token the request carries as its user's (requestUserId). */
    synchronized ShopServer.Response list(ShopServer.Request request, String requestUserId) throws IOException {
        String userId = request.pathParams.get("user");
        if (!userId.equals(requestUserId)) {
            return Customers.notYours();
        }
        int page;
        try {
            page = request.param("page") == null ? 1 : Integer.parseInt(request.param("page"));
        } catch (NumberFormatException e) {
            return ShopServer.badParameter("Bad page " + request.param("page"));
        }
        if (page < 1) {
            return ShopServer.badParameter("Bad page " + page);
        }
        List<ObjectNode> pushs = mByUser.getOrDefault(userId, new ArrayList<>());
        int from = Math.min((page - 1) * PER_PAGE, pushs.size());
        int to = Math.min(from + PER_PAGE, pushs.size());
        ObjectNode json = ShopServer.JSON.createObjectNode();
        json.putArray("pushs").addAll(pushs.subList(from, to));
        json.put("nextPage", to < pushs.size() ? page + 1 : -1);
        return ShopServer.Response.ok(json);
    }
}
