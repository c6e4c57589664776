/*
 * Shows one order in the customer's order list as a thumbnail, number, status, date and price.
 * initUI sizes the thumbnail by the configured format and applies fonts; callers then fill the
 * views through the getters and setPrice. setPrice registers a one-shot pre-draw listener.
 * onPreDraw then compares the laid-out edges of the date and the price, moving the price below the
 * date when they overlap or back onto the date's baseline when there is room.
 */
package com.obvizo.v2.core.users.v2.profile.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.v2.core.commerce.data.database.models.GBCommerceBaseInfos;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.PercentageImageView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.users.v2.profile.OrderUIParameters;

import java.text.DecimalFormat;

public class ProfileCustomerOrdersListCell extends CommonCell2 implements ViewTreeObserver.OnPreDrawListener {
    private static final String TAG = "ProfileCustomerOrdersListCell";

    private PercentageImageView mOrderImage;
    private GBTextView mPrice;
    private GBTextView mNumber;
    private GBTextView mStatus;
    private GBTextView mDate;


    public ProfileCustomerOrdersListCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Each constructor inflates the order row layout into the base cell's mContent; initUI
        // looks its views up from there.
        LayoutInflater.from(context).inflate(R.layout.shop_profile_orders_fragment, mContent, true);
    }

    public ProfileCustomerOrdersListCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.shop_profile_orders_fragment, mContent, true);
    }

    public ProfileCustomerOrdersListCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.shop_profile_orders_fragment, mContent, true);
    }

    public void initUI(OrderUIParameters parameters) {
        super.initUI(parameters);

        mOrderImage = (PercentageImageView) findViewById(com.obvizo.v2.R.id.order_image);
        mPrice = (GBTextView) findViewById(com.obvizo.v2.R.id.order_price);
        mNumber = (GBTextView) findViewById(com.obvizo.v2.R.id.order_number);
        mStatus = (GBTextView) findViewById(com.obvizo.v2.R.id.order_status);
        mDate = (GBTextView) findViewById(com.obvizo.v2.R.id.order_date);

        // Set after super.initUI, so any background set there is replaced.
        setBackgroundColor(Color.TRANSPARENT);

        // The same params object is set back after the ratio change; setLayoutParams makes the
        // image request a new layout with the new ratio.
        final ViewGroup.LayoutParams params = mOrderImage.getLayoutParams();
        mOrderImage.setPercentageEnabled(true);
        // SQUARE uses 1, WIDE 0.7 and PORTRAIT 1.45 as the vertical ratio; a format not listed
        // leaves the ratio as it was.
        switch (parameters.mThumbFormat) {
            case SQUARE:
                mOrderImage.setVerticalPercentageRatio(1f);
                break;

            case WIDE:
                mOrderImage.setVerticalPercentageRatio(0.7f);
                break;

            case PORTRAIT:
                mOrderImage.setVerticalPercentageRatio(1.45f);
                break;
        }
        mOrderImage.setLayoutParams(params);

        mNumber.setGBSettingsFont(parameters.mInfosFont);
        mPrice.setGBSettingsFont(parameters.mPriceFont);
        mDate.setGBSettingsFont(parameters.mTextFont);
        mStatus.setGBSettingsFont(parameters.mTitleFont);
    }


    public ImageView getOrderImage() {
        return mOrderImage;
    }

    public GBTextView getPrice() {
        return mPrice;
    }

    public GBTextView getDate() {
        return mDate;
    }

    public GBTextView getNumber() {
        return mNumber;
    }

    public GBTextView getStatus() {
        return mStatus;
    }

    /**
     * With no parent infos the price is hidden and no listener is added, so the layout check in
     * onPreDraw never runs for that cell.
     */
    public void setPrice(double price, GBCommerceBaseInfos parent) {
        if (parent != null) {
            mPrice.setVisibility(VISIBLE);
            DecimalFormat priceFormat = parent.getDecimalFormat();
            mPrice.setText(priceFormat.format(price));
            // The date and price edges are only known after layout, so the overlap check waits
            // until just before drawing.
            getViewTreeObserver().addOnPreDrawListener(this);
        } else {
            mPrice.setVisibility(GONE);
        }
    }

    @Override
    public boolean onPreDraw() {
        // Removed first, so each setPrice call triggers at most one check even though
        // requestLayout below leads to another pre-draw pass.
        getViewTreeObserver().removeOnPreDrawListener(this);

        boolean infosTooLong = areInfosTooLong();
        boolean isPriceBelowInfos = isPriceBelowDate();

        // Returning false cancels this frame so the moved price is never drawn in its old place;
        // true lets drawing go on when the placement already fits.
        if (infosTooLong && !isPriceBelowInfos) {
            putPriceBelowDate();
            requestLayout();
            return false;
        } else if (!infosTooLong && isPriceBelowInfos) {
            putPriceAlignedWithDate();
            requestLayout();
            return false;
        }

        return true;
    }

    /**
     * With the date's right edge at 300 and the price's left edge at 280 this returns true; edges
     * that only touch, such as 280 and 280, return false.
     */
    private boolean areInfosTooLong() {
        return mDate.getRight() > mPrice.getLeft();
    }

    private boolean isPriceBelowDate() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPrice.getLayoutParams();
        // getRules is indexed by verb and holds the anchor id for each, or 0 when that rule is
        // unset.
        int[] rules = params.getRules();
        return (rules[RelativeLayout.BELOW] == mDate.getId());
    }

    private void putPriceBelowDate() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPrice.getLayoutParams();
        // BELOW and ALIGN_BASELINE both set the vertical position, so the baseline rule is dropped
        // to let BELOW take effect.
        params.addRule(RelativeLayout.BELOW, mDate.getId());
        params.removeRule(RelativeLayout.ALIGN_BASELINE);
        mPrice.setLayoutParams(params);
    }

    private void putPriceAlignedWithDate() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPrice.getLayoutParams();
        params.removeRule(RelativeLayout.BELOW);
        // Reverses putPriceBelowDate, so each call leaves exactly one of the two vertical rules on
        // the price.
        params.addRule(RelativeLayout.ALIGN_BASELINE, mDate.getId());
        mPrice.setLayoutParams(params);
    }
}
