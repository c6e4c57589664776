/*
 * Shows the recent searches saved for one section in a titled list and lets the user pick or
 * delete one. initUI resolves the style, using section settings when no UIParams is given, and
 * builds the adapter from RecentSearchManager; this view serves as both the item-click listener
 * and the delete listener. Each setVisibility(VISIBLE) reloads the list from the manager and
 * leaves the view as it was when the list is empty, and each delete removes the entry from the
 * manager, reloads, and hides the panel once nothing is left. setVisibility(VISIBLE) and deletes
 * use the adapter, so initUI must run first.
 */
package com.obvizo.v2.core.commerce_search.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.commerce_search.adapters.CommerceRecentSearchRecyclerAdapter;
import com.obvizo.v2.core.commerce_search.indicator.CommerceRecentSearchRecyclerIndicator;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.searchv4.data.RecentSearchManager;
import com.obvizo.v2.data.Settings;

/**
 * Handles taps on rows (selection) and on each row's delete icon.
 */
public class CommerceRecentSearchContainerView extends RelativeLayout implements GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener, CommerceRecentSearchRecyclerAdapter.OnDeleteClickListener {
    // Views
    private GBRecyclerView mRecyclerView;
    /**
     * Created in initUI and reloaded from RecentSearchManager on every show and delete.
     */
    private CommerceRecentSearchRecyclerAdapter mRecyclerAdapter;
    private GBTextView mTitleView;
    private View mBottomDivider;
    private ViewGroup mHeaderContainer;

    // Listener
    private OnRecentSearchSelectedListener onRecentSearchSelectedListener;
    /**
     * Key used for every RecentSearchManager read and write, so the list stays per section.
     */
    private String mSectionId;



    /* ========================================================================================
     * ***************************************** CONSTRUCTORS *****************************************
     * ======================================================================================== */

    public CommerceRecentSearchContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.search_recent_container_layout, this, true);
    }

    public CommerceRecentSearchContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.search_recent_container_layout, this, true);
    }

    public CommerceRecentSearchContainerView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.search_recent_container_layout, this, true);
    }



    /* ========================================================================================
     * *************************************** SETUP METHODS ****************************************
     * ======================================================================================== */

    public void initUI(String sectionId, UIParams uiParams) {
        mSectionId = sectionId;

        // With no UIParams, defaults come from the section settings; backgroundGradient stays
        // null, so the plain color background below is used.
        if (uiParams == null) {
            uiParams = new UIParams();
            uiParams.titleColor = Settings.getGbsettingsSectionsSubtitlefont(mSectionId).getColor();
            uiParams.listBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
            uiParams.listBackgroundColorOpacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
            uiParams.separatorColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);
            uiParams.searchCellUIParams = new CommerceRecentSearchCellView.SearchCellUIParams(mSectionId);
        }



        // Views
        mRecyclerView = findViewById(com.obvizo.v2.R.id.cell_recyclerview);
        mTitleView = findViewById(com.obvizo.v2.R.id.header_title);
        mHeaderContainer = findViewById(com.obvizo.v2.R.id.header_container);
         mBottomDivider = findViewById(com.obvizo.v2.R.id.divider_bottom);

        mTitleView.setText(Languages.getRecentSearchTitle());
        mTitleView.setTextColor(uiParams.titleColor);

        // An enabled gradient takes precedence; otherwise the list color is used with the given
        // opacity applied.
        if (uiParams.backgroundGradient != null && uiParams.backgroundGradient.isEnabled()) {
            setBackground(uiParams.backgroundGradient.generateDrawable());
        } else {
            setBackgroundColor(UiUtils.addOpacity(uiParams.listBackgroundColor, uiParams.listBackgroundColorOpacity));
        }



        // Recyclerview
        mRecyclerAdapter = new CommerceRecentSearchRecyclerAdapter(getContext(), mSectionId,uiParams.searchCellUIParams, this);
        mRecyclerView.setGBAdapter(mRecyclerAdapter);



        // Loads the section's current recent searches so the list is filled before the panel is
        // first shown.
        mRecyclerAdapter.addListData(RecentSearchManager.getInstance().getListRecentSearchs(mSectionId), true);
        mRecyclerAdapter.setOnClickRecyclerAdapterViewListener(this);
        mBottomDivider.setBackgroundColor(uiParams.separatorColor);

        // A clickable view consumes touches, so taps on empty parts of the panel do not reach
        // views behind it.
        setClickable(true);
    }



    /* ========================================================================================
     * ************************************** OVERIDDEN METHODS ***************************************
     * ======================================================================================== */

    @Override
    public void onItemClick(View view, GBRecyclerViewIndicator GBRecyclerViewIndicator, int position) {
        // When a recent search is selected, send the text back to the callback handler
        if (onRecentSearchSelectedListener != null && GBRecyclerViewIndicator instanceof CommerceRecentSearchRecyclerIndicator) {
            // The type check comes before the cast, so only cells from this adapter's indicator
            // type send their String data to the listener.
            onRecentSearchSelectedListener.onRecentSearchClick((String) GBRecyclerViewIndicator.getObjectData());
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // The list is reloaded before showing. If the manager holds 0 searches, the VISIBLE
        // request is ignored and the view keeps its previous visibility, so an empty panel never
        // appears.
        if (visibility == View.VISIBLE) {
            mRecyclerAdapter.addListData(RecentSearchManager.getInstance().getListRecentSearchs(mSectionId), true);
            if (mRecyclerAdapter.getGBItemsCount() > 0) {
                super.setVisibility(visibility);
            }
        } else {
            // Hiding goes through unchanged and does not touch the adapter.
            super.setVisibility(visibility);
        }
    }



    /* ========================================================================================
     * ********************************** PUBLIC CALLBACK METHODS *************************************
     * ======================================================================================== */

    public void setOnRecentSearchSelectedListener(OnRecentSearchSelectedListener onRecentSearchSelectedListener) {
        // May be null; onItemClick checks it and skips the callback in that case.
        this.onRecentSearchSelectedListener = onRecentSearchSelectedListener;
    }



    /**
     * Style values for the panel; when backgroundGradient is non-null and enabled it replaces
     * listBackgroundColor and listBackgroundColorOpacity.
     */
    public static class UIParams {
        public int titleColor;
        public GBSettingsGradient backgroundGradient;
        public int listBackgroundColor;
        public float listBackgroundColorOpacity;
        public int separatorColor;
        public CommerceRecentSearchCellView.SearchCellUIParams searchCellUIParams;
    }

    @Override
    public void onDeletedClicked(View view, String recentSearch) {
        // The entry is removed from the manager first, so the reload below reads the list without
        // it.
        RecentSearchManager.getInstance().removeSearch(mSectionId, recentSearch);
        //Remove this recent search from the recyclerview
        mRecyclerAdapter.addListData(RecentSearchManager.getInstance().getListRecentSearchs(mSectionId), true);
        if (mRecyclerAdapter.getGBItemsCount()  == 0) {
            // super.setVisibility is called directly to skip this class's reload-and-check
            // override, which would reload the list again for nothing.
            super.setVisibility(View.GONE);
        }
    }



    /* ========================================================================================
     * *************************************** CALLBACK INTERFACES ************************************
     * ======================================================================================== */

    public interface OnRecentSearchSelectedListener {
        /**
         * Receives the exact stored text of the tapped row.
         */
        void onRecentSearchClick(String recentSearch);
    }

}
