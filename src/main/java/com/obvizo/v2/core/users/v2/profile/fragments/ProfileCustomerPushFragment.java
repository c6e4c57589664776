/*
 * Shows a paged, pull-to-refresh list of push notifications for one section and opens the target
 * of a tapped push. onCreateView builds the navbar, swipe layout and list, then asks DataManager
 * for the first page, allowing a cached answer. DataManager replies through pushsRetrieved or
 * pushsNotRetrieved, which stop the swipe layout's spinner, replace or extend mPushsList, and
 * store the next page number. onRefresh and onLoadMore feed that page number back into the next
 * request, and the click handler reads mPushsList by row position.
 */
package com.obvizo.v2.core.users.v2.profile.fragments;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.GBPush;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.v2.profile.adapters.ProfileCustomerPushsListAdapter;
import com.obvizo.v2.data.DesignSettings;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ProfileCustomerPushFragment extends SimpleNavbarFragment implements SwipeRefreshLayout.Callbacks, IDataManager.PushsListener {
    /** Members */
    private static final String TAG = ProfileListCustomerFragment.class.getSimpleName();

    /**
     * Page to ask for next. It starts at 1, is reset to 1 by onRefresh and is overwritten by
     * container.nextPage after each successful load, where -1 turns load-more off.
     */
    private int mPage = 1;

    /**
     * Rows shown by the list. They are cleared when a refresh or a non-load-more result arrives
     * and appended to on load-more.
     */
    private ArrayList<GBPush> mPushsList = new ArrayList<>();

    private ListView mPushsListView;
    private ProfileCustomerPushsListAdapter mAdapter;
    private SwipeRefreshLayout mSwipeLayout;

    public ProfileCustomerPushFragment() {
    }

    /**
     * Used by newInstance only; the system recreates fragments through the public no-argument
     * constructor, which is why the section id is also put into the arguments.
     */
    private ProfileCustomerPushFragment(String sectiodId) {
        super(sectiodId,-1);
    }


    /** Access */

    public static Fragment newInstance(String sectionId) {
        Fragment accountDetailFragment = new ProfileCustomerPushFragment(sectionId);
        Bundle args = new Bundle();
        args.putString("sectionId", sectionId);
        accountDetailFragment.setArguments(args);
        return accountDetailFragment;
    }

    /** Override */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the section id from the arguments written by newInstance, so it is also set
        // after recreation.
        mSectionId = getArguments().getString("sectionId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // Content
        inflater.inflate(R.layout.common_listview_fragment, getContentView(), true);

        // Navbar
        showBackButton(false);
        showMenuButton(false);
        showHomeButton(false);
        // The back button finishes the hosting activity instead of popping a fragment, using the
        // lateral back animations.
        mNavbar.addLeftButton(CommonNavbarButton.createBackButton(getActivity(), mSectionId), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
                getActivity().finish();
            }
        });
        mNavbar.setTitle(Languages.getPushNotifications(), true);
        mNavbar.removeRightButtons();

        // SwipeLayout
        mSwipeLayout = (SwipeRefreshLayout) rootView.findViewById(com.obvizo.v2.R.id.swipe_layout);
        mSwipeLayout.initUI("", SettingsConstants.CategoryTemplate.NONE, NavbarSettings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
        mSwipeLayout.setCallbacks(this);

        // ListView
        mPushsListView = (ListView) rootView.findViewById(com.obvizo.v2.R.id.list);
        UiUtils.reinitListView(mPushsListView);
        int backgroundColor = UiUtils.addOpacity(
                DesignSettings.getGbsettingsSectionsDesignPushListbackgroundcolor(mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE),
                DesignSettings.getGbsettingsSectionsDesignPushListbackgroundopacity(mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE));
        mPushsListView.setBackgroundColor(backgroundColor);
        // The top padding equals the navbar height, so the first row starts below the navbar,
        // which stays over the list and is tied to its scrolling.
        mPushsListView.setPadding(0, mNavbar.getNavBarHeight(), 0, 0);
        mPushsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                GBPush pushSelected = mPushsList.get(i);
                final String pushSelectedSectionId = pushSelected.getSectionId();
                final String pushSelectedItemId = pushSelected.getItemId();
                String pushSelectedUrl = pushSelected.getUrl();

                // A section id wins over the push's own URL. For example, section "12" with item
                // "7" builds the custom scheme followed by "section=12&item=7", and with no item
                // it builds only "section=12".
                if (Utils.isStringValid(pushSelectedSectionId)) {
                    pushSelectedUrl = CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "section=" + pushSelectedSectionId;
                    if (Utils.isStringValid(pushSelectedItemId))
                        pushSelectedUrl += "&item=" + pushSelectedItemId;
                }

                // With neither a section id nor a valid URL, the tap does nothing.
                if (!Utils.isStringValid(pushSelectedUrl))
                    return;

                // The app's link manager gets the URL first, and only when it returns false is the
                // URL opened in the internal browser.
                if (!GBLinksManager.instance().processInternalLink(pushSelectedUrl, GBLinkContextBundle.createWebviewContext(getActivity(), pushSelectedUrl, mSectionId))) {
                    IntentUtils.openInternalBrowser(null, pushSelectedUrl, new WeakReference<>(getActivity()));
                }
            }
        });
        // Adapter
        mAdapter = new ProfileCustomerPushsListAdapter(this, mSectionId);
        mPushsListView.setAdapter(mAdapter);

        attachNavbarToScroll(mPushsListView);

        // The first load is not a load-more and may be served from cache.
        loadPushs(false, true);

        return rootView;
    }

    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }


    @Override
    public void pushsRetrieved(IDataManager.PushsContainer container) {
        // A refresh result replaces the list, a load-more result appends to it, and any other
        // result replaces the list unless the container marks it as load-more.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
            getmListItems().clear();
        } else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        } else if (!container.isLoadMore) {
            getmListItems().clear();
        }

        // A nextPage of -1 disables load-more. Any other value becomes the page used by the next
        // onLoadMore.
        mPage = container.nextPage;
        mSwipeLayout.setLoadMoreEnabled((mPage != -1));

        getmListItems().addAll(container.pushs);
        ((BaseAdapter) mPushsListView.getAdapter()).notifyDataSetChanged();

        if (!container.isLoadMore) {
            mPushsListView.setDescendantFocusability(ListView.FOCUS_AFTER_DESCENDANTS);
        }
    }

    @Override
    public void pushsNotRetrieved() {
        // On failure only the spinner is stopped, and the list and mPage stay as they were, so a
        // later load-more asks for the same page again.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        } else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        }
    }

    public ArrayList<GBPush> getmListItems() {
        return mPushsList;
    }

    @Override
    public void onRefresh() {
        final StatsManager statsManager = StatsManager.getInstance();
        statsManager.trackEvent("Section", "Refreshed", Settings.getGbsettingsSectionsTitle(mSectionId));
        // Resetting to page 1 before loading makes the refresh ask for the first page. The cache
        // flag is false so the data is fetched fresh, and pushsRetrieved then clears the old rows
        // because the layout is still refreshing.
        mPage = 1;
        loadPushs(false, false);
    }

    @Override
    public void onLoadMore() {
        // Asks for the page stored by the last successful result.
        loadPushs(true, false);
    }

    private void loadPushs(boolean isLoadMore, boolean isFromCache) {
        // The fragment is passed as the listener, so the answer comes back through pushsRetrieved
        // or pushsNotRetrieved.
        DataManager.instance().getCommercePushs(this, mSectionId, mPage, isLoadMore, isFromCache, true, true);
    }
}
