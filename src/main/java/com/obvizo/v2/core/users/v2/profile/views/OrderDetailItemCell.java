/*
 * A cell that shows one ordered item: a thumbnail, title, info line, quantity, and a sale price
 * with an optional struck-through price. After a constructor inflates the layout into mContent,
 * initUI must run once to look up the views, set the thumbnail ratio from the configured thumb
 * format, apply item fonts and set spacing. setPrice then formats both prices with the shared
 * commerce DecimalFormat. The getters return null until initUI has run; callers use them to fill
 * in text and load the image.
 */
package com.obvizo.v2.core.users.v2.profile.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.v2.core.commerce.data.CommerceUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.PercentageImageView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.users.v2.profile.OrderUIParameters;

import java.text.DecimalFormat;

/**
 * Handles the item element display on the order detail screen
 */
public class OrderDetailItemCell extends CommonCell2 {

	private static final String TAG = "OrderDetailItemCell";
	
    /**
     * Percentage mode is switched on in initUI, with a vertical ratio chosen per thumb format.
     */
    private PercentageImageView mOrderImage;
    private ViewGroup mOrderImageContainer;
    private GBTextView mTitle;
    private GBTextView mInfos;
    private GBTextView mStrikePrice;
    private GBTextView mSalePrice;
    private GBTextView mQuantity;

    public OrderDetailItemCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.shop_order_detail_item_cell, mContent, true);
    }

    public OrderDetailItemCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.shop_order_detail_item_cell, mContent, true);
    }

    public OrderDetailItemCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.shop_order_detail_item_cell, mContent, true);
    }
    
    public void initUI(OrderUIParameters uiParams) {
    	super.initUI(uiParams);

        // This id comes from the app's R class, while the other lookups use com.obvizo.v2.R.
        mOrderImageContainer = (ViewGroup) findViewById(R.id.order_details_item_image_container);
    	mOrderImage = (PercentageImageView)findViewById(com.obvizo.v2.R.id.order_details_item_image);
        mTitle = (GBTextView)findViewById(com.obvizo.v2.R.id.order_details_item_title);
    	mInfos = (GBTextView)findViewById(com.obvizo.v2.R.id.order_details_item_infos);
    	mStrikePrice = (GBTextView)findViewById(com.obvizo.v2.R.id.order_details_item_strike_price);
    	mSalePrice = (GBTextView)findViewById(com.obvizo.v2.R.id.order_details_item_sale_price);
    	mQuantity = (GBTextView)findViewById(com.obvizo.v2.R.id.order_details_item_quantity);

    	// The params are read before the ratio change and set back afterwards; setLayoutParams
    	// requests a new layout, so the new ratio takes effect.
    	ViewGroup.LayoutParams params = mOrderImage.getLayoutParams();
		mOrderImage.setPercentageEnabled(true);
    	// SQUARE maps to 1, WIDE to 0.7 and PORTRAIT to 1.45. Any other format leaves the ratio as
    	// it was, with percentage mode still on.
    	switch (uiParams.mThumbFormat) {
		case SQUARE :
    		mOrderImage.setVerticalPercentageRatio(1f);
    		break;
    	case WIDE :
    		mOrderImage.setVerticalPercentageRatio(.7f);
    		break;
    	case PORTRAIT:
    		mOrderImage.setVerticalPercentageRatio(1.45f);
    		break;
        default:
            break;
    	}
		mOrderImage.setLayoutParams(params);
        	
    	
    	mTitle.setGBSettingsFont(uiParams.mItemTitleFont);
    	mQuantity.setGBSettingsFont(uiParams.mItemTextFont);
    	mInfos.setGBSettingsFont(uiParams.mItemSubtitleFont);
    	mStrikePrice.setGBSettingsFont(uiParams.mItemStrikePriceFont);
    	mSalePrice.setGBSettingsFont(uiParams.mItemSalePriceFont);
    	
    	setBackgroundColor(Color.TRANSPARENT);
    	// Uses the same padding scheme as the other order cells: horizontal on the cell, vertical
    	// on the content.
    	int hPadding = getResources().getDimensionPixelOffset(R.dimen.profile_order_cell_padding);
    	setPadding(hPadding, 0, hPadding, 0);
    	mContent.setPadding(0, hPadding, 0, hPadding);
    }
    
    /**
     * Sets the price values of the item
     * @param salePrice the price for the item
     * @param strikePrice any strike price
     */
	public void setPrice(double salePrice, double strikePrice) {
		// The sale price is always shown. The strike price is shown only when strictly positive:
		// setPrice(19.9, 29.9) shows both, with 29.9 struck through, while setPrice(19.9, 0) or a
		// negative value hides the strike view with GONE so it takes no space.
		DecimalFormat formatter = CommerceUtils.getPriceDecimalFormat();
		mSalePrice.setText(formatter.format(salePrice));

		if (strikePrice > 0) {
			mStrikePrice.setVisibility(View.VISIBLE);
			mStrikePrice.setText(formatter.format(strikePrice));
			// OR-ing in the flag keeps the view's other paint flags. The flag stays set across
			// later calls, but the view is only made visible again through this branch.
			mStrikePrice.setPaintFlags(mStrikePrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			mStrikePrice.setVisibility(View.GONE);
		}		
	}

	public GBTextView getTitle() {
		return mTitle;
	}

	public GBTextView getInfos() {
		return mInfos;
	}

	/**
	 * Callers see the thumbnail as a plain ImageView.
	 */
	public ImageView getOrderImage() {
		return mOrderImage;
    }

	public ViewGroup getOrderImageContainer() {
		return mOrderImageContainer;
	}

	public GBTextView getQuantity() {
		return mQuantity;
	}

	public GBTextView getSalePrice() {
		return mSalePrice;
	}

	public GBTextView getStrikePrice() {
		return mStrikePrice;
	}

}
