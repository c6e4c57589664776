/*
 * Supplies the rows of a profile's push notification list. The constructor reads the section's
 * title font, date font and separator style from DesignSettings once. getView passes these to each
 * new cell through initUI, then fills the cell from the fragment's list on every bind. The
 * fragment owns the data, so the row count and contents follow whatever list it holds when the
 * list view asks.
 */
package com.obvizo.v2.core.users.v2.profile.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.users.v2.profile.fragments.ProfileCustomerPushFragment;
import com.obvizo.v2.core.users.v2.profile.views.ProfileCustomerPushsListCell;
import com.obvizo.v2.data.DesignSettings;
import com.obvizo.v2.data.SettingsConstants;

public class ProfileCustomerPushsListAdapter extends BaseAdapter {

/**
 * Item data is fetched through this fragment on every getCount and getView call, so the adapter
 * keeps no list of its own.
 */
ProfileCustomerPushFragment mPushFragment;
private Context mContext;
private String mSectionId;

private Typeface mTitleTypeface;
private int mTitleSize;
private int mTitleColor;
private Typeface mDateTypeface;
private int mDateSize;
private int mDateColor;
private SettingsConstants.SeparatorType mDividerType;
private int mDividerColor;

public ProfileCustomerPushsListAdapter(ProfileCustomerPushFragment fragment, String sectionId) {
    super();
    this.mPushFragment = fragment;
    this.mContext = fragment.getActivity();
    this.mSectionId = sectionId;

    GBSettingsFont textfont = DesignSettings.getGbsettingsSectionsDesignPushTitlefont(sectionId, DesignSettings.DesignType.COMMERCE_PROFILE);
    this.mTitleTypeface = textfont.getTypeFace();
    this.mTitleSize = textfont.getSize();
    this.mTitleColor = textfont.getColor();

    GBSettingsFont datefont = DesignSettings.getGbsettingsSectionsDesignPushDatefont(sectionId, DesignSettings.DesignType.COMMERCE_PROFILE);
    this.mDateTypeface = datefont.getTypeFace();
    this.mDateSize = datefont.getSize();
    this.mDateColor = datefont.getColor();

    this.mDividerType = DesignSettings.getGbsettingsSectionsDesignSeparatortype(sectionId, DesignSettings.DesignType.COMMERCE_PROFILE);
    this.mDividerColor = DesignSettings.getGbsettingsSectionsDesignSeparatorcolor(sectionId, DesignSettings.DesignType.COMMERCE_PROFILE);
}

@Override
public int getViewTypeCount() {
    return 2;
}

@Override
public int getItemViewType(int position) {
    return 0;
}

@Override
public int getCount() {
    return mPushFragment.getmListItems().size();
}

@Override
public Object getItem(int position) {
    return null;
}

@Override
public long getItemId(int position) {
    // Using the position as the id means an id points to a different item once the list changes
    // order or size.
    return position;
}

@Override
public View getView(int position, View convertView, ViewGroup parent) {
    // Styling is applied only when a cell is first created. Recycled cells keep that styling and
    // only get new content below.
    if (convertView == null) {
        convertView = new ProfileCustomerPushsListCell(this.mContext);
        ((ProfileCustomerPushsListCell) convertView).initUI(mTitleTypeface, mTitleSize, mTitleColor, mDateTypeface, mDateSize, mDateColor, mDividerType, mDividerColor, mSectionId);
    }
    GBLog.d(null, "itemPosition = " + position);
    ((ProfileCustomerPushsListCell) convertView).refresh(mPushFragment.getmListItems().get(position));
    ((ProfileCustomerPushsListCell) convertView).showBorders(false, false, false, position != getCount() - 1);
    return convertView;
}
}
