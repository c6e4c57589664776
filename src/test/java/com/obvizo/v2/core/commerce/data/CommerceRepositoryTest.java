/*
 * Exercises the commerce data layer end to end through the CommerceRepository singleton, against
 * the shop server that ShopServer starts once for the class. Results come either from the
 * repository's LiveData holders or from listener callbacks, and tests poll them with await because
 * loads finish on background work. The helpers share the singleton's bag: deviceBag loads this
 * device's bag and waits for it, and line and quantity read lines from whatever bag the LiveData
 * holds. The singleton and its per-section and per-product holders keep values from earlier tests,
 * so several waits look for one specific value rather than for any value.
 */
package com.obvizo.v2.core.commerce.data;

import android.os.Looper;

import com.obvizo.v2.AppLauncher;
import com.obvizo.v2.core.commerce.data.database.models.AbsCommerceBaseModel;
import com.obvizo.v2.core.commerce.data.database.models.GBBag;
import com.obvizo.v2.core.commerce.data.database.models.GBBagVariant;
import com.obvizo.v2.core.commerce.data.database.models.GBCommerceBaseInfos;
import com.obvizo.v2.core.commerce.data.database.models.GBVariant;
import com.obvizo.v2.core.commerce.data.repository.CatalogListRepositoryData;
import com.obvizo.v2.core.commerce.data.repository.CatalogProductDetailsRepositoryData;
import com.obvizo.v2.core.commerce.data.requests.BagAPIManager;
import com.obvizo.v2.core.commerce.data.requests.CatalogAPIManager;
import com.obvizo.v2.core.commerce.data.requests.data.CommerceAPIResponse;
import com.obvizo.v2.core.commerce.data.requests.interfaces.CommerceAPIManagerListener;
import com.obvizo.v2.core.data.stats.StatsManager;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import shop.ShopServer;

