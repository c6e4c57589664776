/*
 * Turns an order's item rows into a one-column vertical list whose first two rows and last row
 * come from the order itself. setOrder has to be called before addListData, because addListData
 * reads mOrder at that moment to build the summary, address and total rows.
 */
package com.obvizo.v2.core.users.v2.profile.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.commerce.data.database.models.GBOrder;
import com.obvizo.v2.core.commerce.data.database.models.GBVariantOrder;
import com.obvizo.v2.core.users.v2.profile.indicators.OrderDetailsAddressIndicator;
import com.obvizo.v2.core.users.v2.profile.indicators.OrderDetailsItemIndicator;
import com.obvizo.v2.core.users.v2.profile.indicators.OrderDetailsSummaryIndicator;
import com.obvizo.v2.core.users.v2.profile.indicators.OrderDetailsTotalIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * An order's detail: its summary, its addresses, one row per item, then its totals.
 */
public class ProfileCustomerOrdersDetailsListAdapter extends GBBaseRecyclerAdapter<GBVariantOrder> {

/**
 * Null until setOrder is called; every indicator built from it gets that value as it stands when
 * addListData runs.
 */
private GBOrder mOrder;

public ProfileCustomerOrdersDetailsListAdapter(Context context, String sectionId) {
    super(context, sectionId);
}

public void setOrder(GBOrder order) {
    mOrder = order;
}

@Override
public void addListData(final List<GBVariantOrder> items, final boolean notify) {
    List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
    indicators.add(new OrderDetailsSummaryIndicator(mOrder));
    indicators.add(new OrderDetailsAddressIndicator(mOrder));
    // With two items this gives five indicators in order: summary, address, item, item, total.
    // With an empty list, only the three order rows remain.
    for (final GBVariantOrder item : items) {
        indicators.add(new OrderDetailsItemIndicator(item));
    }
    indicators.add(new OrderDetailsTotalIndicator(mOrder));
    // All the rows are passed in one batch, and notify is forwarded unchanged.
    addGBListIndicators(indicators, notify);
}

@Override
public GBRecyclerLayoutManagerType getLayoutManagerType() {
    return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
}

@Override
public int getGBColumnsCount() {
    return 1;
}
}
