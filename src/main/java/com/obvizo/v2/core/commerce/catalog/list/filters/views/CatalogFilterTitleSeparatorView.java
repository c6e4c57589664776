/*
 * Compound view that inflates a titled separator for the filter list and exposes its title text
 * view, found by the cell_title id, for callers to set.
 */
package com.obvizo.v2.core.commerce.catalog.list.filters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.v2.core.common.views.GBTextView;

public class CatalogFilterTitleSeparatorView extends RelativeLayout
{
    /**
     * Public and assigned during construction; callers write the section title into it.
     */
    public GBTextView mTVTitle;

    public CatalogFilterTitleSeparatorView(Context context)
    {
        super(context);
        initializeLayout(context);
    }

    public CatalogFilterTitleSeparatorView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initializeLayout(context);
    }

    public CatalogFilterTitleSeparatorView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initializeLayout(context);
    }

    /**
     * Inflates into this view, attached as its child, before looking up the title view.
     */
    private void initializeLayout(Context context)
    {
        LayoutInflater.from(context).inflate(R.layout.catalog_filter_title_separator, this, true);
        mTVTitle = findViewById(com.obvizo.v2.R.id.cell_title);
    }
}
