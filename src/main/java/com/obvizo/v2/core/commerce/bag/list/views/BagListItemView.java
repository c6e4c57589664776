/*
 * Renders one row of the bag list: a thumbnail, a title and subtitle, a quantity with minus and
 * plus buttons, the prices, and a delete label. initializeLayout inflates the row and exposes its
 * child views as public fields for other code to fill in. initUI then applies the section styling
 * held in a BagListItemUIParams, and setPrice fills the price area for each item. The quantity
 * buttons are tied to the bag repository's loading flag, so they are disabled while loading is
 * displayed.
 */
package com.obvizo.v2.core.commerce.bag.list.views;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.v2.core.commerce.data.CommerceRepository;
import com.obvizo.v2.core.commerce.data.database.models.GBCommerceBaseInfos;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.custom.swipe.SwipeRevealLayout;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.DesignSettings;
import com.obvizo.v2.data.SettingsConstants;

import java.text.DecimalFormat;

public class BagListItemView extends RelativeLayout {

    private static final String TAG = "BagListItemView";

    /**
     * These fields are public so code outside the view can bind item data straight to the child
     * views.
     */
    public ImageView mIvImage;
    public GBTextView mTvTitle;
    public GBTextView mTvSubtitle;
    public ViewGroup mContainerQuantity;
    public GBTextView mTvQuantity;
    public ViewGroup mPriceContainer;
    public GBTextView mTvOutOfStock;
    public GBTextView mTvPrice;
    public GBTextView mTvStrikePrice;

    public AddQuantityBagView mBtnMinusView;
    public AddQuantityBagView mBtnPlusView;
    public SwipeRevealLayout mSwipeRevealLayout;

    public ViewGroup mForegroundContainer;
    public ViewGroup mDeleteContainer;
    public ViewGroup mBackgroundContainer;
    public ViewGroup mBottomSeparatorView;
    public ViewGroup mLeftDeleteContainer;
    public ViewGroup mThumbContainer;

    public GBTextView mTVDelete;


    public BagListItemView(Context context) {
        super(context);
        initializeLayout();
    }

