/*
 * Inflates a sort-option row (check icon, title, bottom border) into itself and caches its child
 * views so callers can style the title and border through the two getters. Every constructor runs
 * the same inflation, so the view is filled whether it is built in code or from XML.
 */
package com.obvizo.v2.core.commerce.catalog.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.v2.core.common.views.GBTextView;

public class CatalogCircleBandSortOptionView extends RelativeLayout
{

    private ViewGroup mContainer;
    private ViewGroup mIconContainer;
    private ImageView mIVIconCheck;
    private GBTextView mTVTitle;
    private ViewGroup mBottomBorder;

    public CatalogCircleBandSortOptionView(Context context)
    {
        super(context);
        initializeLayout();
    }

    public CatalogCircleBandSortOptionView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initializeLayout();
    }

    public CatalogCircleBandSortOptionView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initializeLayout();
    }

    private void initializeLayout()
    {
        // Passing this view with attach set to true makes the inflated layout its children, which
        // must happen before the findViewById lookups below can find anything.
        LayoutInflater.from(getContext()).inflate(R.layout.catalog_filter_sort_circleband_option, this, true);
        mContainer = findViewById(com.obvizo.v2.R.id.container);
        mIconContainer = findViewById(com.obvizo.v2.R.id.icon_container);
        mIVIconCheck = findViewById(com.obvizo.v2.R.id.iv_icon_check);
        mTVTitle = findViewById(com.obvizo.v2.R.id.tv_title);
        mBottomBorder = findViewById(com.obvizo.v2.R.id.title_bottom_border);
    }

    public GBTextView getTVTitle()
    {
        return mTVTitle;
    }

    public ViewGroup getBottomBorder()
    {
        return mBottomBorder;
    }
}
