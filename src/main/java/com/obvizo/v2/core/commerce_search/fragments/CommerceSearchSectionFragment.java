/*
 * Shows a section's product search results in a two-column list. onCreateView builds the list, its
 * adapter and the pull-to-load-more callbacks once, and hands a constructor keyword to the navbar
 * search view to run. onSearchPressed starts a first-page request. onAPIResponse either replaces
 * or appends the results and allows loading more only while the response names a next page.
 * mLastResponse is the state shared between a response and the next load-more request. A tap opens
 * the product's details with every loaded result.
 */
package com.obvizo.v2.core.commerce_search.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.commerce.catalog.detail.activities.CatalogProductDetailActivity;
import com.obvizo.v2.core.commerce.data.CommerceRepository;
import com.obvizo.v2.core.commerce.data.database.models.GBCommerceBaseInfos;
import com.obvizo.v2.core.commerce.data.database.models.GBVariant;
import com.obvizo.v2.core.commerce_search.CommerceSearchManagerAPI;
import com.obvizo.v2.core.commerce_search.indicator.CommerceSearchIndicator;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBCommerceSearchResponseData;
import com.obvizo.v2.data.DesignSettings;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * The search section: the products matching the keywords typed in the navbar, two a row (a highlighted one takes
 * the row), the next page at the end of the list; a tap opens the product.
 */
public class CommerceSearchSectionFragment extends CommerceSearchableSectionFragment implements CommerceSearchManagerAPI.OnSearchAPIResponse, GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener {

    /**
     * Only the three-argument constructor sets a keyword; a fragment made with the empty
     * constructor has none and so starts no search by itself.
     */
    private final String mKeyword;
    private GBRecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View mEmptyView;
    private SearchResultsAdapter mAdapter;
    /**
     * The last successful response, which the load-more request continues from; a new search sets
     * it back to null.
     */
    private GBCommerceSearchResponseData mLastResponse;

    public CommerceSearchSectionFragment() {
        mKeyword = null;
    }

    public CommerceSearchSectionFragment(String sectionId, int pageIndex, String keyword) {
        super(sectionId, pageIndex);
        mKeyword = keyword;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The block runs only while mRecyclerView is unset, so the layout, adapter, observer and
        // callbacks are made once per fragment instance rather than on every view creation.
        if (mRecyclerView == null) {
            inflater.inflate(R.layout.commerce_search_results, getLayoutContent(), true);
            mSwipeRefreshLayout = view.findViewById(com.obvizo.v2.R.id.swipe_layout);
            mRecyclerView = view.findViewById(com.obvizo.v2.R.id.list);
            mEmptyView = view.findViewById(com.obvizo.v2.R.id.viewGoneFishingCell);
            GBTextView emptyText = view.findViewById(com.obvizo.v2.R.id.search_empty_text);
            emptyText.setGBSettingsFont(DesignSettings.getGbsettingsSectionsDesignTitlefont(mSectionId, DesignSettings.DesignType.COMMERCE_SEARCH));
            emptyText.setText(Languages.getCommerceFilterNoResults());

            mAdapter = new SearchResultsAdapter(getContext(), mSectionId);
            mAdapter.setOnClickRecyclerAdapterViewListener(this);
            mRecyclerView.setGBAdapter(mAdapter);
            // prices show once the shop's infos are known
            CommerceRepository.getInstance().getCommerceInfos().observe(this, new Observer<GBCommerceBaseInfos>() {
                @Override
                public void onChanged(GBCommerceBaseInfos commerceBaseInfos) {
                    mAdapter.notifyDataSetChanged();
                }
            });
            // Pull-to-refresh stays off for good; load more starts off and is switched on only by
            // a response that has a next page.
            mSwipeRefreshLayout.setRefreshEnabled(false);
            mSwipeRefreshLayout.setLoadMoreEnabled(false);
            mSwipeRefreshLayout.setCallbacks(new SwipeRefreshLayout.Callbacks() {
                @Override
                public void onRefresh() {
                }

                @Override
                public void onLoadMore() {
                    // Continues from the last response, so load more is only enabled once
                    // mLastResponse holds a successful response.
                    CommerceSearchManagerAPI.getInstance().executeLoadMoreRequest(mLastResponse, CommerceSearchSectionFragment.this);
                }
            });

            // The keyword is shown in the navbar's search field and searched right away; without a
            // valid keyword the screen waits for the user to type.
            if (Utils.isStringValid(mKeyword)) {
                mNavbarSearchView.setSearchKeyword(mKeyword);
                mNavbarSearchView.executeSearch();
            }
        }
        return view;
    }

