/*
 * Turns a bag's variants into a single-column list of item rows, sorted by creation time and
 * followed by one subtotal row. Variants with zero or negative quantity are dropped. addListData
 * builds the rows and records the matching variants in the same order, which getListVariants
 * returns. When a row is bound, its swipe-reveal layout is tied to the variant id through one
 * shared helper, and dragging is locked while the modify flag is true.
 */
package com.obvizo.v2.core.commerce.bag.list.adapters;

import androidx.lifecycle.LiveData;
import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.R;
import com.obvizo.v2.core.commerce.bag.list.indicators.BagListItemIndicator;
import com.obvizo.v2.core.commerce.bag.list.indicators.BagListSubtotalIndicator;
import com.obvizo.v2.core.commerce.data.database.models.GBBag;
import com.obvizo.v2.core.commerce.data.database.models.GBBagVariant;
import com.obvizo.v2.core.commerce.data.database.models.GBCommerceBaseInfos;
import com.obvizo.v2.core.commerce.data.database.models.GBVariant;
import com.obvizo.v2.core.common.custom.swipe.SwipeRevealLayout;
import com.obvizo.v2.core.common.custom.swipe.ViewBinderHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BagListAdapter extends GBBaseRecyclerAdapter<GBBagVariant> {

    private LiveData<GBCommerceBaseInfos> commerceBaseInfosLive;
    private LiveData<GBBag> bagLiveData;
    private LiveData<Boolean> isModifyActiveLive;
    private List<GBVariant> listVariants;
    /**
     * A single helper serves every row, so it can keep each swipe layout's open or closed state
     * across recycled views.
     */
    private final ViewBinderHelper viewBinderHelper = new ViewBinderHelper();

    public BagListAdapter(Context context,
                          String accentColor,
                          LiveData<GBCommerceBaseInfos> commerceBaseInfosLive,
                          LiveData<GBBag> bagLiveData,
                          LiveData<Boolean> isModifyActiveLive) {
        super(context, accentColor);
        this.commerceBaseInfosLive = commerceBaseInfosLive;
        this.bagLiveData = bagLiveData;
        this.isModifyActiveLive = isModifyActiveLive;
    }

    @Override
    public void addListData(List<GBBagVariant> listData, boolean isPaginating) {
        final List<GBRecyclerViewIndicator> listIndicator = new ArrayList<>();
        // Replaced on every call, so it holds only the latest batch, even when isPaginating
        // appends rows.
        listVariants = new ArrayList<>();
        ArrayList<GBBagVariant> sortedList = new ArrayList<>();
        for(GBBagVariant bagVariant : listData) {
            if(bagVariant.getQuantity() > 0){
                sortedList.add(bagVariant);
            }
        }
        // With no positive-quantity variants, no subtotal row is added and an empty list is passed
        // on.
        if(!sortedList.isEmpty()) {
            Collections.sort(sortedList, BAG_COMPARATOR);
            for(GBBagVariant bagVariant : sortedList) {
                listIndicator.add(new BagListItemIndicator(bagVariant, commerceBaseInfosLive, isModifyActiveLive));
                listVariants.add(bagVariant.getVariant());
            }
            // Takes a snapshot of the bag's current value when the rows are built; later changes
            // to the bag do not reach this row through this method.
            listIndicator.add(new BagListSubtotalIndicator(bagLiveData.getValue(), commerceBaseInfosLive));
        }
        addGBListIndicators(listIndicator, isPaginating);
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }

    @Override
    public int getGBColumnsCount() {
        return 1;
    }

    @Override
    public void onBindViewHolder(GBRecyclerViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Only rows whose data is a bag variant and whose layout contains the swipe view get swipe
        // handling.
        if(getGBRecycleViewIndicator(position).getObjectData() instanceof GBBagVariant
                && holder.getView().findViewById(R.id.swipe_reveal_layout) != null) {
            SwipeRevealLayout swipeRevealLayout = (SwipeRevealLayout) holder.getView().findViewById(R.id.swipe_reveal_layout);
            // Keyed by variant id, so a recycled view picks up the swipe state of the variant it
            // now shows.
            viewBinderHelper.bind(swipeRevealLayout, ((GBBagVariant) getGBRecycleViewIndicator(position).getObjectData()).getVariant().id);
            // If the flag has no value yet, the lock state from this view's earlier binding is
            // left as it was.
            if(isModifyActiveLive != null && isModifyActiveLive.getValue() != null) {
                swipeRevealLayout.setLockDrag(isModifyActiveLive.getValue());
            }
        }
    }

    public List<GBVariant> getListVariants() {
        return listVariants;
    }

    /**
     * Items with a null creation time sort first, and non-null times sort ascending. For example,
     * A with no time and B with a time gives compare(A, B) = -1, so A comes first.
     * Collections.sort is stable, so ties keep their input order.
     */
    private static final Comparator<GBBagVariant> BAG_COMPARATOR = new Comparator<GBBagVariant>() {
        @Override
        public int compare(GBBagVariant bagVariant1, GBBagVariant bagVariant2) {
            if (bagVariant1.getCreatedAt() != null && bagVariant2.getCreatedAt() != null) {
                return bagVariant1.getCreatedAt().compareTo(bagVariant2.getCreatedAt());
            } else if (bagVariant1.getCreatedAt() != null) {
                return 1;
            } else if (bagVariant2.getCreatedAt() != null) {
                return -1;
            } else {
                return 0;
            }
        }
    };
}
