/*
 * Gives the selected tab a background of the selected colour passed through addOpacity with 0.15,
 * and sets the others to colour 0.
 */
package com.obvizo.v2.core.common.views.sorting;

import android.content.Context;

import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;

/**
 * Tabs whose selected one is a tinted block.
 */
public class SortingTabBlock extends SortingTab {

    public SortingTabBlock(Context context) {
        super(context);
    }

    @Override
    protected void styleTab(GBTextView tab, boolean selected) {
        tab.setBackgroundColor(selected ? UiUtils.addOpacity(getSelectedColor(), 0.15f) : 0);
    }
}
