/*
 * A product card for a catalog widget: thumbnail, title, and a row with a sale price and an
 * optional struck-through price. initUI applies fonts, alignment, thumbnail ratio and cell colors
 * from CatalogCellUIparams, then keeps the info container's height in step with the other cells
 * through a WidgetCatalogCellViewModel keyed by widget id on the hosting activity. The first
 * measured height is pushed into that model, and each height it publishes is applied as a minimum
 * height. setPrice fills the prices and registers the cell as a pre-draw listener that stacks the
 * two prices vertically when they do not fit side by side.
 */
package com.obvizo.v2.core.widgets.commerce.catalog.views;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.v2.core.commerce.data.database.models.GBCommerceBaseInfos;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.PercentageImageView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.commerce.catalog.data.WidgetCatalogCellViewModel;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;
import com.obvizo.v2.data.SettingsConstants;

import java.text.DecimalFormat;

public class WCatalogCell extends WidgetCommonCell implements ViewTreeObserver.OnPreDrawListener {

    private static final String TAG = WCatalogCell.class.getSimpleName();
    /**
     * Stays -1 until initUI stores the resolved horizontal gravity here.
     */
    private int mContentGravity = -1;

    private PercentageImageView viewImageThumbnail;
    private LinearLayout viewLinearInfosContainer;
    private GBTextView viewTextTitle;
    private GBTextView viewTextSalePrice;
    private GBTextView viewTextStrikePrice;
    private LinearLayout mPriceContainer;
    private WidgetCatalogCellViewModel mViewModel;
    /**
     * When false, updateNewHeight resets the container's minimum height to 0 instead of applying
     * the shared height.
     */
    private boolean shouldUpdateHeight = true;

