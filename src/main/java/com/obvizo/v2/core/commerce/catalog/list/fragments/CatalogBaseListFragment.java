/*
 * Abstract fragment that shows one catalog section's product variants in a recycler list with
 * pull-to-refresh and load-more. onCreate gets a section-keyed CatalogViewModel, registers
 * LiveData observers on it, and asks the subclass for the adapter. onCreateView builds the views
 * once and reuses them. Variant lists flow from the view model into the adapter through
 * onVariantsLoaded. Swipe gestures call reloadList or loadMore, a filter change scrolls to the top
 * and reloads, and tapping an item opens the product detail screen with the adapter's variants.
 */
package com.obvizo.v2.core.commerce.catalog.list.fragments;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.commerce.catalog.detail.activities.CatalogProductDetailActivity;
import com.obvizo.v2.core.commerce.catalog.list.adapters.CatalogListBaseAdapter;
import com.obvizo.v2.core.commerce.catalog.list.filters.views.CatalogFilterFloatingButtonContainer;
import com.obvizo.v2.core.commerce.catalog.list.views.CatalogFilterCircleBandContainer;
import com.obvizo.v2.core.commerce.data.database.models.GBCommerceBaseInfos;
import com.obvizo.v2.core.commerce.data.database.models.GBVariant;
import com.obvizo.v2.core.commerce.data.requests.data.CommerceFilters;
import com.obvizo.v2.core.commerce.data.viewmodels.CatalogViewModel;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.List;

public abstract class CatalogBaseListFragment extends SimpleNavbarFragment implements GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener{

    private static final String TAG = CatalogListCardFragment.class.getSimpleName();

    //Views
    protected GBRecyclerView mRecyclerView;
    private GoneFishingCell mGoneFishingCell;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    //Adapter
    protected CatalogListBaseAdapter mRecyclerAdapter;

    //Filters
    private CatalogFilterFloatingButtonContainer mFilterButton;
    private CatalogFilterCircleBandContainer mFilterCircleBandContainer;

    /**
     * Shared through the activity and keyed by section id, so fragments of the same section in one
     * activity get the same instance and its loaded state.
     */
    protected CatalogViewModel mViewModel;

    private ViewGroup mListContainer;
    /**
     * Set on the first onCreateView and kept afterwards, so a non-null viewMainContainer means the
     * views are already built.
     */
    private ViewGroup viewParentView, viewMainContainer;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The observers registered here use the fragment as lifecycle owner, so LiveData delivers
        // to them only once it is started, which is after onCreateView has assigned the views they
        // use.
        initializeData();
        mRecyclerAdapter = generateAdapter();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // build the views only once, later calls reuse them
        if(viewMainContainer == null) {
            mLocalCategoryEnabled = false;
            viewParentView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

            // With attachToRoot true, inflate returns the root, so viewMainContainer is the
            // content view and the lookups below search the whole content area.
            viewMainContainer = (ViewGroup) inflater.inflate(R.layout.catalog_list_products, getContentView(), true);

            mSwipeRefreshLayout = viewMainContainer.findViewById(com.obvizo.v2.R.id.swipe_layout);

            mRecyclerView = viewMainContainer.findViewById(com.obvizo.v2.R.id.list);
            mGoneFishingCell = viewMainContainer.findViewById(com.obvizo.v2.R.id.viewGoneFishingCell);
            mFilterButton = viewMainContainer.findViewById(com.obvizo.v2.R.id.filter_button_container);
            mListContainer = viewMainContainer.findViewById(com.obvizo.v2.R.id.list_container);
            mFilterCircleBandContainer = viewMainContainer.findViewById(com.obvizo.v2.R.id.filter_circle_band_container);

            initFilterLayout();

            // onCreate normally creates the adapter already, so a new one is made here only if it
            // is still null.
            if(mRecyclerAdapter == null) {
                mRecyclerAdapter = generateAdapter();
            }

            mRecyclerAdapter.setOnClickRecyclerAdapterViewListener(this);
            mRecyclerView.setGBAdapter(mRecyclerAdapter);
            attachNavbarToScroll(mRecyclerView);

            mSwipeRefreshLayout.setCallbacks(new SwipeRefreshLayout.Callbacks() {
                @Override
                public void onRefresh() {
                    mViewModel.reloadList(false);
                }

                @Override
                public void onLoadMore() {
                    mViewModel.loadMore();
                }
            });

            // The section title is set only for sections that are not on the root, and the navbar
            // alignment setting decides whether it is centred.
            if(!Settings.isSectionOnRoot(mSectionId)){
                // title
                mNavbar.setTitle(Settings.getGbsettingsSectionsTitle(mSectionId),
                        NavbarSettings.getGbsettingsSectionsNavbarHorizontalalign(mSectionId) == SettingsConstants.HorizontalAlign.CENTER);
            }

        }

