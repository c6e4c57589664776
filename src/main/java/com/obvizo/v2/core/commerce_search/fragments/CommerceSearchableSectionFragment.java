/*
 * Builds the shared screen for commerce sections that search from the navbar. On first creation it
 * inflates the search layout under the navbar, styles the recent-search list from the section's
 * design settings and puts a search view where the navbar title was. Search focus, keyboard
 * visibility and taps outside text fields all show or hide the recent-search list and switch the
 * navbar overlay between two tints. A layout listener on the activity's content view detects the
 * keyboard; onDestroy removes it.
 */
package com.obvizo.v2.core.commerce_search.fragments;

import android.graphics.Color;
import android.os.Bundle;
import androidx.appcompat.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.v2.core.commerce_search.CommerceSearchActivity;
import com.obvizo.v2.core.commerce_search.views.CommerceNavbarSearchView;
import com.obvizo.v2.core.commerce_search.views.CommerceRecentSearchCellView;
import com.obvizo.v2.core.commerce_search.views.CommerceRecentSearchContainerView;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.data.DesignSettings;
import com.obvizo.v2.data.Settings;

/**
 * Base fragment for all commerce sections using a search bar
 *
 */
public abstract class CommerceSearchableSectionFragment extends SimpleNavbarFragment implements CommerceNavbarSearchView.OnSearchListener, CommerceRecentSearchContainerView.OnRecentSearchSelectedListener {

    private static final String TAG = CommerceSearchableSectionFragment.class.getSimpleName();

    /**
     * Cached root view, so later onCreateView calls return the same hierarchy without building it
     * again.
     */
    private View mFragmentLayout;

    private ViewGroup mLayoutContent;
    /**
     * Last keyboard state seen by the layout listener, so visibility changes are reported only on
     * transitions.
     */
    private boolean isKeyboardOpen = false;
    protected CommerceNavbarSearchView mNavbarSearchView;
    protected CommerceRecentSearchContainerView mRecentSearchContainerView;
    private int mNavbarBackgroundColorOnFocus;
    private int mNavbarBackgroundColorOffFocus;
    /**
     * When true, the next keyboard opening does not show the recent-search list. It is reset to
     * false whenever the keyboard is reported hidden.
     */
    public boolean isOpenWithKeyword = false;
    private View mActivityRootView;
    private ViewTreeObserver.OnGlobalLayoutListener mKeyboardLayoutListener;

    public CommerceSearchableSectionFragment() {
    }

    public CommerceSearchableSectionFragment(String title, int sectionId) {
        super(title, sectionId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup runs once per fragment instance because the layout is kept in mFragmentLayout.
        if (mFragmentLayout == null) {
            LayoutInflater layoutInflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.Theme_AppCompat_NoActionBar));
            mFragmentLayout = super.onCreateView(layoutInflater, container, savedInstanceState);

            layoutInflater.inflate(com.PopularMusikBlackPink.myapp.R.layout.commerce_searchable_section_base_layout, getContentView(), true);
            // Top padding equal to the navbar height keeps the content from starting underneath
            // the navbar.
            getContentView().setPadding(0, mNavbar.getNavBarHeight(), 0, 0);
            mLayoutContent = (ViewGroup) mFragmentLayout.findViewById(com.obvizo.v2.R.id.layout_content);
            mRecentSearchContainerView = (CommerceRecentSearchContainerView) mFragmentLayout.findViewById(com.obvizo.v2.R.id.recent_search_container);
            //init recent search UI
            CommerceRecentSearchContainerView.UIParams searchInitUIParams = new CommerceRecentSearchContainerView.UIParams();
            searchInitUIParams.titleColor = DesignSettings.getGbsettingsSectionsDesignSalePriceFont(mSectionId, DesignSettings.DesignType.COMMERCE_SEARCH).getColor();
            searchInitUIParams.listBackgroundColor = DesignSettings.getGbsettingsSectionsDesignListbackgroundcolor(mSectionId, DesignSettings.DesignType.COMMERCE_SEARCH);
            searchInitUIParams.listBackgroundColorOpacity = DesignSettings.getGbsettingsSectionsDesignListbackgroundopacity(mSectionId, DesignSettings.DesignType.COMMERCE_SEARCH);
            searchInitUIParams.separatorColor = DesignSettings.getGbsettingsSectionsDesignSeparatorcolor(mSectionId, DesignSettings.DesignType.COMMERCE_SEARCH);
            // A list background colour of 0 switches to the section's background gradient. The
            // global background colour is then used at full opacity.
            if (searchInitUIParams.listBackgroundColor == 0) {
                //If listBackgroundColor == 0 , use gradient
                searchInitUIParams.backgroundGradient = Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId);
                searchInitUIParams.listBackgroundColor = Settings.getGbsettingsBackgroundcolor();
                searchInitUIParams.listBackgroundColorOpacity = 1f;
            }
            searchInitUIParams.searchCellUIParams = new CommerceRecentSearchCellView.SearchCellUIParams();
            searchInitUIParams.searchCellUIParams.mTitlefont = DesignSettings.getGbsettingsSectionsDesignTitlefont(mSectionId, DesignSettings.DesignType.COMMERCE_SEARCH);
            searchInitUIParams.searchCellUIParams.mTitlefont.setSize(0);
            searchInitUIParams.searchCellUIParams.mDividerColor = DesignSettings.getGbsettingsSectionsDesignSeparatorcolor(mSectionId, DesignSettings.DesignType.COMMERCE_SEARCH);
            searchInitUIParams.searchCellUIParams.mBackgroundColor = DesignSettings.getGbsettingsSectionsDesignListbackgroundcolorWithOpacity(mSectionId, DesignSettings.DesignType.COMMERCE_SEARCH);
            mRecentSearchContainerView.initUI(mSectionId, searchInitUIParams);
            mRecentSearchContainerView.setOnRecentSearchSelectedListener(this);

