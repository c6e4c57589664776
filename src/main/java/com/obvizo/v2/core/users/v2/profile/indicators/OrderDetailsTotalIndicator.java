/*
 * Shows an order's totals in a single cell; the whole GBOrder is handed to
 * OrderDetailTotalCell.setPrice, which does all price layout. The adapter calls getViewCell, then
 * initCell with parameters from getUIParameters, then refreshCell with the constructor's order.
 */
package com.obvizo.v2.core.users.v2.profile.indicators;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.commerce.data.database.models.GBOrder;
import com.obvizo.v2.core.users.v2.profile.OrderUIParameters;
import com.obvizo.v2.core.users.v2.profile.views.OrderDetailTotalCell;

public class OrderDetailsTotalIndicator extends GBRecyclerViewIndicator<OrderDetailTotalCell, GBOrder, OrderUIParameters> {

    public OrderDetailsTotalIndicator(GBOrder data) {
        super(data);
    }

    @Override
    public OrderDetailTotalCell getViewCell(Context context, ViewGroup parent) {
        // Creates the cell from the parent's context, ignoring the context argument.
        return new OrderDetailTotalCell(parent.getContext());
    }

    @Override
    public void initCell(GBRecyclerViewHolder<OrderDetailTotalCell> holder, OrderUIParameters uiParams) {
        holder.getView().initUI(uiParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<OrderDetailTotalCell> holder, GBBaseRecyclerAdapter adapter, OrderUIParameters uiParams, int position, int count) {
        // Unlike the address and summary indicators, refreshCell does not toggle a divider here.
        holder.getView().setPrice(getObjectData());
    }

    @Override
    public OrderUIParameters getUIParameters(String productInfos) {
        // Parameters are regenerated from productInfos on each call.
        return new OrderUIParameters().generateParameters(productInfos);
    }

}
