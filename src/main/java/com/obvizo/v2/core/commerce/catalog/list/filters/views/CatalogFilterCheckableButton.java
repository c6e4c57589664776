/*
 * Compound view that inflates a single filter button layout in each constructor and exposes the
 * contained GBButtonIcon so callers can configure it directly.
 */
package com.obvizo.v2.core.commerce.catalog.list.filters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.v2.core.common.views.GBButtonIcon;

public class CatalogFilterCheckableButton extends RelativeLayout
{
    /**
     * Public and assigned during construction; callers set its text, state and listeners
     * themselves.
     */
    public GBButtonIcon mBtnSelectableButton;

    public CatalogFilterCheckableButton(Context context)
    {
        super(context);
        initializeLayout();
    }

    public CatalogFilterCheckableButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initializeLayout();
    }

    public CatalogFilterCheckableButton(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initializeLayout();
    }

    /**
     * Uses getContext() from the superclass, so it must run after the super constructor call.
     */
    private void initializeLayout()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.catalog_filter_checkable_button, this, true);

        mBtnSelectableButton = findViewById(com.obvizo.v2.R.id.btn_filter_button);
    }
}
