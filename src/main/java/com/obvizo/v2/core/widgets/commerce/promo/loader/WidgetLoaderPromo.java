/*
 * Builds the promo widget's item list from settings. It always adds one banner item, adds a button
 * item when the action button is enabled, and then signals that the data changed. Whether the
 * button is enabled decides which item opens the link and which item carries the bottom margin.
 */
package com.obvizo.v2.core.widgets.commerce.promo.loader;

import android.content.Context;
import android.view.View;

import com.obvizo.v2.core.data.links.GBLinkNavigationController;
import com.obvizo.v2.core.data.models.GBLinkNavigationElement;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.commerce.promo.GBWidgetPromoNavigation;

public class WidgetLoaderPromo extends WidgetLoader {

    public WidgetLoaderPromo(Context context, String widgetId, WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void selfInit() {

    }

    @Override
    public void buildGBWidgetItems() {
        // Cleared first so that repeated builds replace the items instead of appending to them.
        mWidgetItems.clear();

        // Final because the banner's click listener below reads it.
        final boolean isButtonEnabled = WidgetsSettings.getGbsettingsWidgetsActionbuttonDisplay(mWidgetId);
        final GBLinkNavigationElement gbLinkNavigationElement = new GBLinkNavigationElement(WidgetsSettings.getGbsettingsWidgetsPromobanner(mWidgetId));

        // 88: promo banner item type
        mWidgetItems.add(new GBWidgetPromoNavigation.Builder(mWidgetId, 88)
            .setGBLinkNavigation(gbLinkNavigationElement)
            .setParentWidgetSectionId(mParentSectionWidgetId)
            .setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When the button is enabled, a banner tap does nothing and the button item
                    // opens the link, so only one of the two items navigates.
                    if (!isButtonEnabled) {
                        GBLinkNavigationController.openLinkNavigation(
                            mContext,
                            gbLinkNavigationElement.getLink(),
                            false
                        );
                    }
                }
            })
            .setShoulApplyMarginTop(true)
            .setShoulApplyMarginBottom(!isButtonEnabled)
            .build()
        );

        // Example: with the button enabled there are two items, a banner with only a top margin
        // and a button with a bottom margin. With it disabled there is a single banner with both
        // margins.
        if (isButtonEnabled) {
            // 87: promo button item type
            mWidgetItems.add(new GBWidgetItem.Builder(mWidgetId, 87)
                .setShoulApplyMarginBottom(true)
                .build()
            );
        }

        // Called only after the list is complete, so listeners never see a partial set of items.
        notifyDataRefreshed();
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }
}
