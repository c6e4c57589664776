/*
 * Turns a list of catalog variants into the widget items that a card-style catalog widget shows.
 * createGBWidgetItemsFromDataList keeps at most mNbItems variants and rebuilds mWidgetItems. Each
 * variant becomes a GBWidgetVariant with border and margin flags plus a click handler that opens
 * product detail. One trailing item, whose type depends on the see-more setting, is added after
 * the variants, and listeners are then notified. applyTopBorderToHeader is a hook that returns
 * true.
 */
package com.obvizo.v2.core.widgets.commerce.catalog.loaders;

import android.content.Context;
import android.view.View;

import com.obvizo.v2.core.commerce.catalog.detail.activities.CatalogProductDetailActivity;
import com.obvizo.v2.core.commerce.data.database.models.GBVariant;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.commerce.catalog.WidgetLoaderContentCommerce;
import com.obvizo.v2.core.widgets.commerce.catalog.data.GBWidgetVariant;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderCatalogCard extends WidgetLoaderContentCommerce {

    private final static String TAG = WidgetLoaderCatalogCard.class.getSimpleName();


    public WidgetLoaderCatalogCard() {}

    public WidgetLoaderCatalogCard(Context ctx, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(ctx, widgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBVariant> items) {
        // subList is only a view, so the copy keeps the click handlers independent of the caller's
        // list; for example, with 10 variants and mNbItems 4 the first 4 are kept, and mNbItems
        // must not be negative.
        List<GBVariant> items_subset = new ArrayList<>(items.subList(0, Math.min(items.size(), mNbItems)));
        // Clearing first means each call replaces the previous items rather than adding to them.
        mWidgetItems.clear();
        boolean headerIsEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        boolean seeMoreIsEnabled = WidgetsSettings.getGbsettingsWidgetsMorebuttonDisplay(mWidgetId);
        int size = items_subset.size();
        for (int i = 0; i < size ; ++i) {
            final GBVariant variant = items_subset.get(i);
            // Only the first variant can get the top border and top margin, and only when the
            // header is off; with the header off, i=0 gives true and i=1 gives false.
            mWidgetItems.add(new GBWidgetVariant.Builder(mWidgetId, 78)
                    .setVariant(variant)
                    .setSpanWidth(1.0f)
                    .setId(variant.getId())
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShowBorderTop(i==0 && !headerIsEnabled)
                    .setShowBorderBottom(false)
                    .setShoulApplyMarginTop(i == 0 && !headerIsEnabled)
                    .setShoulApplyMarginBottom(false)
                    .setShouldBeginUnderNavbar(isUnderNavbarEnabled(i))
                    .setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The listener captures this variant and the truncated subset, so the
                            // detail screen receives only the variants that this widget shows.
                            CatalogProductDetailActivity.ProductDetailsDataExtra extras = new CatalogProductDetailActivity.ProductDetailsDataExtra(variant.id, variant.product.id, mParentSectionWidgetId)
                                    .setVariants(items_subset);
                            CatalogProductDetailActivity.startActivity(view.getContext(), extras);
                        }
                    })
                    .build());
        }
        // Exactly one trailing item follows the variants, even when the list is empty; both
        // variants of it apply a bottom margin.
        if(seeMoreIsEnabled) {
            mWidgetItems.add(new GBWidgetItem.Builder(mWidgetId, 79)
                    .setShoulApplyMarginBottom(true)
                    .build());
        } else {
            mWidgetItems.add(new GBWidgetItem.Builder(mWidgetId, 81)
                    .setShoulApplyMarginTop(false)
                    .setShoulApplyMarginBottom(true)
                    .build());
        }
        // Runs only after the list is complete, so observers never see a partly built list.
        notifyDataRefreshed();
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        // Always true here, turning the base class hook on for every catalog card widget.
        return true;
    }
}
