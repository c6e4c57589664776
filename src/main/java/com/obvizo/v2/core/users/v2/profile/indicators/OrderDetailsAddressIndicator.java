/*
 * Fills one order-detail cell with the order's shipping and billing addresses and, when the order
 * has an invoice URL, a button that opens that invoice. The recycler adapter creates the cell
 * through getViewCell and styles it through initCell, using parameters built by getUIParameters.
 * It then calls refreshCell to bind the GBOrder passed to the constructor. The only state is that
 * wrapped order, read through getObjectData.
 */
package com.obvizo.v2.core.users.v2.profile.indicators;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.commerce.data.database.models.GBOrder;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.data.AddressFormatter;
import com.obvizo.v2.core.users.v2.profile.OrderUIParameters;
import com.obvizo.v2.core.users.v2.profile.views.OrderDetailAddressCell;

import java.lang.ref.WeakReference;

public class OrderDetailsAddressIndicator extends GBRecyclerViewIndicator<OrderDetailAddressCell, GBOrder, OrderUIParameters> {

    public OrderDetailsAddressIndicator(GBOrder data) {
        super(data);
    }

    @Override
    public OrderDetailAddressCell getViewCell(Context context, ViewGroup parent) {
        // The cell is built from the parent's context; the separate context argument is not used
        // here.
        return new OrderDetailAddressCell(parent.getContext());
    }

    @Override
    public void initCell(GBRecyclerViewHolder<OrderDetailAddressCell> holder, OrderUIParameters uiParams) {
        holder.getView().initUI(uiParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<OrderDetailAddressCell> holder, GBBaseRecyclerAdapter adapter, OrderUIParameters uiParams, int position, int count) {
        OrderDetailAddressCell cell = holder.getView();
        cell.getDeliveryAdressLabelView().setText(Languages.getCommerceOrderShippinggAdress());
        // Each address object goes through AddressFormatter to become a single display string
        // before it is set on its value view.
        cell.getDeliveryAdressValueView().setText(AddressFormatter.getFormattedAddress(getObjectData().getShippingAddress()));

        cell.getBillAdressLabelView().setText(Languages.getCommerceOrderBillingAdress());
        cell.getBillAdressValueView().setText(AddressFormatter.getFormattedAddress(getObjectData().getBillingAddress()));

        // Both branches set the button's visibility because holders are recycled. Without the GONE
        // branch, a holder first bound to an order with an invoice would keep a visible button for
        // an order without one.
        if(Utils.isStringNonNull(getObjectData().getInvoiceUrl())) {
            cell.getSeeBillButton().setVisibility(View.VISIBLE);
            cell.getSeeBillButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The invoice URL is appended to a document-viewer prefix, so the viewer page
                    // renders the file rather than the app.
                    String url = "https://docs.google.com/viewer?url=" + getObjectData().getInvoiceUrl();
                    // With an Activity context the viewer page opens in the in-app browser, which
                    // holds the Activity only through a weak reference. Any other context falls
                    // back to a view intent on the raw invoice URL, without the viewer prefix.
                    if(v.getContext() instanceof Activity) {
                        IntentUtils.openInternalBrowser(null, url, new WeakReference<>((Activity)v.getContext()));
                    } else {
                        IntentUtils.doActionView(v.getContext(), getObjectData().getInvoiceUrl());
                    }
                }
            });
        }
        else {
            cell.getSeeBillButton().setVisibility(View.GONE);
        }

        // The divider is shown for every order, whatever the invoice state.
        holder.getView().showDivider(true);
    }

    @Override
    public OrderUIParameters getUIParameters(String productInfos) {
        // Each call builds a fresh OrderUIParameters from the productInfos string.
        return new OrderUIParameters().generateParameters(productInfos);
    }

}
