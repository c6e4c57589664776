/*
 * Underlines the selected tab with a two-layer background: a transparent layer filling the tab,
 * and a selected-colour layer inset 42 dp from the top. Other tabs lose their background.
 */
package com.obvizo.v2.core.common.views.sorting;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;

/**
 * Tabs whose selected one is underlined.
 */
public class SortingTabMaterial extends SortingTab {

    public SortingTabMaterial(Context context) {
        super(context);
    }

    @Override
    protected void styleTab(GBTextView tab, boolean selected) {
        if (!selected) {
            tab.setBackground(null);
            return;
        }
        LayerDrawable underline = new LayerDrawable(new Drawable[]{new ColorDrawable(Color.TRANSPARENT), new ColorDrawable(getSelectedColor())});
        // Only layer 1 is inset; the line is 2 dp only while the tab keeps the 44 dp height that
        // SortingTab gives it.
        underline.setLayerInset(1, 0, UiUtils.convertDpToPixel(42, getContext()), 0, 0);
        tab.setBackground(underline);
    }
}
