/*
 * Drives search in the home activity's tab and in CommerceSearchActivity, and compares what the
 * list shows with expectations built from the shop server's own JSON file. shopProducts filters
 * and orders that file into "title price" rows. results scrolls to every adapter position and
 * reads the bound cell. search types into the navbar field and sends enter. recentSearches opens
 * the recent-search panel the way a tap would. The tests cover paging by eight, opening a product,
 * the empty state, and recent searches that outlive a new launch, are removed by their cross and
 * are run again by a tap.
 */
package com.obvizo.v2.core.commerce_search;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.v2.AppLauncher;
import com.obvizo.v2.R;
import com.obvizo.v2.core.commerce.catalog.detail.activities.CatalogProductDetailActivity;
import com.obvizo.v2.core.commerce.catalog.detail.views.CatalogProductHeaderDescriptionView;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.data.languages.Languages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import static com.obvizo.v2.AppLauncher.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The search tab (section 5) and the search screen, on the shop stand-in's products.
 */
@RunWith(RobolectricTestRunner.class)
public class CommerceSearchTest {

    /** The stand-in's products whose title or summary holds the word, last added first, as "title price". */
    private static List<String> shopProducts(String word) throws IOException {
        // Matches against the lowercased "title summary" text, so callers must pass the word in
        // lowercase.
        List<JsonNode> products = new ArrayList<>();
        for (JsonNode product : new ObjectMapper().readTree(new File("stubs/server/shop/shop.json")).path("products")) {
            if ((product.path("title").asText() + " " + product.path("summary").asText()).toLowerCase(Locale.ROOT).contains(word)) {
                products.add(product);
            }
        }
        // Orders by the added values compared as strings, newest first.
        products.sort(Comparator.comparing((JsonNode p) -> p.path("added").asText()).reversed());
        List<String> rows = new ArrayList<>();
        for (JsonNode product : products) {
            // Formats the first variant's price with two decimals and the euro sign; for example,
            // 39.9 becomes "39.90 €". A missing price reads as 0.0 and gives "0.00 €".
            rows.add(product.path("title").asText() + " " + String.format(Locale.ROOT, "%.2f €", product.path("variants").path(0).path("price").asDouble()));
        }
        return rows;
    }

