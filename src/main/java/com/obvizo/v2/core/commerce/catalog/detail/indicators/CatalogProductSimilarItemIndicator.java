/*
 * Turns one similar-product variant into a clickable card cell inside the similar-items list on
 * the product detail screen. getUIParameters builds the section's design parameters, and the list
 * framework passes them into the other methods. getViewCell creates the card and makes it fill the
 * list's height on its first draw. refreshCell reads currency data from the adapter and calls
 * initCell to size the thumbnail for the chosen format. It then fills in the title, price, image,
 * edge padding and a click action that opens this variant's detail screen.
 */
package com.obvizo.v2.core.commerce.catalog.detail.indicators;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.commerce.catalog.detail.activities.CatalogProductDetailActivity;
import com.obvizo.v2.core.commerce.catalog.detail.views.CatalogProductSimilarContainerView;
import com.obvizo.v2.core.commerce.catalog.list.views.CatalogListItemView;
import com.obvizo.v2.core.commerce.data.database.models.GBCommerceBaseInfos;
import com.obvizo.v2.core.commerce.data.database.models.GBVariantSimilar;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.DesignSettings;

public class CatalogProductSimilarItemIndicator extends GBRecyclerViewIndicator<CatalogListItemView, GBVariantSimilar, CatalogListItemView.CatalogListCardItemUIParameters>
{
    public CatalogProductSimilarItemIndicator(GBVariantSimilar data)
    {
        super(data);
    }

    @Override
    public CatalogListItemView getViewCell(Context context, ViewGroup parent)
    {
        final CatalogListItemView view = new CatalogListItemView(context);

        // Layout params are only set once the card has been added to the RecyclerView, so the
        // height is changed here, just before drawing, and not when the view is built. The cast
        // expects RecyclerView.LayoutParams.
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
        {
            @Override
            public boolean onPreDraw()
            {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                layoutParams.height = RecyclerView.LayoutParams.MATCH_PARENT;

                view.setLayoutParams(layoutParams);

                // The listener removes itself so the height change runs only once per view; any
                // exception from removal is ignored.
                try
                {
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                } catch (Exception ignored)
                {

                }

                // Returning true lets the current drawing pass go ahead.
                return true;
            }
        });

        return view;
    }

    @Override
    public void initCell(GBRecyclerViewHolder<CatalogListItemView> viewHolder, CatalogListItemView.CatalogListCardItemUIParameters params)
    {
        viewHolder.getView().initUI(params);

        // The width always comes from the dimension resource; the height below is derived from it
        // according to the thumbnail format.
        int imageWidth = viewHolder.itemView.getResources().getDimensionPixelSize(R.dimen.commerce_details_similar_width);

        ViewGroup.LayoutParams imageParams = viewHolder.getView().mIVThumbnail.getLayoutParams();
        imageParams.width = imageWidth;
        // Example with a width of 200px: SQUARE gives 200, WIDE gives 140 and PORTRAIT gives 290.
        // Any other format leaves the height already in the params.
        switch (params.mThumbFormat)
        {
            case SQUARE:
            {
                imageParams.height = imageParams.width;
                break;
            }
            case WIDE:
            {
                imageParams.height = (int) ((double) imageParams.width * 0.7);
                break;
            }
            case PORTRAIT:
            {
                imageParams.height = (int) ((double) imageParams.width * 1.45);
                break;
            }
        }
        viewHolder.getView().mIVThumbnail.setLayoutParams(imageParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<CatalogListItemView> viewHolder, final GBBaseRecyclerAdapter gbBaseRecyclerAdapter, final CatalogListItemView.CatalogListCardItemUIParameters params, int position, int column)
    {
        // Stays null unless the adapter is the similar-items adapter, and in that case setPrice
        // receives null currency data.
        GBCommerceBaseInfos currencyInfos = null;

        if (gbBaseRecyclerAdapter instanceof CatalogProductSimilarContainerView.CatalogProductSimilarAdapter)
        {
            currencyInfos = ((CatalogProductSimilarContainerView.CatalogProductSimilarAdapter) gbBaseRecyclerAdapter).getCommerceBaseInfos();
        }

        // initCell runs again on every refresh, so a reused holder gets its thumbnail resized for
        // the current params.
        initCell(viewHolder, params);

        viewHolder.getView().mTVTitle.setText(getObjectData().title);
        viewHolder.getView().setPrice(getObjectData().price, getObjectData().compare_at, currencyInfos);

        // If the variant has no thumbnails, no image load is requested.
        if (getObjectData().thumbnails != null)
        {
            viewHolder.getView().mIVThumbnail.setPercentageEnabled(false);
            String imgUrl = getObjectData().thumbnails.getThumbnailUrl(params.mThumbFormat, CommonConstants.ImageSize.HALFSCREEN_WIDTH);
            DataManager.instance().loadItemImage(imgUrl, viewHolder.getView().mIVThumbnail, null);
        }

        // The outer edges get no padding. With 3 items, position 0 gets 0 on the left and 5dp on
        // the right, position 1 gets 5dp on both sides, and position 2 (count 3 == 2 + 1) gets 0
        // on the right. A single item gets 0 on both sides.
        int padding = UiUtils.convertDpToPixel(5);
        boolean isLast = (gbBaseRecyclerAdapter.getGBItemsCount() == position + 1);

        viewHolder.getView().setPadding(position == 0 ? 0 : padding, 0, isLast ? 0 : padding, 0);
        // A click does nothing unless the adapter is the similar-items adapter. It opens the
        // detail activity with this variant's id as a string, the product id, the section id and
        // the adapter's full list of variants.
        viewHolder.getView().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (gbBaseRecyclerAdapter instanceof CatalogProductSimilarContainerView.CatalogProductSimilarAdapter)
                {
                    CatalogProductDetailActivity.ProductDetailsDataExtra productDetailsDataExtra =
                            new CatalogProductDetailActivity.ProductDetailsDataExtra(String.valueOf(getObjectData().variantId), getObjectData().id, params.mSectionId)
                                    .setSimilarVariants(((CatalogProductSimilarContainerView.CatalogProductSimilarAdapter) gbBaseRecyclerAdapter).getListVariants());
                    CatalogProductDetailActivity.startActivity(v.getContext(), productDetailsDataExtra);
                }
            }
        });
    }

    @Override
    public CatalogListItemView.CatalogListCardItemUIParameters getUIParameters(String sectionId)
    {
        // generateParameters supplies the section defaults. Each line after it replaces one value
        // with the similar-item design setting for the product-details design type.
        CatalogListItemView.CatalogListCardItemUIParameters params = new CatalogListItemView.CatalogListCardItemUIParameters().generateParameters(sectionId);

        params.mTitleFont = DesignSettings.getGbsettingsSectionsDesignSimilarItemtitlefont(sectionId, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS);
        params.mCellBackgroundColor = DesignSettings.getGbsettingsSectionsDesignSimilarBackgroundcolor(sectionId, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS);
        params.horizontalAlign = DesignSettings.getGbsettingsSectionsDesignSimilarHorizontalalign(sectionId, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS);
        params.mSalePriceFont = DesignSettings.getGbsettingsSectionsDesignSimilarSalepricefont(sectionId, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS);
        params.mStrikePriceFont = DesignSettings.getGbsettingsSectionsDesignSimilarStrikepricefont(sectionId, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS);
        params.mThumbFormat = DesignSettings.getGBsettingsSectionsDesignSimilarThumbFormat(sectionId, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS);

        return params;
    }
}
