/*
 * Binds the promo banner widget to a recycler cell. getViewCell creates a WPromoCell.
 * getUIParameters reads the banner's title and alignment from the widget settings for the item's
 * widget id. initCell applies those values to the cell and sets its margins. initCell casts the
 * parameters to PromoCellUIparams, so it must stay paired with getUIParameters.
 */
package com.obvizo.v2.core.widgets.commerce.promo.indicator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.commerce.promo.views.WPromoCell;

public class GBWidgetPromoBannerIndicator extends WidgetBaseIndicator {

    public GBWidgetPromoBannerIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public View getViewCell(Context context, ViewGroup viewGroup) {
        return new WPromoCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<View> viewHolder, CommonListCellBaseUIParameters uiParameters) {
        // The holder's view was created by getViewCell, so the cast to WPromoCell matches.
        WPromoCell cell = (WPromoCell) viewHolder.itemView;

        cell.initUI((WPromoCell.PromoCellUIparams) uiParameters);
        manageMargins(cell, uiParameters, 0, 1, false);
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String sectionId) {
        return new WPromoCell.PromoCellUIparams().generateWidgetParameters(sectionId, widgetItem.getWidgetId());
    }
}