    /** The results shown, each as "title price", every cell scrolled into view. */
    private static List<String> results(RecyclerView list) throws InterruptedException {
        List<String> rows = new ArrayList<>();
        // The item count is read again on every pass, so rows added while scrolling are also read.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            final int position = i;
            list.scrollToPosition(position);
            // Only rows on screen have a view holder, so each position is scrolled to and waited
            // for before its cell is read.
            await("the result " + i, () -> list.findViewHolderForAdapterPosition(position) != null);
            CommerceSearchListItemView cell = (CommerceSearchListItemView) list.findViewHolderForAdapterPosition(position).itemView;
            rows.add(cell.mTVTitle.getText() + " " + cell.mTVSalePrice.getText());
        }
        return rows;
    }

    /** Types the words in the navbar's field and presses enter. */
    private static void search(Activity activity, String words) {
        EditText field = activity.findViewById(R.id.et_search_navbar);
        field.setText(words);
        // Only the ACTION_UP of the enter key is dispatched, and it alone must start the search.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /** Shows the recent searches, as a tap in the search field does, and gives their texts. */
    private static List<String> recentSearches(Activity activity) {
        View field = activity.findViewById(R.id.et_search_navbar);
        field.requestFocus();
        field.performClick();
        // Idling the main looper lets the panel's visibility and list update before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        View container = activity.findViewById(R.id.recent_search_container);
        // Answers an empty list when the panel is hidden, so "no recent searches" compares equal
        // to an empty expectation.
        return container.getVisibility() == View.VISIBLE ? AppLauncher.texts(activity.findViewById(R.id.cell_recyclerview)) : Collections.emptyList();
    }

    @Test
    public void aWordTypedInTheSearchTabListsTheMatchingProductsPageByPageAndBecomesARecentSearch() throws Exception {
        // a letter: more products than a page (8) hold it
        List<String> expected = shopProducts("a");
        // Without a ninth match there would be no second page to test.
        assertTrue(expected.size() > 8);
        HomeRootActivity activity = AppLauncher.launch("5");
        RecyclerView list = activity.findViewById(R.id.list);

        search(activity, "a");
        // The first page holds exactly eight results.
        await("the first page", () -> list.getAdapter().getItemCount() == 8);
        assertEquals(expected.subList(0, 8), results(list));
        list.scrollToPosition(0);
        await("the first row", () -> list.findViewHolderForAdapterPosition(1) != null);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        // The first two cells share a top, so the results are laid out side by side rather than
        // one per row.
        assertEquals(first.getTop(), second.getTop());

        // Scrolls far past the end to reach the last cell, which must load the next page.
        list.scrollBy(0, 100 * list.getHeight());
        // Every remaining match must arrive, and the full list must keep the shop's order.
        await("the next page", () -> list.getAdapter().getItemCount() == expected.size());
        assertEquals(expected, results(list));

        // a tap opens that product's detail
        list.scrollToPosition(0);
        await("the first result", () -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The tap starts an activity that the test builds itself from the recorded intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CatalogProductDetailActivity.class.getName(), intent.getComponent().getClassName());
        CatalogProductDetailActivity detail = Robolectric.buildActivity(CatalogProductDetailActivity.class, intent).setup().get();
        CatalogProductHeaderDescriptionView header = detail.findViewById(R.id.detail_header);
        // The detail header must show the same "title price" as the first result.
        await("the product's detail", () -> expected.get(0).equals(header.mTVTitle.getText() + " " + header.mTVPrice.getText()));

        // the word is a recent search, also for the app started again
        assertEquals(Collections.singletonList("a"), recentSearches(activity));
        // A fresh launch shows the same single entry, so the recent search is stored beyond the
        // activity.
        assertEquals(Collections.singletonList("a"), recentSearches(AppLauncher.launch("5")));
    }

    @Test
    public void aWordWithNoMatchShowsTheEmptyStateUntilAWordMatches() throws Exception {
        HomeRootActivity activity = AppLauncher.launch("5");
        RecyclerView list = activity.findViewById(R.id.list);
        View empty = activity.findViewById(R.id.viewGoneFishingCell);

        // No product in the shop file contains "xyz".
        search(activity, "xyz");
        await("the empty state", () -> empty.getVisibility() == View.VISIBLE);
        // The empty view holds a single text, the no-results string.
        assertEquals(Collections.singletonList(Languages.getCommerceFilterNoResults()), AppLauncher.texts(empty));
        assertEquals(0, list.getAdapter().getItemCount());

        int wool = shopProducts("wool").size();
        search(activity, "wool");
        await("the results", () -> list.getAdapter().getItemCount() == wool);
        // A matching search hides the empty state again.
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void aRecentSearchIsRemovedByItsCrossAndRunAgainByATap() throws Exception {
        HomeRootActivity activity = AppLauncher.launch("5");
        search(activity, "shirt");
        search(activity, "wool");
        search(activity, "shirt");
        // Searching "shirt" again moves it to the top without a second entry, so the list is
        // newest first without duplicates.
        assertEquals(Arrays.asList("shirt", "wool"), recentSearches(activity));

        // the cross of "shirt" removes it, also for the app started again
        RecyclerView recents = activity.findViewById(R.id.cell_recyclerview);
        // Child 0 is "shirt", the newest entry.
        recents.getChildAt(0).findViewById(R.id.iv_cross).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("wool"), AppLauncher.texts(recents));
        // The removal must survive a new launch.
        activity = AppLauncher.launch("5");
        assertEquals(Collections.singletonList("wool"), recentSearches(activity));

        // a tap on "wool" searches it
        recents = activity.findViewById(R.id.cell_recyclerview);
        recents.getChildAt(0).performClick();
        RecyclerView results = activity.findViewById(R.id.list);
        // Tapping a recent search hides the panel before the results come.
        assertEquals(View.GONE, activity.findViewById(R.id.recent_search_container).getVisibility());
        // The shop file holds four products that match "wool".
        await("the results", () -> results.getAdapter().getItemCount() == 4);
        assertEquals(shopProducts("wool"), results(results));

        // removing the last one hides the recent searches
        recentSearches(activity);
        recents.getChildAt(0).findViewById(R.id.iv_cross).performClick();
        // Once the last entry is removed, the panel is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.recent_search_container).getVisibility());
    }

    @Test
    public void theSearchScreenOpenedWithAKeywordSearchesItAtOnce() throws Exception {
        // The keyword and sectionId extras alone must start the search, with nothing typed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommerceSearchActivity.class).putExtra("keyword", "shirt").putExtra("sectionId", "5");
        CommerceSearchActivity activity = Robolectric.buildActivity(CommerceSearchActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.list);

        await("the results", () -> list.getAdapter().getItemCount() == 4);
        assertEquals(shopProducts("shirt"), results(list));
        // The navbar field shows the keyword that was searched.
        assertEquals("shirt", ((EditText) activity.findViewById(R.id.et_search_navbar)).getText().toString());
        // A search started from the intent is also recorded as a recent search.
        assertEquals(Collections.singletonList("shirt"), recentSearches(activity));
    }
}