    @Override
    public void onSearchPressed(String searchedString) {
        // Dropping the last response and disabling load more keeps a load more from fetching the
        // next page of the previous keyword while the new search runs.
        mLastResponse = null;
        mSwipeRefreshLayout.setLoadMoreEnabled(false);
        mSwipeRefreshLayout.setRefreshing(true);
        CommerceSearchManagerAPI.getInstance().executeSearchRequest(mSectionId, Settings.getGbsettingsSectionsType(mSectionId), searchedString, this, true);
    }

    @Override
    public void onAPIResponse(GBCommerceSearchResponseData response, boolean isLoadMore) {
        // Both indicators stop for every response, failed ones included, so a failed request never
        // leaves a spinner running.
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setLoadingMore(false);
        // A failed response keeps the current list and mLastResponse; after a new search, load
        // more stays disabled.
        if (!response.isOk()) {
            return;
        }
        mLastResponse = response;
        // A new search replaces the list and a load more appends to it. For example, a first page
        // of 10 gives 10 rows and a second page of 10 gives 20. An empty result adds nothing,
        // which clears the list after a new search.
        mAdapter.addListData(response.isEmptyResult() ? new ArrayList<GBVariant>() : response.getListItems(), !isLoadMore);
        // Uses the adapter's total count, so an empty next page does not show the empty view over
        // results already loaded.
        mEmptyView.setVisibility(mAdapter.getGBItemsCount() == 0 ? View.VISIBLE : View.GONE);
        // Load more stays on while a next page is named and turns off on the last page.
        mSwipeRefreshLayout.setLoadMoreEnabled(Utils.isStringNonNull(response.getNextPage()));
    }

    @Override
    public void onItemClick(View view, GBRecyclerViewIndicator indicator, int position) {
        GBVariant variant = (GBVariant) indicator.getObjectData();
        // The detail screen gets every loaded result, not only the tapped one.
        CatalogProductDetailActivity.ProductDetailsDataExtra extra = new CatalogProductDetailActivity.ProductDetailsDataExtra(variant.id, variant.product.id, mSectionId)
                .setVariants(mAdapter.mVariants);
        CatalogProductDetailActivity.startActivity(getContext(), extra);
    }

    /**
     * The results in a grid of two columns.
     */
    private static class SearchResultsAdapter extends GBBaseRecyclerAdapter<GBVariant> {

        /**
         * The loaded variants in display order: cleared on a refresh, appended to otherwise, kept
         * in step with the indicators added below.
         */
        private final List<GBVariant> mVariants = new ArrayList<>();

        SearchResultsAdapter(Context context, String sectionId) {
            super(context, sectionId);
        }

        @Override
        public void addListData(List<GBVariant> data, boolean refresh) {
            if (refresh) {
                mVariants.clear();
            }
            mVariants.addAll(data);
            List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
            for (GBVariant variant : data) {
                indicators.add(new CommerceSearchIndicator(variant));
            }
            addGBListIndicators(indicators, refresh);
        }

        @Override
        public GBRecyclerLayoutManagerType getLayoutManagerType() {
            return GBRecyclerLayoutManagerType.GRID_LAYOUT;
        }

        @Override
        public int getGBColumnsCount() {
            return 2;
        }
    }
}