            //init navbar
            mNavbar.removeRightButtons();
            mNavbar.getTitle().setVisibility(View.GONE);
            mNavbar.getTitleImage().setVisibility(View.GONE);
            // Back and menu buttons are changed only when hosted by CommerceSearchActivity; other
            // hosts keep the base fragment's buttons.
            if (getActivity() != null && getActivity() instanceof CommerceSearchActivity) {
                showBackButton(true);
                showMenuButton(false);
            }
            //Set the navbar background for search Focus on/off
            int navbackgroundColor = NavbarSettings.getGbsettingsNavbarBackgroundcolor() < Color.parseColor("#666666") ? Color.BLACK : Color.WHITE;
            mNavbarBackgroundColorOnFocus = UiUtils.addOpacity(navbackgroundColor, 0.18f);
            mNavbarBackgroundColorOffFocus = UiUtils.addOpacity(navbackgroundColor, 0.1f);

            //Listen keyboard's visibility
            setListenerKeyboardVisibility();

            //Hide soft key board when click outside the edit text view
            setupUITouches(mFragmentLayout);

            //init search view
            mNavbarSearchView = new CommerceNavbarSearchView(getContext());
            mNavbarSearchView.initUI(mSectionId, this);
            mNavbar.addLeftView(mNavbarSearchView);

            // The cast assumes addLeftView gave the search view LinearLayout parameters; any other
            // type throws ClassCastException.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mNavbarSearchView.getLayoutParams();
            params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            mNavbarSearchView.setLayoutParams(params);
        }
        return mFragmentLayout;
    }

    /**
     * Set up listener for actions when hiding keyboard after clicking out of EditText view
     */
    public void setupUITouches(View view) {
        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            // Making every non-text view focusable lets the touched view take focus away from the
            // search field through requestFocus.
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    UiUtils.hideSoftKeyboard(getActivity());
                    onKeyboardVisibilityChanged(false);
                    v.requestFocus();
                    // Returning false leaves the touch unconsumed, so the view's own click or
                    // scroll handling still runs.
                    return false;
                }
            });
        }

        // Walks the whole tree recursively, so every nested non-EditText view hides the keyboard
        // on touch.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);

                setupUITouches(innerView);
            }
        }
    }

    @Override
    public void onSearchFocusChanged(boolean hasFocus) {
        // Focus changes show or hide the list whatever isOpenWithKeyword says, unlike the keyboard
        // path below.
        if (hasFocus) {
            mRecentSearchContainerView.setVisibility(View.VISIBLE);
            mNavbar.setBackgroundOverlayColor(mNavbarBackgroundColorOnFocus);
        } else {
            mRecentSearchContainerView.setVisibility(View.GONE);
            mNavbar.setBackgroundOverlayColor(mNavbarBackgroundColorOffFocus);

        }
    }

    /**
     * Called when keyboard is shown or hidden
     */
    private void onKeyboardVisibilityChanged(boolean visible) {
        // Shows the list only for a keyboard opening that did not come with a keyword. Any other
        // call hides it and clears focus from the search field.
        if (visible && !isOpenWithKeyword) {
            mRecentSearchContainerView.setVisibility(View.VISIBLE);
            mNavbar.setBackgroundOverlayColor(mNavbarBackgroundColorOnFocus);
        } else {
            mRecentSearchContainerView.setVisibility(View.GONE);
            mNavbar.setBackgroundOverlayColor(mNavbarBackgroundColorOffFocus);
            mNavbarSearchView.getEditText().clearFocus();
            mNavbarSearchView.clearFocus();
            // Consumed here, so only one keyboard opening is suppressed per setting of the flag.
            isOpenWithKeyword = false;
        }
    }

    @Override
    public void onRecentSearchClick(String searchKeyword) {
        // Puts the chosen keyword in the search field and hides the list before running the
        // search.
        mNavbarSearchView.setSearchKeyword(searchKeyword);
        mRecentSearchContainerView.setVisibility(View.GONE);
        mNavbarSearchView.executeSearch();
    }

    private void setListenerKeyboardVisibility() {
        final View activityRootView = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        mActivityRootView = activityRootView;
        mKeyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The content view shrinks when the soft keyboard takes screen space, so the
                // difference from the root view height estimates the keyboard height. For example,
                // a root of 1920 and content of 1100 give 820, which counts as open; equal heights
                // give 0, which counts as closed.
                int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                if (heightDiff > 100) { // if more than 100 pixels, its probably a keyboard...
                    // onGlobalLayout fires on every layout pass, so the callback runs only when
                    // the state flips.
                    if (!isKeyboardOpen) {
                        onKeyboardVisibilityChanged(true);
                    }
                    isKeyboardOpen = true;
                } else if (isKeyboardOpen) {
                    onKeyboardVisibilityChanged(false);
                    isKeyboardOpen = false;
                }
            }
        };
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(mKeyboardLayoutListener);
    }

    @Override
    public void onDestroy() {
        // The listener sits on the activity's content view, which can outlive this fragment.
        // Without removing it, layout passes would keep calling into a destroyed fragment.
        if (mActivityRootView != null && mKeyboardLayoutListener != null) {
            mActivityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(mKeyboardLayoutListener);
        }
        super.onDestroy();
    }

    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }

    /**
     * Container inside the inflated base layout where subclasses are expected to add their section
     * content; null until onCreateView has run.
     */
    public ViewGroup getLayoutContent() {
        return mLayoutContent;
    }

}
