/*
 * Shows a band holding a filter item and a sort item, slides it in or out when its visibility
 * changes, and writes the active filter count into the filter item's title. The isVisible flag
 * mirrors the shown state, so setVisible animates only on a real change, and expand and collapse
 * are reached only through it.
 */
package com.obvizo.v2.core.commerce.catalog.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.languages.Languages;

public class CatalogFilterCircleBandContainer extends RelativeLayout
{
    @SuppressWarnings("unused")
    private static final String TAG = "CatalogFilterCircleBandContainer";

    private ViewGroup mFilterItem;
    private ViewGroup mSortItem;
    private OnFilterScreenClickListener onFilterScreenClickListener;
    /**
     * Set to true during inflation, so a first call to setVisible(true) does nothing.
     */
    private boolean isVisible;

    public CatalogFilterCircleBandContainer(Context context)
    {
        super(context);
        initializeLayout();
    }

    public CatalogFilterCircleBandContainer(Context context, AttributeSet attrs)
    {
        super(context,attrs);
        initializeLayout();
    }

    public CatalogFilterCircleBandContainer(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context,attrs,defStyleAttr);
        initializeLayout();
    }


    private void initializeLayout()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.catalog_filter_circle_band_container, this, true);
        mFilterItem = findViewById(com.obvizo.v2.R.id.filter_circle_filter_item);
        mSortItem = findViewById(com.obvizo.v2.R.id.filter_circle_sort_item);
        isVisible = true;
    }

    public OnFilterScreenClickListener getOnFilterScreenClickListener()
    {
        return onFilterScreenClickListener;
    }

    public void setOnFilterScreenClickListener(OnFilterScreenClickListener onFilterScreenClickListener)
    {
        this.onFilterScreenClickListener = onFilterScreenClickListener;
    }

    public void setVisible(boolean visible)
    {
        // Asking for the current state again is ignored, so the animation does not replay.
        if (isVisible != visible)
        {
            this.isVisible = visible;

            if(visible)
            {
                expand();
            }
            else
            {
                collapse();
            }
        }
    }

    private void collapse()
    {
        // Slides from its place upward by twice the measured height over 300 ms at constant speed;
        // with a height of 100 px it ends 200 px above. Before the first measure the height is 0
        // and nothing moves.
        TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, -(getMeasuredHeight() * 2));
        animation.setDuration(300);
        animation.setInterpolator(new LinearInterpolator());
        startAnimation(animation);
        setVisibility(GONE);
    }

    private void expand()
    {
        // The reverse of collapse: starts twice the measured height above its place and slides
        // down to rest.
        TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, -(getMeasuredHeight() * 2), 0.0f);
        animation.setDuration(300);
        animation.setInterpolator(new LinearInterpolator());
        startAnimation(animation);
        setVisibility(VISIBLE);
    }

    public void setFilterCounter(int nbFilters)
    {
        String title = Languages.getCommerceFilter();
        // With 3 filters the title becomes the localized filter label followed by " (3)"; a count
        // of zero or less shows the label alone.
        if (nbFilters > 0)
        {
            title += (" (" + nbFilters + ")");
        }

        ((GBTextView) mFilterItem.findViewById(com.obvizo.v2.R.id.title)).setText(title);
    }

    public interface OnFilterScreenClickListener
    {
    }
}
