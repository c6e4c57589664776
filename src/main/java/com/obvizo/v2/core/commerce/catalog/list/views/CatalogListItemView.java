/*
 * Builds a product card for a catalog list: it inflates thumbnail, title and price views into the
 * inherited content area, styles them from design settings, and fills in the prices. initUI takes
 * a CatalogListCardItemUIParameters built by generateParameters for a section. setPrice shows the
 * sale price and an optional struck-through compare price, then registers pre-draw listeners. On
 * the next pre-draw the card measures whether both prices fit on one row and switches the price
 * container between horizontal and vertical, keeping the sale price's left margin in step.
 */
package com.obvizo.v2.core.commerce.catalog.list.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.v2.core.commerce.data.database.models.GBCommerceBaseInfos;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.PercentageImageView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.DesignSettings;
import com.obvizo.v2.data.SettingsConstants;

import java.text.DecimalFormat;

public class CatalogListItemView extends CommonCell2 implements ViewTreeObserver.OnPreDrawListener
{

    public PercentageImageView mIVThumbnail;
    public GBTextView mTVTitle;
    public GBTextView mTVSalePrice;
    public GBTextView mTVStrikePrice;
    public LinearLayout mPriceContainer;
    public LinearLayout mInfosContainer;
    /**
     * Holds the gravity from the last initUI call; it stays -1 until then.
     */
    private int mContentGravity = -1; //default value


    public CatalogListItemView(Context context)
    {
        super(context);
        initializeLayout(context);
    }

    private void initializeLayout(Context context)
    {
        // Inflates into mContent, the inherited content container of the cell, not into this view
        // directly.
        LayoutInflater.from(context).inflate(R.layout.catalog_list_card_item_view, mContent, true);

        mIVThumbnail = this.findViewById(com.obvizo.v2.R.id.cell_thumbnail);
        mTVTitle = this.findViewById(com.obvizo.v2.R.id.cell_title);
        mTVSalePrice = this.findViewById(com.obvizo.v2.R.id.cell_salePrice);
        mTVStrikePrice = this.findViewById(com.obvizo.v2.R.id.cell_strikePrice);
        mPriceContainer = this.findViewById(com.obvizo.v2.R.id.cell_pricecontainer);
        mInfosContainer = this.findViewById(com.obvizo.v2.R.id.cell_infos_container);

        // Let the content fill the cell height
        final ViewGroup.LayoutParams params = mContent.getLayoutParams();
        params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        mContent.setLayoutParams(params);
    }

    public void initUI(CatalogListCardItemUIParameters uiParameters)
    {
        super.initUI(
                uiParameters.mBorderColor,
                uiParameters.mDividerType,
                uiParameters.mDividerColor,
                uiParameters.mSectionId,
                uiParameters.mCellBackgroundColor);

        //HorizontalAlign
        int gravity = uiParameters.horizontalAlign.getGravity();
        mContentGravity = gravity;
        // In right-to-left mode the chosen alignment is ignored: title and prices are pushed
        // right, and the infos container gets no extra layout rule.
        if (uiParameters.mIsRtl)
        {
            mTVTitle.setGravity(Gravity.RIGHT);
            mPriceContainer.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
        } else
        {
            // Align the details Container
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mInfosContainer.getLayoutParams();
            // Positions the infos container inside its RelativeLayout parent; an alignment outside
            // these three cases adds no rule.
            switch (uiParameters.horizontalAlign)
            {
                case CENTER:
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    break;
                case LEFT:
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    break;
                case RIGHT:
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;
            }
            mInfosContainer.setLayoutParams(layoutParams);

            // Align the texts
            mTVTitle.setGravity(gravity);
            // BOTTOM is combined with the horizontal gravity so the prices sit on the container's
            // bottom edge.
            mPriceContainer.setGravity(gravity | Gravity.BOTTOM);
            mInfosContainer.setGravity(gravity);
        }

        //Format Thumbnail
        ViewGroup.LayoutParams layoutParams = mIVThumbnail.getLayoutParams();
        mIVThumbnail.setPercentageEnabled(true);
        // Ratio given to the thumbnail for each format: 1.0 for SQUARE, 0.7 for WIDE, 1.45 for
        // PORTRAIT. Any other format keeps whatever ratio the view already had.
        switch (uiParameters.mThumbFormat)
        {
            case SQUARE:
                mIVThumbnail.setVerticalPercentageRatio((float) 1.0);
                break;
            case WIDE:
                mIVThumbnail.setVerticalPercentageRatio((float) 0.7);
                break;
            case PORTRAIT:
                mIVThumbnail.setVerticalPercentageRatio((float) 1.45);
                break;
        }
        mIVThumbnail.setLayoutParams(layoutParams);

        mTVTitle.setGBSettingsFont(uiParameters.mTitleFont);
        mTVSalePrice.setGBSettingsFont(uiParameters.mSalePriceFont);
        mTVStrikePrice.setGBSettingsFont(uiParameters.mStrikePriceFont);
        // The cell itself is made transparent and the background colour goes on the content area
        // instead.
        setBackgroundColor(Color.TRANSPARENT);
        mContent.setBackgroundColor(uiParameters.mCellBackgroundColor);
    }

