/*
 * Binds one ordered product variant into an order detail cell, then adjusts the cell's layout once
 * it has been measured. refreshCell fills in the title, variant options, line totals, quantity and
 * thumbnail. It then stores the cell in mObservedView and registers a one-shot pre-draw listener.
 * onPreDraw compares the quantity label's right edge with the sale price's left edge. It moves the
 * quantity between the cell bottom and a spot above the price, cancelling that frame so the new
 * constraints are laid out first.
 */
package com.obvizo.v2.core.users.v2.profile.indicators;

import android.content.Context;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.commerce.data.CommerceUtils;
import com.obvizo.v2.core.commerce.data.database.models.GBMediaOrder;
import com.obvizo.v2.core.commerce.data.database.models.GBVariantOrder;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.users.v2.profile.OrderUIParameters;
import com.obvizo.v2.core.users.v2.profile.views.OrderDetailItemCell;

import java.text.DecimalFormat;
import java.util.Map;

public class OrderDetailsItemIndicator extends GBRecyclerViewIndicator<OrderDetailItemCell, GBVariantOrder, OrderUIParameters> implements ViewTreeObserver.OnPreDrawListener {

    /**
     * Cell last bound by refreshCell; onPreDraw and the layout helpers read and change it, so
     * refreshCell must run before the listener fires.
     */
    public OrderDetailItemCell mObservedView;

    public OrderDetailsItemIndicator(GBVariantOrder data) {
        super(data);
    }

    @Override
    public OrderDetailItemCell getViewCell(Context context, ViewGroup parent) {
        return new OrderDetailItemCell(parent.getContext());
    }

