package com.obvizo.v2.core.widgets;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the items of one widget of the settings, from the settings and, for some widgets, from the shop, then
 * tells its listener. {@link #load(String)} starts it: {@link #selfInit()}, then {@link #buildGBWidgetItems()}, which
 * ends, at once or when the data has come, with {@link #notifyDataRefreshed()}.
 */
public abstract class WidgetLoader {

    /** The item type of a widget's header, above its items. */
    public static final int HEADER_ITEM_TYPE = 1;

    public interface WidgetLoaderListener {
        /** The loader's items changed; called on the main thread. */
        void onWidgetItemsRefreshed(WidgetLoader loader);
    }

    protected List<GBWidgetItem> mWidgetItems = new ArrayList<>();
    protected String mWidgetId;
    /** the widgets section that shows the widget */
    protected String mParentSectionWidgetId;
    protected Context mContext;
    /** a widget that adds its header itself, if it has one */
    protected boolean mStandalone;
    /**
     * Set by the widgets whose cells span the screen's width, for a header without side margins; the header cell of
     * this app (a separator, GBWidgetEmptyIndicator) takes the margins of the widget's template instead.
     */
    protected boolean mHeaderOnlyVerticalMargins;

    private WidgetLoaderListener mListener;

    public WidgetLoader() {
    }

    public WidgetLoader(Context context, String widgetId, WidgetLoaderListener listener) {
        mContext = context;
        mWidgetId = widgetId;
        mListener = listener;
    }

    /**
     * Builds the widget's items for the widgets section that shows it.
     */
    public void load(String parentSectionId) {
        mParentSectionWidgetId = parentSectionId;
        selfInit();
        buildGBWidgetItems();
    }

    /**
     * The widget's items, its header first when it shows one.
     */
    public List<GBWidgetItem> getWidgetItems() {
        return mWidgetItems;
    }

    /**
     * Reads what the widget needs before it builds its items.
     */
    public abstract void selfInit();

    /**
     * Builds the items into mWidgetItems, then calls {@link #notifyDataRefreshed()}.
     */
    public abstract void buildGBWidgetItems();

    /**
     * Whether the widget's header, when it has one, shows a top border.
     */
    protected abstract boolean applyTopBorderToHeader();

    /**
     * Whether the widget shows the header that its settings enable.
     */
    protected boolean allowHeader() {
        return true;
    }

    /**
     * Whether the item at that index begins under the section's navigation bar. The widgets section's content
     * starts below its bar (SimpleNavbarFragment pads it by the bar's height): no item does.
     */
    protected boolean isUnderNavbarEnabled(int index) {
        return false;
    }

    /**
     * Adds the widget's header after the items built so far.
     *
     * @param applyMarginTop whether the section's margin goes above it
     */
    protected void addHeaderWidgetItem(boolean applyMarginTop) {
        mWidgetItems.add(buildHeaderWidgetItem(applyMarginTop));
    }

    /**
     * Tells the listener that the items changed; a widget that doesn't add its header itself gets the header that
     * its settings enable first.
     */
    protected void notifyDataRefreshed() {
        if (!mStandalone && allowHeader() && WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId) && !mWidgetItems.isEmpty()
                && mWidgetItems.get(0).getItemType() != HEADER_ITEM_TYPE) {
            mWidgetItems.add(0, buildHeaderWidgetItem(true));
        }
        if (mListener != null) {
            mListener.onWidgetItemsRefreshed(this);
        }
    }

    private GBWidgetItem buildHeaderWidgetItem(boolean applyMarginTop) {
        return new GBWidgetItem.Builder(mWidgetId, HEADER_ITEM_TYPE)
                .setId(mWidgetId + "_HEADER")
                .setParentWidgetSectionId(mParentSectionWidgetId)
                .setShoulApplyMarginTop(applyMarginTop)
                .setShowBorderTop(applyTopBorderToHeader())
                .build();
    }
}
