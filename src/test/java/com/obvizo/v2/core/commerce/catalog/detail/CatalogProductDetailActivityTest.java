/*
 * Robolectric tests of the product detail screen, run against the shop at commerce.example. Each
 * test launches the launcher, usually at section "2". A detail screen is opened by tapping the
 * catalog, by a similar-product tap or by calling CatalogProductDetailActivity.startActivity. The
 * started Intent is then taken from the opener's shadow and the activity is built from it.
 * Assertions read the header views, pick values in its dropdown spinners and watch the
 * ProductDetailsViewModel of the screen's first fragment. Tests that check the shop's bag quantity
 * over HTTP first call awaitThisDevicesBag, so the bag id is ready for the add request.
 */
package com.obvizo.v2.core.commerce.catalog.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.v2.AppLauncher;
import com.obvizo.v2.core.commerce.catalog.detail.activities.CatalogProductDetailActivity;
import com.obvizo.v2.core.commerce.catalog.detail.views.CatalogProductDescriptionView;
import com.obvizo.v2.core.commerce.catalog.detail.views.CatalogProductHeaderDescriptionView;
import com.obvizo.v2.core.commerce.catalog.detail.views.CatalogProductOptionsSelectorView;
import com.obvizo.v2.core.commerce.catalog.detail.views.CatalogProductSimilarContainerView;
import com.obvizo.v2.core.commerce.catalog.detail.views.CatalogProductSlideshowView;
import com.obvizo.v2.core.commerce.catalog.list.adapters.CatalogListBaseAdapter;
import com.obvizo.v2.core.commerce.data.CommerceRepository;
import com.obvizo.v2.core.commerce.data.database.models.GBBag;
import com.obvizo.v2.core.commerce.data.database.models.GBVariant;
import com.obvizo.v2.core.commerce.data.repository.CatalogProductDetailsRepositoryData;
import com.obvizo.v2.core.commerce.data.viewmodels.ProductDetailsViewModel;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.activities.OpenPhotoGalleryActivity;
import com.obvizo.v2.core.common.views.GBButtonIcon;
import com.obvizo.v2.core.common.views.RecyclerPagerIndicatorDots;
import com.obvizo.v2.core.data.stats.StatsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.obvizo.v2.AppLauncher.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A product's details, opened from the catalog or by their opener, against the shop stand-in: options, stock and
 * the bag.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogProductDetailActivityTest {

    /**
     * The text expected on the header's no-stock label.
     */
    private static final String OUT_OF_STOCK = "Out of stock";
    /** Loads the bag and waits for this device's one, its id ready for the bag's requests. */
    private static void awaitThisDevicesBag() throws InterruptedException {
        CommerceRepository repository = CommerceRepository.getInstance();
        String device = StatsManager.getDeviceUdid();
        repository.loadCommerceBag();
        // Unlike fillBag in the bag tests, this check ignores the bag's user id and matches only
        // the device and the bag id.
        await("the device's bag", () -> {
            GBBag bag = repository.getBagRepository().getGbBagLive().getValue();
            return bag != null && device.equals(bag.uuid) && bag.id.equals(repository.getBagRepository().getBagId().getValue());
        });
    }

    /** The quantity of the variant in this device's bag on the stand-in, 0 without a line. */
    private static int standInQuantity(String variantId) throws IOException {
        URL bag = new URL("https://commerce.example/commerceapi/v1/front/bag/42/bag/" + StatsManager.getDeviceUdid());
        try (InputStream in = bag.openStream()) {
            for (JsonNode line : new ObjectMapper().readTree(in).path("items")) {
                if (line.path("id").asText().equals(variantId)) {
                    return line.path("quantity").asInt();
                }
            }
        }
        // A bag without "items" iterates as empty, so the result is 0.
        return 0;
    }

    /** Starts the screen that an opener asked for. */
    private static CatalogProductDetailActivity started(Activity from) {
        return starting(from).get();
    }

    private static ActivityController<CatalogProductDetailActivity> starting(Activity from) {
        // getNextStartedActivity removes and returns the next Intent the opener started. If
        // nothing was started it returns null, and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(CatalogProductDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The screen is built from the exact Intent the app produced, so the extras it reads are
        // the real ones.
        return Robolectric.buildActivity(CatalogProductDetailActivity.class, intent).setup();
    }

    private static CatalogProductDetailActivity open(HomeRootActivity from, String productId, String variantId) {
        // Section "2" is the default for opens that don't name a section.
        return open(from, "2", productId, variantId);
    }

    private static CatalogProductDetailActivity open(HomeRootActivity from, String sectionId, String productId, String variantId) {
        CatalogProductDetailActivity.startActivity(from, new CatalogProductDetailActivity.ProductDetailsDataExtra(variantId, productId, sectionId));
        return started(from);
    }

    private static CatalogProductHeaderDescriptionView header(CatalogProductDetailActivity detail) {
        return detail.findViewById(com.obvizo.v2.R.id.detail_header);
    }

    private static GBButtonIcon addToCart(CatalogProductDetailActivity detail) {
        return detail.findViewById(com.obvizo.v2.R.id.btn_addtocart);
    }

    private static ProductDetailsViewModel viewModel(CatalogProductDetailActivity detail) {
        // The view model is looked up in the first fragment's store, so this returns the instance
        // that fragment already uses rather than a new one.
        Fragment fragment = detail.getSupportFragmentManager().getFragments().get(0);
        return ViewModelProviders.of(fragment).get(ProductDetailsViewModel.class);
    }

    /** The dropdowns as they read: title, value, title, value... */
    private static List<String> options(CatalogProductDetailActivity detail) {
        // The texts come in layout order, for example [Size, S, Color, Grey].
        return AppLauncher.texts(header(detail).mOptionsList);
    }

    private static void awaitAddedBanner(CatalogProductDetailActivity detail) throws InterruptedException {
        View banner = detail.findViewById(com.obvizo.v2.R.id.view_top_banner);
        // Visibility alone is not enough, since the same banner also shows errors; the title must
        // read "Added to your bag".
        await("the success banner", () -> banner.getVisibility() == View.VISIBLE
                && ((TextView) banner.findViewById(com.obvizo.v2.R.id.view_tv_title)).getText().toString().equals("Added to your bag"));
    }

    /** Waits for the product's title, price and dropdowns. */
    private static void awaitShown(CatalogProductDetailActivity detail, String title, String price, String... options) throws InterruptedException {
        CatalogProductHeaderDescriptionView header = header(detail);
        // Title, price, price visibility and dropdowns are all polled together, so an intermediate
        // state with the old price does not pass. The description string names what was awaited if
        // the wait fails.
        await(title + " at " + price + " with " + String.join(", ", options), () -> header.mTVTitle.getText().toString().equals(title)
                && header.mPriceContainer.getVisibility() == View.VISIBLE && header.mTVPrice.getText().toString().equals(price)
                && options(detail).equals(Arrays.asList(options)));
    }

    /** Picks the value in the dropdown, as a tap on it does. */
    private static void choose(CatalogProductDetailActivity detail, int dropdown, String value) {
        RecyclerView list = header(detail).mOptionsList;
        // findViewHolderForAdapterPosition returns null for a dropdown that isn't laid out, which
        // makes this line throw.
        CatalogProductOptionsSelectorView selector = (CatalogProductOptionsSelectorView) list.findViewHolderForAdapterPosition(dropdown).itemView;
        int index = -1;
        for (int i = 0; i < selector.getOptionSpinner().getCount(); i++) {
            // The last matching entry wins. If the value is absent, index stays -1.
            if (value.equals(selector.getOptionSpinner().getItemAtPosition(i))) {
                index = i;
            }
        }
        selector.getOptionSpinner().setSelection(index);
    }

    private static CatalogProductDetailsRepositoryData.DropdownOptionDisplay option(String optionId, String value) {
        // Builds the same option-and-value pair the dropdowns hand to the repository, so a
        // combination the dropdowns never offer can still be looked up.
        CatalogProductDetailsRepositoryData.DropdownOptionDisplay option = new CatalogProductDetailsRepositoryData.DropdownOptionDisplay(optionId);
        option.setSelectedValue(value);
        return option;
    }

    private static void assertUnavailable(CatalogProductDetailActivity detail) throws InterruptedException {
        CatalogProductHeaderDescriptionView header = header(detail);
        // The product counts as unavailable when the no-stock label shows "Out of stock", the
        // price is hidden and add-to-cart is disabled.
        await("the product shown unavailable", () -> header.mTVNoStock.getVisibility() == View.VISIBLE);
        assertEquals(OUT_OF_STOCK, header.mTVNoStock.getText().toString());
        assertEquals(View.GONE, header.mPriceContainer.getVisibility());
        assertFalse(addToCart(detail).isEnabled());
    }

    @Test
    public void aProductTappedInTheCatalogShowsItsDetailsAndAddsTheChosenVariantToTheBag() throws Exception {
        HomeRootActivity launcher = AppLauncher.launch("2");
        RecyclerView list = launcher.findViewById(com.obvizo.v2.R.id.list);
        // The catalog at section "2" is expected to hold 10 products once loaded.
        await("the catalog", () -> list.getAdapter().getItemCount() == 10);
        List<GBVariant> variants = ((CatalogListBaseAdapter) list.getAdapter()).getListVariants();
        int merino = -1;
        // Scanning by title keeps the test independent of the catalog's order; the last match is
        // used.
        for (int i = 0; i < variants.size(); i++) {
            if (variants.get(i).product.title.equals("Merino crew")) {
                merino = i;
            }
        }
        final int position = merino;
        // Scrolling makes the list bind the cell, which is polled for before it is tapped.
        list.scrollToPosition(position);
        await("the product's cell", () -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();

        CatalogProductDetailActivity detail = started(launcher);
        awaitThisDevicesBag();
        // The quantity is read before the add, because the bag may already hold this variant from
        // earlier tests.
        int before = standInQuantity("1052");

        // slides, title, price, description and options
        awaitShown(detail, "Merino crew", "89.00 €", "Size", "S", "Color", "Grey");
        CatalogProductSlideshowView slideshow = detail.findViewById(com.obvizo.v2.R.id.detail_slideshow);
        await("the slide", () -> slideshow.mRecyclerView.getAdapter().getItemCount() == 1);
        CatalogProductDescriptionView description = detail.findViewById(com.obvizo.v2.R.id.detail_description);
        // The description is checked in the HTML handed to the WebView, since Robolectric does not
        // render it.
        assertTrue(shadowOf(description.mWebView).getLastLoadDataWithBaseURL().data.contains("Extra-fine 17.5 micron merino, knitted in Portugal."));

        // another size: the variant of that size and the colour, which the dropdowns follow
        choose(detail, 0, "M");
        ProductDetailsViewModel viewModel = viewModel(detail);
        await("the variant M / Grey", () -> viewModel.getVariantDetailsLiveData().getValue() != null
                && viewModel.getVariantDetailsLiveData().getValue().id.equals("1052"));
        awaitShown(detail, "Merino crew", "89.00 €", "Size", "M", "Color", "Grey");

        addToCart(detail).performClick();
        awaitAddedBanner(detail);
        // One add raises the shop's quantity by exactly one.
        assertEquals(before + 1, standInQuantity("1052"));
    }

    @Test
    public void aChosenCombinationShowsItsVariantsPriceAndNoVariantShowsUnavailable() throws Exception {
        HomeRootActivity launcher = AppLauncher.launch("2");

        CatalogProductDetailActivity oxford = open(launcher, "102", "1021");
        awaitShown(oxford, "Oxford shirt", "59.00 €", "Size", "S");
        // Size L has its own price, 62.00 € against 59.00 € for S, so the price follows the chosen
        // variant.
        choose(oxford, 0, "L");
        awaitShown(oxford, "Oxford shirt", "62.00 €", "Size", "L");
        assertTrue(addToCart(oxford).isEnabled());

        // the linen shirt comes in white or sage in M, in white only in S: the dropdowns offer no S / Sage, the
        // lookup that they make answers that none is there
        CatalogProductDetailActivity linen = open(launcher, "101", "1011");
        awaitShown(linen, "Linen shirt", "49.00 €", "Size", "S", "Color", "White");
        // The dropdowns never offer S / Sage, so the repository lookup is called directly. Its
        // answer that no variant exists must show the product as unavailable.
        CommerceRepository.getInstance().loadVariantDetailsByOptionSelection("101", Arrays.asList(option("1", "S"), option("2", "Sage")));
        assertUnavailable(linen);
    }

    @Test
    public void anOutOfStockVariantCantBeAdded() throws Exception {
        HomeRootActivity launcher = AppLauncher.launch("2");
        CatalogProductDetailActivity linen = open(launcher, "101", "1011");
        awaitThisDevicesBag();
        awaitShown(linen, "Linen shirt", "49.00 €", "Size", "S", "Color", "White");

        // M comes first in white, which is out of stock
        choose(linen, 0, "M");
        await("M / White", () -> options(linen).equals(Arrays.asList("Size", "M", "Color", "White")));
        assertUnavailable(linen);

        addToCart(linen).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The add flag stays false, so the disabled button started no request, and the shop keeps
        // 0 of variant 1012.
        assertFalse(viewModel(linen).getIsAddingToCart().getValue());
        assertEquals(0, standInQuantity("1012"));
    }

    @Test
    public void aProductThatFailsToLoadShowsTheErrorBanner() throws Exception {
        HomeRootActivity launcher = AppLauncher.launch("2");
        // Product 999 with variant 9991 fails to load, so the screen shows the generic error
        // banner.
        CatalogProductDetailActivity gone = open(launcher, "999", "9991");

        View banner = gone.findViewById(com.obvizo.v2.R.id.view_top_banner);
        await("the error banner", () -> banner.getVisibility() == View.VISIBLE);
        assertEquals("An error occurred, please try again", ((TextView) banner.findViewById(com.obvizo.v2.R.id.view_tv_title)).getText().toString());
    }

    // The product's own pictures, similar products and description photos, and its design in the sections that open it

    @Test
    public void theDetailPagesThroughTheProductsPicturesAndATapOnASimilarProductOpensIt() throws Exception {
        HomeRootActivity launcher = AppLauncher.launch("2");
        // ProductDetailsDataExtra takes the variant id, the product id and the section id, in that
        // order.
        CatalogProductDetailActivity.startActivity(launcher, new CatalogProductDetailActivity.ProductDetailsDataExtra("1011", "101", "2"));
        // The controller is kept so the linen screen can be stopped and brought back later, as the
        // system does.
        ActivityController<CatalogProductDetailActivity> linenScreen = starting(launcher);
        CatalogProductDetailActivity linen = linenScreen.get();
        awaitThisDevicesBag();
        awaitShown(linen, "Linen shirt", "49.00 €", "Size", "S", "Color", "White");
        CatalogProductSlideshowView slideshow = linen.findViewById(com.obvizo.v2.R.id.detail_slideshow);
        await("the three pictures", () -> slideshow.mRecyclerView.getAdapter().getItemCount() == 3);
        // Scrolling to index 2 must move both the pager dots and the view model's selected media
        // to the third picture.
        slideshow.mRecyclerView.smoothScrollToPosition(2);
        await("the third picture", () -> slideshow.mPagerIndicatorDots.getCurrentDotSelectionPosition() == 2
                && viewModel(linen).getSelectedMedia().getValue().image_file.endsWith("/linen-shirt-collar.png"));

        RecyclerView similar = ((CatalogProductSimilarContainerView) linen.findViewById(com.obvizo.v2.R.id.detail_similar)).mList;
        await("the similar products", () -> AppLauncher.texts(similar).equals(Arrays.asList("Oxford shirt", "59.00 €", "Chambray shirt", "55.00 €", "39.00 €")));
        // The first similar product is the Oxford shirt, which opens its own detail screen.
        similar.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The linen screen is paused and stopped, as the system does when another screen covers
        // it.
        linenScreen.pause().stop();
        ActivityController<CatalogProductDetailActivity> oxford = starting(linen);
        awaitShown(oxford.get(), "Oxford shirt", "59.00 €", "Size", "S");
        addToCart(oxford.get()).performClick();
        awaitAddedBanner(oxford.get());

        // back on the linen shirt, its own add shows its banner
        oxford.pause().stop().destroy();
        linenScreen.restart().resume();
        addToCart(linen).performClick();
        // After coming back, the linen screen's own add still shows its banner.
        awaitAddedBanner(linen);
    }

    @Test
    public void aTapOnADescriptionPhotoOpensTheGalleryOnThatPhoto() throws Exception {
        CatalogProductDetailActivity linen = open(AppLauncher.launch("2"), "101", "1011");
        CatalogProductDescriptionView description = linen.findViewById(com.obvizo.v2.R.id.detail_description);
        await("the description", () -> shadowOf(description.mWebView).getLastLoadDataWithBaseURL() != null);

        // the page's script: a tap on an image calls image.onImageClick(its src); the second photo's
        Matcher photos = Pattern.compile("<img [^>]*src=\"([^\"]+)\"").matcher(shadowOf(description.mWebView).getLastLoadDataWithBaseURL().data);
        assertTrue(photos.find() && photos.find());
        // The test fetches the object the page script calls as "image" and invokes it as the
        // script would.
        Object page = shadowOf(description.mWebView).getJavascriptInterface("image");
        Method onImageClick = page.getClass().getMethod("onImageClick", String.class);
        // setAccessible lets the reflective call go through even when that object's class is not
        // public.
        onImageClick.setAccessible(true);
        onImageClick.invoke(page, photos.group(1));
        // Idling runs the work the click posted, including starting the gallery.
        shadowOf(Looper.getMainLooper()).idle();

        Intent intent = shadowOf(linen).getNextStartedActivity();
        assertEquals(OpenPhotoGalleryActivity.class.getName(), intent.getComponent().getClassName());
        // The gallery receives both description photos.
        assertEquals(2, intent.getStringArrayListExtra("itemList").size());
        OpenPhotoGalleryActivity gallery = Robolectric.buildActivity(OpenPhotoGalleryActivity.class, intent).setup().get();
        // Dot 1, counted from 0, is selected, which is the second photo that was tapped.
        assertEquals(1, ((RecyclerPagerIndicatorDots) gallery.findViewById(com.obvizo.v2.R.id.photo_slideshow_dots)).getCurrentDotSelectionPosition());
    }

    @Test
    public void aDetailOpenedFromTheHomeTheSearchOrNewInLooksLikeOneOpenedFromTheShop() throws Exception {
        HomeRootActivity launcher = AppLauncher.launch("2");
        List<List<Object>> looks = new ArrayList<>();
        // The same Oxford shirt is opened under sections 2, 1, 5 and 3.
        for (String sectionId : new String[]{"2", "1", "5", "3"}) {
            CatalogProductDetailActivity detail = open(launcher, sectionId, "102", "1021");
            awaitShown(detail, "Oxford shirt", "59.00 €", "Size", "S");
            TextView title = header(detail).mTVTitle;
            // Each look records the title's text size and colour and the add button's text colour.
            looks.add(Arrays.asList(title.getTextSize(), title.getCurrentTextColor(), addToCart(detail).getCurrentTextColor()));
        }
        // Every section's look must equal section 2's.
        assertEquals(looks.get(0), looks.get(1));
        assertEquals(looks.get(0), looks.get(2));
        assertEquals(looks.get(0), looks.get(3));
    }
}