    /**
     * Without base infos there is no number format, so the price row is hidden as INVISIBLE and
     * still keeps its space in the card.
     */
    public void setPrice(double price, double compare, GBCommerceBaseInfos baseInfos)
    {
        if (baseInfos != null)
        {
            mPriceContainer.setVisibility(VISIBLE);
            // Both prices go through the same DecimalFormat taken from the base infos.
            final DecimalFormat decimalFormat = baseInfos.getDecimalFormat();
            mTVSalePrice.setText(decimalFormat.format(price));

            // Only a positive compare price is shown, struck through; zero or less removes that
            // view from layout.
            if (compare > 0)
            {
                mTVStrikePrice.setVisibility(VISIBLE);
                mTVStrikePrice.setText(decimalFormat.format(compare));
                mTVStrikePrice.setPaintFlags(mTVStrikePrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else
            {
                mTVStrikePrice.setVisibility(GONE);
            }

            // Sets the margin for the current orientation and strike visibility before the
            // pre-draw check can change the orientation.
            putCorrectMarginsOnSalePrice();
            ViewTreeObserver observer = mPriceContainer.getViewTreeObserver();
            // This card's onPreDraw runs before the next draw and chooses between one and two
            // price rows.
            observer.addOnPreDrawListener(this);

            ViewTreeObserver observerSale = mTVSalePrice.getViewTreeObserver();
            observerSale.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
            {
                @Override
                public boolean onPreDraw()
                {
                    // Asks the sale price's parent to lay out again once the texts are set; the
                    // listener then removes itself, so this happens once per setPrice call.
                    mTVSalePrice.getParent().requestLayout();
                    //Les views internes sont dessinées
                    mTVSalePrice.getViewTreeObserver().removeOnPreDrawListener(this);
                    // Returning true lets the pending draw go ahead.
                    return true;
                }
            });
        } else
        {
            mPriceContainer.setVisibility(INVISIBLE);
        }
    }

    @Override
    public boolean onPreDraw()
    {
        //L'écouteur n'écoute que le premier dessin
        mPriceContainer.getViewTreeObserver().removeOnPreDrawListener(this);

        /*
         * Est ce que les prix sont sur deux lignes ?
         */
        boolean shouldStacked = mTVSalePrice.getMeasuredWidth() + mTVStrikePrice.getMeasuredWidth() + getResources().getDimensionPixelOffset(R.dimen.product_list_price_margin)
                >= mPriceContainer.getMeasuredWidth();

        //Si c'est le cas et que cela est différent de la configuration en cours
        if (shouldStacked && mPriceContainer.getOrientation() != LinearLayout.VERTICAL)
        {
            // With a sale price 120 px wide, a strike price of 90 px and a margin of 8 px, the sum
            // of 218 is at least a 200 px container, so the prices stack. A 240 px container keeps
            // them on one row.
            putPricesViewsOnTwoLines();
            // Returning false cancels this frame, so the card is laid out again with the new
            // orientation before anything is drawn.
            return false;
        }
        //Si ce n'est pas le cas et que cela est différent de la configuration en cours
        if (!shouldStacked && mPriceContainer.getOrientation() != LinearLayout.HORIZONTAL)
        {
            putPricesViewsOnTheSameLines();
            return false;
        }
        // The orientation already matches the measurement, so the frame is drawn as it is.
        return true;
    }

    /**
     * The orientation is set first because putCorrectMarginsOnSalePrice reads it to decide the
     * margin.
     */
    private void putPricesViewsOnTwoLines()
    {
        mPriceContainer.setOrientation(LinearLayout.VERTICAL);
        putCorrectMarginsOnSalePrice();
    }

    private void putPricesViewsOnTheSameLines()
    {
        mPriceContainer.setOrientation(LinearLayout.HORIZONTAL);
        putCorrectMarginsOnSalePrice();
    }

    private void putCorrectMarginsOnSalePrice()
    {
        int origPadding = getResources().getDimensionPixelOffset(R.dimen.product_list_price_margin);
        // A gap before the sale price is needed only when both prices sit side by side, that is
        // when the strike price is visible and the orientation is not vertical; otherwise the
        // margin is 0.
        int newPadding = mTVStrikePrice.getVisibility() == View.VISIBLE && mPriceContainer.getOrientation() != LinearLayout.VERTICAL ? origPadding : 0;

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTVSalePrice.getLayoutParams();
        // The layout params are reassigned only when the margin actually changes, which avoids
        // needless relayout requests.
        if (newPadding != params.leftMargin)
        {
            params.leftMargin = newPadding;
            mTVSalePrice.setLayoutParams(params);
        }
    }

    /**
     * Design values for one list section, read from the COMMERCE design settings.
     */
    public static class CatalogListCardItemUIParameters extends CommonListCellBaseUIParameters
    {
        public SettingsConstants.HorizontalAlign horizontalAlign;
        public GBSettingsFont mSalePriceFont;
        public GBSettingsFont mStrikePriceFont;

        @Override
        public CatalogListCardItemUIParameters generateParameters(String sectionId)
        {
            // The base values are filled first, and the fields below are then set from the
            // COMMERCE design settings of the same section.
            super.generateParameters(sectionId);
            mCellBackgroundColor = DesignSettings.getGbsettingsSectionsDesignListbackgroundcolorWithOpacity(sectionId, DesignSettings.DesignType.COMMERCE);
            mBorderColor = DesignSettings.getGbsettingsSectionsDesignBordercolor(sectionId, DesignSettings.DesignType.COMMERCE);
            mDividerColor = DesignSettings.getGbsettingsSectionsDesignSeparatorcolor(sectionId, DesignSettings.DesignType.COMMERCE);
            mDividerType = DesignSettings.getGbsettingsSectionsDesignSeparatortype(sectionId, DesignSettings.DesignType.COMMERCE);
            mSalePriceFont = DesignSettings.getGbsettingsSectionsDesignSalePriceFont(sectionId, DesignSettings.DesignType.COMMERCE);
            mStrikePriceFont = DesignSettings.getGbsettingsSectionsDesignStrikePriceFont(sectionId, DesignSettings.DesignType.COMMERCE);
            horizontalAlign = DesignSettings.getGbsettingsSectionsDesignHorizontalAlign(sectionId, DesignSettings.DesignType.COMMERCE);
            mThumbFormat = DesignSettings.getGbsettingsSectionsDesignThumbformat(sectionId, DesignSettings.DesignType.COMMERCE);
            mTitleFont = DesignSettings.getGbsettingsSectionsDesignTitlefont(sectionId, DesignSettings.DesignType.COMMERCE);
            // No fallback bitmap is set for these cards.
            mDefaultBitmap = null;
            // Returns itself so a caller can build the parameters and pass them on in one
            // expression.
            return this;
        }
    }
}
