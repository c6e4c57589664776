/*
 * Lists recent search keywords one per row in a single-column linear list, each row built by a
 * CommerceRecentSearchRecyclerIndicator that shares the same cell parameters and delete listener.
 */
package com.obvizo.v2.core.commerce_search.adapters;

import android.content.Context;
import android.view.View;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.commerce_search.indicator.CommerceRecentSearchRecyclerIndicator;
import com.obvizo.v2.core.commerce_search.views.CommerceRecentSearchCellView;

import java.util.ArrayList;
import java.util.List;

/**
 * The recent keywords of a section, one a row, each with its delete cross.
 */
public class CommerceRecentSearchRecyclerAdapter extends GBBaseRecyclerAdapter<String> {

    private final CommerceRecentSearchCellView.SearchCellUIParams mCellUIParams;
    /**
     * Must not be null: every row calls it when its cross is tapped.
     */
    private final OnDeleteClickListener mOnDeleteClickListener;

    public CommerceRecentSearchRecyclerAdapter(Context context, String sectionId, CommerceRecentSearchCellView.SearchCellUIParams cellUIParams, OnDeleteClickListener onDeleteClickListener) {
        super(context, sectionId);
        mCellUIParams = cellUIParams;
        mOnDeleteClickListener = onDeleteClickListener;
    }

    @Override
    public void addListData(List<String> data, boolean refresh) {
        // Builds one row per keyword in input order, duplicates included; refresh is passed on
        // unchanged to the base adapter.
        List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
        for (String search : data) {
            indicators.add(new CommerceRecentSearchRecyclerIndicator(search, mCellUIParams, mOnDeleteClickListener));
        }
        addGBListIndicators(indicators, refresh);
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }

    @Override
    public int getGBColumnsCount() {
        return 1;
    }

    /**
     * Told which keyword's cross was tapped, with the tapped view; removing the keyword from the
     * list is left to the implementer.
     */
    public interface OnDeleteClickListener {
        void onDeletedClicked(View view, String recentSearch);
    }
}
