package com.obvizo.v2.core.widgets.commerce.catalog;

import android.content.Context;

import com.obvizo.v2.core.commerce.data.database.models.GBVariant;
import com.obvizo.v2.core.commerce.data.requests.CatalogAPIManager;
import com.obvizo.v2.core.commerce.data.requests.interfaces.ProductsAggregatListener;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A widget of products: the first page of its catalog section (gbsettings/widgets/{id}/sectionid), as many
 * products as the widget shows, fetched through the shop's aggregator (the cached list first, when there is one);
 * subclasses turn them into items.
 */
public abstract class WidgetLoaderContentCommerce extends WidgetLoader implements ProductsAggregatListener {

    private static final String TAG = WidgetLoaderContentCommerce.class.getSimpleName();

    /** how many products the widget shows at most */
    protected int mNbItems;

    public WidgetLoaderContentCommerce() {
    }

    public WidgetLoaderContentCommerce(Context context, String widgetId, WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    /**
     * Builds the widget's items from its products (none: an empty list), then calls notifyDataRefreshed().
     */
    public abstract void createGBWidgetItemsFromDataList(List<GBVariant> items);

    @Override
    public void selfInit() {
        mNbItems = WidgetsSettings.getGbsettingsWidgetsNbitems(mWidgetId);
    }

    @Override
    public void buildGBWidgetItems() {
        String url = CatalogAPIManager.getProductsItemsURL(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId), Math.max(1, mNbItems), 1);
        CatalogAPIManager.getAggregateProducts(this, Collections.singletonMap(mWidgetId, url), true, true, false);
    }

    @Override
    public void itemsRetrieved(CatalogAPIManager.ProductsAggregatedContainer container) {
        // the aggregator leaves out the key of an empty list
        Map<String, List<GBVariant>> lists = container.productsByIdMap;
        List<GBVariant> items = lists != null ? lists.get(mWidgetId) : null;
        createGBWidgetItemsFromDataList(items != null ? items : new ArrayList<GBVariant>());
    }

    @Override
    public void itemsNotRetrieved() {
        GBLog.w(TAG, "The products of the widget " + mWidgetId + " were not retrieved");
    }
}
