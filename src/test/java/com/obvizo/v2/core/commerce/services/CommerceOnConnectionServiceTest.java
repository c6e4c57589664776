/*
 * Checks that a bag addition made while the device reports no network is kept locally, marked
 * offline, and sent to the shop once the network returns. The test loads the device's bag and two
 * variants, then adds one pair of socks while online. It then installs a disconnected Wi-Fi
 * network info and fires onLost on the registered callbacks, and makes two more additions. After
 * restoring the network info and firing onAvailable, it runs the started
 * CommerceOnConnectionService by hand and waits for the bag to be reloaded. The shop's copy of the
 * bag, read directly over HTTP, gives the quantities before and after.
 */
package com.obvizo.v2.core.commerce.services;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Looper;

import com.obvizo.v2.core.commerce.data.CommerceRepository;
import com.obvizo.v2.core.commerce.data.database.models.GBBag;
import com.obvizo.v2.core.commerce.data.database.models.GBBagVariant;
import com.obvizo.v2.core.commerce.data.database.models.GBVariant;
import com.obvizo.v2.core.commerce.data.requests.BagAPIManager;
import com.obvizo.v2.core.commerce.data.requests.data.CommerceAPIResponse;
import com.obvizo.v2.core.commerce.data.requests.interfaces.CommerceAPIManagerListener;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.stats.StatsManager;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import shop.ShopServer;

