/*
 * Builds equal-width tabs from a list of names, all in the section's title font. Clicking a tab
 * selects it and then tells the listener its index. setSelection walks every child, switching the
 * text colour and calling the subclass's styleTab. Each subclass therefore restyles every tab on
 * each change, not just the two that changed.
 */
package com.obvizo.v2.core.common.views.sorting;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;

import java.util.List;

/**
 * A row of tabs that switch a screen's content; subclasses draw the selected tab their way.
 */
public abstract class SortingTab extends LinearLayout {

    private static final int TAB_HEIGHT_DP = 44;

    protected GBSettingsFont mFont;

    public SortingTab(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public void initUIWithTabsName(Activity activity, String sectionId, final RootActivity.SortingChangeListener listener, List<String> tabNames) {
        // Clears earlier tabs, so calling again with new names rebuilds the row instead of
        // appending to it.
        removeAllViews();
        mFont = Settings.getGbsettingsSectionsTitlefont(sectionId);
        for (int i = 0; i < tabNames.size(); i++) {
            final int position = i;
            GBTextView tab = new GBTextView(activity);
            tab.setGBSettingsFont(mFont);
            tab.setGravity(Gravity.CENTER);
            tab.setText(tabNames.get(i));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tab is selected before the listener hears of it; with a null listener
                    // the tabs still switch.
                    setSelection(position);
                    if (listener != null) {
                        listener.notifyChangeSorting(position);
                    }
                }
            });
            // Width 0 with weight 1 splits the row evenly, e.g. three tabs in 300 px get 100 px
            // each; the height is fixed at 44 dp.
            addView(tab, new LayoutParams(0, UiUtils.convertDpToPixel(TAB_HEIGHT_DP, activity), 1));
        }
        // The first tab starts selected without notifying the listener; an empty name list leaves
        // the row empty.
        setSelection(0);
    }

    public void setSelection(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // Each child is cast, so only GBTextView children may be added to this layout.
            GBTextView tab = (GBTextView) getChildAt(i);
            tab.useSelectedColor(i == position);
            styleTab(tab, i == position);
        }
    }

    /**
     * The selected colour of the tabs: the font's selected colour, else its colour.
     */
    protected int getSelectedColor() {
        // Reads mFont, so it needs initUIWithTabsName to have run.
        return mFont.getSelectedColor() != 0 ? mFont.getSelectedColor() : mFont.getColor();
    }

    protected abstract void styleTab(GBTextView tab, boolean selected);
}
