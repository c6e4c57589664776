/*
 * Turns a list of variants into one full-height, swipeable slideshow: it keeps the first mNbItems
 * variants, wraps each as a slideshow cell, and groups all cells into a single banner item with a
 * pager indicator. The shared mWidgetItems list is cleared and refilled on each call, then
 * notifyDataRefreshed reports the result.
 */
package com.obvizo.v2.core.widgets.commerce.catalog.loaders

import android.content.Context

import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.v2.core.commerce.data.database.models.GBVariant
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.roots.BrowsingSettings
import com.obvizo.v2.core.widgets.GBWidgetBannerItem
import com.obvizo.v2.core.widgets.WidgetLoader
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.core.widgets.commerce.catalog.WidgetLoaderContentCommerce
import com.obvizo.v2.core.widgets.commerce.catalog.data.GBWidgetVariant
import com.obvizo.v2.data.Settings
import kotlin.math.min

class WidgetLoaderCatalogSlideshow(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderContentCommerce(context, widgetId, listener) {

    override fun createGBWidgetItemsFromDataList(itemsList: List<GBVariant>?) {
        // A null list fails at the !! before anything is cleared; otherwise the list is capped at
        // mNbItems, so 10 variants with mNbItems 4 keep the first 4.
        var mItemsList = ArrayList(itemsList!!.subList(0, min(itemsList.size, mNbItems)))
        // Clearing first stops repeated loads from stacking banners in mWidgetItems.
        mWidgetItems.clear()
        val items = ArrayList<GBWidgetVariant>()
        for (item in mItemsList) {
            if (item is GBVariant) {
                // 85: slideshow cell widget type
                val widgetItem = GBWidgetVariant.Builder(mWidgetId, 85)
                        .setVariant(item)
                        .setId(item.id)
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .build<GBWidgetVariant>()
                items.add(widgetItem)
            }
        }

        // With no variants no banner is added, so mWidgetItems stays empty.
        if (items.isNotEmpty()) {
            // In tab bar mode the banner height subtracts both the tab bar and the status bar; in
            // other modes it subtracts only the status bar.
            val isTabbarMode = Settings.getGbsettingsRootType() === BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR
            // 20: banner widget type
            mWidgetItems.add(GBWidgetBannerItem.Builder(mWidgetId, 20)
                    .setOnlyVerticalMargin(false)
                    .setWidgetItemsList(items)
                    .setDisplayPagerIndicator(true)
                    .setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT)
                    .setWidgetHeight(if (isTabbarMode)
                        UiUtils.getScreenDimensionsMinusTabBarAndStatusBarHeight(mContext, true, !isUnderNavbarEnabled(0), mParentSectionWidgetId)
                    else
                        UiUtils.getScreenDimensionsMinusStatusBarHeight(mContext, false, !isUnderNavbarEnabled(0), mParentSectionWidgetId))
                    .setShouldBeginUnderNavbar(isUnderNavbarEnabled(0))
                    .setSpanWidth(1f)
                    .setId(mWidgetId + "_BANNER")
                    .setShoulApplyMarginBottom(true)
                    .setShoulApplyMarginTop(true)
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .build())
        }
        // Runs even when no banner was built, so the emptied list is still reported.
        notifyDataRefreshed()
    }

    /**
     * This loader always asks for a top border on its header.
     */
    override fun applyTopBorderToHeader(): Boolean = true
}
