/*
 * A widget item that carries one navigation link, created only through its Builder.
 */
package com.obvizo.v2.core.widgets.navigation.data;

import com.obvizo.v2.core.data.models.GBLinkNavigationElement;
import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * A widget item that shows one link of the settings (title, description, button) and opens it.
 */
public class GBWidgetListNavigation extends GBWidgetItem {

    public static class Builder extends GBWidgetItem.Builder {

        public Builder(String widgetId, int itemType) {
            super(new GBWidgetListNavigation(), widgetId, itemType);
        }

        /**
         * Sets the link on the item the builder is making; casting itemBuilt is safe because this
         * builder always creates a GBWidgetListNavigation.
         */
        public Builder setGBLinkNavigation(GBLinkNavigationElement gbLinkNavigation) {
            ((GBWidgetListNavigation) itemBuilt).gbLinkNavigation = gbLinkNavigation;
            return this;
        }
    }

    private GBLinkNavigationElement gbLinkNavigation;

    /**
     * Private, so only the Builder can create the item.
     */
    private GBWidgetListNavigation() {
    }

    public GBLinkNavigationElement getGbLinkNavigation() {
        return gbLinkNavigation;
    }
}