        // Track section
        StatsManager.getInstance().trackViewItemList(Settings.getGbsettingsSectionsTitle(mSectionId));
        // Returns the view built by the superclass, which holds the navbar and the content view
        // filled above.
        return viewParentView;
    }

    @Override
    public void onItemClick(View view, GBRecyclerViewIndicator holder, int position) {
        // Assumes every bound item holds a GBVariant, and takes both the variant id and its
        // product id from it.
        GBVariant variant = (GBVariant) holder.getObjectData();
        displayProductDetailsScreen(variant.id, variant.product.id);
    }

    private void initializeData() {
        // Using mSectionId as the key keeps each section's list and filters separate within the
        // same activity.
        mViewModel = ViewModelProviders.of(getActivity()).get(mSectionId, CatalogViewModel.class);
        mViewModel.initialize(mSectionId);

        mViewModel.getCommerceBaseInfos().observe(this, new Observer<GBCommerceBaseInfos>() {
            @Override
            public void onChanged(GBCommerceBaseInfos GBCommerceBaseInfos) {
                mRecyclerAdapter.setCommerceBaseInfos(GBCommerceBaseInfos);
            }
        });

        mViewModel.getVariantsList().observe(this, new Observer<List<GBVariant>>() {
            @Override
            public void onChanged(List<GBVariant> gbVariants) {
                onVariantsLoaded(gbVariants);
                // Load-more is re-checked after every list emission, so the gesture turns off once
                // the view model reports no further pages.
                mSwipeRefreshLayout.setLoadMoreEnabled(mViewModel.hasMorePages());
            }
        });

        mViewModel.getCatalogListRepository().getIsLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoading) {
                // When loading stops, both indicators are cleared. When loading starts on an empty
                // list, for example the first load with 0 items, the full refresh spinner is
                // shown. Loading with items already shown leaves the spinner alone.
                if(!isLoading) {
                    mSwipeRefreshLayout.setLoadingMore(false);
                    mSwipeRefreshLayout.setRefreshing(false);
                }else if(mRecyclerAdapter.getGBItemsCount() == 0) {
                    mSwipeRefreshLayout.setRefreshing(true);
                }
            }
        });

        mViewModel.getCatalogFilters().observe(this, new Observer<CommerceFilters>() {
            @Override
            public void onChanged(CommerceFilters commerceFilters) {
                // Runs only while filters are not disabled. It updates the counter, then scrolls
                // to position 0 before reloading so the filtered results show from the top.
                if(!mViewModel.getmIsFiltersDisabled().getValue()) {
                    setFiltersCounter(commerceFilters.getFiltersCount());
                    mRecyclerView.scrollToPosition(0) ;
                    mViewModel.reloadList(true);
                }
            }
        });

        GBNetworkManager.instance().mHasNetworkConnectionLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean hasNetwork) {
                // Only a regained connection redraws every cell; a loss of connection is ignored.
                if(hasNetwork) {
                    if (mRecyclerAdapter != null) {
                        mRecyclerAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        // Runs after every observer above is registered, so they are already in place for any
        // emission it causes.
        mViewModel.cleanFilters();
    }

    private void setFiltersCounter(int filtersCount) {
        // The counter is updated only when filters are on for the section, and only for the
        // FLOATING and CIRCLEBAND templates; any other template does nothing.
        if (Settings.getGbsettingsSectionsFiltersEnabled(mSectionId)) {
            switch (Settings.getGbsettingsSectionsFiltersTemplate(mSectionId)) {
                case FLOATING:
                    mFilterButton.setFiltersCounter(filtersCount);
                    break;
                case CIRCLEBAND:
                    mFilterCircleBandContainer.setFilterCounter(filtersCount);
                    break;
            }

        }
    }

    private void initFilterLayout() {
        Settings.getGbsettingsSectionsFiltersEnabled(mSectionId);

        // filter views are always hidden
        mFilterCircleBandContainer.setVisibility(View.GONE);
        mFilterButton.setVisibility(View.GONE);
    }

    /**
     * Subclasses may override this to change how each emitted list reaches the adapter; it does
     * nothing if no adapter exists yet.
     */
    protected void onVariantsLoaded(List<GBVariant> variants) {
        if(mRecyclerAdapter != null) {
            mRecyclerAdapter.addListData(variants, true);
        }
    }

    /**
     * Called from onCreate and again from onCreateView if the adapter is still null; the adapter
     * it returns must accept GBVariant items.
     */
    abstract protected CatalogListBaseAdapter generateAdapter();

    protected void displayProductDetailsScreen(String variantId, String productId){
        // Passes the adapter's full variant list with the section id, so the detail screen gets
        // the whole loaded list and not just the tapped variant.
        CatalogProductDetailActivity.ProductDetailsDataExtra extra = new CatalogProductDetailActivity.ProductDetailsDataExtra(variantId, productId, mSectionId)
                .setVariants(mRecyclerAdapter.getListVariants());
        CatalogProductDetailActivity.startActivity(getContext(), extra);
    }
}
