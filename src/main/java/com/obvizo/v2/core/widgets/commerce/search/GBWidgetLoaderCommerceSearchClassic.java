/*
 * Builds the classic commerce search widget as a standalone list. The list holds an optional
 * header followed by one full-width search item, and then the loader signals that the data
 * changed.
 */
package com.obvizo.v2.core.widgets.commerce.search;

import android.content.Context;

import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;

public class GBWidgetLoaderCommerceSearchClassic extends WidgetLoader {

    private static final String TAG = GBWidgetLoaderCommerceSearchClassic.class.getSimpleName();

    public GBWidgetLoaderCommerceSearchClassic() {
    }

    public GBWidgetLoaderCommerceSearchClassic(Context context, String widgetId, WidgetLoaderListener listener) {
        super(context, widgetId, listener);
        // Only this constructor marks the loader as standalone; the no-argument constructor leaves
        // the inherited default.
        mStandalone = true;
    }

    @Override
    public void selfInit() {

    }

    @Override
    public void buildGBWidgetItems() {
        // Cleared so that each build starts from an empty list.
        mWidgetItems.clear();
        boolean displayHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        // With a header, the header takes the top border (applyTopBorderToHeader returns true) and
        // the search item drops its own top margin and top border. Without a header, the item
        // carries both itself.
        if (displayHeader) {
            addHeaderWidgetItem(true);
        }

        // 86: commerce search item type
        GBWidgetItem gbWidgetItem = new GBWidgetItem.Builder(mWidgetId, 86)
            .setSpanWidth(1.0f)
            .setId(mWidgetId)
            .setParentWidgetSectionId(mParentSectionWidgetId)
            .setShouldBeginUnderNavbar(false)
            .setShoulApplyMarginTop(!displayHeader)
            .setShoulApplyMarginBottom(true)
            .setShowBorderTop(!displayHeader)
            .setShowBorderBottom(true)
            .build();
        mWidgetItems.add(gbWidgetItem);

        notifyDataRefreshed();
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return true;
    }
}
