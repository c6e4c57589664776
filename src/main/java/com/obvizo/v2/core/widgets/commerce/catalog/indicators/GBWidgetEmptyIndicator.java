/*
 * Supplies a filler cell for catalog widgets that acts as a bottom separator, a top separator or a
 * plain borderless spacer, chosen by the TypeView given at construction. getViewCell creates a
 * WCatalogEmpty. initCell then configures that same view: it applies the UI parameters, sets
 * margins by widget template, and for the separator kinds shows one border and sizes the inner
 * empty view. getUIParameters builds widget parameters for a given state from the item's widget
 * id.
 */
package com.obvizo.v2.core.widgets.commerce.catalog.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.commerce.catalog.views.WCatalogEmpty;

public class GBWidgetEmptyIndicator extends WidgetBaseIndicator {

    /**
     * Fixed at construction and read only by initCell to pick which branch configures the cell.
     */
    private TypeView typeView;

    public GBWidgetEmptyIndicator(GBWidgetItem item, TypeView typeView) {
        super(item);
        this.typeView = typeView;
    }

    @Override
    public View getViewCell(Context ctx, ViewGroup parent) {
        return new WCatalogEmpty(ctx);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<View> holder, CommonListCellBaseUIParameters parameters) {
        // The cast holds only because getViewCell creates a WCatalogEmpty for every holder of this
        // indicator.
        WCatalogEmpty view = (WCatalogEmpty) holder.itemView;
        view.initUI((WidgetCommonBaseUIParameters) parameters);
        // Spacing height in pixels, applied only by the two separator branches; it is read even
        // for EMPTY, where it goes unused.
        int height = holder.getView().getResources().getDimensionPixelSize(R.dimen.commerce_list_grid_between_cells_space);
        // The template is looked up twice by widget id; templates 11 and 4 get margins with the
        // last flag false, and all others get true.
        if(WidgetsSettings.getGbsettingsWidgetsTemplate(widgetItem.getWidgetId()) == 11 || WidgetsSettings.getGbsettingsWidgetsTemplate(widgetItem.getWidgetId()) == 4) {
            manageMargins(view, parameters, 0, 1, false);
        }
        else {
            manageMargins(view, parameters, 0, 1, true);
        }
        // Both separator branches match except for which single border is shown; each also sets
        // the inner empty view to the spacing height.
        if (typeView == TypeView.SEPARATOR_BOTTOM) {
            manageBorders(view, parameters, 0, 1);
            view.showBorders(false, false, false, true); // Show bottom border
            // The cast assumes the inner empty view sits in a RelativeLayout, and setLayoutParams
            // is called again so the new height takes effect.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getEmpty().getLayoutParams();
            params.height = height;
            view.getEmpty().setLayoutParams(params);
        }
        else if (typeView == TypeView.SEPARATOR_TOP) {
            manageBorders(view, parameters, 0, 1);
            view.showBorders(false, true, false, false); // Show top border
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getEmpty().getLayoutParams();
            params.height = height;
            view.getEmpty().setLayoutParams(params);
        }
        else if (typeView == TypeView.EMPTY) {
            view.showBorders(false, false, false, false); // Hide all borders
        }
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String state) {
        return new WidgetCommonBaseUIParameters().generateWidgetParameters(state, widgetItem.getWidgetId());
    }

    public enum TypeView {
        SEPARATOR_BOTTOM,
        EMPTY,
        SEPARATOR_TOP
    }
}
