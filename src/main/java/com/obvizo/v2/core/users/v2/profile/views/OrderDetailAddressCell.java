/*
 * A cell on the order detail screen that shows the delivery and billing addresses, each with a
 * label, plus a button to view the bill. Each constructor inflates the layout into the inherited
 * mContent container. initUI must then run once to look up the views, apply fonts from
 * OrderUIParameters, style the button and set spacing. Callers fill in the texts and attach click
 * handling through the getters, which return null until initUI has run.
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
 * Handles the display of the order addresses : bill address and delivery address
 * Also includes the see bill button
 */
public class OrderDetailAddressCell extends CommonCell2 {

	/**
	 * Package-private and assigned only in initUI.
	 */
	GBTextView deliveryAdressLabelView;
    GBTextView billAdressLabelView;
    GBTextView deliveryAdressValueView;
    GBTextView billAdressValueView;
    GBButtonIcon seeBillButtonView;

    public OrderDetailAddressCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates into mContent, which the superclass constructor must already have created.
        LayoutInflater.from(context).inflate(R.layout.shop_order_detail_address_cell, mContent, true);
    }

    public OrderDetailAddressCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.shop_order_detail_address_cell, mContent, true);
    }

    public OrderDetailAddressCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.shop_order_detail_address_cell, mContent, true);
    }
    
    public void initUI(OrderUIParameters uiParams) {
    	// Base setup runs first, so the background and padding set at the end of this method are
    	// applied after it.
    	super.initUI(uiParams);

        // findViewById searches the whole cell, including the layout inflated into mContent.
        deliveryAdressLabelView = (GBTextView)findViewById(com.obvizo.v2.R.id.order_details_delivery_address);
        deliveryAdressValueView = (GBTextView)findViewById(com.obvizo.v2.R.id.order_details_delivery_address_content);
        billAdressValueView = (GBTextView)findViewById(com.obvizo.v2.R.id.order_details_bill_address_content);
        billAdressLabelView = (GBTextView)findViewById(com.obvizo.v2.R.id.order_details_bill_address);
        seeBillButtonView = (GBButtonIcon)findViewById(com.obvizo.v2.R.id.order_details_see_bill);
        
        deliveryAdressLabelView.setGBSettingsFont(uiParams.mSubtitleFont);
        deliveryAdressValueView.setGBSettingsFont(uiParams.mTextFont);
        billAdressLabelView.setGBSettingsFont(uiParams.mSubtitleFont);
        billAdressValueView.setGBSettingsFont(uiParams.mTextFont);

        // See Bill button, styled as a third level button
        String buttonText = Languages.getCommerceOrdersBill();
        seeBillButtonView.setText(buttonText);
        // Level 3 together with the invoice button settings decides the button's look inside
        // GBButtonIcon.
        seeBillButtonView.styleButtonWithLevel(3, uiParams.mInvoiceButtonsettings);


        
        //Add some margins to visually differentiate the cells
        setBackgroundColor(Color.TRANSPARENT);
    	// One dimension serves as horizontal padding on the cell and vertical padding on the
    	// content. For example, a value of 8 px gives 8 px at the sides outside the content and 8
    	// px above and below inside it, keeping this cell aligned with the item and summary cells.
    	int hPadding = getResources().getDimensionPixelOffset(R.dimen.profile_order_cell_padding);
    	setPadding(hPadding, 0, hPadding, 0);
    	mContent.setPadding(0, hPadding, 0, hPadding);
    	
    }

	public GBTextView getDeliveryAdressLabelView() {
		return deliveryAdressLabelView;
	}

	public GBTextView getBillAdressLabelView() {
		return billAdressLabelView;
	}

	public GBTextView getDeliveryAdressValueView() {
		return deliveryAdressValueView;
	}

	public GBTextView getBillAdressValueView() {
		return billAdressValueView;
	}

	public GBButtonIcon getSeeBillButton() {
		return seeBillButtonView;
	}
	
	
}
