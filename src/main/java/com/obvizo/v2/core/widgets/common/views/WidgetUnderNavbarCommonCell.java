package com.obvizo.v2.core.widgets.common.views;

import android.content.Context;
import android.util.AttributeSet;

import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;

/**
 * A widget cell that can begin under the section's navigation bar, its content then kept clear of the bar.
 */
public abstract class WidgetUnderNavbarCommonCell extends WidgetCommonCell {

    /** the widgets section, whose navigation bar the cell may begin under */
    protected String mSectionId;

    public WidgetUnderNavbarCommonCell(Context context) {
        super(context);
    }

    public WidgetUnderNavbarCommonCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WidgetUnderNavbarCommonCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters uiParameters) {
        super.initUI(uiParameters);
        mSectionId = uiParameters.mSectionId;
    }

    /**
     * Lays the content out for a cell that begins under the navigation bar, or for one below it.
     */
    public void setBeginsUnderNavbar(boolean underNavbar) {
        if (underNavbar) {
            initUnderNavbarMode();
        } else {
            initStandardMode();
        }
    }

    public abstract void initUnderNavbarMode();

    public abstract void initStandardMode();
}
