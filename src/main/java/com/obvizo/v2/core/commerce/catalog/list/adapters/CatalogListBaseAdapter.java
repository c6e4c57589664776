/*
 * Keeps a list of catalog variants alongside the base adapter's indicators, plus commerce info
 * whose replacement redraws the list. Each batch of indicators is unwrapped into its GBVariant
 * payloads and appended, or starts a new list on refresh.
 */
package com.obvizo.v2.core.commerce.catalog.list.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.commerce.data.database.models.GBCommerceBaseInfos;
import com.obvizo.v2.core.commerce.data.database.models.GBVariant;

import java.util.ArrayList;
import java.util.List;

public abstract class CatalogListBaseAdapter extends GBBaseRecyclerAdapter<GBVariant>
{
    private GBCommerceBaseInfos commerceBaseInfos;
    /**
     * Null until the first addGBListIndicators call, so getListVariants returns null before then.
     */
    private List<GBVariant> listVariants;

    public CatalogListBaseAdapter(Context context, String listUID)
    {
        super(context, listUID);
    }

    public GBCommerceBaseInfos getCommerceBaseInfos()
    {
        return commerceBaseInfos;
    }

    public void setCommerceBaseInfos(GBCommerceBaseInfos commerceBaseInfos)
    {
        this.commerceBaseInfos = commerceBaseInfos;

        notifyDataSetChanged();
    }

    @Override
    public synchronized void addGBListIndicators(List<GBRecyclerViewIndicator> indicators, boolean refresh)
    {
        super.addGBListIndicators(indicators, refresh);

        // Two calls without refresh, with 3 and then 2 indicators, give 5 variants; a later
        // refresh call with 2 leaves 2.
        if (refresh || listVariants == null)
        {
            listVariants = new ArrayList<>();
        }
        for (GBRecyclerViewIndicator indicator : indicators)
        {
            // Each indicator's object data must be a GBVariant for this cast to succeed.
            listVariants.add(((GBVariant) indicator.getObjectData()));
        }
    }

    public List<GBVariant> getListVariants()
    {
        return listVariants;
    }
}
