/*
 * Binds one GBVariant to a CatalogListItemView for a card-style catalog list. The recycler
 * framework creates the view through getViewCell, then refreshCell re-applies the section's UI
 * parameters, writes the title and price, clears and reloads the thumbnail, and resets padding.
 * Price formatting receives commerce base infos only when the adapter is a CatalogListCardAdapter,
 * and null otherwise.
 */
package com.obvizo.v2.core.commerce.catalog.list.indicators;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.commerce.catalog.list.adapters.CatalogListCardAdapter;
import com.obvizo.v2.core.commerce.catalog.list.views.CatalogListItemView;
import com.obvizo.v2.core.commerce.data.database.models.GBCommerceBaseInfos;
import com.obvizo.v2.core.commerce.data.database.models.GBVariant;
import com.obvizo.v2.core.data.content.DataManager;

public class CatalogListCardItemIndicator extends GBRecyclerViewIndicator<CatalogListItemView, GBVariant, CatalogListItemView.CatalogListCardItemUIParameters>
{
    public CatalogListCardItemIndicator(GBVariant data)
    {
        super(data);
    }

    @Override
    public CatalogListItemView getViewCell(Context context, ViewGroup parent)
    {
        return new CatalogListItemView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<CatalogListItemView> holder, CatalogListItemView.CatalogListCardItemUIParameters parameters)
    {
        holder.getView().initUI(parameters);
    }

    @Override
    public void refreshCell(
            GBRecyclerViewHolder<CatalogListItemView> holder,
            GBBaseRecyclerAdapter adapter,
            CatalogListItemView.CatalogListCardItemUIParameters parameters,
            int positionInList,
            int indexInRow)
    {
        // Base infos come from the adapter only when it is a CatalogListCardAdapter; with any
        // other adapter setPrice receives null.
        GBCommerceBaseInfos baseinfos = (adapter instanceof CatalogListCardAdapter) ? ((CatalogListCardAdapter) adapter).getCommerceBaseInfos() : null;

        // initCell runs on every refresh, so a recycled view gets this section's UI parameters
        // again before any data is written into it.
        initCell(holder, parameters);

        // A variant without a product shows an empty title, so text from a previously bound row
        // does not remain.
        holder.getView().mTVTitle.setText(this.getObjectData().product != null ? this.getObjectData().product.title : "");

        holder.getView().setPrice(this.getObjectData().price, this.getObjectData().compareAt, baseinfos);

        // Set image
        holder.getView().mIVThumbnail.setImageBitmap(null);

        // The old bitmap is cleared just above so a recycled view never shows the previous item's
        // image while the new one loads; without a product the image stays empty.
        if (this.getObjectData().product != null)
        {
            final String gbsettingsThumbnail = this.getObjectData().product.getMainThumbnail(parameters.mThumbFormat, CommonConstants.ImageSize.FULLSCREEN_WIDTH);

            DataManager.instance().loadItemImage(gbsettingsThumbnail, holder.getView().mIVThumbnail, parameters.mDefaultBitmap);
        }

        // Padding is reset to zero on every refresh so no spacing from an earlier binding of this
        // view remains.
        holder.getView().setPadding(0, 0, 0 ,0);
    }

    @Override
    public CatalogListItemView.CatalogListCardItemUIParameters getUIParameters(String sectionId)
    {
        return new CatalogListItemView.CatalogListCardItemUIParameters().generateParameters(sectionId);
    }
}
