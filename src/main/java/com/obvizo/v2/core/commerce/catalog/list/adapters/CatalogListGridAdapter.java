/*
 * Turns catalog variants into grid indicators, one per variant, for addGBListIndicators to replace
 * or extend the shown list. The grid layout and two columns make the base adapter size each cell
 * from its indicator's view width: 0.5 rounds to a span of 1 column, and 1 takes both.
 */
package com.obvizo.v2.core.commerce.catalog.list.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.commerce.catalog.list.indicators.CatalogListGridItemIndicator;
import com.obvizo.v2.core.commerce.data.database.models.GBVariant;

import java.util.ArrayList;
import java.util.List;

/**
 * The catalog as a grid of two columns; a highlighted product takes a whole row.
 */
public class CatalogListGridAdapter extends CatalogListBaseAdapter
{
    public CatalogListGridAdapter(Context context, String sectionId)
    {
        super(context, sectionId);
    }

    @Override
    public void addListData(List<GBVariant> listData, boolean refresh)
    {
        List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
        for (GBVariant variant : listData)
        {
            indicators.add(new CatalogListGridItemIndicator(variant));
        }

        addGBListIndicators(indicators, refresh);
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType()
    {
        return GBRecyclerLayoutManagerType.GRID_LAYOUT;
    }

    @Override
    public int getGBColumnsCount()
    {
        // Each cell's span and starting column are computed against this count, so changing it
        // changes both.
        return 2;
    }
}
