/*
 * Shows the root sections as a single row of tabs. addListData wraps each section id in a
 * TabIndicator with an equal share of the width, and the grid gets one column per item so all tabs
 * sit in one row. Each cell is a one-line, ellipsized GBTextView styled with the tab bar title
 * font from the settings and showing the section's title. setSelectedSectionId rebinds every cell,
 * so only the tab whose id matches the stored id is drawn in the selected colour.
 */
package com.obvizo.v2.core.roots.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * The tabs of the root sections: one row of equal cells, the selected section's title in the tab bar's selected colour.
 */
public class RootTabBarAdapter extends GBBaseRecyclerAdapter<String> {

    /**
     * The id of the tab drawn in the selected colour; while it is null, no tab matches.
     */
    private String mSelectedSectionId;

    public RootTabBarAdapter(Context context) {
        super(context, null);
    }

    @Override
    public void addListData(List<String> sectionIds, boolean refresh) {
        List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
        for (String sectionId : sectionIds) {
            TabIndicator indicator = new TabIndicator(sectionId);
            // Each tab gets the same fraction of the row; for example, four sections give 0.25
            // each. An empty list never enters the loop, so there is no division by zero.
            indicator.setViewWidth(1f / sectionIds.size());
            indicators.add(indicator);
        }
        addGBListIndicators(indicators, refresh);
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.GRID_LAYOUT;
    }

    @Override
    public int getGBColumnsCount() {
        // With three tabs the grid has three columns and a single row. The floor of one keeps the
        // column count valid for an empty adapter, since a grid cannot have zero columns.
        return Math.max(1, getGBItemsCount());
    }

    public void setSelectedSectionId(String sectionId) {
        mSelectedSectionId = sectionId;
        // Every cell is rebound because both the previously selected tab and the new one change
        // colour.
        notifyDataSetChanged();
    }

    private class TabIndicator extends GBRecyclerViewIndicator<GBTextView, String, TabUIParameters> {

        TabIndicator(String sectionId) {
            super(sectionId);
        }

        @Override
        public GBTextView getViewCell(Context context, ViewGroup parent) {
            GBTextView tab = new GBTextView(context);
            tab.setGravity(Gravity.CENTER);
            tab.setMaxLines(1);
            tab.setEllipsize(TextUtils.TruncateAt.END);
            // MATCH_PARENT makes the text fill its grid cell, so the centred title sits in the
            // middle of the tab.
            tab.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return tab;
        }

        @Override
        public void initCell(GBRecyclerViewHolder<GBTextView> holder, TabUIParameters uiParameters) {
            holder.getView().setGBSettingsFont(uiParameters.mTitleFont);
        }

        @Override
        public void refreshCell(GBRecyclerViewHolder<GBTextView> holder, GBBaseRecyclerAdapter adapter, TabUIParameters uiParameters, int position, int column) {
            holder.getView().setText(Settings.getGbsettingsSectionsTitle(getObjectData()));
            // The comparison starts from the tab's own id, so a null selection matches no tab.
            holder.getView().useSelectedColor(getObjectData().equals(mSelectedSectionId));
        }

        @Override
        public TabUIParameters getUIParameters(String sectionId) {
            TabUIParameters parameters = new TabUIParameters();
            // Every tab reads the same tab bar font from the settings.
            parameters.mTitleFont = Settings.getGbsettingsTabbarTitlefont();
            return parameters;
        }
    }

    private static class TabUIParameters extends BaseUIParameters {
        /**
         * Carries the font from getUIParameters to initCell, where it is applied to the cell.
         */
        GBSettingsFont mTitleFont;
    }
}
