/*
 * Binds one bag entry (a GBBagVariant) to a BagListItemView row, showing its thumbnail, options
 * text, title, quantity, price, stock state, offline dimming and a left delete control while
 * modify mode is on. refreshCell reads the entry and the two LiveData values from the constructor
 * each time it runs, and wires click listeners onto the row. Those listeners change the entry's
 * quantity, queue it with the bag repository and ask the adapter to redraw. Removal always goes
 * through deleteItem, which records a stats event, sends a zero-quantity delete request, dims the
 * row and hands its position to the bag repository. Opening the product detail screen casts the
 * adapter to BagListAdapter, so rows must be driven by that adapter.
 */
package com.obvizo.v2.core.commerce.bag.list.indicators;

import androidx.lifecycle.LiveData;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.commerce.bag.list.adapters.BagListAdapter;
import com.obvizo.v2.core.commerce.bag.list.views.BagListItemView;
import com.obvizo.v2.core.commerce.catalog.detail.activities.CatalogProductDetailActivity;
import com.obvizo.v2.core.commerce.data.CommerceRepository;
import com.obvizo.v2.core.commerce.data.database.models.GBBagVariant;
import com.obvizo.v2.core.commerce.data.database.models.GBCommerceBaseInfos;
import com.obvizo.v2.core.commerce.data.database.models.GBProduct;
import com.obvizo.v2.core.commerce.data.database.models.GBVariant;
import com.obvizo.v2.core.commerce.data.requests.BagAPIManager;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

public class BagListItemIndicator extends GBRecyclerViewIndicator<BagListItemView, GBBagVariant, BagListItemView.BagListItemUIParams> {

    private final static String TAG = "BagListItemIndicator";
    /**
     * Read with getValue only when a row is refreshed and never observed here, so a currency or
     * price-info change shows up at the next refresh.
     */
    private LiveData<GBCommerceBaseInfos> commerceBaseInfos;
    /**
     * May be null or hold no value, in which case refreshCell hides the left delete control.
     */
    private LiveData<Boolean> isModifyActiveLive;

    private Handler handler;

    public BagListItemIndicator(GBBagVariant objectData, LiveData<GBCommerceBaseInfos> live, LiveData<Boolean> modifyActiveLive) {
        super(objectData);
        commerceBaseInfos = live;
        this.isModifyActiveLive = modifyActiveLive;
        // The no-argument Handler binds to the constructing thread's Looper, so indicators must be
        // built on a thread that has one, such as the main thread.
        this.handler = new Handler();
    }

    @Override
    public BagListItemView getViewCell(Context context, ViewGroup viewGroup) {
        return new BagListItemView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<BagListItemView> itemView, BagListItemView.BagListItemUIParams uiParameters) {
        itemView.getView().initUI(uiParameters);
    }

