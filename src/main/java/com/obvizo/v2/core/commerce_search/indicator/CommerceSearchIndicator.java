/*
 * Binds one product variant to a search-result grid cell: the constructor picks full or half width
 * from the product's highlight flag, getViewCell creates the view and initCell applies UI
 * parameters to it. refreshCell then fills title, price and thumbnail and sets padding from the
 * cell's row and column. Price display uses commerce info read from the repository on each
 * refresh.
 */
package com.obvizo.v2.core.commerce_search.indicator;

import android.content.Context;
import android.view.ViewGroup;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.commerce.data.CommerceRepository;
import com.obvizo.v2.core.commerce.data.database.models.GBCommerceBaseInfos;
import com.obvizo.v2.core.commerce.data.database.models.GBVariant;
import com.obvizo.v2.core.commerce_search.CommerceSearchListItemView;
import com.obvizo.v2.core.data.content.DataManager;

public class CommerceSearchIndicator extends GBRecyclerViewIndicator<CommerceSearchListItemView, GBVariant, CommerceSearchListItemView.CommerceSearchListCardItemUIParameters> {

    public CommerceSearchIndicator(GBVariant object) {
        super(object);
        // A width of 1f gives the cell a whole row; 0.5f lets two cells share one. refreshCell
        // reads this value back to choose image size and side padding.
        setViewWidth(getObjectData().product.highlight ? 1f : .5f);
    }

    @Override
    public CommerceSearchListItemView getViewCell(Context context, ViewGroup parent) {
        return new CommerceSearchListItemView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<CommerceSearchListItemView> holder, CommerceSearchListItemView.CommerceSearchListCardItemUIParameters itemUIParameters) {
        holder.getView().initUI(itemUIParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<CommerceSearchListItemView> holder, GBBaseRecyclerAdapter adapter, CommerceSearchListItemView.CommerceSearchListCardItemUIParameters itemUIParameters, int row, int column) {
        // Read on every refresh, so prices use the repository's current value rather than one
        // captured at construction.
        GBCommerceBaseInfos commerceInfo = CommerceRepository.getInstance().getCommerceInfos().getValue();
        holder.getView().mTVTitle.setText(getObjectData().product.title);
        holder.getView().setPrice(getObjectData().price, getObjectData().compareAt, commerceInfo);
        // The default bitmap is set before any load, so a reused holder never keeps a previous
        // item's image; when media is null it stays as the thumbnail.
        holder.getView().mIVThumbnail.setImageBitmap(itemUIParameters.mDefaultBitmap);
        if (getObjectData().media != null) {
            String imageUrl = getObjectData().media.getMediaUrl(itemUIParameters.mThumbFormat, getViewWidth() == 1f ? CommonConstants.ImageSize.FULLSCREEN_WIDTH : CommonConstants.ImageSize.HALFSCREEN_WIDTH);
            DataManager.instance().loadItemImage(imageUrl, holder.getView().mIVThumbnail, itemUIParameters.mDefaultBitmap);
        }
        // Define paddings
        final int paddingTB = holder.getView().getResources().getDimensionPixelSize(R.dimen.commerce_list_grid_between_cells_space);
        int paddingLeft = 0;
        int paddingRight = 0;
        // Half-width cells split the gap: column 0 pads right and any other column pads left, e.g.
        // a 16px gap gives 8px on each side, 16px between the pair. Full-width cells get no side
        // padding.
        if (getViewWidth() != 1f) {
            if (column == 0) {
                paddingRight = paddingTB / 2;
            } else {
                paddingLeft = paddingTB / 2;
            }
        }

        // No top padding on the first row
        final boolean firstRow = row == 0 || (row == 1 && column == 1);
        final int paddingTop = firstRow ? 0 : paddingTB;
        final int paddingBottom = 0;

        holder.getView().setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    @Override
    public CommerceSearchListItemView.CommerceSearchListCardItemUIParameters getUIParameters(String id) {
        return new CommerceSearchListItemView.CommerceSearchListCardItemUIParameters().generateParameters(id);
    }
}
