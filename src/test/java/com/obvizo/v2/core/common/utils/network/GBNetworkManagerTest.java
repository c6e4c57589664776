/*
 * Calls GBNetworkManager against the shop server's front API and checks status codes, JSON bodies
 * and catalog paging. json reads a result's download stream to its end and parses it, and it
 * serves error bodies as well as successful ones. One test runs the request on
 * GBThreadPoolExecutor and posts the result to the main looper, then idles that looper until the
 * answer arrives. Another checks that the device udid is the same from the static and the instance
 * accessor.
 */
package com.obvizo.v2.core.common.utils.network;

import android.os.Handler;
import android.os.Looper;

import com.obvizo.v2.core.common.utils.DownloadRunnable;
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import shop.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GBNetworkManagerTest {

    /**
     * Base of the front API, ending in a slash so that paths can be appended directly.
     */
    private static final String FRONT = "https://shop-backend.example/commerceapi/v1/front/";

    @BeforeClass
    public static void startShop() {
        ShopServer.start();
    }

    private static JSONObject json(HttpResult result) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = result.getDownloadStream()) {
            byte[] buffer = new byte[8192];
            // Reads the whole body in 8 KB chunks before parsing, because the JSON is only
            // complete at the end of the stream.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
        return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
    }

    @Test
    public void shopInfosComeBackAsJson() throws Exception {
        HttpResult result = GBNetworkManager.instance().get(FRONT + "front_url/" + Settings.getWebzineid(), null);

        assertTrue(result.is2XX());
        assertEquals("EUR", json(result).getString("currency"));
    }

    @Test
    public void anErrorStatusKeepsItsErrorBody() throws Exception {
        // Page 99 is past the catalog's end and must give a 404.
        HttpResult result = GBNetworkManager.instance().get(FRONT + Settings.getWebzineid() + "/items?page=99", null);

        assertFalse(result.is2XX());
        assertEquals(404, result.getHTTPCode());
        // The error body stays readable through the same download stream as a success body.
        assertEquals("1004", json(result).getString("error_code"));
    }

    @Test
    public void theDeviceIdIsKeptAcrossCalls() {
        String udid = StatsManager.getDeviceUdid();

        assertNotEquals("", udid);
        // The static and instance accessors must give the same id.
        assertEquals(udid, StatsManager.getInstance().getDeviceUdid());
    }

    @Test
    public void firstCatalogPageIsFetchedOffTheMainThread() throws Exception {
        String url = FRONT + Settings.getWebzineid() + "/items?page=1&sort=last_added";
        AtomicReference<HttpResult> delivered = new AtomicReference<>();
        GBThreadPoolExecutor.instance().execute(new DownloadRunnable(1, url) {
            @Override
            public void run() {
                final HttpResult result = GBNetworkManager.instance().get(mUrl, null);
                // The answer is posted to the main looper, so it is only delivered when the test
                // idles that looper.
                new Handler(Looper.getMainLooper()).post(() -> delivered.set(result));
            }
        });
        // Polls every 10 ms for up to 10 s, idling the main looper on each pass so the posted task
        // can run.
        long deadline = System.currentTimeMillis() + 10000;
        while (delivered.get() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertNotNull("no answer within 10 s", delivered.get());
        assertTrue(delivered.get().is2XX());
        JSONObject page = json(delivered.get());
        // The count of 12 covers the whole catalog, while a page holds 8 results.
        assertEquals(12, page.getInt("count"));
        assertEquals(8, page.getJSONArray("results").length());
        assertNotNull(page.getJSONArray("results").getJSONObject(0).getJSONObject("product").getString("title"));
    }

    @Test
    public void theLastCatalogPageHasNoNext() throws Exception {
        JSONObject first = json(GBNetworkManager.instance().get(FRONT + Settings.getWebzineid() + "/items?page=1", null));
        String next = first.optString("next", null);
        assertNotNull(next);

        // Follows the next URL that the first page gave, rather than building page 2 itself.
        JSONObject last = json(GBNetworkManager.instance().get(next, null));
        // The last page holds the remaining 12 − 8 = 4 results.
        assertEquals(4, last.getJSONArray("results").length());
        assertNull(last.optString("next", null));
    }
}
