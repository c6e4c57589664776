/*
 * The header cell of the order detail screen, showing the order status, date and delivery mode,
 * with a track-order button. As in the other order cells, a constructor inflates the layout into
 * mContent, and initUI must run once before the getters return views. initUI looks up the views,
 * applies fonts, labels and styles the button as level 2 with the tracking settings, and sets the
 * shared transparent background and padding.
 */
package com.obvizo.v2.core.users.v2.profile.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.v2.core.common.views.GBButtonIcon;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.v2.profile.OrderUIParameters;

/**
 * Handles the header of the detail screen containing the order date and status
 */
public class OrderDetailSummaryCell extends CommonCell2 {

	private static final String TAG = "OrderDetailSummaryCell";

    /**
     * Package-private and assigned only in initUI, so each is null before that call.
     */
    GBTextView statusView;
    GBTextView dateView;
    GBTextView deliveryModeView;
    GBButtonIcon trackOrderButtonView;
	
    public OrderDetailSummaryCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.shop_order_detail_summary_cell, mContent, true);
    }

    public OrderDetailSummaryCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.shop_order_detail_summary_cell, mContent, true);
    }

    public OrderDetailSummaryCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.shop_order_detail_summary_cell, mContent, true);
    }
    
    public void initUI(OrderUIParameters uiParams) {
    	// Base setup runs before the view lookup, so the background and padding set at the end are
    	// applied after it.
    	super.initUI(uiParams);

        statusView = (GBTextView)findViewById(com.obvizo.v2.R.id.order_details_status);
        dateView = (GBTextView)findViewById(com.obvizo.v2.R.id.order_details_date);
        deliveryModeView = (GBTextView)findViewById(com.obvizo.v2.R.id.order_details_delivery_mode);
        trackOrderButtonView = (GBButtonIcon)findViewById(com.obvizo.v2.R.id.order_details_track_order);
        
    	statusView.setGBSettingsFont(uiParams.mTitleFont);
    	deliveryModeView.setGBSettingsFont(uiParams.mTextFont);
    	dateView.setGBSettingsFont(uiParams.mTextFont);

        //Tracking button, styled as a second level button
        trackOrderButtonView.setText(Languages.getCommerceOrdersTrackOrder());
        // The level and the tracking settings decide the button's look inside GBButtonIcon; the
        // text comes from Languages.
        trackOrderButtonView.styleButtonWithLevel(2, uiParams.mTrackingButtonsettings);


        
        //Margins to differentiate from the item cells
        setBackgroundColor(Color.TRANSPARENT);
    	// Uses the same dimension as the address and item cells, so the header content lines up
    	// with them.
    	int hPadding = getResources().getDimensionPixelOffset(R.dimen.profile_order_cell_padding);
    	setPadding(hPadding, 0, hPadding, 0);
    	mContent.setPadding(0, hPadding, 0, hPadding);
    	
    }

	public GBTextView getStatusView() {
		return statusView;
	}

	public GBTextView getDateView() {
		return dateView;
	}

	public GBTextView getDeliveryModeView() {
		return deliveryModeView;
	}

	/**
	 * Callers attach the tracking action through this getter; this class sets no click listener
	 * itself.
	 */
	public GBButtonIcon getTrackOrderButtonView() {
		return trackOrderButtonView;
	}

	
}