    @Override
    public void initCell(GBRecyclerViewHolder<OrderDetailItemCell> holder, OrderUIParameters uiParams) {
        holder.getView().initUI(uiParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<OrderDetailItemCell> holder, GBBaseRecyclerAdapter adapter, OrderUIParameters uiParams, int position, int count) {
        OrderDetailItemCell cell = holder.getView();
        cell.getTitle().setText(getObjectData().getProduct().title);

        // Options are joined in the map's iteration order, so entries Size=M then Color=Red give
        // "Size: M | Color: Red"; a null or empty map clears the text so a recycled cell shows
        // nothing stale.
        Map<String, String> variantNameToValueOptionsMap = getObjectData().nameToValueOptionMap;
        if(variantNameToValueOptionsMap != null && !variantNameToValueOptionsMap.isEmpty()) {
            StringBuilder variantOptions = new StringBuilder();
            boolean firstOption = true;
            for (Map.Entry<String, String> entry : variantNameToValueOptionsMap.entrySet()) {
                if(!firstOption) {
                    variantOptions.append(" | ");
                }
                variantOptions.append(entry.getKey()).append(": ").append(entry.getValue());
                firstOption = false;
            }
            cell.getInfos().setText(variantOptions);
        } else {
            cell.getInfos().setText("");
        }

        // Both amounts are line totals: price 12.5 with quantity 3 passes 37.5, and compareAt is
        // scaled the same way.
        cell.setPrice(getObjectData().price * getObjectData().quantity, getObjectData().compareAt * getObjectData().quantity);

        DecimalFormat decimalFormat = CommerceUtils.getPriceDecimalFormat();
        // A single unit shows just "x1"; for more, the formatted unit price is appended, so
        // quantity 3 gives "x3(" plus the formatted price plus ")".
        if(getObjectData().quantity == 1){
            cell.getQuantity().setText("x" + getObjectData().quantity);
        }else{
            cell.getQuantity().setText("x" + getObjectData().quantity  + "(" + decimalFormat.format(getObjectData().price) + ")");
        }

        GBMediaOrder mediaOrder = getObjectData().media;
        // Hiding the container when there is no media keeps a recycled cell from showing the
        // previous item's image.
        if(mediaOrder != null){
            cell.getOrderImageContainer().setVisibility(View.VISIBLE);
            String imageUrl = mediaOrder.getMediaUrl(uiParams.mThumbFormat, CommonConstants.ImageSize.HALFSCREEN_WIDTH);
            DataManager.instance().loadItemImage(imageUrl, cell.getOrderImage(), uiParams.mDefaultBitmap);
        }else{
            cell.getOrderImageContainer().setVisibility(View.GONE);
        }

        cell.showDivider(true);

        mObservedView = cell;
        // View positions are only known after layout, so the overlap check waits for the next
        // pre-draw pass.
        mObservedView.getViewTreeObserver().addOnPreDrawListener(this);
    }

    @Override
    public boolean onPreDraw() {
        // Removed first so the check runs once per refresh; the requestLayout calls below trigger
        // another pass, which would otherwise re-enter here.
        mObservedView.getViewTreeObserver().removeOnPreDrawListener(this);

        boolean isQuantityViewTooLong = isQuantityViewTooLong();
        boolean isQuantityViewAlignedToParentBottom = isQuantityViewAlignedToParentBottom();

        // Returning false cancels this frame so the cell redraws with the new constraints; the
        // position only flips when it disagrees with the measured fit, so an already settled
        // layout returns true.
        if(isQuantityViewTooLong && isQuantityViewAlignedToParentBottom) {
            //Because there is not enough place in order item cell to display quantity aligned to bottom, it is put upon the price
            putQuantityViewAbovePriceView();
            mObservedView.requestLayout();
            return false;
        } else if(!isQuantityViewTooLong && !isQuantityViewAlignedToParentBottom) {
            //Enough place again: QuantityView returns to bottom
            alignQuantityViewToBottom();
            mObservedView.requestLayout();
            return false;
        }

        return true;
    }

    private boolean isQuantityViewTooLong() {
        // Overlap test: true when the quantity label's right edge passes the sale price's left
        // edge.
        return mObservedView.getQuantity().getRight() > mObservedView.getSalePrice().getLeft();
    }

    private boolean isQuantityViewAlignedToParentBottom() {
        ConstraintLayout.LayoutParams quantityLayoutParams = (ConstraintLayout.LayoutParams)mObservedView.getQuantity().getLayoutParams();
        // In ConstraintLayout, 0 is the parent id, so 0 here means the label is constrained to the
        // cell's bottom.
        return quantityLayoutParams.bottomToBottom == 0;
    }

    private void alignQuantityViewToBottom() {
        ConstraintLayout.LayoutParams quantityLayoutParams = (ConstraintLayout.LayoutParams)mObservedView.getQuantity().getLayoutParams();
        quantityLayoutParams.bottomToBottom = 0;
        // -1 clears the constraint to a price view, leaving only the parent-bottom constraint.
        quantityLayoutParams.bottomToTop = -1;
        mObservedView.getQuantity().setLayoutParams(quantityLayoutParams);
    }

    private void putQuantityViewAbovePriceView() {
        ConstraintLayout.LayoutParams quantityLayoutParams = (ConstraintLayout.LayoutParams)mObservedView.getQuantity().getLayoutParams();
        // The parent-bottom constraint is dropped first so the label is anchored only to the price
        // view chosen below.
        quantityLayoutParams.bottomToBottom = -1;
        if(mObservedView.getStrikePrice().getVisibility() == View.VISIBLE) {
            //Strike price is shown: quantity goes above it
            quantityLayoutParams.bottomToTop = mObservedView.getStrikePrice().getId();
        } else {
            //Otherwise quantity goes above the sale price
            quantityLayoutParams.bottomToTop = mObservedView.getSalePrice().getId();
        }
        mObservedView.getQuantity().setLayoutParams(quantityLayoutParams);
    }

    @Override
    public OrderUIParameters getUIParameters(String productInfos) {
        // A fresh OrderUIParameters instance is built from the productInfos string on each call.
        return new OrderUIParameters().generateParameters(productInfos);
    }

}