import static com.obvizo.v2.AppLauncher.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The bag's offline changes: kept while the device has no network, sent once it comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class CommerceOnConnectionServiceTest {

    /**
     * Runs once before the class's tests, so the shop URLs answer the first request.
     */
    @BeforeClass
    public static void startShop() {
        ShopServer.start();
    }
    /** A stand-in-only switch, set by this test's own call. */
    private static void standIn(String method, String path) throws Exception {
        // Goes to the shop host with the given path; the 200 check fails the test here rather than
        // later inside an unexplained wait.
        HttpURLConnection connection = (HttpURLConnection) new URL("https://shop-backend.example" + path).openConnection();
        connection.setRequestMethod(method);
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
    }

    /**
     * Linear search by variant id that returns the first matching line, or null when no line holds
     * the variant; callers treat null as "not in the bag". variantId must not be null, because
     * equals is called on it.
     */
    private static GBBagVariant line(GBBag bag, String variantId) {
        for (GBBagVariant line : bag.getItems()) {
            if (variantId.equals(line.getVariant().id)) {
                return line;
            }
        }
        return null;
    }

    private static GBBagVariant localLine(String variantId) {
        // The live bag is null before the first load, and the helper then answers null as if the
        // line were absent.
        GBBag bag = CommerceRepository.getInstance().getBagRepository().getGbBagLive().getValue();
        return bag == null ? null : line(bag, variantId);
    }

    /** The device's bag as the shop has it. */
    private static GBBag shopBag() throws Exception {
        // Reads the bag from the bag URL rather than from the repository, so it shows what the
        // shop holds and not what the app shows.
        HttpResult result = GBNetworkManager.instance().get(BagAPIManager.getBagURL(), null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = result.getDownloadStream()) {
            byte[] buffer = new byte[8192];
            // Copies the whole body in 8 KB chunks, because the JSON can only be parsed once the
            // stream has ended.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
        return new GBBag(new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8)));
    }

    private static void networkCallbacks(ConnectivityManager connectivity, boolean available) {
        Network network = ShadowNetwork.newInstance(1);
        // Iterates over a copy of the registered callbacks, so a callback that registers or
        // unregisters while handling the event does not alter the list being walked.
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(connectivity).getNetworkCallbacks())) {
            if (available) {
                callback.onAvailable(network);
            } else {
                callback.onLost(network);
            }
        }
    }

    @Test
    public void anAddMadeOfflineIsKeptThenSentWhenTheNetworkComesBack() throws Exception {
        CommerceRepository repository = CommerceRepository.getInstance();
        String device = StatsManager.getDeviceUdid();
        repository.loadCommerceBag();
        // Waits for a bag that belongs to this device (its uuid is the device udid) and whose id
        // matches the stored bag id.
        await("the device's bag", () -> {
            GBBag bag = repository.getBagRepository().getGbBagLive().getValue();
            return bag != null && device.equals(bag.uuid) && bag.id.equals(repository.getBagRepository().getBagId().getValue());
        });
        // A thread-safe list, because the listener may be called on another thread while await
        // polls it from the test thread.
        List<CommerceAPIResponse<GBVariant>> detail = new CopyOnWriteArrayList<>();
        repository.loadVariantDetails("105", "1052", (CommerceAPIManagerListener<GBVariant>) detail::add);
        await("the merino sweater", () -> !detail.isEmpty());
        GBVariant merino = detail.get(0).getDataResponse();
        // The second request is sent only after the first has answered, so index 1 is always the
        // socks.
        repository.loadVariantDetails("111", "1111", (CommerceAPIManagerListener<GBVariant>) detail::add);
        await("the wool socks", () -> detail.size() == 2);
        GBVariant socks = detail.get(1).getDataResponse();
        // The shop server is shared across tests and may already hold socks. For example, 2 pairs
        // there gives socksBefore 2, 3 after the online addition and 4 after the offline one.
        GBBagVariant held = line(shopBag(), "1111");
        int socksBefore = held == null ? 0 : held.getQuantity();
        repository.addToCartRequest(socks, 1, BagAPIManager.RequestType.PUT, BagAPIManager.BagActionType.ADD);
        await("a pair of socks in the bag", () -> localLine("1111") != null && localLine("1111").getQuantity() == socksBefore + 1);

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the finally block can put the device back online.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // Switched on before going offline and switched off in finally, so it is undone even when
        // an offline assertion fails.
        standIn("POST", "/stand-in/unreachable");
        try {
            networkCallbacks(connectivity, false);
            repository.addToCartRequest(merino, 1, BagAPIManager.RequestType.PUT, BagAPIManager.BagActionType.ADD);
            // The first offline addition of the sweater creates a new line with quantity 1 and the
            // offline mark.
            await("the add kept offline", () -> localLine("1052") != null && localLine("1052").isOffline());
            assertEquals(1, localLine("1052").getQuantity());
            repository.addToCartRequest(socks, 1, BagAPIManager.RequestType.PUT, BagAPIManager.BagActionType.ADD);
            await("a second pair kept offline", () -> localLine("1111").isOffline());
            // The second pair adds to the existing socks line, so the local quantity is
            // socksBefore + 2 before anything is sent.
            assertEquals(socksBefore + 2, localLine("1111").getQuantity());
            // Losing the network and the offline additions must start no service.
            assertNull("no service while offline", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        } finally {
            standIn("DELETE", "/stand-in/unreachable");
            shadowOf(connectivity).setActiveNetworkInfo(online);
        }
        // The shop has no sweater line yet, which shows that the offline addition was not sent.
        assertNull("the shop has not got it yet", line(shopBag(), "1052"));

        // Held by reference, so the reload can be detected by object identity.
        GBBag offlineBag = repository.getBagRepository().getGbBagLive().getValue();
        networkCallbacks(connectivity, true);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("the network's return starts a service", started);
        assertEquals(CommerceOnConnectionService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records a started service, so the test builds it from the recorded
        // intent and runs create and then startCommand with flags 0 and startId 1.
        Robolectric.buildService(CommerceOnConnectionService.class, started).create().startCommand(0, 1);

        await("the add sent and the bag reloaded from the shop", () -> {
            GBBag bag = repository.getBagRepository().getGbBagLive().getValue();
            // The bag counts as reloaded once it is a new object holding the sweater and its item
            // list is the same object as the list LiveData, which means both were set from one
            // reload.
            return bag != offlineBag && line(bag, "1052") != null && bag.getItems() == repository.getBagRepository().getListBagVariants().getValue();
        });
        assertFalse(localLine("1052").isOffline());
        assertEquals(1, localLine("1052").getQuantity());
        assertEquals(1, line(shopBag(), "1052").getQuantity());
        // The quantity the bag showed offline (socksBefore + 2) is the quantity the shop ends
        // with, so both offline additions reached it.
        assertEquals("the shop holds the quantity the bag showed offline", socksBefore + 2, line(shopBag(), "1111").getQuantity());
    }
}
