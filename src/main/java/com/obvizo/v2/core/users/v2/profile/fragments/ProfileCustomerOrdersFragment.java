/*
 * Shows a customer's orders for one commerce profile section as a paged list, with
 * pull-to-refresh, load-more and an empty-state panel. The fragment fetches a section-keyed order
 * view model from its activity and sets up its first page. It then observes three LiveData streams
 * from that model: base infos feed the adapter, order lists feed the adapter and empty state, and
 * the loading flag drives the refresh and load-more indicators. Refresh and load-more gestures
 * call back into the same view model, each asking for pages of 10.
 */
package com.obvizo.v2.core.users.v2.profile.fragments;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.commerce.data.database.models.GBCommerceBaseInfos;
import com.obvizo.v2.core.commerce.data.database.models.GBOrder;
import com.obvizo.v2.core.commerce.data.viewmodels.OrderViewModel;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBButtonIcon;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.users.v2.profile.adapters.ProfileCustomerOrdersListAdapter;
import com.obvizo.v2.data.DesignSettings;

import java.util.List;

public class ProfileCustomerOrdersFragment extends ProfileCustomerDetailBaseFragment {

    /************
     * Members
     ************/

    private static final String TAG = "ProfileCustomerOrdersFragment";
    /**
     * Fetched from the activity's ViewModelProvider under the section id as key, so fragments of
     * one activity that share a section id get the same instance.
     */
    protected OrderViewModel mViewModel;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private ProfileCustomerOrdersListAdapter mAdapter;

    /**
     * Shown only while the adapter reports zero items after an order list arrives; hidden
     * otherwise.
     */
    private View emptyContainerView;

    public ProfileCustomerOrdersFragment() {
    }

    public ProfileCustomerOrdersFragment(String sectionId) {
        super(sectionId);
    }

