/*
 * Robolectric tests launch the home tab and read its widgets_list RecyclerView through the
 * GBBaseRecyclerAdapter's indicators, each of which carries a GBWidgetItem with a widget id and an
 * item type. shopProducts reads the expected products straight from the server's shop.json and
 * orders them the way the grid's section does, so the cells are compared with the source data.
 * position finds a widget's first row by id and indicator class, and cell scrolls that row into
 * view and waits for its holder. launchHome waits until the grid's products are in the list, and
 * each tap is checked through the intent that the home activity records.
 */
package com.obvizo.v2.core.widgets;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.AppLauncher;
import com.obvizo.v2.core.commerce.catalog.detail.activities.CatalogProductDetailActivity;
import com.obvizo.v2.core.commerce_search.CommerceSearchActivity;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.users.activities.GBLoginActivity;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.widgets.commerce.catalog.indicators.GBWidgetCatalogButtonIndicator;
import com.obvizo.v2.core.widgets.commerce.catalog.indicators.GBWidgetCatalogGridIndicator;
import com.obvizo.v2.core.widgets.commerce.catalog.indicators.GBWidgetEmptyIndicator;
import com.obvizo.v2.core.widgets.commerce.catalog.views.WCatalogButton;
import com.obvizo.v2.core.widgets.commerce.catalog.views.WCatalogCell;
import com.obvizo.v2.core.widgets.commerce.catalog.views.WCatalogEmpty;
import com.obvizo.v2.core.widgets.commerce.promo.indicator.GBWidgetPromoButtonIndicator;
import com.obvizo.v2.core.widgets.commerce.promo.views.WPromoButton;
import com.obvizo.v2.core.widgets.commerce.search.GBWidgetCommerceSearchClassicCell;
import com.obvizo.v2.core.widgets.commerce.search.GBWidgetCommerceSearchClassicIndicator;
import com.obvizo.v2.core.widgets.common.views.WBannerCell;
import com.obvizo.v2.data.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home tab's widgets from the launcher, on the shop stand-in's products, and where their taps lead.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsHomeTest {

    /** The grid widget of settings.json: its catalog section lists collection 10, last added first. */
    private static final String GRID_WIDGET = "12";
    /**
     * Widget ids from settings.json, matched against each GBWidgetItem's getWidgetId.
     */
    private static final String GRID_BANNER_WIDGET = "14";
    private static final String NAVIGATION_WIDGET = "16";
    private static final String SEARCH_WIDGET = "17";

    /** The stand-in's products of a collection, last added first, as [id, title, price]. */
    private static List<String[]> shopProducts(int collection) throws IOException {
        List<JsonNode> products = new ArrayList<>();
        // Takes the products straight from the server's JSON file, so the expectations follow its
        // data.
        for (JsonNode product : new ObjectMapper().readTree(new File("stubs/server/shop/shop.json")).path("products")) {
            for (JsonNode id : product.path("collections")) {
                // A product is added once for each matching entry in its collections list.
                if (id.asInt() == collection) {
                    products.add(product);
                }
            }
        }
        // Compares the added fields as text, in descending order.
        products.sort(Comparator.comparing((JsonNode p) -> p.path("added").asText()).reversed());
        List<String[]> rows = new ArrayList<>();
        for (JsonNode product : products) {
            // The title and price are taken as the cells should show them. The first variant's
            // price gets two decimals and Locale.ROOT, so the decimal point does not depend on the
            // JVM locale; for example, 12.5 becomes "12.50 €".
            rows.add(new String[]{product.path("id").asText(), product.path("title").asText(),
                    String.format(Locale.ROOT, "%.2f €", product.path("variants").path(0).path("price").asDouble())});
        }
        return rows;
    }

    private static RecyclerView widgets(Activity home) {
        // Looks the list up through the app's own R, unlike the banner button below, which uses
        // the library's R.
        return home.findViewById(com.PopularMusikBlackPink.myapp.R.id.widgets_list);
    }

    /** The indicators of the home's list, in order. */
    private static List<GBRecyclerViewIndicator> indicators(RecyclerView list) {
        // Walks the adapter's own items rather than the bound views, so rows that are off screen
        // are counted too.
        GBBaseRecyclerAdapter adapter = (GBBaseRecyclerAdapter) list.getAdapter();
        List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
        for (int i = 0; i < adapter.getGBItemsCount(); i++) {
            indicators.add(adapter.getGBRecycleViewIndicator(i));
        }
        return indicators;
    }

    /** The position of the first item of that widget drawn by that indicator class, or -1. */
    private static int position(RecyclerView list, String widgetId, Class<?> indicatorClass) {
        List<GBRecyclerViewIndicator> indicators = indicators(list);
        for (int i = 0; i < indicators.size(); i++) {
            // Every indicator's data is cast to GBWidgetItem; a row holding anything else would
            // throw a ClassCastException here.
            GBWidgetItem item = (GBWidgetItem) indicators.get(i).getObjectData();
            // Both must match, because one widget contributes rows of several indicator classes,
            // such as its grid cells and its button.
            if (item.getWidgetId().equals(widgetId) && indicatorClass.isInstance(indicators.get(i))) {
                return i;
            }
        }
        // Returns -1 when no row matches, which launchHome's await treats as not loaded yet.
        return -1;
    }

    /** The cell at that position, scrolled into view. */
    private static View cell(RecyclerView list, int position) throws InterruptedException {
        // RecyclerView binds holders only for rows near the screen, so the list scrolls first and
        // then polls until the holder exists.
        list.scrollToPosition(position);
        AppLauncher.await("the cell " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The home tab, its grid widget's products shown. */
    private static HomeRootActivity launchHome() throws InterruptedException {
        // Launches with a null section id for the home tab.
        HomeRootActivity home = AppLauncher.launch(null);
        AppLauncher.await("the grid widget's products", () -> position(widgets(home), GRID_WIDGET, GBWidgetCatalogGridIndicator.class) >= 0);
        return home;
    }

    /** Taps the button of the navigation banner's page of that index. */
    private static void tapNavigationButton(HomeRootActivity home, int index) throws InterruptedException {
        RecyclerView list = widgets(home);
        // The banner cell holds its own inner list of pages, which is reached with the same cell
        // helper.
        WBannerCell banner = (WBannerCell) cell(list, position(list, NAVIGATION_WIDGET, GBWidgetBannerIndicator.class));
        View page = cell(banner.getList(), index);
        page.findViewById(com.obvizo.v2.R.id.tvWListNavigationCellButton).performClick();
    }

    @Test
    public void theHomeTabShowsTheGridWidgetsProductsAndATapOpensTheDetail() throws Exception {
        // Read before the launch; the four cells below are compared by index with the first four
        // entries.
        List<String[]> products = shopProducts(10);
        HomeRootActivity home = launchHome();
        RecyclerView list = widgets(home);

        int first = position(list, GRID_WIDGET, GBWidgetCatalogGridIndicator.class);
        for (int i = 0; i < 4; i++) {
            // Each cell's title and formatted sale price must match the product at the same index,
            // for example products[0] with the first cell.
            WCatalogCell cell = (WCatalogCell) cell(list, first + i);
            assertEquals(products.get(i)[1], cell.getViewTextTitle().getText().toString());
            assertEquals(products.get(i)[2], cell.getViewTextSalePrice().getText().toString());
            assertEquals(View.VISIBLE, cell.getmPriceContainer().getVisibility());
        }
        // two products a row, then the "see all" button
        assertEquals(cell(list, first).getTop(), cell(list, first + 1).getTop());
        assertTrue(cell(list, first + 2).getTop() > cell(list, first).getTop());
        // The fifth row is the button, so the grid shows exactly four products.
        assertTrue(indicators(list).get(first + 4) instanceof GBWidgetCatalogButtonIndicator);

        cell(list, first).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(CatalogProductDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The detail is built from the started intent and polled until it shows the first
        // product's title, then its price.
        CatalogProductDetailActivity detail = Robolectric.buildActivity(CatalogProductDetailActivity.class, intent).setup().get();
        AppLauncher.await("the product's detail", () -> AppLauncher.texts(detail.getWindow().getDecorView()).contains(products.get(0)[1]));
        assertTrue(AppLauncher.texts(detail.getWindow().getDecorView()).contains(products.get(0)[2]));
    }

    @Test
    public void aCatalogWidgetWithoutProductsShowsOnlyItsEmptyCells() throws Exception {
        // the catalog section of the grid and grid banner widgets lists a collection that has no products
        ((ObjectNode) Settings.section("2").path("commercesource")).put("collection", "999");
        // The settings change above is made before the launch, so the widgets load the empty
        // collection.
        HomeRootActivity home = AppLauncher.launch(null);
        RecyclerView list = widgets(home);
        // Waits on the grid banner's empty row, which arrives with the empty answer.
        AppLauncher.await("the grid banner's answer", () -> position(list, GRID_BANNER_WIDGET, GBWidgetEmptyIndicator.class) >= 0);

        List<Integer> bannerTypes = new ArrayList<>();
        List<Integer> gridTypes = new ArrayList<>();
        for (GBRecyclerViewIndicator indicator : indicators(list)) {
            GBWidgetItem item = (GBWidgetItem) indicator.getObjectData();
            // Collects the item types of the two widgets separately, in list order.
            if (item.getWidgetId().equals(GRID_BANNER_WIDGET)) {
                bannerTypes.add(item.getItemType());
            } else if (item.getWidgetId().equals(GRID_WIDGET)) {
                gridTypes.add(item.getItemType());
            }
        }
        // the grid banner: its top and bottom separators, no banner of products
        assertEquals(Arrays.asList(82, 81), bannerTypes);
        // Checks that both of the banner's rows are drawn as WCatalogEmpty cells.
        int separator = position(list, GRID_BANNER_WIDGET, GBWidgetEmptyIndicator.class);
        assertTrue(cell(list, separator) instanceof WCatalogEmpty);
        assertTrue(cell(list, separator + 1) instanceof WCatalogEmpty);
        // the grid: its "see all" button alone
        assertEquals(Arrays.asList(79), gridTypes);
    }

    @Test
    public void theSeeAllButtonThePromoAndTheNavigationBannerOpenTheirSectionOrProduct() throws Exception {
        HomeRootActivity home = launchHome();
        RecyclerView list = widgets(home);

        ((WCatalogButton) cell(list, position(list, GRID_WIDGET, GBWidgetCatalogButtonIndicator.class))).getButton().performClick();
        Intent seeAll = shadowOf(home).getNextStartedActivity();
        // "See all" reopens HomeRootActivity on the section given in sectionId.
        assertEquals(HomeRootActivity.class.getName(), seeAll.getComponent().getClassName());
        assertEquals("2", seeAll.getStringExtra("sectionId"));

        // the promo's link: a section
        ((WPromoButton) cell(list, position(list, "11", GBWidgetPromoButtonIndicator.class))).getButton().performClick();
        Intent promo = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeRootActivity.class.getName(), promo.getComponent().getClassName());
        assertEquals("2", promo.getStringExtra("sectionId"));

        // the navigation banner's second page links a product of the catalog section
        tapNavigationButton(home, 1);
        // The intent carries a serializable ProductDetailsDataExtra with the product's id and
        // section id.
        Intent product = shadowOf(home).getNextStartedActivity();
        assertEquals(CatalogProductDetailActivity.class.getName(), product.getComponent().getClassName());
        CatalogProductDetailActivity.ProductDetailsDataExtra extra =
                (CatalogProductDetailActivity.ProductDetailsDataExtra) product.getSerializableExtra("productDetailsDataExtra");
        assertEquals("101", extra.getProductId());
        assertEquals("2", extra.getSectionId());
    }

    @Test
    public void loggedOutALinkToTheCustomersOrdersAsksForLogin() throws Exception {
        // Logs out before the launch, so the home is built logged out.
        GBApiUserManager.instance().doLocalLogout();
        HomeRootActivity home = launchHome();

        // Index 2 is the banner's third page.
        tapNavigationButton(home, 2);
        assertEquals(GBLoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSearchWidgetOpensTheSearchOfItsSectionWithTheTypedWord() throws Exception {
        HomeRootActivity home = launchHome();
        RecyclerView list = widgets(home);
        GBWidgetCommerceSearchClassicCell search =
                (GBWidgetCommerceSearchClassicCell) cell(list, position(list, SEARCH_WIDGET, GBWidgetCommerceSearchClassicIndicator.class));
        // The hint text comes from the search widget's settings.
        assertEquals("Search the shop", search.getKeywordEditText().getHint().toString());

        // the search button
        search.getKeywordEditText().setText("linen");
        search.getActionButton().performClick();
        Intent byButton = shadowOf(home).getNextStartedActivity();
        assertEquals(CommerceSearchActivity.class.getName(), byButton.getComponent().getClassName());
        assertEquals("linen", byButton.getStringExtra("keyword"));
        // The search opens on section 5, the search widget's section, and not on the home's.
        assertEquals("5", byButton.getStringExtra("sectionId"));

        // the keyboard's enter key
        search.getKeywordEditText().setText("wool");
        // Only an ACTION_UP of the enter key is sent, and that alone must start the search.
        search.getKeywordEditText().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        Intent byEnter = shadowOf(home).getNextStartedActivity();
        assertEquals(CommerceSearchActivity.class.getName(), byEnter.getComponent().getClassName());
        assertEquals("wool", byEnter.getStringExtra("keyword"));
    }
}
