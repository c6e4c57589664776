/*
 * Displays one row of the recent-search list: a text, a delete icon and a bottom divider. The
 * constructors only inflate the layout; initUI finds the views and colors them from a
 * SearchCellUIParams, so getDeleteView and getSearchTextview return null until initUI has run.
 * SearchCellUIParams gathers the colors, either filled in field by field after the empty
 * constructor or read from section settings by the constructor that takes a section id.
 */
package com.obvizo.v2.core.commerce_search.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;

public class CommerceRecentSearchCellView extends RelativeLayout {

    // Views
    private GBTextView mSearchTextview;
    private View mDividerBottom;
    private ImageView mDeleteImageView;

    public CommerceRecentSearchCellView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.commerce_search_recent_cell, this, true);
    }

    public CommerceRecentSearchCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.commerce_search_recent_cell, this, true);
    }

    public CommerceRecentSearchCellView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.commerce_search_recent_cell, this, true);
    }

    public void initUI(final SearchCellUIParams searchCellUIParams) {
        mSearchTextview = findViewById(com.obvizo.v2.R.id.tv_cell_text);
        mDividerBottom = findViewById(com.obvizo.v2.R.id.divider_bottom);
        mDeleteImageView = findViewById(com.obvizo.v2.R.id.iv_cross);

        // The delete icon and the text share the title font color, so the row uses a single tint.
        mDeleteImageView.setColorFilter(searchCellUIParams.mTitlefont.getColor());
        mSearchTextview.setTextColor(searchCellUIParams.mTitlefont.getColor());
        mDividerBottom.setBackgroundColor(searchCellUIParams.mDividerColor);
        setBackgroundColor(searchCellUIParams.mBackgroundColor);
    }

    public View getDeleteView() {
        return mDeleteImageView;
    }

    public GBTextView getSearchTextview() {
        return mSearchTextview;
    }

    /**
     * Public fields with no checks; initUI reads mTitlefont, so it must be set before initUI is
     * called.
     */
    public static class SearchCellUIParams extends BaseUIParameters {
        public int mBackgroundColor;
        public GBSettingsFont mTitlefont;
        public int mDividerColor;

        /**
         * Leaves every field at its default (0 colors, null font) for the caller to fill in.
         */
        public SearchCellUIParams() {

        }

        public SearchCellUIParams(String sectionId) {
            mTitlefont = Settings.getGbsettingsSectionsTitlefont(sectionId);
            mTitlefont.setSize(0);
            mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(sectionId);
            // The background is the section's list background color with the section's list
            // opacity applied through UiUtils.addOpacity.
            mBackgroundColor = UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(sectionId), Settings.getGbsettingsSectionsListbackgroundopacity(sectionId));
        }
    }

}
