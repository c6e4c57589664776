/*
 * Shows the bag subtotal row: a label, the subtotal value and an information line below them.
 * initializeLayout inflates the layout and sets the side padding, initUI applies the fonts from a
 * UIParams built for the section, and setSubtotalValue writes the amount text.
 */
package com.obvizo.v2.core.commerce.bag.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.DesignSettings;

public class BagSubtotalView extends RelativeLayout {

    public GBTextView mTVSubtotalLabel;
    public GBTextView mTVSubtotalValue;
    public GBTextView mTVSubtotalBottomInfos;


    public BagSubtotalView(Context context) {
        super(context);
        initializeLayout();
    }

    public BagSubtotalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeLayout();
    }

    public BagSubtotalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeLayout();
    }

    private void initializeLayout() {

        LayoutInflater.from(getContext()).inflate(R.layout.commerce_bag_subtotal_layout, this, true);

        mTVSubtotalLabel = (GBTextView) this.findViewById(com.obvizo.v2.R.id.tv_subtotal_label);
        mTVSubtotalValue = (GBTextView) this.findViewById(com.obvizo.v2.R.id.tv_subtotal_value);
        mTVSubtotalBottomInfos = (GBTextView) this.findViewById(com.obvizo.v2.R.id.subtotal_info_label);

        int padding = getResources().getDimensionPixelSize(R.dimen.commerce_bag_item_padding);
        // Only the left and right sides get the item padding dimension; the vertical padding is
        // zero.
        this.setPadding(padding, 0, padding, 0);     // must be same padding as mForegroudnContainer
    }

    /**
     * Sets fonts only and writes no text; the value arrives through setSubtotalValue.
     */
    public void initUI(BagSubtotalView.UIParams uiParams) {

        mTVSubtotalLabel.setGBSettingsFont(uiParams.headerTitleFont);
        mTVSubtotalValue.setGBSettingsFont(uiParams.subtotalPriceFont);
        mTVSubtotalBottomInfos.setGBSettingsFont(uiParams.textFont);
    }

    /**
     * Takes the subtotal already formatted as text, since this view does no number formatting.
     */
    public void setSubtotalValue(String subtotal) {
        mTVSubtotalValue.setText(subtotal);
    }


    /**
     * Holds the three fonts the subtotal row uses. generateParameters reads them from the
     * section's commerce-bag design settings after the base class fills its own fields.
     */
    public static class UIParams extends CommonListCellBaseUIParameters {

        public GBSettingsFont subtotalPriceFont;
        public GBSettingsFont headerTitleFont;
        public GBSettingsFont textFont;

        @Override
        public UIParams generateParameters(String sectionID) {
            super.generateParameters(sectionID);

            subtotalPriceFont = DesignSettings.getGbsettingsSectionsDesignSubtotalpricefont(sectionID, DesignSettings.DesignType.COMMERCE_BAG);
            headerTitleFont = DesignSettings.getGbsettingsSectionsDesignHeadertitlefont(sectionID, DesignSettings.DesignType.COMMERCE_BAG);
            textFont = DesignSettings.getGbsettingsSectionsDesignTextfont(sectionID, DesignSettings.DesignType.COMMERCE_BAG);

            return this;
        }
    }
}
