/*
 * Binds one GBVariant into a grid cell that takes either a full row or half of one. The
 * constructor fixes the width from the product's highlight flag. refreshCell then re-applies UI
 * parameters and sets the title, price and thumbnail. Price uses the repository's current commerce
 * infos. Last, it computes padding that splits the between-cell spacing across side-by-side cells
 * and adds top spacing for every line after the first.
 */
package com.obvizo.v2.core.commerce.catalog.list.indicators;

import android.content.Context;
import android.view.ViewGroup;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.commerce.catalog.list.views.CatalogListItemView;
import com.obvizo.v2.core.commerce.data.CommerceRepository;
import com.obvizo.v2.core.commerce.data.database.models.GBCommerceBaseInfos;
import com.obvizo.v2.core.commerce.data.database.models.GBVariant;
import com.obvizo.v2.core.data.content.DataManager;

public class CatalogListGridItemIndicator extends GBRecyclerViewIndicator<CatalogListItemView, GBVariant, CatalogListItemView.CatalogListCardItemUIParameters>
{

    public CatalogListGridItemIndicator(GBVariant data)
    {
        // Width is decided once, here; a variant with a null product gets half width.
        super(data);
        // Highlighted products take the full row, others half of it
        setViewWidth(this.getObjectData().product != null && this.getObjectData().product.highlight ? 1.0f : 0.5f);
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
        // Base infos are read from the repository's current value at bind time, whatever adapter
        // is passed in.
        GBCommerceBaseInfos baseinfos = CommerceRepository.getInstance().getCommerceInfos().getValue();

        initCell(holder, parameters);

        holder.getView().mTVTitle.setText(this.getObjectData().product != null ? this.getObjectData().product.title : "");

        holder.getView().setPrice(this.getObjectData().price, this.getObjectData().compareAt, baseinfos);

        // Set image
        holder.getView().mIVThumbnail.setImageBitmap(null);

        if (this.getObjectData().product != null)
        {
            final String gbsettingsThumbnail = this.getObjectData().product.getMainThumbnail(parameters.mThumbFormat, CommonConstants.ImageSize.FULLSCREEN_WIDTH);

            DataManager.instance().loadItemImage(gbsettingsThumbnail, holder.getView().mIVThumbnail, parameters.mDefaultBitmap);
        }

        // For half-width cells this gap is split between neighbours: with 16 px, the cell at index
        // 0 gets right padding 8 and the one at index 1 gets left padding 8, giving one 16 px gap
        // between them.
        final int paddingSize = holder.getView().getResources().getDimensionPixelSize(R.dimen.commerce_list_grid_between_cells_space);
        int leftPadding = 0;
        int topPadding = 0;
        int rightPadding = 0;

        // Full-width cells have no neighbour in their row, so they get no side padding.
        if (getViewWidth() != 1.0f)
        {
            if (indexInRow == 0)
            {
                rightPadding = paddingSize/2;
            }
            else
            {
                leftPadding = paddingSize/2;
            }
        }


        boolean isFirstLine = false;
        // The first line is position 0, or position 1 when it sits at index 1, the right half
        // beside the first cell. If position 0 is full width, position 1 starts a new row at index
        // 0 and so gets top padding.
        if (positionInList == 0 || (positionInList == 1 && indexInRow == 1))
        {
            isFirstLine = true;
        }

        // Every line below the first gets the full spacing above it, so rows are separated by the
        // same gap as columns.
        if (!isFirstLine)
        {
            topPadding = paddingSize;
        }

        // Bottom padding stays zero; vertical gaps come only from the top padding of the next
        // line.
        holder.getView().setPadding(leftPadding, topPadding, rightPadding, 0);
    }

    @Override
    public CatalogListItemView.CatalogListCardItemUIParameters getUIParameters(String sectionId)
    {
        // Grid cells use the same card UI parameter type, generated per section.
        return new CatalogListItemView.CatalogListCardItemUIParameters().generateParameters(sectionId);
    }
}
