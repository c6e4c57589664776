package com.obvizo.v2.core.common.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.data.Settings;

/**
 * A section's screen under a navigation bar. Subclasses call super.onCreateView first, inflate their layout into
 * {@link #getContentView()} and return the root it gave; the bar lies over the content, which pads itself by
 * mNavbar.getNavBarHeight().
 */
public class SimpleNavbarFragment extends Fragment {

    private static final String ARG_SECTION_ID = "sectionId";
    private static final String ARG_PAGE_INDEX = "pageIndex";

    protected String mSectionId;
    protected CommonNavbar mNavbar;
    /** whether the section shows categories of its own under the bar; no section of this app does */
    protected boolean mLocalCategoryEnabled;

    private ViewGroup mContentView;
    private CommonNavbarButton mBackButton;
    private CommonNavbarButton mHomeButton;
    /** the back button's wish of a caller who asked before the bar was made */
    private Boolean mBackButtonWish;

    public SimpleNavbarFragment() {
    }

    /**
     * The section goes into the arguments so that the no-arg constructor can get it back after
     * recreation. It is read back right away so mSectionId is usable before onCreate.
     */
    public SimpleNavbarFragment(String sectionId, int pageIndex) {
        Bundle arguments = new Bundle();
        arguments.putString(ARG_SECTION_ID, sectionId);
        arguments.putInt(ARG_PAGE_INDEX, pageIndex);
        setArguments(arguments);
        recoverBundle(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fields are empty and the section comes back from the arguments.
        recoverBundle(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.simple_navbar_fragment, container, false);
        // Each call builds a new bar. Older button references belong to the previous bar, and
        // clearing them lets the buttons be added to this one.
        mBackButton = null;
        mHomeButton = null;
        mContentView = root.findViewById(R.id.navbar_fragment_content);
        mNavbar = root.findViewById(R.id.navbar_fragment_navbar);
        mNavbar.initUI(mSectionId, isNavbarCollapsed());
        mNavbar.setTitle(Settings.getGbsettingsSectionsTitle(mSectionId), true);
        // A wish made before the bar existed wins over the default. By default, sections off the
        // root show a back button.
        showBackButton(mBackButtonWish != null ? mBackButtonWish : !Settings.isSectionOnRoot(mSectionId));
        return root;
    }

    protected ViewGroup getContentView() {
        return mContentView;
    }

    /**
     * Slides the bar away while the view scrolls down: a list or an observable scroll or web view.
     */
    protected void attachNavbarToScroll(View view) {
        // Views of any other kind are ignored and the bar stays in place.
        NavbarScrollHelper.Builder builder = new NavbarScrollHelper.Builder(mNavbar).setAnimThreshold(getTemplateNavbarAnimationThreshold());
        if (view instanceof RecyclerView) {
            builder.setRecycler((RecyclerView) view).build();
        } else if (view instanceof ObservableScrollView) {
            builder.setScrollView((ObservableScrollView) view).build();
        } else if (view instanceof ObservableWebView) {
            builder.setWebview((ObservableWebView) view).build();
        }
    }

    /**
     * The root of this app is a tab bar, which stands for the menu: the bar has no menu button to show.
     */
    public void showMenuButton(boolean show) {
    }

    public void showBackButton(boolean show) {
        // Before the view exists the wish is kept and onCreateView applies it.
        if (mNavbar == null) {
            mBackButtonWish = show;
            return;
        }
        // Buttons are added or removed only on a change, so repeated calls don't stack them.
        if (show && mBackButton == null) {
            mBackButton = CommonNavbarButton.createBackButton(getContext(), mSectionId);
            mNavbar.addLeftButton(mBackButton, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                }
            });
        } else if (!show && mBackButton != null) {
            ((ViewGroup) mBackButton.getParent()).removeView(mBackButton);
            mBackButton = null;
        }
    }

    /**
     * A button back to the app's first screen.
     */
    protected void showHomeButton(boolean show) {
        // This needs the bar, so it may be called only after onCreateView.
        if (show && mHomeButton == null) {
            mHomeButton = CommonNavbarButton.createHomeButton(getContext(), mSectionId);
            mNavbar.addLeftButton(mHomeButton, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(NavigationAndDetailsFactory.getNavigationIntent(v.getContext(), null));
                }
            });
        } else if (!show && mHomeButton != null) {
            ((ViewGroup) mHomeButton.getParent()).removeView(mHomeButton);
            mHomeButton = null;
        }
    }

    /**
     * How far the content scrolls, beyond the bar's height, before the bar slides away.
     */
    protected int getTemplateNavbarAnimationThreshold() {
        return 0;
    }

    protected void recoverBundle(Bundle bundle) {
        // A bundle without the key leaves the section already set.
        if (bundle != null && bundle.containsKey(ARG_SECTION_ID)) {
            mSectionId = bundle.getString(ARG_SECTION_ID);
        }
    }

    /**
     * A collapsed bar is lower.
     */
    protected boolean isNavbarCollapsed() {
        return false;
    }
}
