/*
 * Builds the item list for a catalog grid widget, in which a highlighted product fills a whole row
 * and any other product fills half a row. createGBWidgetItemsFromDataList first passes the
 * variants through reorderIndicators, which moves a full-width variant ahead of the one before it
 * when it would overflow a half-filled row. It then keeps as many variants as fit in the
 * configured number of lines and builds a clickable card for each. Last, it pads an odd half row
 * with an empty half-width item, adds a footer item chosen by the see-more setting, and calls
 * notifyDataRefreshed.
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

public class WidgetLoaderCatalogGrid extends WidgetLoaderContentCommerce {

    public WidgetLoaderCatalogGrid() {}

    public WidgetLoaderCatalogGrid(Context ctx, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(ctx, widgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBVariant> items) {
        mWidgetItems.clear();
        mHeaderOnlyVerticalMargins = true;
        boolean headerIsEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        boolean seeMoreIsEnabled = WidgetsSettings.getGbsettingsWidgetsMorebuttonDisplay(mWidgetId);
        List<GBVariant> reorderedItems = reorderIndicators(items);
        // nblines counts full rows: a highlighted variant uses 1.0 of it and any other uses 0.5,
        // so nblines 2 holds two highlighted or four plain variants.
        int nblines = WidgetsSettings.getGbsettingsWidgetsNblines(mWidgetId);

        // Get number of items that will be displayed with current 'nblines' setting
        float nbLines = 0.0f;
        int nbSubset = 0;
        // Counting stops at the first variant that would overflow the budget, even if a later
        // half-width one would still fit. With nblines 2 and [plain, plain, plain, highlighted] it
        // keeps three and leaves nbLines at 1.5.
        for(int i = 0; i < reorderedItems.size(); ++i) {
            if(nbLines + (reorderedItems.get(i).product.highlight ? 1.0f : 0.5f) > nblines) break;
            nbLines += (reorderedItems.get(i).product.highlight ? 1.0f : 0.5f);
            nbSubset++;
        }

        // Add cards to the list of items
        for(int i = 0; i < nbSubset; ++i) {
            // Every element is declared as GBVariant, so this test only skips null entries.
            if(reorderedItems.get(i) instanceof GBVariant) {
                final GBVariant variant = reorderedItems.get(i);
                // Top border and top margin go only to the first row, and only when no header is
                // shown: that row is item 0, plus item 1 when item 0 is half width and shares its
                // row.
                mWidgetItems.add(new GBWidgetVariant.Builder(mWidgetId, 80)
                        .setVariant(variant)
                        .setSpanWidth(variant.product.highlight ? 1.0f : 0.5f)
                        .setId(variant.getId())
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setShowBorderTop(!headerIsEnabled && (i == 0 || (i == 1 && !reorderedItems.get(0).product.highlight)))
                        .setShowBorderBottom(false)
                        .setShoulApplyMarginTop(!headerIsEnabled && (i == 0 || (i == 1 && !reorderedItems.get(0).product.highlight)))
                        .setShoulApplyMarginBottom(false)
                        .setShouldBeginUnderNavbar(isUnderNavbarEnabled(i))
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The detail screen receives the whole reordered list, not only
                                // the nbSubset variants shown in the grid.
                                CatalogProductDetailActivity.ProductDetailsDataExtra extras = new CatalogProductDetailActivity.ProductDetailsDataExtra(variant.id, variant.product.id, mParentSectionWidgetId)
                                        .setVariants(reorderedItems);
                                CatalogProductDetailActivity.startActivity(view.getContext(), extras);
                            }
                        })
                        .setIsLastItem(i == nbSubset - 1)
                        .build());
            }

        }
        // With the example above, nbLines 1.5 leaves the last row with one half-width card, so a
        // half-width item with no variant is added to fill the other half.
        if(nbLines != (float)((int) nbLines)) { // nbLines had an empty space at the end of the grid
            mWidgetItems.add(new GBWidgetItem.Builder(mWidgetId, 83)
                    .setSpanWidth(0.5f)
                    .setShoulApplyMarginTop(!headerIsEnabled)
                    .build());
        }
        // The footer differs only in the code passed to the builder: 81 without the see-more
        // option and 79 with it. Both keep a bottom margin.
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

    /**
     * rowFill tracks the fill of the current row and drops one full row once it reaches 1. Example
     * [plain A, highlighted B, plain C]: A gives 0.5, B raises it to 1.5 so B goes before A, then
     * C brings it back to 1.0, giving [B, A, C].
     */
    private List<GBVariant> reorderIndicators(List<GBVariant> variants) {
        List<GBVariant> reorderedItems = new ArrayList<>();
        float rowFill = 0f;

        for (int i = 0; i < variants.size(); i++) {

            if (rowFill >= 1) {
                rowFill -= 1;
            }
            rowFill += variants.get(i).product.highlight ? 1f : 0.5f;

            if (rowFill > 1) {
                // The list built so far has i entries, so index i-1 is its last slot and the
                // variant lands just ahead of the previous one.
                reorderedItems.add(i-1,variants.get(i));
            }
            else {
                reorderedItems.add(variants.get(i));
            }
        }
        return reorderedItems;
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return true;
    }
}
