/*
 * Holds the look that a section's list cells share as public fields. Until generateParameters
 * runs, the defaults are square thumbnails and no divider. generateParameters fills every field
 * except mThumbFormat from that section's settings, which keeps its default here. It returns this,
 * so the call can be chained on a new instance.
 */
package com.obvizo.v2.core.common.cell_parameters;

import android.graphics.Bitmap;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * The style that every list cell of a section shares, read from the section's settings;
 * subclasses add their own after calling {@link #generateParameters(String)}.
 */
public class CommonListCellBaseUIParameters extends BaseUIParameters {

    public String mSectionId;
    public SettingsConstants.ThumbFormat mThumbFormat = SettingsConstants.ThumbFormat.SQUARE;
    public Bitmap mDefaultBitmap;
    public int mCellBackgroundColor;
    public int mBorderColor;
    public int mDividerColor;
    public SettingsConstants.SeparatorType mDividerType = SettingsConstants.SeparatorType.NONE;
    public GBSettingsFont mTitleFont;
    public boolean mIsRtl;

    public CommonListCellBaseUIParameters() {
    }

    public CommonListCellBaseUIParameters generateParameters(String sectionId) {
        mSectionId = sectionId;
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);
        mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId);
        mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId);
        mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(sectionId);
        // A divider colour of 0, the transparent colour int, means no divider; any other value
        // gives a LINE divider, so a setting of black (0xFF000000) draws a black line.
        mDividerType = mDividerColor != 0 ? SettingsConstants.SeparatorType.LINE : SettingsConstants.SeparatorType.NONE;
        mTitleFont = Settings.getGbsettingsSectionsTitlefont(sectionId);
        // Cleared on each call, so a reused instance keeps no bitmap from an earlier call.
        mDefaultBitmap = null;
        return this;
    }
}
