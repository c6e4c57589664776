package com.obvizo.v2.core.widgets;

import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;
import com.obvizo.v2.core.widgets.common.views.WidgetUnderNavbarCommonCell;

/**
 * The indicator of a widget item: it draws the item's cell, and places it in the widget with
 * {@link #manageMargins} and {@link #manageBorders}.
 */
public abstract class WidgetBaseIndicator extends GBRecyclerViewIndicator<View, GBWidgetItem, CommonListCellBaseUIParameters> {

    protected GBWidgetItem widgetItem;

    public WidgetBaseIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
        this.widgetItem = widgetItem;
        setViewWidth(widgetItem.getSpanWidth());
    }

    /**
     * Binds what every widget cell has: a tap runs the item's click listener; a cell that can begin under the
     * navigation bar is laid out for its place.
     */
    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParameters, int position, int column) {
        holder.itemView.setOnClickListener(widgetItem.getClickListener());
        if (holder.itemView instanceof WidgetUnderNavbarCommonCell) {
            ((WidgetUnderNavbarCommonCell) holder.itemView).setBeginsUnderNavbar(widgetItem.shouldBeginUnderNavbar());
        }
    }

    /**
     * The section's margins around the cell: above it and below it when the item asks for them, and on the
     * screen's sides when the cell begins or ends its row.
     *
     * @param column                 the cell's column in its row
     * @param columnCount            the columns of a row
     * @param applyHorizontalMargins false for a cell that spans the screen's width
     */
    protected void manageMargins(View cell, CommonListCellBaseUIParameters uiParameters, int column, int columnCount, boolean applyHorizontalMargins) {
        WidgetCommonBaseUIParameters parameters = (WidgetCommonBaseUIParameters) uiParameters;
        ViewGroup.LayoutParams layoutParams = cell.getLayoutParams();
        if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) layoutParams;
        boolean endsRow = column + Math.round(widgetItem.getSpanWidth() * columnCount) >= columnCount;
        margins.leftMargin = applyHorizontalMargins && column == 0 ? parameters.mMarginLeft : 0;
        margins.rightMargin = applyHorizontalMargins && endsRow ? parameters.mMarginRight : 0;
        margins.topMargin = widgetItem.shouldApplyMarginTop() ? parameters.mMarginTop : 0;
        margins.bottomMargin = widgetItem.shouldApplyMarginBottom() ? parameters.mMarginBottom : 0;
        cell.setLayoutParams(margins);
    }

    /**
     * The item's top and bottom borders, and a line between the cell and the one before it in its row.
     */
    protected void manageBorders(View cell, CommonListCellBaseUIParameters uiParameters, int column, int columnCount) {
        if (cell instanceof WidgetCommonCell) {
            ((WidgetCommonCell) cell).showBorders(column > 0 && columnCount > 1, widgetItem.showBorderTop(), false, widgetItem.showBorderBottom());
        }
    }

    protected void manageBorders(View cell, CommonListCellBaseUIParameters uiParameters) {
        manageBorders(cell, uiParameters, 0, 1);
    }
}