    @Override
    public void refreshCell(final GBRecyclerViewHolder<BagListItemView> gbRecyclerViewHolder, final GBBaseRecyclerAdapter adapter, final BagListItemView.BagListItemUIParams uiParameters, final int position, int focusedPosition) {
        // A variant without media hides the whole thumbnail container instead of showing the
        // default bitmap.
        if(getObjectData().getVariant().media != null) {
            gbRecyclerViewHolder.getView().mThumbContainer.setVisibility(View.VISIBLE);
            String mediaUrl = getObjectData().getVariant().media.getMediaUrl(uiParameters.mThumbFormat, CommonConstants.ImageSize.QUARTERSCREEN_WIDTH);
            DataManager.instance().loadItemImage(mediaUrl
                    , gbRecyclerViewHolder.getView().mIvImage
                    , uiParameters.mDefaultBitmap
                    , true, true, false, true, new DataManager.OnLoadItemImageListener() {
                        @Override
                        public void onImageLoadedSuccess() {
                            // Out-of-stock variants get their loaded drawable set to alpha 127 of
                            // 255, about half opacity; this runs after loading because the
                            // drawable only exists then.
                            if(!getObjectData().getVariant().hasStock()){
                                gbRecyclerViewHolder.getView().mIvImage.getDrawable().setAlpha(127);
                            }
                        }

                        @Override
                        public void onImageLoadedFailed() {
                            // Do nothing
                        }
                    });

        } else {
            gbRecyclerViewHolder.getView().mThumbContainer.setVisibility(View.GONE);
        }


        // The options text becomes the subtitle only when it is a valid string; the title is
        // capped at two lines in both branches.
        if(Utils.isStringValid(getObjectData().getVariant().optionsText)){
            gbRecyclerViewHolder.getView().mTvSubtitle.setVisibility(View.VISIBLE);
            gbRecyclerViewHolder.getView().mTvSubtitle.setText(getObjectData().getVariant().optionsText);

            // Set the title max line to 2
            gbRecyclerViewHolder.getView().mTvTitle.setMaxLines(2);
        } else {
            gbRecyclerViewHolder.getView().mTvSubtitle.setVisibility(View.GONE);
            gbRecyclerViewHolder.getView().mTvTitle.setMaxLines(2);
        }

        gbRecyclerViewHolder.getView().mTvTitle.setText(getObjectData().getVariant().product.title);
        gbRecyclerViewHolder.getView().mTvQuantity.setText(String.valueOf(getObjectData().getQuantity()));

        gbRecyclerViewHolder.getView().mBtnPlusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The quantity changes locally first, e.g. 2 becomes 3, and only while stock
                // allows more. The entry is then queued for the server, and notifyDataSetChanged
                // rebinds every row so the label and plus button state redraw.
                if(getObjectData().hasMoreInStock()){
                    getObjectData().setQuantity(getObjectData().getQuantity() +1);
                    updateBagQuantityRequest(BagAPIManager.BagActionType.ADD_QUANTITY);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // Enabled state reflects stock at bind time; the click guard above re-checks it when
        // tapped.
        gbRecyclerViewHolder.getView().mBtnPlusView.switchEnabledUI(getObjectData().hasMoreInStock());

        gbRecyclerViewHolder.getView().mBtnMinusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The outer check keeps the quantity from going below zero. Going from 3 to 2
                // queues a REMOVE update. Going from 1 to 0 deletes the whole entry instead of
                // sending a zero-quantity update.
                if(getObjectData().getQuantity() > 0) {
                    getObjectData().setQuantity(getObjectData().getQuantity() - 1);
                    if(getObjectData().getQuantity()>0) {
                        updateBagQuantityRequest(BagAPIManager.BagActionType.REMOVE);
                        adapter.notifyDataSetChanged();
                    } else {
                        // The quantity is already 0 here, so deleteItem reports 0 as the removed
                        // quantity.
                        deleteItem(position, gbRecyclerViewHolder.getView());
                    }
                }
            }
        });
        gbRecyclerViewHolder.getView().mDeleteContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteItem(position, gbRecyclerViewHolder.getView());
            }
        });


        gbRecyclerViewHolder.getView().mForegroundContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes the variant id, the product id and a section id looked up from the
                // product's first collection id as a string. The adapter's full variant list goes
                // along with them.
                CatalogProductDetailActivity.ProductDetailsDataExtra extra = new CatalogProductDetailActivity
                        .ProductDetailsDataExtra(getObjectData().getVariant().id, getObjectData().getVariant().product.id
                        , Settings.getCommerceSectionId(getObjectData().getVariant().product.getCollectionIdFromIndex(0) + "")).setVariants(((BagListAdapter)adapter).getListVariants());

                CatalogProductDetailActivity.startActivity(v.getContext(), extra);
            }
        });

        // To handle offline mode
        if(getObjectData().isOffline()){
            // The else branch restores full opacity, so a row whose entry comes back online no
            // longer looks dimmed after the next refresh.
            gbRecyclerViewHolder.getView().setAlpha(0.6f);
        } else {
            gbRecyclerViewHolder.getView().setAlpha(1f);
        }


        // Handles the modify functionnality
        if(isModifyActiveLive != null && isModifyActiveLive.getValue() != null){
            // Whenever the flag has a value, each refresh closes the swipe layout so a previously
            // revealed swipe state does not linger.
            gbRecyclerViewHolder.getView().mSwipeRevealLayout.close(true);


            gbRecyclerViewHolder.getView().mLeftDeleteContainer.setVisibility(isModifyActiveLive.getValue() ? View.VISIBLE: View.GONE);
            gbRecyclerViewHolder.getView().mLeftDeleteContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current flag value is read again at click time, because it may have
                    // changed since this row was bound.
                    if(isModifyActiveLive.getValue()) {
                        deleteItem(position, gbRecyclerViewHolder.getView());
                    }
                }
            });
            gbRecyclerViewHolder.getView().invalidate();
        } else {
            gbRecyclerViewHolder.getView().mLeftDeleteContainer.setVisibility(View.GONE);
        }
        gbRecyclerViewHolder.getView().invalidate();


        // Common for both (Reactivity)
        gbRecyclerViewHolder.getView().setPrice(getObjectData().getTotalPrice(), getObjectData().getTotalStrikePrice(), commerceBaseInfos.getValue());
        // Out-of-stock entries show the localized label and hide both quantity and price, so the
        // plus and minus buttons cannot be reached.
        if(!getObjectData().getVariant().hasStock()){
            gbRecyclerViewHolder.getView().mTvOutOfStock.setVisibility(View.VISIBLE);
            gbRecyclerViewHolder.getView().mTvOutOfStock.setText(Languages.getCommerceBagOutOfStock());
            gbRecyclerViewHolder.getView().mContainerQuantity.setVisibility(View.GONE);
            gbRecyclerViewHolder.getView().mPriceContainer.setVisibility(View.GONE);
        } else {
            gbRecyclerViewHolder.getView().mTvOutOfStock.setVisibility(View.GONE);
            gbRecyclerViewHolder.getView().mContainerQuantity.setVisibility(View.VISIBLE);
            gbRecyclerViewHolder.getView().mPriceContainer.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The entry already carries its new quantity; this only queues it in the bag repository's
     * pending updates.
     */
    private void updateBagQuantityRequest(BagAPIManager.BagActionType bagActionType) {
        CommerceRepository.getInstance().getBagRepository().addBagVariantToUpdate(getObjectData());
    }

    private void deleteItem(int position, View view){
        GBVariant variant = getObjectData().getVariant();

        // Falls back to "$" as the tracked currency when commerce infos have not loaded yet.
        GBCommerceBaseInfos baseInfos = CommerceRepository.getInstance().getCommerceInfos().getValue();
        // Uses the same first-collection section lookup as the detail screen, then maps that
        // section id to its title.
        String sectionTitle = Settings.getGbsettingsSectionsTitle(Settings.getCommerceSectionId(variant.product.getCollectionIdFromIndex(0) + ""));

        StatsManager.getInstance().trackDeleteFromCart(variant.product.id, variant.product.title , sectionTitle, variant.optionsText
                , getObjectData().getQuantity(), variant.price
                , baseInfos == null ? "$" : baseInfos.currency);


        // Sends a PATCH with quantity 0 and the DELETE action for the variant. The row is dimmed
        // to 0.4 meanwhile, and the repository is told which position to remove.
        CommerceRepository.getInstance().addToCartRequest(variant, 0, BagAPIManager.RequestType.PATCH, BagAPIManager.BagActionType.DELETE);
        view.setAlpha(0.4f);
        // The position is the one captured when refreshCell last ran, so it is correct only if
        // rows have not shifted since that bind.
        CommerceRepository.getInstance().getBagRepository().setNotifyItemPositionRemoved(position);
    }

    @Override
    public boolean isViewAllowedReuse() {
        return false;
    }

    @Override
    public BagListItemView.BagListItemUIParams getUIParameters(String pathPrefix) {
        // Builds fresh UI parameters from the path prefix on every call.
        return new BagListItemView.BagListItemUIParams().generateParameters(pathPrefix);
    }
}