    public BagListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeLayout();
    }

    public BagListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeLayout();
    }

    private void initializeLayout() {

        LayoutInflater.from(getContext()).inflate(R.layout.commerce_bag_item_layout, this, true);

        mIvImage = this.findViewById(com.obvizo.v2.R.id.iv_image);

        mTvTitle = this.findViewById(com.obvizo.v2.R.id.tv_title);
        mTvSubtitle = this.findViewById(com.obvizo.v2.R.id.tv_subtitle);

        mContainerQuantity = this.findViewById(com.obvizo.v2.R.id.container_quantity);
        mTvQuantity = this.findViewById(com.obvizo.v2.R.id.tv_quantity);
        mTvOutOfStock = this.findViewById(com.obvizo.v2.R.id.tv_out_of_stock);
        mTvPrice = this.findViewById(com.obvizo.v2.R.id.tv_price);
        mTvStrikePrice = this.findViewById(com.obvizo.v2.R.id.tv_strike_price);
        mBtnMinusView = this.findViewById(com.obvizo.v2.R.id.btn_minus_quantity);
        mBtnPlusView = this.findViewById(com.obvizo.v2.R.id.btn_plus_quantity);

        mPriceContainer = this.findViewById(com.obvizo.v2.R.id.price_container);

        mForegroundContainer = this.findViewById(com.obvizo.v2.R.id.view_foreground);
        // mDeleteContainer and mBackgroundContainer are both looked up from view_background, so
        // they refer to the same view.
        mDeleteContainer = this.findViewById(com.obvizo.v2.R.id.view_background);
        mTVDelete = this.findViewById(com.obvizo.v2.R.id.tv_delete_label);
        mBackgroundContainer = this.findViewById(com.obvizo.v2.R.id.view_background);
        mLeftDeleteContainer = this.findViewById(com.obvizo.v2.R.id.btn_left_delete_container);

        mBottomSeparatorView = this.findViewById(com.obvizo.v2.R.id.separator);
        mThumbContainer = this.findViewById(com.obvizo.v2.R.id.image_container);

        mSwipeRevealLayout = (SwipeRevealLayout) this.findViewById(com.obvizo.v2.R.id.swipe_reveal_layout);
    }

    /**
     * Call with parameters built by BagListItemUIParams.generateParameters. The host context must
     * be a LifecycleOwner because of the loading observer registered at the end.
     */
    public void initUI(BagListItemUIParams uiParams) {
        int padding = getResources().getDimensionPixelSize(R.dimen.commerce_bag_item_padding);
        // The same padding dimension goes on all four sides of the foreground. BagSubtotalView
        // uses it for its left and right sides, so the two line up horizontally.
        mForegroundContainer.setPadding(padding, padding, padding, padding);

        mTvPrice.setGBSettingsFont(uiParams.salePriceFont);
        mTvStrikePrice.setGBSettingsFont(uiParams.strikePriceFont);
        mTvTitle.setGBSettingsFont(uiParams.titleFont);
        mTvSubtitle.setGBSettingsFont(uiParams.subtitleFont);

        mTVDelete.setText(Languages.getCommerceBagEmptyDeleteItem());

        ViewGroup.LayoutParams imageParams = mIvImage.getLayoutParams();
        // SQUARE sets the height to the commerce_bag_item_image_width dimension. Any other format
        // keeps the width from the layout and makes the height 1.5 times it; for example, a 100 px
        // wide thumbnail becomes 150 px tall.
        switch(uiParams.thumbFormat) {
            case SQUARE:
                imageParams.height = getResources().getDimensionPixelSize(R.dimen.commerce_bag_item_image_width);
                break;
            default:
                imageParams.height = (int)((double)imageParams.width * 1.5);
                break;
        }
        mIvImage.setLayoutParams(imageParams);

        // The thumbnail gets a border drawn in the separator color.
        mIvImage.setBackground(UiUtils.generateBackgroundBorder(getContext(), uiParams.separatorColor));

        // Both quantity buttons and the quantity text share the quantity color.
        mBtnMinusView.initButton(uiParams.quantityColor, "-");

        mBtnPlusView.initButton(uiParams.quantityColor, "+");

        mTvQuantity.setTextColor(uiParams.quantityColor);
        // The quantity and out-of-stock labels take only the subtitle font's size, not the rest of
        // its style.
        mTvQuantity.setTextSize(uiParams.subtitleFont.getSize());

        mTvOutOfStock.setTextSize(uiParams.subtitleFont.getSize());

        mBottomSeparatorView.setBackgroundColor(uiParams.separatorColor);

        // Both quantity buttons are disabled while the repository's loading flag is true and
        // enabled again when it turns false.
        CommerceRepository.getInstance().getBagRepository().getIsLoadingDisplayed().observe((LifecycleOwner) getContext(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoading) {
                mBtnMinusView.setEnabled(!isLoading);
                mBtnPlusView.setEnabled(!isLoading);
            }
        });

    }


    /**
     * With null sale settings there is no format for the prices, so the price area becomes
     * INVISIBLE, which keeps its space in the layout.
     */
    public void setPrice(double price, double strikePrice, GBCommerceBaseInfos saleDetailsSettings) {

        if (saleDetailsSettings != null) {
            mPriceContainer.setVisibility(VISIBLE);

            // Both prices are formatted with the decimal format supplied by the item's sale
            // settings.
            DecimalFormat format = saleDetailsSettings.getDecimalFormat();

            mTvPrice.setText(format.format(price));

            mTvPrice.setVisibility(VISIBLE);
            // A strike price of zero or below hides the strike label. For example, price 20 with
            // strike price 25 shows both values, while price 20 with strike price 0 shows only 20.
            if (strikePrice > 0) {
                mTvStrikePrice.setVisibility(VISIBLE);
                mTvStrikePrice.setText(format.format(strikePrice));
                // OR-ing the strike-through flag keeps any flags already set on the paint.
                mTvStrikePrice.setPaintFlags(mTvStrikePrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                mTvStrikePrice.setVisibility(GONE);
            }

        } else {
            mPriceContainer.setVisibility(INVISIBLE);
        }
    }

    /**
     * Bundles a section's design settings for a bag row so they can be read once and applied to
     * each row through initUI.
     */
    public static class BagListItemUIParams extends CommonListCellBaseUIParameters {

        public GBSettingsFont salePriceFont;
        public GBSettingsFont strikePriceFont;
        public GBSettingsFont titleFont;
        public GBSettingsFont subtitleFont;
        public int quantityColor;
        public SettingsConstants.ThumbFormat thumbFormat;
        public int backgroundColor;
        public int separatorColor;

        @Override
        public BagListItemUIParams generateParameters(String sectionID) {
            // The base class fills its own fields before the bag-specific settings are read.
            super.generateParameters(sectionID);

            salePriceFont = DesignSettings.getGbsettingsSectionsDesignItemSalepricefont(sectionID, DesignSettings.DesignType.COMMERCE_BAG);
            strikePriceFont = DesignSettings.getGbsettingsSectionsDesignItemStrikepricefont(sectionID, DesignSettings.DesignType.COMMERCE_BAG);
            titleFont = DesignSettings.getGbsettingsSectionsDesignItemTitlefont(sectionID, DesignSettings.DesignType.COMMERCE_BAG);
            subtitleFont = DesignSettings.getGbsettingsSectionsDesignItemSubtitlefont(sectionID, DesignSettings.DesignType.COMMERCE_BAG);
            quantityColor = DesignSettings.getGbsettingsSectionsDesignQuantitycolor(sectionID, DesignSettings.DesignType.COMMERCE_BAG);
            thumbFormat = DesignSettings.getGbsettingsSectionsDesignThumbformat(sectionID, DesignSettings.DesignType.COMMERCE_BAG);
            backgroundColor = DesignSettings.getGbsettingsSectionsDesignListbackgroundcolor(mSectionId, DesignSettings.DesignType.COMMERCE_BAG);
            separatorColor = DesignSettings.getGbsettingsSectionsDesignSeparatorcolor(mSectionId, DesignSettings.DesignType.COMMERCE_BAG);

            return this;
        }
    }

}
