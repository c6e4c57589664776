/*
 * Shows one push notification in the customer's profile list as a message line and a date line.
 * initUI must run before refresh: it hands the separator settings to the base cell, finds both
 * text views and styles them. refresh then fills those views from a GBPush.
 */
package com.obvizo.v2.core.users.v2.profile.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.models.GBPush;
import com.obvizo.v2.core.users.v1.list.views.UsersListClassicCell;
import com.obvizo.v2.data.SettingsConstants;

public class ProfileCustomerPushsListCell extends CommonCell2 {
    private static final String TAG = UsersListClassicCell.class.getSimpleName();
    protected TextView mMessage;
    protected TextView mDate;
    private String mSectionId;

    public ProfileCustomerPushsListCell(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.shop_profile_push_fragment, mContent, true);
    }

    public ProfileCustomerPushsListCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.shop_profile_push_fragment, mContent, true);
    }

    public ProfileCustomerPushsListCell(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.shop_profile_push_fragment, mContent, true);
    }

    /**
     * TextView.setTextSize with a plain number treats the size as scaled pixels, so messageSize
     * and dateSize are in sp.
     */
    public void initUI(final Typeface messageFont, final int messageSize, final int messageColor, final Typeface dateFont, final int dateSize, final int dateColor, SettingsConstants.SeparatorType sepType, int sepColor, String sectionId) {

        super.initUI(-1, sepType, sepColor, sectionId, 0);

        // Kept in a field as well as being passed to the base initUI above.
        mSectionId = sectionId;

        mMessage = (TextView) findViewById(com.obvizo.v2.R.id.customer_push_message);
        mDate = (TextView) findViewById(com.obvizo.v2.R.id.customer_push_date);

        mMessage.setTextColor(messageColor);
        mMessage.setTypeface(messageFont);
        mMessage.setTextSize(messageSize);

        mDate.setTextColor(dateColor);
        mDate.setTypeface(dateFont);
        mDate.setTextSize(dateSize);

        // The cast requires mBottomBorder to sit in a FrameLayout; the margins are raw pixels, so
        // the border is inset 24 px on each side whatever the screen density.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mBottomBorder.getLayoutParams();
        params.setMargins(24, 0, 24, 0);

        mBottomBorder.setLayoutParams(params);
    }

    public void refresh(GBPush push) {
        mMessage.setText(push.getMessage());
        // The date is formatted with the application context instead of this view's context.
        mDate.setText(push.getFormattedDate(GBApplication.getAppContext()));

    }
}
