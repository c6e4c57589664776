/*
 * Binds one customer order into a row of the profile orders list and opens that order's detail
 * screen when the row is tapped. refreshCell fills in the total price, order number, status,
 * creation date and a thumbnail. It reads shared commerce infos from the adapter when that adapter
 * is the orders list adapter. The section id given at construction is passed on to the detail
 * screen.
 */
package com.obvizo.v2.core.users.v2.profile.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.commerce.data.CommerceUtils;
import com.obvizo.v2.core.commerce.data.database.models.GBCommerceBaseInfos;
import com.obvizo.v2.core.commerce.data.database.models.GBMediaOrder;
import com.obvizo.v2.core.commerce.data.database.models.GBOrder;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.users.v2.profile.OrderUIParameters;
import com.obvizo.v2.core.users.v2.profile.activities.ProfileOrderDetailActivity;
import com.obvizo.v2.core.users.v2.profile.adapters.ProfileCustomerOrdersListAdapter;
import com.obvizo.v2.core.users.v2.profile.views.ProfileCustomerOrdersListCell;

public class ProfileCustomerOrdersIndicator extends GBRecyclerViewIndicator<ProfileCustomerOrdersListCell, GBOrder, OrderUIParameters> {

    /**
     * Used only when launching the detail screen on tap.
     */
    private String mSectionId;

    public ProfileCustomerOrdersIndicator(GBOrder data, String sectionId) {
        super(data);
        mSectionId = sectionId;
    }

    @Override
    public ProfileCustomerOrdersListCell getViewCell(Context context, ViewGroup parent) {
        return new ProfileCustomerOrdersListCell(parent.getContext());
    }

    @Override
    public void initCell(GBRecyclerViewHolder<ProfileCustomerOrdersListCell> holder, OrderUIParameters uiParams) {
        holder.getView().initUI(uiParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<ProfileCustomerOrdersListCell> holder, GBBaseRecyclerAdapter adapter, OrderUIParameters uiParams, int position, int count) {
        // Stays null for any other adapter type, so setPrice then receives no commerce infos.
        GBCommerceBaseInfos infos = null;
        if(adapter instanceof ProfileCustomerOrdersListAdapter) {
            infos = ((ProfileCustomerOrdersListAdapter)adapter).getCommerceBaseInfos();
        }
        holder.getView().setPrice(getObjectData().getTotal(), infos);
        // Order number 1042 shows as "N°#1042".
        holder.getView().getNumber().setText("N\u00b0#" + getObjectData().getOrderNumber());
        holder.getView().getStatus().setText(CommerceUtils.getStatus(getObjectData().getStatusType()));
        String date = Utils.getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT4, getObjectData().getCreatedAt());
        holder.getView().getDate().setText(date);

        // The first item's media serves as the row thumbnail, so the order must hold at least one
        // item; without media the image is hidden so a recycled row keeps no old picture.
        GBMediaOrder media = getObjectData().getItems().get(0).media;
        if(media != null) {
            holder.getView().getOrderImage().setVisibility(View.VISIBLE);
            String imageUrl = media.getMediaUrl(uiParams.mThumbFormat, CommonConstants.ImageSize.HALFSCREEN_WIDTH);
            DataManager.instance().loadItemImage(imageUrl, holder.getView().getOrderImage(), uiParams.mDefaultBitmap);
        } else {
            holder.getView().getOrderImage().setVisibility(View.GONE);
        }

        // A new listener is set on every refresh, so a recycled row opens the order it was bound
        // to last, not a previous one.
        holder.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileOrderDetailActivity.startActivity(v.getContext(), mSectionId, getObjectData());
            }
        });

        holder.getView().showDivider(true);
    }

    @Override
    public OrderUIParameters getUIParameters(String productInfos) {
        // Built the same way as in the order detail item indicator, from the productInfos string.
        return new OrderUIParameters().generateParameters(productInfos);
    }

}
