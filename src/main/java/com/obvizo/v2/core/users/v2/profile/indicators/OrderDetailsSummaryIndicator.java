/*
 * Binds an order's status, creation date and shipping method into a summary cell. A track-order
 * button is shown only when the order is fulfilled and carries a tracking URL. The adapter creates
 * the cell with getViewCell, styles it once with initCell using parameters from getUIParameters,
 * and then calls refreshCell to fill it from the GBOrder given to the constructor. All values are
 * read from that wrapped order through getObjectData.
 */
package com.obvizo.v2.core.users.v2.profile.indicators;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.commerce.data.CommerceUtils;
import com.obvizo.v2.core.commerce.data.database.models.GBOrder;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.v2.profile.OrderUIParameters;
import com.obvizo.v2.core.users.v2.profile.views.OrderDetailSummaryCell;

import java.lang.ref.WeakReference;

public class OrderDetailsSummaryIndicator extends GBRecyclerViewIndicator<OrderDetailSummaryCell, GBOrder, OrderUIParameters> {

    public OrderDetailsSummaryIndicator(GBOrder data) {
        super(data);
    }

    @Override
    public OrderDetailSummaryCell getViewCell(Context context, ViewGroup parent) {
        return new OrderDetailSummaryCell(parent.getContext());
    }

    @Override
    public void initCell(GBRecyclerViewHolder<OrderDetailSummaryCell> holder, OrderUIParameters uiParams) {
        holder.getView().initUI(uiParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<OrderDetailSummaryCell> holder, GBBaseRecyclerAdapter adapter, OrderUIParameters uiParams, int position, int count) {
        OrderDetailSummaryCell cell = holder.getView();
        // The status enum is turned into display text by CommerceUtils.getStatus.
        cell.getStatusView().setText(CommerceUtils.getStatus(getObjectData().getStatusType()));

        // The creation timestamp is formatted with a fixed output format and then prefixed with
        // the localized label and " : ".
        String date = Utils.getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT4, getObjectData().getCreatedAt());
        cell.getDateView().setText(Languages.getCommerceOrdersDate() + " : " + date);

        cell.getDeliveryModeView().setText(Languages.getCommerceOrderShippingMode() + " : " +getObjectData().getShippingMethodName());

        // Both conditions must hold. For example, a FULFILLED order with an empty tracking URL
        // hides the button, and so does a non-fulfilled order that does have a URL.
        if(getObjectData().getStatusType() == GBOrder.GBOrderStatusType.FULFILLED
                && Utils.isStringNonNull(getObjectData().getTrackingUrl())) {
            cell.getTrackOrderButtonView().setVisibility(View.VISIBLE);
            cell.getTrackOrderButtonView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tracking URL is read again from the bound order when the click happens,
                    // not captured when the cell is bound.
                    String trackingUrl = getObjectData().getTrackingUrl();
                    // An Activity context opens the tracking page in the in-app browser through a
                    // weak reference. Other contexts hand the URL to a view intent.
                    if(v.getContext() instanceof Activity) {
                        IntentUtils.openInternalBrowser(null, trackingUrl, new WeakReference<>((Activity)v.getContext()));
                    } else {
                        IntentUtils.doActionView(v.getContext(), trackingUrl);
                    }
                }
            });
        }
        else {
            // Recycled holders need the explicit GONE so that a button shown for a previous
            // fulfilled order does not persist.
            cell.getTrackOrderButtonView().setVisibility(View.GONE);
        }

        holder.getView().showDivider(true);
    }

    @Override
    public OrderUIParameters getUIParameters(String productInfos) {
        // Builds a new OrderUIParameters from the productInfos string on every call.
        return new OrderUIParameters().generateParameters(productInfos);
    }

}
