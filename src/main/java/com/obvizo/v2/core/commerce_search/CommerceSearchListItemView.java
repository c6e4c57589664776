/*
 * Builds one row of the commerce search result list. The constructor inflates the card layout into
 * the content area inherited from CommonCell2 and caches its child views. initUI then applies the
 * per-section design (alignment, thumbnail ratio, fonts, background) carried by the nested
 * parameters class, which reads those values from DesignSettings for a section id. setPrice is
 * called per item to fill the price row, so generateParameters must run before initUI, and initUI
 * must run after the constructor has looked up the views.
 */
package com.obvizo.v2.core.commerce_search;

import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.v2.core.commerce.data.database.models.GBCommerceBaseInfos;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.PercentageImageView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.DesignSettings;
import com.obvizo.v2.data.SettingsConstants;

import java.text.DecimalFormat;

public class CommerceSearchListItemView extends CommonCell2 {

	public PercentageImageView mIVThumbnail;
	public GBTextView mTVTitle;
	
	public GBTextView mTVSalePrice;
	public GBTextView mTVStrikePrice;
	public LinearLayout mPriceContainer;
	public LinearLayout mInfosContainer;

	public CommerceSearchListItemView(Context context) {
		super(context);
		initializeLayout(context);
	}

	/**
	 * The layout is attached to mContent, so findViewById on the cell itself reaches its children;
	 * each cast requires the view behind that id to be of the stated type, otherwise a
	 * ClassCastException is thrown here.
	 */
	private void initializeLayout(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.catalog_list_card_item_view, mContent, true);
		
		mIVThumbnail = (PercentageImageView) findViewById(com.obvizo.v2.R.id.cell_thumbnail);
		mTVTitle = (GBTextView) findViewById(com.obvizo.v2.R.id.cell_title);
		mTVSalePrice = (GBTextView) findViewById(com.obvizo.v2.R.id.cell_salePrice);
		mTVStrikePrice = (GBTextView) findViewById(com.obvizo.v2.R.id.cell_strikePrice);
		mPriceContainer = (LinearLayout) findViewById(com.obvizo.v2.R.id.cell_pricecontainer);
		mInfosContainer = (LinearLayout) findViewById(com.obvizo.v2.R.id.cell_infos_container);
	}
	
	public void initUI(CommerceSearchListCardItemUIParameters params) {
		super.initUI(params.mBorderColor, params.mDividerType, params.mDividerColor, params.mSectionId, params.mCellBackgroundColor);

		// In right-to-left mode only the title and the price row are right-aligned;
		// horizontalAlign and the infos container's layout rules are left untouched.
		if(params.mIsRtl){
			mTVTitle.setGravity(Gravity.RIGHT);
			mPriceContainer.setGravity(Gravity.RIGHT);
		}else{
			// The cast requires the infos container to sit in a RelativeLayout; addRule changes
			// the existing params object and no earlier rule is removed here.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mInfosContainer.getLayoutParams();
			switch (params.horizontalAlign) {
			case CENTER : layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL); break;
			case LEFT : layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT); break;
			case RIGHT : layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT); break;
			default: 
				break;
			}
			mInfosContainer.setLayoutParams(layoutParams);
			int alignGravity = params.horizontalAlign.getGravity();
			mTVTitle.setGravity(alignGravity);
			mPriceContainer.setGravity(alignGravity);
			mInfosContainer.setGravity(alignGravity);
		}

		
		ViewGroup.LayoutParams imageParams = mIVThumbnail.getLayoutParams();
		mIVThumbnail.setPercentageEnabled(true);
		// Formats other than these three keep whatever ratio the view already had.
		switch (params.mThumbFormat) {
			case SQUARE: mIVThumbnail.setVerticalPercentageRatio(1);break;
			case WIDE: mIVThumbnail.setVerticalPercentageRatio(0.7f);break;
			case PORTRAIT: mIVThumbnail.setVerticalPercentageRatio(1.45f);break;
			default: break;
		}		
		mIVThumbnail.setLayoutParams(imageParams);

		mTVTitle.setGBSettingsFont(params.mTitleFont);
		mTVSalePrice.setGBSettingsFont(params.mSalePriceFont);
		mTVStrikePrice.setGBSettingsFont(params.mStrikePriceFont);

		// The cell itself is made transparent and the section color goes on the content area only.
		setBackgroundColor(android.graphics.Color.TRANSPARENT);
		mContent.setBackgroundColor(params.mCellBackgroundColor);
	}

	/**
	 * A null baseInfos hides the whole price row with INVISIBLE, which still reserves its space.
	 * Otherwise both prices use the base infos' DecimalFormat: price 19.9 with oldPrice 29.9 shows
	 * both, with the old one struck through; oldPrice 0 or below removes the strike view with
	 * GONE. The strike flag is ORed in, so other paint flags are kept.
	 */
	public void setPrice(double price, double oldPrice, GBCommerceBaseInfos baseInfos) {
		if (baseInfos != null) {
			mPriceContainer.setVisibility(View.VISIBLE);
			DecimalFormat df = baseInfos.getDecimalFormat();
			mTVSalePrice.setText(df.format(price));
			if (oldPrice > 0) {
				mTVStrikePrice.setVisibility(View.VISIBLE);
				mTVStrikePrice.setText(df.format(oldPrice));
				mTVStrikePrice.setPaintFlags(mTVStrikePrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			} else {
				mTVStrikePrice.setVisibility(View.GONE);
			}
		} else {
			mPriceContainer.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Per-section design values for these cells, filled by generateParameters and read by initUI.
	 */
	public static class CommerceSearchListCardItemUIParameters extends CommonListCellBaseUIParameters {

		public GBSettingsFont mSalePriceFont;
		public GBSettingsFont mStrikePriceFont;
		public SettingsConstants.HorizontalAlign horizontalAlign;

		public CommerceSearchListCardItemUIParameters(){}

		@Override
		public CommerceSearchListCardItemUIParameters generateParameters(String sectionId) {
			super.generateParameters(sectionId);
			
			this.mCellBackgroundColor = DesignSettings.getGbsettingsSectionsDesignListbackgroundcolorWithOpacity(sectionId, DesignSettings.DesignType.COMMERCE_SEARCH);
			this.mTitleFont = DesignSettings.getGbsettingsSectionsDesignTitlefont(sectionId, DesignSettings.DesignType.COMMERCE_SEARCH);
			this.mSalePriceFont = DesignSettings.getGbsettingsSectionsDesignSalePriceFont(sectionId, DesignSettings.DesignType.COMMERCE_SEARCH);
			this.mStrikePriceFont = DesignSettings.getGbsettingsSectionsDesignStrikePriceFont(sectionId, DesignSettings.DesignType.COMMERCE_SEARCH);
			this.horizontalAlign = DesignSettings.getGbsettingsSectionsDesignHorizontalAlign(sectionId, DesignSettings.DesignType.COMMERCE_SEARCH);
			this.mThumbFormat = DesignSettings.getGbsettingsSectionsDesignThumbformat(sectionId, DesignSettings.DesignType.COMMERCE_SEARCH);
			this.mDefaultBitmap = null ;

			return this;
		}

	}
}
