/*
 * Shows a widgets home section as one vertical list of widget items, under a navigation bar that
 * reacts to scrolling. It creates a loader for each widget id in the section settings whose type
 * it knows, keeps the loaders in settings order, and starts them all. Each time a loader reports
 * new items, it rebuilds the full list from every loader in that order and hands it to the adapter
 * with refresh. When the shop's commerce infos arrive, it redraws all the cells.
 */
package com.obvizo.v2.core.widgets.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.commerce.data.CommerceRepository;
import com.obvizo.v2.core.commerce.data.database.models.GBCommerceBaseInfos;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsListAdapter;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.commerce.catalog.loaders.WidgetLoaderCatalogCard;
import com.obvizo.v2.core.widgets.commerce.catalog.loaders.WidgetLoaderCatalogGrid;
import com.obvizo.v2.core.widgets.commerce.catalog.loaders.WidgetLoaderCatalogGridBanner;
import com.obvizo.v2.core.widgets.commerce.catalog.loaders.WidgetLoaderCatalogSlideshow;
import com.obvizo.v2.core.widgets.commerce.navigation.loaders.WidgetLoaderCommerceBannerNavigationBigSlideshow;
import com.obvizo.v2.core.widgets.commerce.promo.loader.WidgetLoaderPromo;
import com.obvizo.v2.core.widgets.commerce.search.GBWidgetLoaderCommerceSearchClassic;

import java.util.ArrayList;
import java.util.List;

/**
 * The widgets home section (type WIDGETS_HOME): the widgets of its settings (gbsettings/sections/{id}/widgets),
 * one below the other, each built by the loader of its type.
 */
public class WidgetsHomeFragment extends SimpleNavbarFragment implements WidgetLoader.WidgetLoaderListener {

    /**
     * Holds only loaders of known types, in the section's widget order; this order alone decides
     * where each widget's items appear in the list.
     */
    private final List<WidgetLoader> mLoaders = new ArrayList<>();
    private WidgetsListAdapter mAdapter;

    public WidgetsHomeFragment() {
    }

    public WidgetsHomeFragment(String sectionId) {
        super(sectionId, -1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // Inflated into the parent's content view, so the widgets list sits inside the frame of
        // the navigation-bar fragment.
        inflater.inflate(R.layout.widgets_home_fragment, getContentView(), true);

        GBRecyclerView list = root.findViewById(R.id.widgets_list);
        // The top padding equals the navigation bar's height, so the first widget starts below the
        // bar instead of under it.
        list.setPadding(0, mNavbar.getNavBarHeight(), 0, 0);
        mAdapter = new WidgetsListAdapter(getContext(), mSectionId);
        list.setGBAdapter(mAdapter);
        attachNavbarToScroll(list);

        // the cells' prices are formatted by the shop's infos: drawn again when they come
        CommerceRepository.getInstance().getCommerceInfos().observe(getViewLifecycleOwner(), new Observer<GBCommerceBaseInfos>() {
            @Override
            public void onChanged(GBCommerceBaseInfos infos) {
                // Redraws every cell without rebuilding the items, since only their formatting
                // depends on the infos. The observer is tied to the view lifecycle, so it stops
                // when the view is destroyed.
                mAdapter.notifyDataSetChanged();
            }
        });

        // Cleared first so that a recreated view starts with a fresh set of loaders; any earlier
        // ones are no longer in the list and their callbacks are ignored.
        mLoaders.clear();
        for (String widgetId : WidgetsSettings.getGbsettingsSectionsWidgets(mSectionId)) {
            WidgetLoader loader = createLoader(widgetId);
            if (loader != null) {
                mLoaders.add(loader);
            }
        }
        // Iterates over a copy, so the loop is not affected by changes to mLoaders made while a
        // loader is running its load.
        for (WidgetLoader loader : new ArrayList<>(mLoaders)) {
            loader.load(mSectionId);
        }
        return root;
    }

    /**
     * The loader of the widget's type, or null for a type that the app doesn't have.
     */
    private WidgetLoader createLoader(String widgetId) {
        // The type text is compared exactly and is case-sensitive; an empty or unknown type gives
        // null, and that widget is skipped.
        switch (WidgetsSettings.getGbsettingsWidgetsType(widgetId)) {
            case "COMMERCE_CATALOG_GRID":
                return new WidgetLoaderCatalogGrid(getContext(), widgetId, this);
            case "COMMERCE_CATALOG_CARD":
                return new WidgetLoaderCatalogCard(getContext(), widgetId, this);
            case "COMMERCE_CATALOG_GRID_BANNER":
                return new WidgetLoaderCatalogGridBanner(getContext(), widgetId, this);
            case "COMMERCE_CATALOG_SLIDESHOW":
                return new WidgetLoaderCatalogSlideshow(getContext(), widgetId, this);
            case "COMMERCE_PROMO":
                return new WidgetLoaderPromo(getContext(), widgetId, this);
            case "COMMERCE_BANNER_NAVIGATION":
                return new WidgetLoaderCommerceBannerNavigationBigSlideshow(getContext(), widgetId, this);
            case "COMMERCE_SEARCH":
                return new GBWidgetLoaderCommerceSearchClassic(getContext(), widgetId, this);
            default:
                return null;
        }
    }

    /**
     * Shows the items of every widget, in the settings' order of the widgets.
     */
    @Override
    public void onWidgetItemsRefreshed(WidgetLoader loader) {
        // Ignores callbacks that come before the adapter exists, and callbacks from loaders that
        // are not in the current list.
        if (mAdapter == null || !mLoaders.contains(loader)) {
            return;
        }
        // Rebuilt in full on each callback: a loader that has not finished adds whatever
        // getWidgetItems returns at that moment, and its items show up on a later refresh.
        List<GBWidgetItem> items = new ArrayList<>();
        for (WidgetLoader widgetLoader : mLoaders) {
            items.addAll(widgetLoader.getWidgetItems());
        }
        // With refresh true the adapter replaces its content with this list, so the items of
        // widgets that have already loaded are not duplicated.
        mAdapter.addListData(items, true);
    }
}
