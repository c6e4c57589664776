/*
 * Binds one recent-search keyword to a CommerceRecentSearchCellView. The view is created plain,
 * styled with the adapter's shared parameters, and on each refresh shows the keyword and wires its
 * delete cross to the listener with that same keyword.
 */
package com.obvizo.v2.core.commerce_search.indicator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.commerce_search.adapters.CommerceRecentSearchRecyclerAdapter;
import com.obvizo.v2.core.commerce_search.views.CommerceRecentSearchCellView;

public class CommerceRecentSearchRecyclerIndicator extends GBRecyclerViewIndicator<CommerceRecentSearchCellView, String, CommerceRecentSearchCellView.SearchCellUIParams> {

    private final CommerceRecentSearchCellView.SearchCellUIParams mUIParams;
    private final CommerceRecentSearchRecyclerAdapter.OnDeleteClickListener mOnDeleteClickListener;

    public CommerceRecentSearchRecyclerIndicator(String search, CommerceRecentSearchCellView.SearchCellUIParams uiParams, CommerceRecentSearchRecyclerAdapter.OnDeleteClickListener onDeleteClickListener) {
        super(search);
        mUIParams = uiParams;
        mOnDeleteClickListener = onDeleteClickListener;
    }

    @Override
    public CommerceRecentSearchCellView getViewCell(Context context, ViewGroup parent) {
        return new CommerceRecentSearchCellView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<CommerceRecentSearchCellView> holder, CommerceRecentSearchCellView.SearchCellUIParams uiParams) {
        // Applies only the shared styling; the keyword text and click handler are set in
        // refreshCell.
        holder.getView().initUI(uiParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<CommerceRecentSearchCellView> holder, GBBaseRecyclerAdapter adapter, CommerceRecentSearchCellView.SearchCellUIParams uiParams, int position, int column) {
        holder.getView().getSearchTextview().setText(getObjectData());
        // A new listener is set on each refresh, replacing the one left by whatever keyword a
        // reused view showed before, so a tap always reports this row's keyword.
        holder.getView().getDeleteView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnDeleteClickListener.onDeletedClicked(v, getObjectData());
            }
        });
    }

    @Override
    public CommerceRecentSearchCellView.SearchCellUIParams getUIParameters(String sectionId) {
        // The section id is ignored: every row uses the parameters the adapter passed in.
        return mUIParams;
    }
}
