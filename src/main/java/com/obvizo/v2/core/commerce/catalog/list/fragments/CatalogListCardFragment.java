/*
 * Builds a catalog list fragment that shows a section's items as cards. The static factory logs a
 * collection selection for the section's collection id and stores the section id in the fragment
 * arguments. onCreateView lets the base class build the view before offsetting the list below the
 * nav bar, and generateAdapter supplies the card adapter for mSectionId.
 */
package com.obvizo.v2.core.commerce.catalog.list.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.commerce.catalog.list.adapters.CatalogListCardAdapter;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

public class CatalogListCardFragment extends CatalogBaseListFragment {
    private static final String TAG = "CatalogListCardFragment";

    /**
     * Tracking runs as soon as the factory is called, before the fragment is attached, so each
     * call logs one selection even if the fragment is never shown.
     */
    public static CatalogBaseListFragment newInstance(String sectionId){
        // Track section
        StatsManager.getInstance().trackSelectContent(StatsManager.ContentType.COLLECTION.name(), Settings.getGbsettingsSectionsCommercesource(sectionId).getCollectionId());

        CatalogListCardFragment fragment = new CatalogListCardFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sectionId", sectionId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        int navBarHeight = mNavbar.getNavBarHeight();

        // Push the list below the NavBar.
        mRecyclerView.setPadding(0, navBarHeight, 0, 0);

        return view;
    }

    @Override
    protected CatalogListCardAdapter generateAdapter() {
        return new CatalogListCardAdapter(getContext(), mSectionId);
    }

}
