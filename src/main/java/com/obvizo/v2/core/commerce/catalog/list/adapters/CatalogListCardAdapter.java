/*
 * Turns catalog variants into card indicators, one per variant, and passes them to
 * addGBListIndicators, which replaces the shown list on refresh and appends to it otherwise. A
 * linear layout with a single column gives each card a full row.
 */
package com.obvizo.v2.core.commerce.catalog.list.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.commerce.catalog.list.indicators.CatalogListCardItemIndicator;
import com.obvizo.v2.core.commerce.data.database.models.GBVariant;

import java.util.ArrayList;
import java.util.List;

/**
 * The catalog as a list of cards, one product a row.
 */
public class CatalogListCardAdapter extends CatalogListBaseAdapter
{
    public CatalogListCardAdapter(Context context, String sectionId)
    {
        super(context, sectionId);
    }

    @Override
    public void addListData(List<GBVariant> listData, boolean refresh)
    {
        List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
        // An empty list still goes through: on refresh it clears the shown cards.
        for (GBVariant variant : listData)
        {
            indicators.add(new CatalogListCardItemIndicator(variant));
        }

        addGBListIndicators(indicators, refresh);
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType()
    {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }

    @Override
    public int getGBColumnsCount()
    {
        return 1;
    }
}
