/*
 * Collects the order-list design values for one section into public fields that list cells read
 * directly. generateParameters first lets the base class fill its shared fields, then reads each
 * font, button and color setting for the given section under the commerce-profile design type. The
 * thumbnail format is instead read from the commerce bag module's section under the bag design
 * type, and the default bitmap is cleared. The method returns this, so a caller can create and
 * fill the object in one expression.
 */
package com.obvizo.v2.core.users.v2.profile;

import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.DesignSettings;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class OrderUIParameters extends CommonListCellBaseUIParameters {

    public GBSettingsFont mNoOrderTitleFont;
    public GBSettingsFont mTextFont;
    /**
     * The list background color and its opacity are stored separately, the opacity as a float.
     */
    public int mListBackgroundColor;
    public float mListBackgroundOpacity;
    public GBSettingsFont mSubtitleFont;
    public GBSettingsFont mTitleFont;
	public GBSettingsFont mItemSubtitleFont;
	public GBSettingsFont mItemTextFont;
	public GBSettingsFont mItemSalePriceFont;

    public int mIconColor;
    public GBSettingsFont mPageTitleFont;
	public GBSettingsFont mItemStrikePriceFont;
	public GBSettingsFont mItemTitleFont;
    public GBSettingsFont mPriceFont;
    public GBSettingsFont mInfosFont;
	/**
	 * Holds the value read from the no-order icon color setting.
	 */
	public int mNoOrderIcon;
    public GBSettingsButton mInvoiceButtonsettings;
    public GBSettingsButton mTrackingButtonsettings;

    /**
     * generateParameters
     * <p/>
     * METHOD USED IN THE COMMONCELLS TO GET THE SETTINGS AND ITS LOGIC
     * CALL THIS GETTER TO FILL THE OBJECT OF PARAMETERS
     *
     * @param sectionId
     */
    @Override
    public OrderUIParameters generateParameters(String sectionId) {
        // The base class runs first, so the assignments below to inherited fields (mDividerColor,
        // mThumbFormat, mDefaultBitmap) replace whatever it stored.
        super.generateParameters(sectionId);
        // Every lookup below uses this design type, except the thumbnail format.
        DesignSettings.DesignType designConstant = DesignSettings.DesignType.COMMERCE_PROFILE;

        // METHOD USED BY COMMONCELLS FOR THE FONTS
        mInfosFont = DesignSettings.getGbsettingsSectionsDesignOrderInfosfont(sectionId, designConstant);
        mItemSalePriceFont = DesignSettings.getGbsettingsSectionsDesignOrderItemSalePricefont(sectionId, designConstant);
		mItemStrikePriceFont = DesignSettings.getGbsettingsSectionsDesignOrderItemStrikePricefont(sectionId, designConstant);
		mItemSubtitleFont = DesignSettings.getGbsettingsSectionsDesignOrderItemSubtitlefont(sectionId, designConstant);
		mItemTextFont = DesignSettings.getGbsettingsSectionsDesignOrderItemTextfont(sectionId, designConstant);
		mItemTitleFont = DesignSettings.getGbsettingsSectionsDesignOrderItemTitlefont(sectionId, designConstant);
		mNoOrderTitleFont = DesignSettings.getGbsettingsSectionsDesignOrderNoordertitlefont(sectionId, designConstant);
        mPageTitleFont = DesignSettings.getGbsettingsSectionsDesignOrderPagetitlefont(sectionId, designConstant);
        mPriceFont = DesignSettings.getGbsettingsSectionsDesignOrderPricefont(sectionId, designConstant);
        mSubtitleFont = DesignSettings.getGbsettingsSectionsDesignOrderSubtitlefont(sectionId, designConstant);
        mTextFont = DesignSettings.getGbsettingsSectionsDesignOrderTextfont(sectionId, designConstant);
        mTitleFont = DesignSettings.getGbsettingsSectionsDesignOrderTitlefont(sectionId, designConstant);

        // METHOD USED BY COMMONCELLS FOR THE BUTTONS
        mInvoiceButtonsettings = DesignSettings.getGbsettingsSectionsDesignOrderInvoicebutton(sectionId, designConstant);
        mTrackingButtonsettings = DesignSettings.getGbsettingsSectionsDesignOrderTrackingbutton(sectionId, designConstant);

        // METHOD USED BY COMMONCELLS FOR THE COLORS
        mIconColor = DesignSettings.getGbsettingsSectionsDesignOrderIconcolor(sectionId, designConstant);
        mListBackgroundColor = DesignSettings.getGbsettingsSectionsDesignOrderListbackgroundcolor(sectionId, designConstant);
        mListBackgroundOpacity = DesignSettings.getGbsettingsSectionsDesignOrderListbackgroundopacity(sectionId, designConstant);
        mNoOrderIcon = DesignSettings.getGbsettingsSectionsDesignOrderNoordericoncolor(sectionId, designConstant);
        // The order separator color is stored in the inherited divider color field used by the
        // common cells.
        mDividerColor = DesignSettings.getGbsettingsSectionsDesignOrderSeparatorcolor(sectionId, designConstant);

		// The thumbnail format comes from the section linked to the commerce bag module, so order
		// cells use the bag's thumbnail format, not the one of the section passed in.
		mThumbFormat = DesignSettings.getGbsettingsSectionsDesignThumbformat(Settings.getSectionIdForModule(SettingsConstants.ModuleType.COMMERCE_BAG), DesignSettings.DesignType.COMMERCE_BAG);
		// No default bitmap is provided for order cells.
		mDefaultBitmap = null;

        return this;
    }


}