    /************
     * Override
     ************/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shop_orders_list, container, false);
        // The adapter outlives a recreated view because it is only built when null, so rows
        // already loaded stay in place when the view is inflated again.
        if (mAdapter == null) {
            mAdapter = new ProfileCustomerOrdersListAdapter(getActivity(), mSectionId);
        }
        view.setBackgroundColor(UiUtils.addOpacity(
                DesignSettings.getGbsettingsSectionsDesignOrderListbackgroundcolor(mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE),
                DesignSettings.getGbsettingsSectionsDesignOrderListbackgroundopacity(mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE)));

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(com.obvizo.v2.R.id.swipe_layout);
        GBRecyclerView mRecyclerView = (GBRecyclerView) view.findViewById(com.obvizo.v2.R.id.orders_recycler);
        emptyContainerView = view.findViewById(com.obvizo.v2.R.id.empty_container);
        // The spinner starts on before any data arrives; the loading observer turns it off once
        // the repository reports it is no longer loading.
        mSwipeRefreshLayout.setRefreshing(true);

        // Init View Model
        mViewModel = ViewModelProviders.of(getActivity()).get(mSectionId, OrderViewModel.class);
        // The page size of 10 matches the sizes passed to reloadList and loadMore below, so every
        // page request uses the same size.
        mViewModel.initialize(mSectionId, 10);

        mViewModel.getCommerceBaseInfos().observe(this, new Observer<GBCommerceBaseInfos>() {
            @Override
            public void onChanged(GBCommerceBaseInfos GBCommerceBaseInfos) {
                // The adapter receives each base-info update directly and keeps it for rendering
                // order rows.
                mAdapter.setCommerceBaseInfos(GBCommerceBaseInfos);
            }
        });

        mViewModel.getOrdersList().observe(this, new Observer<List<GBOrder>>() {
            @Override
            public void onChanged(List<GBOrder> orders) {
                onOrdersLoaded(orders);
                // Load-more is re-enabled or disabled after every list emission, so the bottom
                // loader stops being offered once the view model reports no further pages.
                mSwipeRefreshLayout.setLoadMoreEnabled(mViewModel.hasMorePages());
            }
        });
        mViewModel.getCatalogListRepository().getIsLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoading) {
                // When loading ends, both indicators are cleared. When loading starts, the full
                // refresh spinner appears only if the adapter holds no items, so paging past
                // existing rows does not cover them with a refresh spinner.
                if (!isLoading) {
                    mSwipeRefreshLayout.setLoadingMore(false);
                    mSwipeRefreshLayout.setRefreshing(false);
                } else if (mAdapter.getGBItemsCount() == 0) {
                    mSwipeRefreshLayout.setRefreshing(true);
                }
            }
        });

        UiUtils.reinitRecyclerView(mRecyclerView);
        // The navbar height is added on top of the layout's own top padding so the first order row
        // starts below the navbar. Each onCreateView inflates a fresh view, so the padding is not
        // added twice.
        mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(), mRecyclerView.getPaddingTop() + NavbarUtils.getNavbarHeight(mSectionId),
                mRecyclerView.getPaddingRight(), mRecyclerView.getPaddingBottom());
        mRecyclerView.setAdapter(mAdapter);

        // Navbar Scroll Animation
        if (getActivity() != null && getActivity() instanceof GBNavbarActivity) {
            // The navbar hide-on-scroll animation is wired only when the host activity is a
            // GBNavbarActivity; a threshold of 0 makes it react to any scroll distance.
            new NavbarScrollHelper.Builder(((GBNavbarActivity) getActivity()).getNavbarView())
                    .setAnimThreshold(0)
                    .setRecycler(mRecyclerView)
                    .build();
        }

        mSwipeRefreshLayout.setCallbacks(new SwipeRefreshLayout.Callbacks() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh asks the view model to reload from the start with the same
                // page size of 10.
                mViewModel.reloadList(10);
            }

            @Override
            public void onLoadMore() {
                mViewModel.loadMore(10);
            }
        });

        // This must run after emptyContainerView is assigned above, since every lookup inside it
        // goes through that container.
        initEmptyViewUI();

        return view;
    }


    /************
     * Private
     ************/

    private void initEmptyViewUI() {
        // Text
        GBTextView emptyTextView = (GBTextView) emptyContainerView.findViewById(com.obvizo.v2.R.id.empty_textview);
        emptyTextView.setGBSettingsFont(DesignSettings.getGbsettingsSectionsDesignOrderNoordertitlefont(
                mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE));
        emptyTextView.setText(Languages.getShopProfileNoOrders());

        // Icon
        ImageView iconImageView = (ImageView) emptyContainerView.findViewById(com.obvizo.v2.R.id.empty_icon_imageview);
        iconImageView.setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.ic_profile_shop_order_icon));
        iconImageView.setColorFilter(DesignSettings.getGbsettingsSectionsDesignOrderNoordericoncolor(
                mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE));

        // Button
        GBButtonIcon continueShoppingButton = (GBButtonIcon) emptyContainerView.findViewById(com.obvizo.v2.R.id.empty_action_button);
        // The button is styled at level 1 using the section's shop-button design; horizontal
        // padding is then set, with zero vertical padding.
        continueShoppingButton.styleButtonWithLevel(1,
                DesignSettings.getGbsettingsSectionsDesignOrderShopbutton(
                        mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE));
        continueShoppingButton.setText(Languages.getProfileContinueShopping());
        continueShoppingButton.setPadding(getResources().getDimensionPixelOffset(R.dimen.profile_shop_address_padding),
                0,
                getResources().getDimensionPixelOffset(R.dimen.profile_shop_address_padding), 0);
        continueShoppingButton.setOnClickListener(continueShopping);
    }

    private View.OnClickListener continueShopping = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Leaves the profile and navigates to the root of the app's link hierarchy.
            GBLinksManager.instance().navigateToRoot(getContext());
        }
    };

    protected void onOrdersLoaded(List<GBOrder> orderItems) {
        if (mAdapter != null) {
            // Each emitted list is passed to the adapter as a whole; the empty state is then
            // decided from the adapter's resulting item count.
            mAdapter.addListData(orderItems, true);

            // For example, an emission with zero orders leaves getItemCount at 0, so the empty
            // panel becomes visible; a later emission with 3 orders hides it again.
            if (mAdapter.getItemCount() != 0) {
                emptyContainerView.setVisibility(View.GONE);
            } else {
                emptyContainerView.setVisibility(View.VISIBLE);
            }
        }
    }
}
