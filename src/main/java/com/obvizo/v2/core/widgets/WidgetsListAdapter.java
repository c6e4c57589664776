/*
 * Turns a flat list of widget items into indicators, one per item of a drawable type, and lays
 * them out either as a vertical grid of two columns or as a single horizontal line. The
 * orientation is fixed at construction from the adapter configs and then picks both the layout
 * manager and the column count. Items are mapped to indicators only in addListData, through a
 * switch on the item type. An item whose type has no indicator is left out of the list, with no
 * error.
 */
package com.obvizo.v2.core.widgets;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.widgets.commerce.catalog.indicators.GBWidgetCatalogButtonIndicator;
import com.obvizo.v2.core.widgets.commerce.catalog.indicators.GBWidgetCatalogCardIndicator;
import com.obvizo.v2.core.widgets.commerce.catalog.indicators.GBWidgetCatalogGridBannerIndicator;
import com.obvizo.v2.core.widgets.commerce.catalog.indicators.GBWidgetCatalogGridIndicator;
import com.obvizo.v2.core.widgets.commerce.catalog.indicators.GBWidgetCatalogSlideshowIndicator;
import com.obvizo.v2.core.widgets.commerce.catalog.indicators.GBWidgetEmptyIndicator;
import com.obvizo.v2.core.widgets.commerce.navigation.indicators.GBWidgetCommerceBannerNavigationSlideshowIndicator;
import com.obvizo.v2.core.widgets.commerce.promo.indicator.GBWidgetPromoBannerIndicator;
import com.obvizo.v2.core.widgets.commerce.promo.indicator.GBWidgetPromoButtonIndicator;
import com.obvizo.v2.core.widgets.commerce.search.GBWidgetCommerceSearchClassicIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * The widgets' items, each drawn by the indicator of its item type: a grid of two columns, where an item takes
 * the share of a row that its span width says; a banner's items in a horizontal line.
 */
public class WidgetsListAdapter extends GBBaseRecyclerAdapter<GBWidgetItem> {

    /**
     * True when the configs ask for a horizontal layout; set once in the constructor and never
     * changed, so a given adapter is always either a horizontal line or a grid.
     */
    private final boolean mHorizontal;

    public WidgetsListAdapter(Context context, String sectionId) {
        // Uses the builder's default configs, so the orientation here is whatever that builder
        // produces.
        this(context, new GBBaseAdapterConfigs.Builder().build(), sectionId);
    }

    public WidgetsListAdapter(Context context, GBBaseAdapterConfigs configs, String sectionId) {
        super(context, configs, sectionId);
        // Compares with RecyclerView.HORIZONTAL, so a vertical orientation, or any other value,
        // gives the grid layout.
        mHorizontal = configs.getLayoutManagerOrientation() == RecyclerView.HORIZONTAL;
    }

    @Override
    public void addListData(List<GBWidgetItem> items, boolean refresh) {
        // Built from scratch on each call, so the indicators always follow the order of the given
        // items; with refresh true the base adapter gets the whole new set at once.
        List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
        for (GBWidgetItem item : items) {
            GBRecyclerViewIndicator indicator = createIndicator(item);
            // A null indicator means the item's type is not drawn; skipping it here keeps null out
            // of the list, so the adapter may hold fewer indicators than there were items.
            if (indicator != null) {
                indicators.add(indicator);
            }
        }
        addGBListIndicators(indicators, refresh);
    }

    /**
     * The indicator of the item's type, or null for a type that the app doesn't draw.
     */
    private static GBRecyclerViewIndicator createIndicator(GBWidgetItem item) {
        // Each item type maps to exactly one indicator class. The header type and the three types
        // 81, 82 and 83 all give an empty indicator: for example, a header whose showBorderTop()
        // is true draws a top separator, and 81 always draws a bottom one.
        switch (item.getItemType()) {
            case WidgetLoader.HEADER_ITEM_TYPE:
                return new GBWidgetEmptyIndicator(item, item.showBorderTop() ? GBWidgetEmptyIndicator.TypeView.SEPARATOR_TOP : GBWidgetEmptyIndicator.TypeView.EMPTY);
            case 20:
                // The cast needs an item of type 20 to be a GBWidgetBannerItem; any other class
                // with that type throws ClassCastException here.
                return new GBWidgetBannerIndicator((GBWidgetBannerItem) item);
            case 78:
                return new GBWidgetCatalogCardIndicator(item);
            case 79:
                return new GBWidgetCatalogButtonIndicator(item);
            case 80:
                return new GBWidgetCatalogGridIndicator(item);
            case 81:
                return new GBWidgetEmptyIndicator(item, GBWidgetEmptyIndicator.TypeView.SEPARATOR_BOTTOM);
            case 82:
                return new GBWidgetEmptyIndicator(item, GBWidgetEmptyIndicator.TypeView.SEPARATOR_TOP);
            case 83:
                return new GBWidgetEmptyIndicator(item, GBWidgetEmptyIndicator.TypeView.EMPTY);
            case 84:
                return new GBWidgetCatalogGridBannerIndicator(item);
            case 85:
                return new GBWidgetCatalogSlideshowIndicator(item);
            case 86:
                return new GBWidgetCommerceSearchClassicIndicator(item);
            case 87:
                return new GBWidgetPromoButtonIndicator(item);
            case 88:
                return new GBWidgetPromoBannerIndicator(item);
            case 94:
                return new GBWidgetCommerceBannerNavigationSlideshowIndicator(item, GBWidgetCommerceBannerNavigationSlideshowIndicator.TypeView.BIG_SLIDE);
            default:
                return null;
        }
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        // A horizontal adapter gets a linear layout and a vertical one a grid, matching the column
        // count below.
        return mHorizontal ? GBRecyclerLayoutManagerType.LINEAR_LAYOUT : GBRecyclerLayoutManagerType.GRID_LAYOUT;
    }

    @Override
    public int getGBColumnsCount() {
        // Two columns in the grid, so an item whose span width is one column takes half a row. The
        // single column of the horizontal case goes with the linear layout.
        return mHorizontal ? 1 : 2;
    }
}
