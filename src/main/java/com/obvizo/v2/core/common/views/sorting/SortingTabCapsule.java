/*
 * Gives the selected tab a rectangle background with a transparent fill, a 22 dp value and the
 * selected colour, and removes any background from the others. A new drawable is built on each
 * selection.
 */
package com.obvizo.v2.core.common.views.sorting;

import android.content.Context;
import android.graphics.Color;

import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;

/**
 * Tabs whose selected one is outlined by a capsule.
 */
public class SortingTabCapsule extends SortingTab {

    public SortingTabCapsule(Context context) {
        super(context);
    }

    @Override
    protected void styleTab(GBTextView tab, boolean selected) {
        tab.setBackground(selected
                ? UiUtils.createRectangleBackground(Color.TRANSPARENT, UiUtils.convertDpToPixel(22, getContext()), getSelectedColor())
                : null);
    }
}
