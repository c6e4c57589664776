/*
 * Draws a banner item as a cell holding a horizontal list of the banner's own items, with optional
 * page dots. getViewCell creates the cell and initCell styles it. refreshCell runs on each bind:
 * it sizes the list to the banner's height, builds a new horizontal WidgetsListAdapter from the
 * banner's items, sets the swipe effect and dots, then applies margins and borders.
 * getUIParameters supplies the widget's shared style for the section and widget id.
 */
package com.obvizo.v2.core.widgets;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.PagerBaseIndicatorDots;
import com.obvizo.v2.core.widgets.common.views.WBannerCell;

/**
 * A banner item (type 20): its items side by side in a horizontal list, page by page with dots when the banner
 * asks for them.
 */
public class GBWidgetBannerIndicator extends WidgetBaseIndicator {

    public GBWidgetBannerIndicator(GBWidgetBannerItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public GBWidgetBannerItem getObjectData() {
        return (GBWidgetBannerItem) super.getObjectData();
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WBannerCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<View> holder, CommonListCellBaseUIParameters uiParameters) {
        WBannerCell cell = (WBannerCell) holder.itemView;
        cell.initUI((WidgetCommonBaseUIParameters) uiParameters);
        cell.getContent().setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParameters, int position, int column) {
        // The base binding runs first, setting the item's click listener and, where the cell
        // supports it, its under-navbar flag.
        super.refreshCell(holder, adapter, uiParameters, position, column);
        WBannerCell cell = (WBannerCell) holder.itemView;
        GBWidgetBannerItem banner = getObjectData();

        GBRecyclerView list = cell.getList();
        ViewGroup.LayoutParams listParams = list.getLayoutParams();
        // A pixel height from the banner, or WRAP_CONTENT when none was set.
        listParams.height = banner.getWidgetHeight();
        list.setLayoutParams(listParams);

        // A new adapter is built on every bind, so a recycled cell shows this banner's items and
        // not those of the banner it last held.
        WidgetsListAdapter bannerAdapter = new WidgetsListAdapter(list.getContext(),
                new GBBaseAdapterConfigs.Builder().setLayoutManagerOrientation(RecyclerView.HORIZONTAL).build(), uiParameters.mSectionId);
        bannerAdapter.addListData(banner.getWidgetItemsList(), true);
        // Drops scroll listeners left by an earlier bind of this recycled list, so they don't pile
        // up across binds.
        list.clearOnScrollListeners();
        list.setGBAdapter(bannerAdapter);
        list.setSwipeHorizontalEffect(banner.getSwipeHorizontalEffect());

        if (banner.isDisplayPagerIndicator()) {
            // The dots take the title font's colour, and inactive dots take the same colour at 0.3
            // opacity.
            int onColor = uiParameters.mTitleFont.getColor();
            cell.getDots().setVisibility(View.VISIBLE);
            cell.getDots().setRecyclerView(list, PagerBaseIndicatorDots.IndicatorDotDesignType.DESIGN_EMPTY_RING_INSIDE_DOT, onColor, UiUtils.addOpacity(onColor, 0.3f));
        } else {
            cell.getDots().setVisibility(View.GONE);
        }

        // With column 0 of 1, the cell starts its row and, at the default span of 1, also ends it
        // (0 + 1 >= 1). Both side margins therefore apply unless the banner spans the screen.
        manageMargins(cell, uiParameters, 0, 1, !banner.isOnlyVerticalMargin());
        // No divider line at the start of the row, since the cell is in column 0.
        manageBorders(cell, uiParameters);
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String sectionId) {
        // widgetItem is the base indicator's copy of the item passed to the constructor.
        return new WidgetCommonBaseUIParameters().generateWidgetParameters(sectionId, widgetItem.getWidgetId());
    }
}