import static com.obvizo.v2.AppLauncher.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The commerce data layer as the app joins it, through CommerceRepository, against the shop stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CommerceRepositoryTest {

    /**
     * Runs once before any test in the class, so the repository's requests have a server to answer
     * them.
     */
    @BeforeClass
    public static void startShop() {
        ShopServer.start();
    }
    /** Collects the responses that a listener gets. */
    private static final class Responses<T extends AbsCommerceBaseModel> implements CommerceAPIManagerListener<T> {
        /**
         * A copy-on-write list lets the test thread poll its size and read entries while callbacks
         * append. Entries stay in arrival order, so index 0 is the first response.
         */
        final List<CommerceAPIResponse<T>> got = new CopyOnWriteArrayList<>();

        @Override
        public void onRequestResponse(CommerceAPIResponse<T> response) {
            // Every response is kept, cached ones and errors included, so a test can check both
            // the count and the order.
            got.add(response);
        }
    }

    /**
     * Keeps the variants' order, so page 1's ids can be compared as a prefix of the merged list.
     */
    private static List<String> ids(List<GBVariant> variants) {
        List<String> ids = new ArrayList<>();
        for (GBVariant variant : variants) {
            ids.add(variant.id);
        }
        return ids;
    }

    /** Loads the bag and waits for this device's one, its id ready for the bag's requests. */
    private static GBBag deviceBag() throws InterruptedException {
        CommerceRepository repository = CommerceRepository.getInstance();
        String device = StatsManager.getDeviceUdid();
        repository.loadCommerceBag();
        await("the device's bag", () -> {
            GBBag bag = repository.getBagRepository().getGbBagLive().getValue();
            // The bag counts as ready only when its uuid is this device's UDID and its id equals
            // the bag id holder's value. The requests issued next read that id.
            return bag != null && device.equals(bag.uuid) && bag.id.equals(repository.getBagRepository().getBagId().getValue());
        });
        return repository.getBagRepository().getGbBagLive().getValue();
    }

    private static GBBagVariant line(String variantId) {
        // Lines are matched by their id against a variant id. The bag must already be loaded,
        // because a null LiveData value would throw here.
        for (GBBagVariant line : CommerceRepository.getInstance().getBagRepository().getGbBagLive().getValue().getItems()) {
            if (line.id.equals(variantId)) {
                return line;
            }
        }
        return null;
    }

    /** The line's quantity in the bag, -1 without a line. */
    private static int quantity(String variantId) {
        GBBagVariant line = line(variantId);
        // Returns -1 rather than 0 for a missing line, so a wait on -1 passes only once the line
        // is gone.
        return line == null ? -1 : line.getQuantity();
    }

    /**
     * Builds one selection, pairing an option id with its chosen value, in the form
     * loadVariantDetailsByOptionSelection takes.
     */
    private static CatalogProductDetailsRepositoryData.DropdownOptionDisplay option(String optionId, String value) {
        CatalogProductDetailsRepositoryData.DropdownOptionDisplay option = new CatalogProductDetailsRepositoryData.DropdownOptionDisplay(optionId);
        option.setSelectedValue(value);
        return option;
    }

    private static GBVariant variant(String productId, String variantId) throws InterruptedException {
        Responses<GBVariant> detail = new Responses<>();
        CommerceRepository.getInstance().loadVariantDetails(productId, variantId, detail);
        // Only the first response is used, and the test fails unless that response succeeded.
        await("the variant " + variantId, () -> !detail.got.isEmpty());
        assertTrue(detail.got.get(0).isSuccess());
        return detail.got.get(0).getDataResponse();
    }

    @Test
    public void catalogPagesMergeAndStopWhenNextIsAbsent() throws Exception {
        CommerceRepository repository = CommerceRepository.getInstance();
        CatalogListRepositoryData list = repository.getCatalogListRepositoryData("2", false);
        // the section's list is shared with the screens of earlier tests: start when their loads are over
        AppLauncher.awaitBackgroundWork();

        // Page 1 is asked with the fourth argument true and page 2 with it false. The asserts
        // below show page 2's variants appended after page 1's ten rather than replacing them.
        repository.loadProducts("2", 1, null, true, false);
        AppLauncher.awaitBackgroundWork();
        await("page 1", () -> list.getVariants().getValue() != null && list.getVariants().getValue().size() == 10);
        // After page 1, more pages are reported, so asking for the next page is allowed.
        assertTrue(list.hasMorePages());
        List<String> firstPage = ids(list.getVariants().getValue());

        // The page number is derived from getCurrentPage: after page 1 it is 1, so this asks for
        // page 2.
        repository.loadProducts("2", list.getCurrentPage() + 1, null, false, false);
        AppLauncher.awaitBackgroundWork();
        await("page 2", () -> list.getVariants().getValue().size() == 12);
        List<String> both = ids(list.getVariants().getValue());
        // 12 = 10 from page 1 + 2 from page 2. The first ten ids equal page 1's in order, and the
        // set of 12 distinct ids shows that the merge added no duplicates.
        assertEquals(firstPage, both.subList(0, 10));
        assertEquals(12, new HashSet<>(both).size());
        assertEquals(2, list.getCurrentPage());
        // After page 2 there are no more pages, so loading stops here.
        assertFalse(list.hasMorePages());
    }

    @Test
    public void cachedInfosComeFirstThenTheNetworkReplacesThem() throws Exception {
        // Seeds the cache with USD infos, so the call below has a cached answer to give before the
        // network's.
        CommerceCacheManager.getInstance().saveCommerceBaseInfos(new GBCommerceBaseInfos(new JSONObject("{\"id\": \"42\", \"currency\": \"USD\"}")));

        Responses<GBCommerceBaseInfos> infos = new Responses<>();
        CatalogAPIManager.getCommerceInfos(infos);
        // Exactly two answers are expected: the cached one first, then the network's.
        await("the cached and the network's infos", () -> infos.got.size() == 2);

        assertTrue(infos.got.get(0).isCache());
        assertEquals("USD", infos.got.get(0).getDataResponse().currency);
        assertFalse(infos.got.get(1).isCache());
        assertEquals("EUR", infos.got.get(1).getDataResponse().currency);
        // The cache now holds EUR, so the network's answer overwrote the seeded one.
        assertEquals("EUR", CommerceCacheManager.getInstance().getCommerceBaseInfos().currency);
    }

    @Test
    public void optionValuesPickTheVariantOrLeaveTheProductUnavailable() throws Exception {
        CommerceRepository repository = CommerceRepository.getInstance();
        CatalogProductDetailsRepositoryData detail = repository.getProductDetailsRepositoryData(CatalogProductDetailsRepositoryData.getRepositoryKey("101"), false);

        // Option 1 = M with option 2 = Sage picks variant 1013 of product 101.
        repository.loadVariantDetailsByOptionSelection("101", Arrays.asList(option("1", "M"), option("2", "Sage")));
        // the product's detail may hold the variant that an earlier screen showed: wait for this answer's
        await("M, Sage", () -> detail.getVariantDetails().getValue() != null && detail.getVariantDetails().getValue().id.equals("1013"));
        assertTrue(detail.getIsAvailable().getValue());

        repository.loadVariantDetailsByOptionSelection("101", Arrays.asList(option("1", "S"), option("2", "Sage")));
        // S with Sage matches no variant: the details become null instead of keeping 1013, and the
        // product is marked unavailable.
        await("no variant for S, Sage", () -> detail.getVariantDetails().getValue() == null);
        assertFalse(detail.getIsAvailable().getValue());
    }

    @Test
    public void anApiErrorBodyBecomesTheErrorResponseWithItsCode() throws Exception {
        CommerceRepository repository = CommerceRepository.getInstance();
        CatalogProductDetailsRepositoryData detail = repository.getProductDetailsRepositoryData(CatalogProductDetailsRepositoryData.getRepositoryKey("999"), false);
        // With no listener, a failed load is reported by setting failedLoadingProduct to the
        // product id.
        repository.loadVariantDetails("999", null);
        await("the failed product", () -> "999".equals(detail.getFailedLoadingProduct().getValue()));

        Responses<GBVariant> wrongVariant = new Responses<>();
        repository.loadVariantDetails("101", "1051", wrongVariant);
        await("the wrong variant's answer", () -> !wrongVariant.got.isEmpty());
        assertFalse(wrongVariant.got.get(0).isSuccess());
        // Variant 1051 asked under product 101 is rejected, and the error body's code 1004 reaches
        // errorCode.
        assertEquals(1004, wrongVariant.got.get(0).getErrorResponse().errorCode);

        // The bag must be loaded before a bag request can be made.
        deviceBag();
        Responses<GBBagVariant> unknown = new Responses<>();
        repository.removeProductsNotFoundBag(Collections.singletonList("9999"), unknown);
        await("the unknown variant's answer", () -> !unknown.got.isEmpty());
        assertFalse(unknown.got.get(0).isSuccess());
        assertEquals(3001, unknown.got.get(0).getErrorResponse().errorCode);
        // Removing variant 9999 fails with code 3001, and errorIds names the unknown id back.
        assertEquals(Collections.singletonList("9999"), unknown.got.get(0).getErrorResponse().errorIds);
    }

    @Test
    public void bagQuantitiesAddUpAreSetAndRemoved() throws Exception {
        CommerceRepository repository = CommerceRepository.getInstance();
        // The bag must start empty, so the quantities below count only this test's lines.
        assertTrue(deviceBag().getItems().isEmpty());
        GBVariant merino = variant("105", "1052"); // 7 in stock

        repository.addToCartRequest(merino, 1, BagAPIManager.RequestType.PUT, BagAPIManager.BagActionType.ADD);
        await("1 in the bag", () -> quantity("1052") == 1);
        repository.addToCartRequest(merino, 2, BagAPIManager.RequestType.PUT, BagAPIManager.BagActionType.ADD);
        // PUT with ADD adds to the existing quantity: 1 then 2 gives 3.
        await("1 + 2 in the bag", () -> quantity("1052") == 3);

        repository.addToCartRequest(merino, 9, BagAPIManager.RequestType.PATCH, BagAPIManager.BagActionType.UPDATE);
        await("9 in the bag", () -> quantity("1052") == 9);
        // PATCH with UPDATE sets the quantity: 9 replaces 3 even though only 7 are in stock, and
        // getReal_qty reports that 7.
        assertEquals(7, line("1052").getReal_qty());

        repository.addToCartRequest(merino, 0, BagAPIManager.RequestType.PATCH, BagAPIManager.BagActionType.DELETE);
        // PATCH with DELETE at quantity 0 removes the line, so quantity reads -1.
        await("the line gone", () -> quantity("1052") == -1);
        assertTrue(repository.getBagRepository().getGbBagLive().getValue().getItems().isEmpty());
    }
}
