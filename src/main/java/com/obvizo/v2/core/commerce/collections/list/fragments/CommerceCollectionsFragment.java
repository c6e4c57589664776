/*
 * Builds the collections screen from the parent's navbar layout, then adds a full-size list of the
 * section's collections, fed by CommerceCollectionsAdapter, to its content view.
 */
package com.obvizo.v2.core.commerce.collections.list.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.commerce.collections.list.adapters.CommerceCollectionsAdapter;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;

/**
 * The collections section: its target catalog sections, each with its title and image.
 */
public class CommerceCollectionsFragment extends SimpleNavbarFragment {

    /**
     * The system needs a no-argument constructor to recreate the fragment.
     */
    public CommerceCollectionsFragment() {
    }

    public CommerceCollectionsFragment(String sectionId) {
        super(sectionId, -1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        GBRecyclerView list = new GBRecyclerView(getContext());
        // Top padding of the navbar's height, with clipping to padding turned off, starts the
        // first row below the navbar while rows still scroll up behind it.
        list.setClipToPadding(false);
        list.setPadding(0, mNavbar.getNavBarHeight(), 0, 0);
        list.setGBAdapter(new CommerceCollectionsAdapter(getContext(), mSectionId));
        getContentView().addView(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        attachNavbarToScroll(list);
        return view;
    }
}
