/*
 * Builds a catalog list fragment that shows a section's items through the grid adapter. The
 * factory logs a collection selection, then stores the section id under the same "sectionId"
 * argument key used by the card fragment. onCreateView pads the list once the base class has built
 * the view, and generateAdapter hands the grid adapter mSectionId.
 */
package com.obvizo.v2.core.commerce.catalog.list.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.v2.core.commerce.catalog.list.adapters.CatalogListGridAdapter;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

public class CatalogListGridFragment extends CatalogBaseListFragment{

    private static final String TAG = CatalogListCardFragment.class.getSimpleName();

    public static CatalogBaseListFragment newInstance(String sectionId){
        // Track section
        StatsManager.getInstance().trackSelectContent(StatsManager.ContentType.COLLECTION.name(), Settings.getGbsettingsSectionsCommercesource(sectionId).getCollectionId());

        CatalogListGridFragment fragment = new CatalogListGridFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sectionId", sectionId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The top padding stacks the nav bar height and the list padding, so with a 56px bar and
        // 8px padding the first row starts 64px down while the other sides get only 8px.
        int navBarHeight = mNavbar.getNavBarHeight() + getResources().getDimensionPixelSize(R.dimen.commerce_list_padding);
        int paddingGrid = getResources().getDimensionPixelSize(R.dimen.commerce_list_padding);

        // Push the list below the NavBar and pad the grid on every side.
        mRecyclerView.setPadding(paddingGrid, navBarHeight, paddingGrid, paddingGrid);

        return view;
    }

    @Override
    protected CatalogListGridAdapter generateAdapter() {
        return  new CatalogListGridAdapter(getContext(), mSectionId);
    }
}
