/*
 * An empty catalog cell that inflates widget_catalog_separator into the inherited content
 * container and keeps its separator FrameLayout. initUI takes only the base parameters, runs the
 * shared setup and then makes the content background transparent, so only the separator layout
 * shows.
 */
package com.obvizo.v2.core.widgets.commerce.catalog.views;

import android.content.Context;
import android.graphics.Color;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WCatalogEmpty extends WidgetCommonCell {

    private FrameLayout separator;

    public WCatalogEmpty(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.widget_catalog_separator, mContent, true);
    }

    public WCatalogEmpty(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_catalog_separator, mContent, true);
    }

    public WCatalogEmpty(@NonNull Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_catalog_separator, mContent, true);
    }

    /**
     * Null until findViews has located the separator view.
     */
    public FrameLayout getEmpty() {
        return separator;
    }

    @Override
    protected void findViews() {
        separator = (FrameLayout) findViewById(com.obvizo.v2.R.id.separator);
    }

    /**
     * Takes the base parameter type directly, because this cell reads no settings of its own.
     */
    @Override
    public void initUI(WidgetCommonBaseUIParameters iparams) {
        super.initUI(iparams);

        mContent.setBackgroundColor(Color.TRANSPARENT);

    }
}
