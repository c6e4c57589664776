/*
 * Holds a promo widget item that carries a link navigation element. Items are made only through
 * the nested builder, which creates an empty instance and fills it before build, because the
 * constructor is private.
 */
package com.obvizo.v2.core.widgets.commerce.promo;

import com.obvizo.v2.core.data.models.GBLinkNavigationElement;
import com.obvizo.v2.core.widgets.GBWidgetItem;

public class GBWidgetPromoNavigation extends GBWidgetItem {

    public static class Builder extends GBWidgetItem.Builder {

        public Builder(String widgetId, int itemType) {
            super(new GBWidgetPromoNavigation(), widgetId, itemType);
        }

        /**
         * Casts the builder's item back to this type to store the link, then returns the builder
         * so the calls can chain.
         */
        public Builder setGBLinkNavigation(GBLinkNavigationElement gbLinkNavigation) {
            ((GBWidgetPromoNavigation)itemBuilt).setGbLinkNavigation(gbLinkNavigation);
            return this;
        }
    }

    private GBLinkNavigationElement gbLinkNavigation;

    private GBWidgetPromoNavigation() {
    }

    public void setGbLinkNavigation(GBLinkNavigationElement gbLinkNavigation) {
        this.gbLinkNavigation = gbLinkNavigation;
    }
}
