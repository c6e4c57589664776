/*
 * Binds the promo action button widget. It creates a WPromoButton, styles it from the widget's
 * button settings and makes a tap open the promo banner link. initCell casts its parameters to
 * PromoButtonUIparams, so it relies on getUIParameters building that same type.
 */
package com.obvizo.v2.core.widgets.commerce.promo.indicator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.data.links.GBLinkNavigationController;
import com.obvizo.v2.core.data.models.GBLinkNavigationElement;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.commerce.promo.views.WPromoButton;

public class GBWidgetPromoButtonIndicator extends WidgetBaseIndicator {

    public GBWidgetPromoButtonIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public View getViewCell(Context context, ViewGroup viewGroup) {
        return new WPromoButton(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<View> viewHolder, CommonListCellBaseUIParameters uiParameters) {
        final WPromoButton cell = (WPromoButton) viewHolder.itemView;

        cell.initUI((WPromoButton.PromoButtonUIparams) uiParameters);
        cell.showBorders(false, false, false, true);

        // The listener is set again on every bind and replaces the previous one, so rebinding a
        // cell never stacks handlers.
        cell.getButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link is read from the widget settings at tap time, not when the cell is
                // bound, so a tap follows the settings as they are when tapped.
                GBLinkNavigationElement button = new GBLinkNavigationElement(
                    WidgetsSettings.getGbsettingsWidgetsPromobanner(widgetItem.getWidgetId())
                );
                GBLinkNavigationController.openLinkNavigation(
                    cell.getContext(),
                    button.getLink(),
                    false
                );
            }
        });

        manageMargins(cell, uiParameters, 0, 1, false);
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String sectionId) {
        return new WPromoButton.PromoButtonUIparams().generateWidgetParameters(sectionId, widgetItem.getWidgetId());
    }
}
