/*
 * Builds the item list for a catalog widget that shows its products as one banner of variant
 * cards. createGBWidgetItemsFromDataList caps the input at mNbItems and wraps each variant in a
 * card whose click opens the product detail screen. It then fills mWidgetItems with a leading item
 * when the header is off, one banner item holding all the cards, and a footer chosen by the
 * see-more setting. Each call clears mWidgetItems first and ends with notifyDataRefreshed.
 */
package com.obvizo.v2.core.widgets.commerce.catalog.loaders;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.obvizo.v2.core.commerce.catalog.detail.activities.CatalogProductDetailActivity;
import com.obvizo.v2.core.commerce.data.database.models.GBVariant;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.commerce.catalog.WidgetLoaderContentCommerce;
import com.obvizo.v2.core.widgets.commerce.catalog.data.GBWidgetVariant;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderCatalogGridBanner extends WidgetLoaderContentCommerce {

    public WidgetLoaderCatalogGridBanner() {}

    public WidgetLoaderCatalogGridBanner(Context ctx, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(ctx, widgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBVariant> items) {
        // Copying the subList gives a list independent of later changes to items, which matters
        // because the click handlers hold on to it. With 10 items and mNbItems 6 it holds the
        // first six; with fewer items than mNbItems it holds all of them.
        List<GBVariant> items_subset = new ArrayList<>(items.subList(0, Math.min(items.size(), mNbItems)));
        mWidgetItems.clear();
        mHeaderOnlyVerticalMargins = true;
        boolean headerIsEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        boolean seeMoreIsEnabled = WidgetsSettings.getGbsettingsWidgetsMorebuttonDisplay(mWidgetId);

        List<GBWidgetItem> banner_items = new ArrayList<>();
        int i = 0;
        // The cards go into banner_items rather than mWidgetItems because they are handed to the
        // banner item below. A null entry fails the instanceof test and is skipped, while i still
        // advances.
        while (i < items_subset.size()) {
            if(items_subset.get(i) instanceof GBVariant) {
                final GBVariant variant = items_subset.get(i);
                // The first and last flags are measured against the capped list, so a single
                // variant is marked as both first and last.
                banner_items.add(new GBWidgetVariant.Builder(mWidgetId, 84)
                        .setVariant(variant)
                        .setId(variant.id)
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setIsLastItem(i == items_subset.size() - 1)
                        .setIsFirstItem(i == 0)
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The detail screen receives the capped list, the same variants
                                // the banner holds.
                                CatalogProductDetailActivity.ProductDetailsDataExtra extras = new CatalogProductDetailActivity.ProductDetailsDataExtra(variant.id, variant.product.id, mParentSectionWidgetId)
                                        .setVariants(items_subset);
                                CatalogProductDetailActivity.startActivity(view.getContext(), extras);
                            }
                        })
                        .build());
            }
            i++;
        }

        // Without a header, a leading item that carries the top margin comes first; with a header,
        // no such item is added.
        if(!headerIsEnabled) {
            mWidgetItems.add(new GBWidgetItem.Builder(mWidgetId, 82)
                    .setShoulApplyMarginTop(true)
                    .build());
        }
        // An empty or fully null input produces no banner item, leaving only the optional leading
        // item and the footer.
        if (!banner_items.isEmpty()) {
            mWidgetItems.add(new GBWidgetBannerItem.Builder(mWidgetId, 20)
                    .setWidgetItemsList(banner_items)
                    .setWidgetHeight(LinearLayout.LayoutParams.WRAP_CONTENT)
                    .setId(mWidgetId + "_BANNER")
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .build());
        }
        // The footer choice matches the grid loader: code 81 without the see-more option, 79 with
        // it, each with a bottom margin.
        if(!seeMoreIsEnabled) {
            mWidgetItems.add(new GBWidgetItem.Builder(mWidgetId, 81)
                    .setShoulApplyMarginBottom(true)
                    .build());
        } else {
            mWidgetItems.add(new GBWidgetItem.Builder(mWidgetId, 79)
                    .setShoulApplyMarginBottom(true)
                    .build());
        }
        notifyDataRefreshed();
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return true;
    }
}