    public WCatalogCell(@NonNull Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_catalog_card_cell, mContent, true);
    }

    public WCatalogCell(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_catalog_card_cell, mContent, true);
    }

    public WCatalogCell(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.widget_catalog_card_cell, mContent, true);
    }

    @Override
    protected void findViews() {
        viewImageThumbnail = (PercentageImageView) findViewById(R.id.view_widget_cell_thumbnail);
        viewTextTitle = (GBTextView) findViewById(R.id.view_widget_cell_title);

        viewTextSalePrice = (GBTextView) findViewById(com.obvizo.v2.R.id.widget_cell_salePrice);
        viewTextStrikePrice = (GBTextView) findViewById(com.obvizo.v2.R.id.widget_cell_strikePrice);

        viewLinearInfosContainer = (LinearLayout) findViewById(R.id.view_widget_cell_infos_container);

        // Prices views
        mPriceContainer = (LinearLayout) findViewById(com.obvizo.v2.R.id.widget_cell_pricecontainer);
    }

    public void initUI(final CatalogCellUIparams iparams) {
        super.initUI(iparams);
        // The model is keyed by widget id, so every cell of the same widget in this activity gets
        // the same instance and shares one height. The context must be a FragmentActivity, and
        // later a LifecycleOwner, or the casts throw.
        mViewModel = ViewModelProviders.of((FragmentActivity) getContext()).get(iparams.mWidgetId, WidgetCatalogCellViewModel.class);

        viewTextTitle.setGBSettingsFont(iparams.mTitleFont);

        viewTextSalePrice.setGBSettingsFont(iparams.mSalePrice);
        viewTextStrikePrice.setGBSettingsFont(iparams.mStrikePrice);

        final int gravity = iparams.horizontalAlign.getGravity();

        mContentGravity = gravity;

        viewTextTitle.setGravity(gravity);
        // Combines the configured horizontal alignment with bottom alignment, so the prices sit at
        // the bottom of their row.
        mPriceContainer.setGravity(gravity | Gravity.BOTTOM);
        viewLinearInfosContainer.setGravity(gravity);


        // Le ratio de l'image dépend du format de vignette
        ViewGroup.LayoutParams params = viewImageThumbnail.getLayoutParams();
        viewImageThumbnail.setPercentageEnabled(true);

        // Ratios passed for each format: SQUARE 1, WIDE 0.7, PORTRAIT 1.45. Any other value leaves
        // the ratio unchanged.
        switch (iparams.mThumbFormat){
            case SQUARE:
                viewImageThumbnail.setVerticalPercentageRatio(1F);
                break;
            case WIDE:
                viewImageThumbnail.setVerticalPercentageRatio(0.7F);
                break;
            case PORTRAIT:
                viewImageThumbnail.setVerticalPercentageRatio(1.45F);
                break;
        }
        // Setting the same params object again triggers a new layout, so the new ratio is
        // measured.
        viewImageThumbnail.setLayoutParams(params);

        mContent.setBackgroundColor(Color.TRANSPARENT);
        // The content stays transparent, while the info block and the thumbnail both get the cell
        // color at the configured opacity.
        viewLinearInfosContainer.setBackgroundColor(UiUtils.addOpacity(iparams.mCellBackgroundColor, iparams.mCellBackgroundOpacity));
        viewImageThumbnail.setBackgroundColor(UiUtils.addOpacity(iparams.mCellBackgroundColor, iparams.mCellBackgroundOpacity));

        // A one-shot listener that waits for the first draw with a non-zero measured info height.
        // It publishes that height, applies the model's value, then unregisters. If an exception
        // occurs before the removal, it is only logged and the listener tries again on the next
        // pre-draw. It always returns true, so drawing is never cancelled.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (viewLinearInfosContainer.getMeasuredHeight() > 0) {
                    try {
                        mViewModel.setCellHeight(viewLinearInfosContainer.getMeasuredHeight());
                        // Applies the height the model now holds, not the local measurement.
                        updateNewHeight(mViewModel.getCellHeight());
                        getViewTreeObserver().removeOnPreDrawListener(this);
                    } catch (Exception e) {
                        GBLog.e(TAG, e.getMessage(), e);
                    }
                }
                return true;
            }
        });

        // Tied to the activity's lifecycle; each new shared height is re-applied to this cell.
        mViewModel.getCellHeightLiveData().observe((LifecycleOwner) getContext(), new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer cellHeight) {
               // The Integer is unboxed to int here, so the model must not publish null.
               updateNewHeight(cellHeight);
            }
        });
    }

    /**
     * Only grows the container. It acts when cellHeight is positive and the container measures
     * shorter: measured 120 with a shared 150 sets a minimum of 150, while measured 160 with 150
     * does nothing. Both this cell and the container are invalidated and re-laid out so the new
     * minimum takes effect.
     */
    private void updateNewHeight(int cellHeight) {
        if (cellHeight > 0) {
            // Requires layout params to be present, so the container must already belong to a
            // parent layout.
            if (viewLinearInfosContainer.getMeasuredHeight() < cellHeight && viewLinearInfosContainer.getLayoutParams() != null) {
                if(shouldUpdateHeight) viewLinearInfosContainer.setMinimumHeight(cellHeight);
                else viewLinearInfosContainer.setMinimumHeight(0);
                invalidate();
                requestLayout();
                viewLinearInfosContainer.requestLayout();
                viewLinearInfosContainer.invalidate();
            }
        }
    }

    public void setShouldUpdateHeight(boolean b) {
        shouldUpdateHeight = b;
    }

    /**
     * Per-widget settings for a card. mCellOpacity and mCellBackgroundOpacity come from the same
     * getter and hold the same value.
     */
    public static class CatalogCellUIparams extends WidgetCommonBaseUIParameters {

        public GBSettingsFont mSalePrice;
        public GBSettingsFont mStrikePrice;
        public SettingsConstants.HorizontalAlign horizontalAlign;
        public float mCellBackgroundOpacity;
        public float mCellOpacity;
        public float mWidgetBackgroundOpacity;


        @Override
        public CatalogCellUIparams generateWidgetParameters(String configId, String widgetId) {
            // Fills the base fields first, then the price fonts, alignment and opacities for
            // widgetId; returns this for chaining.
            super.generateWidgetParameters(configId, widgetId);
            mSalePrice = WidgetsSettings.getGbsettingsWidgetSalepricefont(widgetId);
            mStrikePrice = WidgetsSettings.getGbsettingsWidgetStrikepricefont(widgetId);
            horizontalAlign = WidgetsSettings.getGbsettingsWidgetsHorizontalalign(widgetId);
            mCellOpacity = WidgetsSettings.getGbsettingsWidgetsCellbackgroundopacity(widgetId);
            mWidgetBackgroundOpacity = WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundopacity(widgetId);
            mCellBackgroundOpacity = WidgetsSettings.getGbsettingsWidgetsCellbackgroundopacity(widgetId);

            return this;
        }

    }

    public GBTextView getViewTextSalePrice() {
        return viewTextSalePrice;
    }

    public GBTextView getViewTextStrikePrice() {
        return viewTextStrikePrice;
    }

    public GBTextView getViewTextTitle() {
        return viewTextTitle;
    }

    public ImageView getViewImageThumbnail() {
        return viewImageThumbnail;
    }

    public LinearLayout getmPriceContainer() {
        return mPriceContainer;
    }

    /**
     * Null productInfos hides the price row with INVISIBLE, which unlike GONE keeps its space in
     * the layout. Otherwise both prices use the product's DecimalFormat, and the strike price
     * appears only when it is above 0; for example, 0 sets it to GONE.
     */
    public void setPrice(double salePrice, double strikePrice, GBCommerceBaseInfos productInfos) {
        if (productInfos != null) {
            mPriceContainer.setVisibility(View.VISIBLE);
            DecimalFormat format = productInfos.getDecimalFormat();
            viewTextSalePrice.setText(format.format(salePrice));
            if (strikePrice > 0) {
                viewTextStrikePrice.setVisibility(View.VISIBLE);
                viewTextStrikePrice.setText(format.format(strikePrice));
                // The strike-through flag is ORed in, so any paint flags already set are kept.
                viewTextStrikePrice.setPaintFlags(viewTextStrikePrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                viewTextStrikePrice.setVisibility(View.GONE);
            }
            // The margin is fixed before measuring, because onPreDraw compares widths that depend
            // on it.
            putCorrectMarginsOnSalePrice();
            // Register le pre draw sur le conteneur des prix, puis sur le strike price
            mPriceContainer.getViewTreeObserver().addOnPreDrawListener(this);
            // A one-shot request to lay out the strike price's parent on the next draw, after
            // which the listener removes itself.
            viewTextStrikePrice.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    viewTextStrikePrice.getParent().requestLayout();
                    viewTextStrikePrice.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
        } else {
            mPriceContainer.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean onPreDraw() {
        mPriceContainer.getViewTreeObserver().removeOnPreDrawListener(this);
        final int wantedOrientation = (viewTextSalePrice.getMeasuredWidth() + viewTextStrikePrice.getMeasuredWidth() + getResources()
            .getDimensionPixelOffset(R.dimen.product_list_price_margin) >= mPriceContainer.getMeasuredWidth()) ? 1 : 0;

        if (mPriceContainer.getOrientation() != wantedOrientation) {
            if (wantedOrientation != LinearLayout.HORIZONTAL) {
                putPricesViewsOnTwoLines();
            } else {
                putPricesViewsOnTheSameLines();
            }
            // Il y aura de nouveau un layout, on annule ce dessin
            return false;
        }
        // Returning true lets this frame draw as is.
        return true; // layout non modifié, on laisse le dessin se faire
    }

    /**
     * The orientation is set before the margin is recomputed, since the margin depends on it.
     */
    private void putPricesViewsOnTwoLines() {
        mPriceContainer.setOrientation(LinearLayout.VERTICAL);
        putCorrectMarginsOnSalePrice();
    }

    private void putPricesViewsOnTheSameLines() {
        mPriceContainer.setOrientation(LinearLayout.HORIZONTAL);
        putCorrectMarginsOnSalePrice();
    }

    /**
     * The left margin is kept only when the strike price is visible and the row is horizontal,
     * otherwise it is 0. The params are reset only on a change, which avoids a needless layout
     * pass. The cast requires the sale price to sit directly in a LinearLayout.
     */
    private void putCorrectMarginsOnSalePrice() {
        int wantedMargin = getResources().getDimensionPixelOffset(R.dimen.product_list_price_margin);
        if (viewTextStrikePrice.getVisibility() != View.VISIBLE || mPriceContainer.getOrientation() == LinearLayout.VERTICAL) {
            // soit il n'y a pas l'ancien prix, soit les 2 prix sont l'un sous l'autre : pas de marge
            wantedMargin = 0;
        }
        LinearLayout.LayoutParams salePriceParams = (LinearLayout.LayoutParams) viewTextSalePrice.getLayoutParams();
        if (wantedMargin != salePriceParams.leftMargin) {
            salePriceParams.leftMargin = wantedMargin;
            viewTextSalePrice.setLayoutParams(salePriceParams);
        }
    }
    
}
