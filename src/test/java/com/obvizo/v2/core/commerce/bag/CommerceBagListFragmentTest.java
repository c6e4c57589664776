/*
 * Robolectric tests of the bag tab, which the launcher opens for section "6", run against the shop
 * at commerce.example. fillBag puts lines in the bag through the app's own BagAPIManager. The
 * tests then open the screen and find rows and the subtotal by walking the view tree.
 * standInQuantity reads the shop's copy of the bag over HTTP to confirm that taps reached it.
 * Every screen opened through open, or through a recovery link added by hand, is recorded in
 * sOpened and torn down after each test. The helpers are public and static so that other test
 * classes can reuse them.
 */
package com.obvizo.v2.core.commerce.bag;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.v2.AppLauncher;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.commerce.bag.list.views.BagListItemView;
import com.obvizo.v2.core.commerce.bag.list.views.BagSubtotalView;
import com.obvizo.v2.core.commerce.data.CommerceRepository;
import com.obvizo.v2.core.commerce.errors.BannerMessageView;
import com.obvizo.v2.core.commerce.data.database.models.AbsCommerceBaseModel;
import com.obvizo.v2.core.commerce.data.database.models.GBBag;
import com.obvizo.v2.core.commerce.data.requests.BagAPIManager;
import com.obvizo.v2.core.commerce.data.requests.data.CommerceAPIResponse;
import com.obvizo.v2.core.commerce.data.requests.interfaces.CommerceAPIManagerListener;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import shop.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The bag tab of the launcher, against the shop stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class CommerceBagListFragmentTest {

    /**
     * Runs once for the whole class, before any test, so every test here can reach the shop.
     */
    @BeforeClass
    public static void startShop() {
        ShopServer.start();
    }

    /**
     * Holds the controllers in the order they were opened, so they can be closed in reverse.
     */
    private static final List<ActivityController<?>> sOpened = new ArrayList<>();

    /** Starts a screen as the system would, to be closed after the test. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() drives the activity through create, start and resume until it is visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        sOpened.add(controller);
        return controller.get();
    }

    /** The launcher at a section. */
    public static HomeRootActivity launch(String sectionId) {
        // The sectionId extra picks the launcher's tab; the tests here pass "6" for the bag.
        HomeRootActivity home = open(HomeRootActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeRootActivity.class).putExtra("sectionId", sectionId));
        // Idling runs the work the section's screen posted while it was being created.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * Closes the test's screens, whose observers of the app's data would act in the next test; TestGBApplication
     * then lets the app's requests end with their results delivered.
     */
    @After
    public void closeTheScreens() {
        closeOpenedScreens();
    }

    public static void closeOpenedScreens() {
        // Walking backwards closes the newest screen first, the same order in which the system
        // would close stacked screens.
        for (int i = sOpened.size() - 1; i >= 0; i--) {
            sOpened.get(i).pause().stop().destroy();
        }
        // Clearing the list stops the next test from destroying the same controllers a second
        // time.
        sOpened.clear();
    }

    /** Puts these variant ids and quantities in this device's bag on the stand-in. */
    public static void fillBag(String... variantsAndQuantities) throws InterruptedException {
        CommerceRepository repository = CommerceRepository.getInstance();
        String device = StatsManager.getDeviceUdid();
        // When logged out the bag must carry user id 0, so a bag left over from a logged-in state
        // is not accepted.
        long user = GBApiUserManager.instance().isLoggedIn() ? Long.parseLong(GBAppUser.instance().getUserId()) : 0;
        repository.loadCommerceBag();
        // The bag id is read later by the add requests, so both the bag and the bag-id LiveData
        // must agree before any line is sent.
        AppLauncher.await("the bag of this device and login", () -> {
            GBBag bag = repository.getBagRepository().getGbBagLive().getValue();
            return bag != null && device.equals(bag.uuid) && bag.userId == user && bag.id.equals(repository.getBagRepository().getBagId().getValue());
        });
        // Arguments come in pairs. ("1021","1","1071","2") sets variant 1021 to 1 and variant 1071
        // to 2. An odd count fails at i + 1.
        for (int i = 0; i < variantsAndQuantities.length; i += 2) {
            // The listener may add from a worker thread while await reads the list on the test
            // thread, hence a copy-on-write list.
            List<CommerceAPIResponse<AbsCommerceBaseModel>> added = new CopyOnWriteArrayList<>();
            BagAPIManager.addToCart(variantsAndQuantities[i], Integer.parseInt(variantsAndQuantities[i + 1]), BagAPIManager.RequestType.PUT,
                    (CommerceAPIManagerListener<AbsCommerceBaseModel>) added::add);
            // Each line is sent only after the previous one has answered, and only its first
            // response is checked.
            AppLauncher.await("the line " + variantsAndQuantities[i], () -> !added.isEmpty());
            assertTrue(added.get(0).isSuccess());
        }
    }

    /** The quantity of the variant in this device's bag on the stand-in, 0 without a line. */
    public static int standInQuantity(String variantId) throws IOException {
        // The URL carries this device's udid, so it reads the same bag the app uses.
        URL bag = new URL("https://commerce.example/commerceapi/v1/front/bag/42/bag/" + StatsManager.getDeviceUdid());
        try (InputStream in = bag.openStream()) {
            // A bag without "items" iterates as empty, and the method returns 0. If two lines
            // share an id, the first one's quantity is returned.
            for (JsonNode line : new ObjectMapper().readTree(in).path("items")) {
                if (line.path("id").asText().equals(variantId)) {
                    return line.path("quantity").asInt();
                }
            }
        }
        return 0;
    }

    /** Lets the screen lay out and its delayed work run. */
    public static void settle(long millis) {
        // idleFor advances the main looper's clock, running anything due within the span. For
        // example, settle(1000) runs work posted with a delay of up to one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Searches depth first, children in order, and includes root itself when it matches. It keeps
     * going below a match, so matches nested inside a matching view are found too.
     */
    public static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /**
     * Returns the first row whose title matches exactly, or null when there is none. The tests
     * rely on null to wait for a row to appear or to disappear.
     */
    private static BagListItemView row(HomeRootActivity bag, String title) {
        for (BagListItemView row : views(bag.findViewById(com.obvizo.v2.R.id.list), BagListItemView.class)) {
            if (row.mTvTitle.getText().toString().equals(title)) {
                return row;
            }
        }
        return null;
    }

    private static String subtotal(HomeRootActivity bag) {
        List<BagSubtotalView> subtotal = views(bag.findViewById(com.obvizo.v2.R.id.list), BagSubtotalView.class);
        // Returns null until the subtotal view has been laid out, which lets await poll for it.
        return subtotal.isEmpty() ? null : subtotal.get(0).mTVSubtotalValue.getText().toString();
    }

    private static String price(double amount) {
        // Formats with the app's own DecimalFormat, so the expected text matches the screen's
        // currency format. The commerce infos must already be loaded, or getValue() is null.
        return CommerceRepository.getInstance().getCommerceInfos().getValue().getDecimalFormat().format(amount);
    }

    /**
     * Native graphics mode makes Robolectric draw real pixels, which the transparency check on the
     * + button reads.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void quantityChangesAndADeletionInTheBagTabReachTheShop() throws Exception {
        // Oxford shirt 59.00, 6 in stock; lambswool beanie 29.00
        fillBag("1021", "1", "1071", "2");
        HomeRootActivity bag = launch("6");
        AppLauncher.await("the two lines", () -> row(bag, "Oxford shirt") != null && row(bag, "Lambswool beanie") != null && subtotal(bag) != null);
        // One shirt at 59 plus two beanies at 29 gives a subtotal of 117.
        assertEquals(price(59 + 2 * 29), subtotal(bag));
        assertEquals("2", row(bag, "Lambswool beanie").mTvQuantity.getText().toString());
        // the + shows in its ring, which is clear inside: beside the +, the line shows through
        View plus = row(bag, "Oxford shirt").mBtnPlusView;
        // 6dp is converted to pixels so the probe lands at the same spot on any density. It sits
        // up and to the left of the button's centre, inside the ring.
        int besideThePlus = UiUtils.convertDpToPixel(6);
        assertEquals(Color.TRANSPARENT, AppLauncher.drawn(plus).getPixel(plus.getWidth() / 2 - besideThePlus, plus.getHeight() / 2 - besideThePlus));

        row(bag, "Oxford shirt").mBtnPlusView.performClick();
        row(bag, "Lambswool beanie").mBtnMinusView.performClick();
        // A short settle shows the new quantities locally, before the delayed sending has run.
        settle(100);
        assertEquals("2", row(bag, "Oxford shirt").mTvQuantity.getText().toString());
        assertEquals("1", row(bag, "Lambswool beanie").mTvQuantity.getText().toString());
        // After the taps the bag holds 2 × 59 + 29, which is 147.
        assertEquals(price(2 * 59 + 29), subtotal(bag));
        assertFalse("no checkout while quantities wait to be sent", bag.findViewById(com.obvizo.v2.R.id.btn_checkout).isEnabled());

        // The longer settle gives the delayed work that sends the quantities time to run.
        settle(1000);
        AppLauncher.await("the new quantities on the shop", () -> {
            // BooleanSupplier cannot throw checked exceptions, so the IOException is wrapped.
            try {
                return standInQuantity("1021") == 2 && standInQuantity("1071") == 1;
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
        AppLauncher.await("the checkout back", () -> bag.findViewById(com.obvizo.v2.R.id.btn_checkout).isEnabled());

        row(bag, "Lambswool beanie").mDeleteContainer.performClick();
        AppLauncher.await("the beanie's line gone", () -> row(bag, "Lambswool beanie") == null);
        settle(100);
        // With the beanie deleted, only 2 × 59 = 118 is left.
        assertEquals(price(2 * 59), subtotal(bag));
        AppLauncher.await("the deletion on the shop", () -> {
            try {
                return standInQuantity("1071") == 0;
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
        // Deleting one line must leave the other line's quantity on the shop untouched.
        assertEquals(2, standInQuantity("1021"));
    }

    @Test
    public void aBagsRecoveryLinkShowsItsLinesOnAnotherDevice() throws Exception {
        // another device's bag, filled on the shop: a mohair scarf and two pairs of wool socks
        String bagUrl = "https://commerce.example/commerceapi/v1/front/bag/42/";
        // Fetching the bag of the device id "another-device" yields that bag's id, which the item
        // requests and the link below use.
        String bagId = standIn("GET", bagUrl + "bag/another-device", null).path("id").asText();
        // The quantity is sent as a JSON string, under the bag's id and the variant id in the
        // path.
        standIn("PUT", bagUrl + "item/" + bagId + "/1081/", "{\"quantity\": \"1\"}");
        standIn("PUT", bagUrl + "item/" + bagId + "/1111/", "{\"quantity\": \"2\"}");

        ActivityController<HomeRootActivity> link = AppLauncher.openLink(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "order_id=" + bagId);
        // Screens opened through a link are added by hand so that the @After method closes them as
        // well.
        sOpened.add(link);
        HomeRootActivity bag = link.get();
        AppLauncher.await("the recovered lines in the bag tab", () -> row(bag, "Mohair scarf") != null && row(bag, "Wool socks") != null);
        assertEquals("2", row(bag, "Wool socks").mTvQuantity.getText().toString());
        // After recovery, the app's current bag id is the recovered bag's id rather than this
        // device's.
        assertEquals(bagId, CommerceRepository.getInstance().getBagRepository().getBagId().getValue());
    }

    /** A request to the shop stand-in, as another device makes it; its JSON answer. */
    private static JsonNode standIn(String method, String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        if (body != null) {
            // setDoOutput has to come before getOutputStream, or the connection refuses to send a
            // body.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode sends the request, and any answer other than 200 fails the test here.
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return new ObjectMapper().readTree(in);
        }
    }

    /**
     * Variant 1012 has no stock, so the whole bag is out of stock. The test checks the red banner
     * and its text, the row's out-of-stock label, that the quantity controls are hidden and that
     * checkout stays disabled.
     */
    @Test
    public void aBagWithNothingInStockShowsTheRedBannerAndOffersNoCheckout() throws Exception {
        // linen shirt L: none in stock
        fillBag("1012", "1");
        HomeRootActivity bag = launch("6");
        AppLauncher.await("the line", () -> row(bag, "Linen shirt") != null);
        BannerMessageView banner = bag.findViewById(com.obvizo.v2.R.id.view_top_banner);
        AppLauncher.await("the banner", () -> banner.getVisibility() == View.VISIBLE);

        assertEquals(Languages.getCommerceBagAlertNoStockAtAll(), ((TextView) banner.findViewById(com.obvizo.v2.R.id.view_tv_title)).getText().toString());
        // The banner's background is expected to be a plain ColorDrawable, and the cast fails
        // otherwise.
        assertEquals(Color.parseColor("#D80101"), ((ColorDrawable) banner.findViewById(com.obvizo.v2.R.id.view_banner_container).getBackground()).getColor());
        BagListItemView line = row(bag, "Linen shirt");
        assertEquals(View.VISIBLE, line.mTvOutOfStock.getVisibility());
        assertEquals(Languages.getCommerceBagOutOfStock(), line.mTvOutOfStock.getText().toString());
        assertEquals(View.GONE, line.mContainerQuantity.getVisibility());
        assertFalse(bag.findViewById(com.obvizo.v2.R.id.btn_checkout).isEnabled());

        // Five seconds of looper time checks that the banner is not dismissed on a timer.
        settle(5000);
        assertEquals("the banner stays", View.VISIBLE, banner.getVisibility());
        // nor once the screen comes back to the front
        sOpened.get(sOpened.size() - 1).pause().resume();
        assertFalse(bag.findViewById(com.obvizo.v2.R.id.btn_checkout).isEnabled());
    }
}
