/*
 * Builds the items for the big slideshow variant of the commerce banner navigation widget.
 * buildGBWidgetItems reads the configured link elements for the widget id and wraps each one in a
 * GBWidgetListNavigation whose click opens its link. It then wraps them all in a single
 * GBWidgetBannerItem that pages horizontally with a pager indicator, and finally notifies
 * listeners. The banner is as tall as the screen minus the status bar, and also minus the tab bar
 * in tab bar mode. allowHeader and applyTopBorderToHeader let the base class show a header without
 * a top border.
 */
package com.obvizo.v2.core.widgets.commerce.navigation.loaders;

import android.content.Context;
import android.view.View;

import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.links.GBLinkNavigationController;
import com.obvizo.v2.core.data.models.GBLinkNavigationElement;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderNavigation;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.navigation.data.GBWidgetListNavigation;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderCommerceBannerNavigationBigSlideshow extends WidgetLoaderNavigation {

    public WidgetLoaderCommerceBannerNavigationBigSlideshow(){}

    public WidgetLoaderCommerceBannerNavigationBigSlideshow(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void buildGBWidgetItems() {
        List<GBLinkNavigationElement> gbsettingsWidgetsElements = WidgetsSettings.getGbsettingsWidgetsElements(mWidgetId);
        // Clearing first makes each rebuild replace the previous items instead of appending to
        // them.
        mWidgetItems.clear();
        mHeaderOnlyVerticalMargins = true;

        // Collects the per-link data items, which go inside the banner rather than directly into
        // mWidgetItems.
        List res = new ArrayList<>();

        GBWidgetListNavigation dataItem;
        for (int i = 0; i < gbsettingsWidgetsElements.size(); i++) {
            // Declared final so the anonymous click listener captures this iteration's element.
            final GBLinkNavigationElement gbLinkNavigation = gbsettingsWidgetsElements.get(i);
            // Each element gets its index as id, a top border only when it is first, and a bottom
            // border only when it is last. With a single element, both borders are set.
            dataItem = new GBWidgetListNavigation.Builder(mWidgetId, 94).setGBLinkNavigation(gbLinkNavigation)
                    .setSpanWidth(1f).setParentWidgetSectionId(mParentSectionWidgetId)
                    .setShowBorderBottom(i == gbsettingsWidgetsElements.size() - 1)
                    .setShowBorderTop(i == 0)
                    .setId(String.valueOf(i))
                    .setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GBLinkNavigationController.openLinkNavigation(mContext, gbLinkNavigation.getLink(), false);
                        }
                    }).build();
            res.add(dataItem);
        }
        // With no elements no banner is added and mWidgetItems stays empty, but listeners are
        // still notified below.
        if(!res.isEmpty()) {
            // Tab bar root mode subtracts the tab bar height as well. Both branches use
            // isUnderNavbarEnabled(0), which also drives setShouldBeginUnderNavbar.
            boolean isTabBarMode = Settings.getGbsettingsRootType().equals(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR);
            // The "_BANNER" suffix keeps the banner id apart from the child ids, which are plain
            // indices. Because allowHeader returns true, the top margin applies only when the
            // header is disabled in the widget settings.
            mWidgetItems.add(new GBWidgetBannerItem.Builder(mWidgetId, 20)
                        .setWidgetItemsList(res).setDisplayPagerIndicator(true)
                        .setOnlyVerticalMargin(false)
                        .setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT)
                        .setWidgetHeight(isTabBarMode?  UiUtils.getScreenDimensionsMinusTabBarAndStatusBarHeight(this.mContext, true, !this.isUnderNavbarEnabled(0), this.mParentSectionWidgetId):
                                UiUtils.getScreenDimensionsMinusStatusBarHeight(this.mContext, false, !this.isUnderNavbarEnabled(0), this.mParentSectionWidgetId))
                        .setId(mWidgetId+"_BANNER")
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setShoulApplyMarginTop(!allowHeader() || !WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId))
                        .setShoulApplyMarginBottom(true)
                        .setShouldBeginUnderNavbar(isUnderNavbarEnabled(0)).build());
        }

        // Called on every rebuild, including the empty case.
        notifyDataRefreshed();
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }
    @Override
    protected boolean allowHeader() {
        return true;
    }
}
