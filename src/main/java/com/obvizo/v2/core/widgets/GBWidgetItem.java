/*
 * Holds one widget item's placement and behaviour: its widget id and item type, set when the
 * builder is created, plus span width, margins, navbar placement, borders, first and last flags
 * and a click listener. Items are made only through Builder. Its setters fill the item in place,
 * and build returns that same object cast to the caller's type. Subclasses such as the banner pass
 * their own instance to the protected builder constructor, so the shared setters apply to it.
 * Unset flags stay false, the listener and ids stay null, and the span stays 1.
 */
package com.obvizo.v2.core.widgets;

import android.view.View;

/**
 * One item of a widget, as its loader builds it: the item type picks the indicator that draws it
 * (see WidgetsListAdapter), the rest tells the cell its place in the widget.
 */
public class GBWidgetItem {

    private String widgetId;
    private int itemType;
    private String id;
    private String parentWidgetSectionId;
    /**
     * The default of 1 makes an item take the whole width unless its builder sets a share.
     */
    private float spanWidth = 1f;
    private boolean shouldApplyMarginTop;
    private boolean shouldApplyMarginBottom;
    private boolean shouldBeginUnderNavbar;
    private boolean showBorderTop;
    private boolean showBorderBottom;
    private boolean isFirstItem;
    private boolean isLastItem;
    private View.OnClickListener clickListener;

    /**
     * Protected, so only subclasses and the nested Builder create items.
     */
    protected GBWidgetItem() {
    }

    public String getWidgetId() {
        return widgetId;
    }

    public int getItemType() {
        return itemType;
    }

    /**
     * The share of the list's width that the item takes: 1 the whole width, 0.5 half of it.
     */
    public float getSpanWidth() {
        return spanWidth;
    }

    public boolean shouldApplyMarginTop() {
        return shouldApplyMarginTop;
    }

    public boolean shouldApplyMarginBottom() {
        return shouldApplyMarginBottom;
    }

    public boolean shouldBeginUnderNavbar() {
        return shouldBeginUnderNavbar;
    }

    public boolean showBorderTop() {
        return showBorderTop;
    }

    public boolean showBorderBottom() {
        return showBorderBottom;
    }

    public boolean isFirstItem() {
        return isFirstItem;
    }

    public boolean isLastItem() {
        return isLastItem;
    }

    /**
     * What a tap on the item's cell does, or null.
     */
    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public static class Builder {

        /**
         * build hands out this object itself and not a copy, so setters called after build still
         * change the returned item.
         */
        protected GBWidgetItem itemBuilt;

        /**
         * Builds a plain GBWidgetItem. Subclasses use the protected constructor with their own
         * instance instead.
         */
        public Builder(String widgetId, int itemType) {
            this(new GBWidgetItem(), widgetId, itemType);
        }

        protected Builder(GBWidgetItem item, String widgetId, int itemType) {
            // widgetId and itemType are set only here, and no setter changes them afterwards.
            itemBuilt = item;
            itemBuilt.widgetId = widgetId;
            itemBuilt.itemType = itemType;
        }

        public Builder setId(String id) {
            itemBuilt.id = id;
            return this;
        }

        public Builder setParentWidgetSectionId(String sectionId) {
            itemBuilt.parentWidgetSectionId = sectionId;
            return this;
        }

        public Builder setSpanWidth(float spanWidth) {
            itemBuilt.spanWidth = spanWidth;
            return this;
        }

        public Builder setShoulApplyMarginTop(boolean apply) {
            itemBuilt.shouldApplyMarginTop = apply;
            return this;
        }

        public Builder setShoulApplyMarginBottom(boolean apply) {
            itemBuilt.shouldApplyMarginBottom = apply;
            return this;
        }

        public Builder setShouldBeginUnderNavbar(boolean underNavbar) {
            itemBuilt.shouldBeginUnderNavbar = underNavbar;
            return this;
        }

        public Builder setShowBorderTop(boolean show) {
            itemBuilt.showBorderTop = show;
            return this;
        }

        public Builder setShowBorderBottom(boolean show) {
            itemBuilt.showBorderBottom = show;
            return this;
        }

        public Builder setIsFirstItem(boolean first) {
            itemBuilt.isFirstItem = first;
            return this;
        }

        public Builder setIsLastItem(boolean last) {
            itemBuilt.isLastItem = last;
            return this;
        }

        /**
         * A null listener leaves the cell without a tap action, since the indicator passes it
         * straight to setOnClickListener.
         */
        public Builder setClickListener(View.OnClickListener listener) {
            itemBuilt.clickListener = listener;
            return this;
        }

        /**
         * The item, typed as the caller wants it: a subclass's builder builds its subclass.
         */
        @SuppressWarnings("unchecked")
        public <T extends GBWidgetItem> T build() {
            // The cast is unchecked here, so asking for the wrong type fails with a
            // ClassCastException where the result is assigned. For example, a plain builder's item
            // assigned to a GBWidgetBannerItem variable fails there.
            return (T) itemBuilt;
        }
    }
}
