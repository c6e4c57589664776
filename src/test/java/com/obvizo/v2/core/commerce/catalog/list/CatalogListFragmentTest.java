/*
 * Checks, with Robolectric, that the catalog list shows a collection's products in the order and
 * layout expected from stubs/server/shop/shop.json. shopProducts and highlightedProduct read that
 * file directly to build the expected rows. AppLauncher.launch opens the home activity on a
 * section. cell scrolls to a position and waits for its holder and thumbnail, and assertShows then
 * compares the title, price and compare-at price. The grid tests also measure cell widths to tell
 * a full-row cell from a half-row one, and they scroll to the end to make the second page load.
 */
package com.obvizo.v2.core.commerce.catalog.list;

import android.graphics.Paint;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.v2.AppLauncher;
import com.obvizo.v2.core.commerce.catalog.list.views.CatalogListItemView;
import com.obvizo.v2.core.common.activities.HomeRootActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import static com.obvizo.v2.AppLauncher.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The catalog sections as the launcher opens them, on the shop stand-in's data.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogListFragmentTest {
    /** The stand-in's products of a collection, last added first, as [title, price, compare-at or ""]. */
    private static List<String[]> shopProducts(int collection) throws IOException {
        List<JsonNode> products = new ArrayList<>();
        // The whole file is read again on each call, and a product is added once for each matching
        // entry in its collections array, so an id listed twice gives a duplicate row.
        for (JsonNode product : new ObjectMapper().readTree(new File("stubs/server/shop/shop.json")).path("products")) {
            for (JsonNode id : product.path("collections")) {
                if (id.asInt() == collection) {
                    products.add(product);
                }
            }
        }
        // Sorts by the "added" field as plain text, descending, so a lexically later value comes
        // first and a product without the field, read as "", comes last.
        products.sort(Comparator.comparing((JsonNode p) -> p.path("added").asText()).reversed());
        List<String[]> rows = new ArrayList<>();
        for (JsonNode product : products) {
            // Only the first variant is used; without variants the missing node's price reads as
            // 0.0, giving "0.00 €".
            JsonNode variant = product.path("variants").path(0);
            // With Locale.ROOT a price of 89 becomes "89.00 €" with a dot whatever the default
            // locale; an absent compare_at becomes "", which assertShows takes as no strike price.
            rows.add(new String[]{product.path("title").asText(), String.format(Locale.ROOT, "%.2f €", variant.path("price").asDouble()),
                    variant.has("compare_at") ? String.format(Locale.ROOT, "%.2f €", variant.path("compare_at").asDouble()) : ""});
        }
        return rows;
    }

    /** The title of the stand-in's highlighted product. */
    private static String highlightedProduct() throws IOException {
        // The first product whose highlight is true wins; with none it returns null, no title
        // equals it, and every cell is then expected to be half a row.
        for (JsonNode product : new ObjectMapper().readTree(new File("stubs/server/shop/shop.json")).path("products")) {
            if (product.path("highlight").asBoolean()) {
                return product.path("title").asText();
            }
        }
        return null;
    }

    /** The cell at that position, scrolled into view, with its picture. */
    private static CatalogListItemView cell(RecyclerView list, int position) throws InterruptedException {
        list.scrollToPosition(position);
        // A cell counts as ready only once its view holder is bound and its thumbnail has a
        // drawable, so the assertions never read a cell that has no picture yet.
        await("the cell " + position + " and its picture", () -> list.findViewHolderForAdapterPosition(position) != null
                && ((CatalogListItemView) list.findViewHolderForAdapterPosition(position).itemView).mIVThumbnail.getDrawable() != null);
        return (CatalogListItemView) list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The cell shows the product's title, price and its compare-at price struck through. */
    private static void assertShows(String[] product, CatalogListItemView cell) {
        assertEquals(product[0], cell.mTVTitle.getText().toString());
        assertEquals(product[1], cell.mTVSalePrice.getText().toString());
        // An empty compare-at means the strike price view must be GONE; otherwise its text must
        // match and its paint must carry the strike-through flag bit.
        if (product[2].isEmpty()) {
            assertEquals(View.GONE, cell.mTVStrikePrice.getVisibility());
        } else {
            assertEquals(product[2], cell.mTVStrikePrice.getText().toString());
            assertTrue((cell.mTVStrikePrice.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        }
    }

    @Test
    public void theGridSectionShowsTheFirstPageInTwoColumnsAHighlightedProductAcrossThemThenTheSecondAtItsEnd() throws Exception {
        List<String[]> products = shopProducts(10);
        HomeRootActivity activity = AppLauncher.launch("2");
        RecyclerView list = activity.findViewById(com.obvizo.v2.R.id.list);

        // Section "2" must load a first page of exactly 10 items before any scrolling.
        await("the first page", () -> list.getAdapter().getItemCount() == 10);
        for (int i = 0; i < 10; i++) {
            assertShows(products.get(i), cell(list, i));
        }
        // The first two cells share a top edge, and the second starts at or right of the first's
        // right edge, which proves two columns; this presumes neither of them is the highlighted
        // product.
        View first = cell(list, 0);
        View second = cell(list, 1);
        assertEquals(first.getTop(), second.getTop());
        assertTrue(second.getLeft() >= first.getRight());
        // the shop's highlighted product takes a whole row, the others half of it
        String highlighted = highlightedProduct();
        // A full row spans from the first cell's left edge to the second's right edge: cells at
        // 0–180 and 180–360 give a row of 360 and a half of 180.
        int row = second.getRight() - first.getLeft();
        int half = first.getWidth();
        for (int i = 0; i < 10; i++) {
            // The title is the assertion message, so a failure names the cell whose width is
            // wrong.
            assertEquals(products.get(i)[0], products.get(i)[0].equals(highlighted) ? row : half, cell(list, i).getWidth());
        }

        // scrolling down to the end of the list loads the second page after the first
        list.scrollToPosition(0);
        // Idling the main looper lets the scroll to the top run before the large scroll, so
        // scrollBy starts from position 0.
        shadowOf(Looper.getMainLooper()).idle();
        // Scrolling by a hundred list heights reaches the end of the loaded items; the count of 12
        // means two products follow the first ten.
        list.scrollBy(0, 100 * list.getHeight());
        await("the second page", () -> list.getAdapter().getItemCount() == 12);
        for (int i = 0; i < 12; i++) {
            assertShows(products.get(i), cell(list, i));
        }
    }

    @Test
    public void theGridOpenedAgainFromItsCachedFirstPageStillLoadsTheSecond() throws Exception {
        HomeRootActivity activity = AppLauncher.launch("2");
        await("the first page", () -> ((RecyclerView) activity.findViewById(com.obvizo.v2.R.id.list)).getAdapter().getItemCount() == 10);

        // another tab, then the catalog's again: its first page comes from the cache, saved a moment ago
        RecyclerView tabBar = activity.findViewById(com.PopularMusikBlackPink.myapp.R.id.root_tabbar);
        // Leaving for tab 0 and coming back to tab 1 makes the catalog load again, and idling
        // between the clicks lets the first switch run before the second.
        tabBar.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tabBar.getChildAt(1).performClick();
        // The list is looked up again after the switch rather than kept from before it.
        RecyclerView list = activity.findViewById(com.obvizo.v2.R.id.list);
        await("the cached first page", () -> list.getAdapter().getItemCount() == 10);

        // Even when the first page comes from the cache, scrolling to the end must still load the
        // second one.
        list.scrollBy(0, 100 * list.getHeight());
        await("the second page", () -> list.getAdapter().getItemCount() == 12);
    }

    @Test
    public void theCardSectionShowsItsCollectionOneProductARow() throws Exception {
        List<String[]> products = shopProducts(11);
        HomeRootActivity activity = AppLauncher.launch("3");
        RecyclerView list = activity.findViewById(com.obvizo.v2.R.id.list);

        // The count must equal the collection's full size in the file.
        await("the collection's products", () -> list.getAdapter().getItemCount() == products.size());
        for (int i = 0; i < products.size(); i++) {
            CatalogListItemView cell = cell(list, i);
            assertShows(products.get(i), cell);
            // Each card takes the list's whole width, unlike the half-width grid cells.
            assertEquals(list.getWidth(), cell.getWidth());
        }
    }
}
