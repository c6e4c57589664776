/*
 * Compound view that inflates a show-more line for the filter list and exposes its title text view
 * for callers to fill in.
 */
package com.obvizo.v2.core.commerce.catalog.list.filters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.v2.core.common.views.GBTextView;

public class CatalogFilterShowmoreView extends RelativeLayout
{
    /**
     * Public and assigned during construction; callers set the text directly.
     */
    public GBTextView mTVTitle;

    public CatalogFilterShowmoreView(Context context)
    {
        super(context);
        initializeLayout();
    }

    public CatalogFilterShowmoreView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initializeLayout();
    }

    public CatalogFilterShowmoreView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initializeLayout();
    }

    /**
     * Uses getContext() from the superclass, so it must run after the super constructor call.
     */
    private void initializeLayout()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.catalog_filter_showmore_line, this, true);
        mTVTitle = findViewById(com.obvizo.v2.R.id.tv_title);
    }
}
