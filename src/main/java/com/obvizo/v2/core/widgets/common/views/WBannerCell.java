/*
 * A banner cell that inflates widget_banner into the content frame built by WidgetCommonCell. It
 * looks up the horizontal list and the page dots only when initUI calls findViews. Until initUI
 * has run, getList and getDots return null.
 */
package com.obvizo.v2.core.widgets.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.views.RecyclerPagerIndicatorDots;

/**
 * The cell of a banner item: a horizontal list of the banner's items, and the dots of its pages.
 */
public class WBannerCell extends WidgetCommonCell {

    private GBRecyclerView mList;
    private RecyclerPagerIndicatorDots mDots;

    public WBannerCell(Context context) {
        super(context);
        // The inflation comes after super(), which has already created mContent; it is attached at
        // once, so findViewById can find the views later.
        LayoutInflater.from(context).inflate(R.layout.widget_banner, mContent, true);
    }

    public WBannerCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_banner, mContent, true);
    }

    public WBannerCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.widget_banner, mContent, true);
    }

    @Override
    protected void findViews() {
        // Called by initUI before any styling, so these two fields are set from the first initUI
        // call onward.
        mList = findViewById(R.id.widget_banner_list);
        mDots = findViewById(R.id.widget_banner_dots);
    }

    /**
     * Null before initUI has been called.
     */
    public GBRecyclerView getList() {
        return mList;
    }

    public RecyclerPagerIndicatorDots getDots() {
        return mDots;
    }
}
