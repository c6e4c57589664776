/*
 * Widget item that carries one GBVariant. Instances are made only through its Builder, because the
 * constructor is private.
 */
package com.obvizo.v2.core.widgets.commerce.catalog.data;

import com.obvizo.v2.core.commerce.data.database.models.GBVariant;
import com.obvizo.v2.core.widgets.GBWidgetItem;

public class GBWidgetVariant extends GBWidgetItem{
    private static final String TAG = "GBWidgetVariant";

    // Data members
    GBVariant gbVariant;

    private GBWidgetVariant()
    {
    }

    public GBVariant getVariant()
    {
        return gbVariant;
    }
    public void setVariant(GBVariant GBVariant)
    {
        this.gbVariant = GBVariant;
    }

    // Gbwidgets builder
    public static class Builder extends GBWidgetItem.Builder {
        public Builder(String title, int parentWidgetID) {
            super(new GBWidgetVariant(), title, parentWidgetID);
        }

        /**
         * The cast holds because the Builder constructor handed a GBWidgetVariant to the base
         * builder. Returning this lets the calls chain.
         */
        public Builder setVariant(GBVariant GBVariant) {
            ((GBWidgetVariant) itemBuilt).setVariant(GBVariant);

            return this;
        }
    }

}
