/*
 * Shows a bag subtotal row in a recycler list, formatted with the decimal format from the commerce
 * base infos. The cell is built, given localized labels once in initCell, then refreshCell reads
 * the repository's live bag, recomputes its subtotal and writes the formatted value. On the first
 * refresh an observer is registered on that live bag, so later bag changes update the shown
 * subtotal without a rebind. The view holder's context must be a LifecycleOwner.
 */
package com.obvizo.v2.core.commerce.bag.list.indicators;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.commerce.bag.list.views.BagSubtotalView;
import com.obvizo.v2.core.commerce.data.CommerceRepository;
import com.obvizo.v2.core.commerce.data.database.models.GBBag;
import com.obvizo.v2.core.commerce.data.database.models.GBCommerceBaseInfos;
import com.obvizo.v2.core.data.languages.Languages;

public class BagListSubtotalIndicator extends GBRecyclerViewIndicator<BagSubtotalView, GBBag, BagSubtotalView.UIParams> {

    /**
     * Supplies the number format; while it holds no value, the subtotal text is not written.
     */
    private LiveData<GBCommerceBaseInfos> liveCommerceBaseInfos;
    private Observer<GBBag> obsLiveBag; // Registered only once per indicator

    /**
     * The bag passed here goes to the base indicator; refreshCell reads the live repository bag
     * instead.
     */
    public BagListSubtotalIndicator(GBBag objectData, LiveData<GBCommerceBaseInfos> live) {
        super(objectData);
        this.liveCommerceBaseInfos = live;
    }

    @Override
    public BagSubtotalView getViewCell(Context context, ViewGroup viewGroup) {
        return new BagSubtotalView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<BagSubtotalView> itemView, BagSubtotalView.UIParams uiParam) {
        itemView.getView().initUI(uiParam);
        // Both labels come from Languages rather than the bag, so they are set at init and not on
        // each refresh.
        itemView.getView().mTVSubtotalLabel.setText(Languages.getCommerceBagSubtotal());
        itemView.getView().mTVSubtotalBottomInfos.setText(Languages.getCommerceBagShippingCost());
    }

    @Override
    public void refreshCell(final GBRecyclerViewHolder<BagSubtotalView> gbRecyclerViewHolder,
                            GBBaseRecyclerAdapter adapter,
                            final BagSubtotalView.UIParams uiParam, int positionInList, int indexInObjectData) {
        // Read from the live bag rather than getObjectData() to get the current value
        GBBag bag = CommerceRepository.getInstance().getBagRepository().getGbBagLive().getValue();

        // With no bag yet, no text is written, but the observer below is still registered.
        if(bag != null) {
            // Recomputes subtotalValue before it is formatted.
            bag.refreshSubtotal();
            GBCommerceBaseInfos commerceBaseInfos = liveCommerceBaseInfos.getValue();
            if (commerceBaseInfos != null) {
                String subtotal = commerceBaseInfos.getDecimalFormat().format(bag.subtotalValue);
                gbRecyclerViewHolder.getView().setSubtotalValue(subtotal);
            }
        }
        // refreshCell runs on every bind, so this check keeps one observer per indicator instance.
        if(obsLiveBag == null) {
            obsLiveBag = new Observer<GBBag>() {
                @Override
                public void onChanged(GBBag updatedBag) {
                    GBCommerceBaseInfos commerceBaseInfos = liveCommerceBaseInfos.getValue();
                    if (commerceBaseInfos != null) {
                        String subtotal = commerceBaseInfos.getDecimalFormat().format(updatedBag.subtotalValue);
                        gbRecyclerViewHolder.getView().setSubtotalValue(subtotal);
                    }
                }
            };
            // The cast throws ClassCastException if the context is not a LifecycleOwner; LiveData
            // drops the observer when that owner is destroyed.
            CommerceRepository.getInstance().getBagRepository().getGbBagLive().observe(((LifecycleOwner)gbRecyclerViewHolder.itemView.getContext()), obsLiveBag);
        }
    }

    @Override
    public BagSubtotalView.UIParams getUIParameters(String pathPrefix) {
        return new BagSubtotalView.UIParams().generateParameters(pathPrefix);
    }
}
