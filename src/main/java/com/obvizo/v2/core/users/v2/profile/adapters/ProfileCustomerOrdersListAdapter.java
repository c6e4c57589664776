/*
 * Builds a single-column linear list of customer orders. Each order that is not null and not
 * UNKNOWN or ONGOING is wrapped in a ProfileCustomerOrdersIndicator with the section id, and the
 * kept indicators go to the base adapter in one batch. Setting commerce infos refreshes the whole
 * list.
 */
package com.obvizo.v2.core.users.v2.profile.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.commerce.data.database.models.GBCommerceBaseInfos;
import com.obvizo.v2.core.commerce.data.database.models.GBOrder;
import com.obvizo.v2.core.users.v2.profile.indicators.ProfileCustomerOrdersIndicator;

import java.util.ArrayList;
import java.util.List;

public class ProfileCustomerOrdersListAdapter extends GBBaseRecyclerAdapter<GBOrder> {

private GBCommerceBaseInfos commerceBaseInfos;

public ProfileCustomerOrdersListAdapter(Context context, String commerceSectionUid) {
    super(context, commerceSectionUid);
}

@Override
public void addListData(final List<GBOrder> indicators, final boolean notify) {
    // Kept orders are gathered here first so the base adapter gets a single list and one notify
    // flag.
    List<GBRecyclerViewIndicator> tmpIndicators = new ArrayList<>();
    for (final GBOrder gborder : indicators) {
        if (shouldAddToList(gborder)) {
            tmpIndicators.add(new ProfileCustomerOrdersIndicator(gborder, mSectionId));
        }
    }
    addGBListIndicators(tmpIndicators, notify);
}

/**
 * A null order returns false. UNKNOWN or ONGOING returns false, and any other status returns true.
 */
private boolean shouldAddToList(GBOrder gborder) {
    boolean check = false;
    if (gborder != null) {
        switch (gborder.getStatusType()) {
            case UNKNOWN:
            case ONGOING:
                check = false;
                break;
            default:
                check = true;
                break;
        }
    }
    return check;
}

@Override
public GBRecyclerLayoutManagerType getLayoutManagerType() {
    return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
}

@Override
public int getGBColumnsCount() {
    // One column, matching the linear layout type above.
    return 1;
}

public GBCommerceBaseInfos getCommerceBaseInfos() {
    return commerceBaseInfos;
}

public void setCommerceBaseInfos(GBCommerceBaseInfos commerceBaseInfos) {
    this.commerceBaseInfos = commerceBaseInfos;
    // Notifies all rows so those already bound are rebound after the infos change.
    notifyDataSetChanged();
}
}
