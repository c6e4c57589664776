/*
 * A FrameLayout whose constructors only pass through to the parent, so an empty-state layout can
 * be added as its children; it has no behaviour of its own.
 */
package com.obvizo.v2.core.common.views.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The place of a list's empty state.
 */
public class GoneFishingCell extends FrameLayout {

    public GoneFishingCell(Context context) {
        super(context);
    }

    public GoneFishingCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoneFishingCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
