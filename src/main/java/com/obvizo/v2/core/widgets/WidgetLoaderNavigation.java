package com.obvizo.v2.core.widgets;

import android.content.Context;

/**
 * A widget of links, whose items come from its settings alone.
 */
public abstract class WidgetLoaderNavigation extends WidgetLoader {

    public WidgetLoaderNavigation() {
    }

    public WidgetLoaderNavigation(Context context, String widgetId, WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    /**
     * The links are read as the items are built: nothing to read before.
     */
    @Override
    public void selfInit() {
    }
}
