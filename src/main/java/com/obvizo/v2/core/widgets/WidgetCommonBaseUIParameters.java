package com.obvizo.v2.core.widgets;

import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;

/**
 * The style that the cells of a widget share: the widgets section's fonts, borders and margins, and the widget's
 * own background colours. Subclasses add their own after calling {@link #generateWidgetParameters(String, String)}.
 */
public class WidgetCommonBaseUIParameters extends CommonListCellBaseUIParameters {

    public String mWidgetId;
    public GBSettingsFont mSubtitleFont;
    /** the widget's background, its opacity applied */
    public int mWidgetBackgroundColor;
    /** the section's margins around its widgets, in pixels */
    public int mMarginTop;
    public int mMarginLeft;
    public int mMarginRight;
    public int mMarginBottom;

    public WidgetCommonBaseUIParameters() {
    }

    /**
     * @param sectionId the widgets section that shows the widget
     */
    public WidgetCommonBaseUIParameters generateWidgetParameters(String sectionId, String widgetId) {
        generateParameters(sectionId);
        mWidgetId = widgetId;
        mSubtitleFont = Settings.getGbsettingsSectionsSubtitlefont(sectionId);
        mCellBackgroundColor = WidgetsSettings.getGbsettingsWidgetsCellbackgroundcolor(widgetId);
        mWidgetBackgroundColor = UiUtils.addOpacity(WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundcolor(widgetId),
                WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundopacity(widgetId));
        mMarginTop = Settings.getGbsettingsSectionsMarginTop(sectionId, true);
        mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true);
        mMarginRight = Settings.getGbsettingsSectionsMarginRight(sectionId, true);
        mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(sectionId, true);
        return this;
    }
}
