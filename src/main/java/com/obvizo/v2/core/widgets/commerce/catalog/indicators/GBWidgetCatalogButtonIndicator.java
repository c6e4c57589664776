/*
 * Catalog widget cell whose only content is a WCatalogButton. getViewCell creates the view, and
 * initCell styles it with the CatalogButtonUIparams built by getUIParameters. initCell also wires
 * the button to open HomeRootActivity on this widget's section, then sets margins and visibility
 * from the widget settings.
 */
package com.obvizo.v2.core.widgets.commerce.catalog.indicators;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.commerce.catalog.views.WCatalogButton;

public class GBWidgetCatalogButtonIndicator extends WidgetBaseIndicator{

    public GBWidgetCatalogButtonIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WCatalogButton(context);
    }

    @Override
    public void initCell(final GBRecyclerViewHolder<View> holder, CommonListCellBaseUIParameters uiParameters) {
        WCatalogButton cellView = (WCatalogButton) holder.itemView;
        // Both casts assume the caller passes the parameters built by getUIParameters and a holder
        // whose view came from getViewCell. Any other types throw ClassCastException.
        final WCatalogButton.CatalogButtonUIparams params = (WCatalogButton.CatalogButtonUIparams) uiParameters;

        cellView.initUI(params);
        cellView.showBorders(false, false, false, true);
        cellView.getButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(v.getContext(), HomeRootActivity.class);
                // The section id is looked up by the widget id at click time, so the value current
                // at the tap is the one sent.
                intent.putExtra("sectionId", WidgetsSettings.getGbsettingsWidgetsSectionid(widgetItem.getWidgetId()));
                startActivityWithAnim(v.getContext(), intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
            }
        });

        // Templates 4 and 11 use the other margin mode
        if(WidgetsSettings.getGbsettingsWidgetsTemplate(widgetItem.getWidgetId()) == 11 ||
                WidgetsSettings.getGbsettingsWidgetsTemplate(widgetItem.getWidgetId()) == 4) {
            // Template 11 or 4 passes false as the last argument. Every other template passes
            // true, with the same other values.
            manageMargins(cellView, uiParameters, 0, 1, false);
        }else{
            manageMargins(cellView, uiParameters, 0, 1, true);
        }
        // The view is set to GONE rather than INVISIBLE, so a hidden button takes no space in the
        // list.
        cellView.setVisibility(params.moreButtonSettings.isDisplay() ? View.VISIBLE : View.GONE);
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String trackingTag) {
        return new WCatalogButton.CatalogButtonUIparams().generateWidgetParameters(trackingTag, widgetItem.getWidgetId());
    }

    // Private methods
    private static void startActivityWithAnim(Context context, Intent intent, int animIn, int animOut) {
        // A null context quietly skips the launch.
        if (context == null)
            return;

        context.startActivity(intent);
        // Transition animations can only be overridden on an Activity. Any other context starts
        // the screen with its default transition.
        if(context instanceof Activity)
            ((Activity)context).overridePendingTransition(animIn, animOut);
    }
}
