/*
 * Holds a banner's settings, defaulting to an empty item list, no side-margin exemption, no dots,
 * no swipe effect and a wrap-content height. Only the nested Builder creates it. It passes a new
 * banner to GBWidgetItem.Builder's protected constructor, and its setters write straight into that
 * object by casting itemBuilt back to the banner type.
 */
package com.obvizo.v2.core.widgets;

import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * An item that shows other items of its widget side by side in a horizontal list (item type 20).
 */
public class GBWidgetBannerItem extends GBWidgetItem {

    private List<GBWidgetItem> widgetItemsList = new ArrayList<>();
    private boolean onlyVerticalMargin;
    private boolean displayPagerIndicator;
    private GBRecyclerView.SwipeHorizontalEffect swipeHorizontalEffect = GBRecyclerView.SwipeHorizontalEffect.NONE;
    private int widgetHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    /**
     * Private, so the builder is the only way to make one.
     */
    private GBWidgetBannerItem() {
    }

    public List<GBWidgetItem> getWidgetItemsList() {
        return widgetItemsList;
    }

    /**
     * Whether the banner spans the screen's width, with no side margins.
     */
    public boolean isOnlyVerticalMargin() {
        return onlyVerticalMargin;
    }

    /**
     * Whether dots under the list mark the shown page.
     */
    public boolean isDisplayPagerIndicator() {
        return displayPagerIndicator;
    }

    public GBRecyclerView.SwipeHorizontalEffect getSwipeHorizontalEffect() {
        return swipeHorizontalEffect;
    }

    /**
     * The list's height in pixels, or ViewGroup.LayoutParams.WRAP_CONTENT.
     */
    public int getWidgetHeight() {
        return widgetHeight;
    }

    /**
     * Inherited setters return GBWidgetItem.Builder, so in one chain the banner setters must come
     * before them.
     */
    public static class Builder extends GBWidgetItem.Builder {

        public Builder(String widgetId, int itemType) {
            // The parent builder's setters and build() then act on this same banner object.
            super(new GBWidgetBannerItem(), widgetId, itemType);
        }

        /**
         * Copying into a new list keeps later changes to the caller's list out of the banner, and
         * turns a list of a subtype into a List of GBWidgetItem.
         */
        public Builder setWidgetItemsList(List<? extends GBWidgetItem> items) {
            ((GBWidgetBannerItem) itemBuilt).widgetItemsList = new ArrayList<GBWidgetItem>(items);
            return this;
        }

        public Builder setOnlyVerticalMargin(boolean onlyVerticalMargin) {
            ((GBWidgetBannerItem) itemBuilt).onlyVerticalMargin = onlyVerticalMargin;
            return this;
        }

        public Builder setDisplayPagerIndicator(boolean display) {
            ((GBWidgetBannerItem) itemBuilt).displayPagerIndicator = display;
            return this;
        }

        public Builder setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect effect) {
            ((GBWidgetBannerItem) itemBuilt).swipeHorizontalEffect = effect;
            return this;
        }

        /**
         * Used as the layout height of the banner's list: pixels, or WRAP_CONTENT.
         */
        public Builder setWidgetHeight(int height) {
            ((GBWidgetBannerItem) itemBuilt).widgetHeight = height;
            return this;
        }
    }
}
