/*
 * Compound view wrapping a Float RangeSeekBar for a price range, plus min and max price labels
 * inflated from its layout. Callers attach a change listener through this view or work on the
 * returned slider, and enabling or disabling the view is passed on to the slider.
 */
package com.obvizo.v2.core.commerce.catalog.list.filters.views;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RangeSeekBar;

public class CatalogFilterPriceSliderView extends RelativeLayout
{
    /**
     * Typed to Float, matching the listener type accepted below.
     */
    private RangeSeekBar<Float> mPriceSliderView;

    private GBTextView mTVMinPrice;
    private GBTextView mTVMaxPrixe;

    public CatalogFilterPriceSliderView(Context context)
    {
        super(context);
        initializeLayout(context);
    }

    public CatalogFilterPriceSliderView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        initializeLayout(context);
    }

    public CatalogFilterPriceSliderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initializeLayout(context);
    }

    private void initializeLayout(Context context)
    {
        LayoutInflater.from(context).inflate(R.layout.catalog_filter_price_slider, this, true);
        mPriceSliderView = findViewById(com.obvizo.v2.R.id.price_slider);

        mTVMinPrice = findViewById(com.obvizo.v2.R.id.tv_min_price);
        mTVMaxPrixe = findViewById(com.obvizo.v2.R.id.tv_max_price);
    }

    /**
     * Delegates to the slider, so the view must already be inflated, as every constructor ensures.
     */
    public void setOnRangeSeekBarChangeListener(RangeSeekBar.OnRangeSeekBarChangeListener<Float> listener)
    {
        mPriceSliderView.setOnRangeSeekBarChangeListener(listener);
    }

    /**
     * Returned as a raw type, so callers lose the Float type argument.
     */
    public RangeSeekBar getPriceSliderView()
    {
        return mPriceSliderView;
    }

    /**
     * RelativeLayout does not pass enabled state to its children, so the slider is updated
     * explicitly.
     */
    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        mPriceSliderView.setEnabled(enabled);
    }
}
