/*
 * Fills a product-details header with the title, summary, share button, price, out-of-stock label,
 * separator and a grid of variant options. The view inflates its layout and binds its child views
 * when it is built. initUI applies the section's design settings, which
 * CatalogProductDescriptionUIParams gathers from DesignSettings. refreshView and
 * refreshVariantOptions then read the current values from a ProductDetailsViewModel and switch
 * child visibility to match. Both refresh methods finish by recomputing the separator, which
 * depends on whether the description or the options list is visible. Options are shown by
 * CatalogVariantOptionsAdapter, which turns each dropdown option into a selector indicator in a
 * two-column grid.
 */
package com.obvizo.v2.core.commerce.catalog.detail.views;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.commerce.catalog.detail.indicators.CatalogProductOptionSelectorIndicator;
import com.obvizo.v2.core.commerce.data.database.models.GBCommerceBaseInfos;
import com.obvizo.v2.core.commerce.data.database.models.GBProduct;
import com.obvizo.v2.core.commerce.data.database.models.GBVariant;
import com.obvizo.v2.core.commerce.data.repository.CatalogProductDetailsRepositoryData;
import com.obvizo.v2.core.commerce.data.viewmodels.ProductDetailsViewModel;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.NativeShareManager;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBButtonIcon;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.DesignSettings;
import com.obvizo.v2.data.SettingsConstants;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * View displayed in the header of the product details describing the title, price, summary, etc
 */

public class CatalogProductHeaderDescriptionView extends RelativeLayout
{
   /**
    * Child views bound by id in initializeLayout; the other methods dereference them, so they are
    * null until that inflation has run.
    */
   public GBTextView    mTVTitle;
   public LinearLayout  mViewContainer;
   public GBTextView    mTVDescription;
   public GBTextView    mTVNoStock;

   public GBButtonIcon  mBtnShare;
   public ViewGroup     mPriceContainer;
   public GBTextView    mTVPrice;
   public GBTextView    mTVStrikePrice;
   public ImageView     mSeparator;

   public GBRecyclerView mOptionsList;
   /**
    * Created lazily on the first refreshVariantOptions call and reused after that.
    */
   public CatalogVariantOptionsAdapter mOptionsAdapter;

   /**
    * Every constructor calls initializeLayout, so the child views are bound whichever constructor
    * the framework or code uses.
    */
   public CatalogProductHeaderDescriptionView(final Context context)
   {
      super(context);
      initializeLayout();
   }

   public CatalogProductHeaderDescriptionView(final Context context, AttributeSet attrs)
   {
      super(context, attrs);
      initializeLayout();
   }

   public CatalogProductHeaderDescriptionView(final Context context, AttributeSet attrs, int defStyleAttr)
   {
      super(context, attrs, defStyleAttr);
      initializeLayout();
   }

   /**
    * Inflating with attachToRoot true makes the layout's views children of this RelativeLayout, so
    * the findViewById lookups that follow search the inflated hierarchy.
    */
   private void initializeLayout()
   {
      LayoutInflater.from(getContext()).inflate(R.layout.catalog_product_header_description, this, true);
      mViewContainer = findViewById(com.obvizo.v2.R.id.container_layout);
      mBtnShare = findViewById(com.obvizo.v2.R.id.btn_share_button);
      mTVTitle = findViewById(com.obvizo.v2.R.id.tv_title);
      mPriceContainer = findViewById(com.obvizo.v2.R.id.price_container);
      mTVStrikePrice = findViewById(com.obvizo.v2.R.id.tv_strike_price);
      mTVPrice = findViewById(com.obvizo.v2.R.id.tv_price);
      mTVNoStock = findViewById(com.obvizo.v2.R.id.tv_nostock);
      mSeparator = findViewById(com.obvizo.v2.R.id.separator);
      mTVDescription = findViewById(com.obvizo.v2.R.id.tv_description);
      mOptionsList = findViewById(com.obvizo.v2.R.id.options_list);
   }

   /**
    * Initialize the view - apply the section design settings, such as fonts, colors and alignment
    * @param idSection the id section of the product list
    */
   public void initUI(final String idSection)
   {
      // Settings are resolved fresh on each call, so calling initUI again with another section id
      // restyles the view for that section.
      final CatalogProductDescriptionUIParams params = new CatalogProductDescriptionUIParams().generateParameters(idSection);

      // Typefaces
      mTVTitle.setGBSettingsFont(params.titleFont);

      // set share button text (uses a button icon view)
      mBtnShare.styleButtonWithLevel(3, params.shareSettingsButton);
      // The share icon is tinted with the share button's title color, so the icon and the text use
      // the same color.
      mBtnShare.setButtonIcon(R.drawable.ic_share_navbar, params.shareSettingsButton.getTitleColor(), true, true);
      // One dimension resource sets both width and height, which keeps the icon square.
      int size = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.gbbutton_icon_h);
      mBtnShare.setIconSize(size, size);
      mBtnShare.setText(Languages.getShare());
      // This only hides the button; refreshView still attaches a click listener whether sharing is
      // enabled or not.
      mBtnShare.setVisibility(params.isShareEnabled ? VISIBLE : GONE);

      mTVStrikePrice.setGBSettingsFont(params.strikePriceFont);
      mTVPrice.setGBSettingsFont(params.salePriceFont);
      mTVDescription.setGBSettingsFont(params.subtitleFont);
      mTVNoStock.setGBSettingsFont(params.noStockFont);

      // No stock and separator
      mTVNoStock.setText(Languages.getCommerceProductNoStock());
      mSeparator.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
      mSeparator.setImageDrawable(UiUtils.getListSeparator(getContext(), params.separatorType, params.separatorColor));
      mSeparator.setBackgroundColor(params.separatorColor);
      ViewGroup.LayoutParams separatorParams = mSeparator.getLayoutParams();
      // The separator is half the screen width, for example 540 px on a 1080 px wide screen.
      separatorParams.width = (int)(UiUtils.getScreenWidth(getContext())*0.5f);
      mSeparator.setLayoutParams(separatorParams);

      // Alignement
      mTVTitle.setGravity(params.horizontalAlign == SettingsConstants.HorizontalAlign.LEFT ? Gravity.LEFT : Gravity.CENTER);
      mTVDescription.setGravity(params.horizontalAlign == SettingsConstants.HorizontalAlign.LEFT ? Gravity.LEFT : Gravity.CENTER);
      mViewContainer.setGravity(params.horizontalAlign == SettingsConstants.HorizontalAlign.LEFT ? Gravity.LEFT : Gravity.CENTER);

      //Colors
      setBackgroundColor(params.bannerBackgroundColor);

      // Nested scrolling is turned off, so the options list passes scroll gestures to its
      // scrolling parent and does not scroll on its own.
      mOptionsList.setNestedScrollingEnabled(false);
   }

   /**
    * Refresh the view according to the model state
    * @param idSection the id section of the product list
    * @param productDetailsViewModel the model of the view
    */
   public void refreshView(final String idSection, ProductDetailsViewModel productDetailsViewModel)
   {
      // These are snapshots of the LiveData values at call time, and either one can be null.
      final GBVariant variant = productDetailsViewModel.getVariantDetailsLiveData().getValue();
      final GBProduct product = productDetailsViewModel.getProductDetailsLiveData().getValue();

      // The Boolean is unboxed, so the availability LiveData must already hold a value or this
      // line throws a NullPointerException.
      boolean isAvailableWithStock = productDetailsViewModel.getIsAvailable().getValue();

      // Updating texts
      if (variant != null)
      {
         mTVTitle.setText(variant.product.title);
         mTVDescription.setText(variant.product.summary);
         // The listener captures this variant and section id, so each refresh replaces it with one
         // bound to the current selection.
         mBtnShare.setOnClickListener(new OnClickListener()
         {
            @Override
            public void onClick(View v)
            {
               final StatsManager.SharedStatsItem sharedStatsItem = new StatsManager.SharedStatsItem();
               sharedStatsItem.itemName = variant.product.title;
               sharedStatsItem.contentType = StatsManager.ContentType.PRODUCT.name();
               sharedStatsItem.itemId = variant.product.id;
               sharedStatsItem.sectionId = idSection;
               // The share URL is built for the current section and sent along with stats data
               // that names the product.
               NativeShareManager.doNativeShareURL(v.getContext(), Languages.getShare(), variant.getVariantShareUrl(idSection), variant.product.title, sharedStatsItem);
            }
         });
      }
      else if (product != null)
      {
         mBtnShare.setOnClickListener(new OnClickListener()
         {
            @Override
            public void onClick(View v)
            {
               final StatsManager.SharedStatsItem sharedStatsItem = new StatsManager.SharedStatsItem();
               sharedStatsItem.itemName = product.title;
               sharedStatsItem.contentType = StatsManager.ContentType.PRODUCT.name();
               sharedStatsItem.itemId = product.id;
               sharedStatsItem.sectionId = idSection;
               NativeShareManager.doNativeShareURL(v.getContext(), Languages.getShare(), product.getShareUrl(idSection), product.title, sharedStatsItem);
            }
         });
      }

      // Display the price only if we are available and we have stock
      if (isAvailableWithStock == false || productDetailsViewModel.hasMoreStock() == false)
      {
         mPriceContainer.setVisibility(View.GONE);
         mTVNoStock.setVisibility(View.VISIBLE);
      }
      else if (variant != null)
      {
         // The prices are formatted with the decimal format from the commerce base infos; the
         // compareAt value becomes the strike price.
         setPrice(variant.price, variant.compareAt, productDetailsViewModel.getCommerceBaseInfosLiveData().getValue());
         mPriceContainer.setVisibility(View.VISIBLE);
         mTVNoStock.setVisibility(View.GONE);
      }

      // The check reads the text currently shown, so it also covers a summary left over from an
      // earlier refresh.
      mTVDescription.setVisibility(Utils.isStringValid(mTVDescription.getText().toString()) ? VISIBLE : GONE);

      // Runs after the description's visibility is settled, because the separator depends on it.
      checkSeparatorVisibility();
   }

   /**
    * The adapter keeps the section id and view model passed on the first call; later calls only
    * replace its data.
    */
   public void refreshVariantOptions(final String idSection, ProductDetailsViewModel productDetailsViewModel)
   {
      if (mOptionsAdapter == null)
      {
         mOptionsAdapter = new CatalogVariantOptionsAdapter(getContext(), idSection, productDetailsViewModel);
         mOptionsList.setAdapter(mOptionsAdapter);
      }

      List<CatalogProductDetailsRepositoryData.DropdownOptionDisplay> dropdownOptionList = productDetailsViewModel.getDisplayedOptions().getValue();
      // A null or empty list hides the grid and leaves the adapter's existing items untouched.
      if (dropdownOptionList != null && dropdownOptionList.size() > 0)
      {
         mOptionsList.setVisibility(VISIBLE);
         // The second argument true replaces the current items instead of appending to them.
         mOptionsAdapter.addListData(dropdownOptionList, true);
      }
      else
      {
         mOptionsList.setVisibility(GONE);
      }

      checkSeparatorVisibility();
   }

   /**
    * The separator shows when either the options grid or the description is visible. Both refresh
    * methods call this because each one changes one of those two views.
    */
   private void checkSeparatorVisibility()
   {
      mSeparator.setVisibility(mOptionsList.getVisibility() == VISIBLE || mTVDescription.getVisibility() == VISIBLE ? VISIBLE : GONE);
   }

   /**
    * Format the prices with the decimal format of the commerce base infos
    * @param price selling price
    * @param strikePrice price that is displayed as a strike price when greater than 0
    * @param baseInfos provides the decimal format of the prices
    */
   public void setPrice(final double price, final double strikePrice, GBCommerceBaseInfos baseInfos)
   {
      // Without base infos the price can't be formatted, so the container is hidden
      if (baseInfos != null)
      {
         mPriceContainer.setVisibility(VISIBLE);
         // One DecimalFormat formats both prices, so they share the same currency and precision.
         DecimalFormat decimalFormat = baseInfos.getDecimalFormat();

         // Selling price
         mTVPrice.setText(decimalFormat.format(price));

         // Strike price
         if (strikePrice > 0)
         {
            mTVStrikePrice.setVisibility(View.VISIBLE);
            mTVStrikePrice.setText(decimalFormat.format(strikePrice));
            // The strike-through flag is ORed into the existing paint flags, so other flags such
            // as anti-aliasing are kept.
            mTVStrikePrice.setPaintFlags(mTVStrikePrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
         }
         else
         {
            mTVStrikePrice.setVisibility(GONE);
         }
      }
      else
      {
         // INVISIBLE rather than GONE keeps the container's space in the layout, so the content
         // below does not move.
         mPriceContainer.setVisibility(INVISIBLE);
      }
   }

   /**
    * Handles the display/style of the settings parameters
    */
   public static class CatalogProductDescriptionUIParams extends CommonListCellBaseUIParameters
   {
      public GBSettingsButton shareSettingsButton;
      public GBSettingsFont   titleFont;
      public GBSettingsFont   subtitleFont;
      public GBSettingsFont   salePriceFont;
      public GBSettingsFont   strikePriceFont;
      public GBSettingsFont   noStockFont;

      public SettingsConstants.HorizontalAlign horizontalAlign;
      public SettingsConstants.SeparatorType   separatorType;
      public int                               separatorColor;

      public int bannerBackgroundColor;

      public boolean isShareEnabled;

      @Override
      public CatalogProductDescriptionUIParams generateParameters(final String idSection)
      {
         // The base parameters are generated first, then this class adds its own fields.
         super.generateParameters(idSection);

         shareSettingsButton = DesignSettings.getGbsettingsSectionsDesignSharebutton(idSection, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS);
         titleFont = DesignSettings.getGbsettingsSectionsDesignTitlefont(idSection, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS);
         subtitleFont = DesignSettings.getGbsettingsSectionsDesignSubtitlefont(idSection, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS);
         salePriceFont = DesignSettings.getGbsettingsSectionsDesignSalePriceFont(idSection, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS);
         strikePriceFont = DesignSettings.getGbsettingsSectionsDesignStrikePriceFont(idSection, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS);
         noStockFont = DesignSettings.getGbsettingsSectionsDesignNoStockFont(idSection, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS);

         horizontalAlign = DesignSettings.getGbsettingsSectionsDesignHorizontalAlign(idSection, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS);
         separatorColor = DesignSettings.getGbsettingsSectionsDesignSeparatorcolor(idSection, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS);
         separatorType = DesignSettings.getGbsettingsSectionsDesignSeparatortype(idSection, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS);

         bannerBackgroundColor = DesignSettings.getGbsettingsSectionsDesignBannerBackgroundColor(idSection, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS);

         isShareEnabled = DesignSettings.getGbsettingsSectionsDesignSharingenabled(idSection, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS);

         // Returning this lets the caller create and fill the object in one expression, as initUI
         // does.
         return this;
      }
   }

   /**
    * Wraps each dropdown option in a CatalogProductOptionSelectorIndicator that shares the view
    * model, and lays the cells out in a two-column grid.
    */
   public static class CatalogVariantOptionsAdapter extends GBBaseRecyclerAdapter<CatalogProductDetailsRepositoryData.DropdownOptionDisplay>
   {
      private ProductDetailsViewModel mViewModel;

      public CatalogVariantOptionsAdapter(Context context, String idSection, ProductDetailsViewModel viewModel)
      {
         super(context, idSection);
         mViewModel = viewModel;
      }

      @Override
      public void addListData(List<CatalogProductDetailsRepositoryData.DropdownOptionDisplay> listData, boolean clearCurrentData)
      {
         List<GBRecyclerViewIndicator> newIndicators = new ArrayList<>();

         // listData must not be null; refreshVariantOptions only passes a list that is non-empty.
         for (int i = 0; i < listData.size(); i++)
         {
            CatalogProductDetailsRepositoryData.DropdownOptionDisplay option = listData.get(i);
            CatalogProductOptionSelectorIndicator indicator = new CatalogProductOptionSelectorIndicator(option, mViewModel);
            newIndicators.add(indicator);

            // Last element
            if (i + 1 == listData.size())
            {
               //We check if the i % 2 == 0, meaning we have to set the last cell as a full line
               //only if it is the first cell of the line, else, we already have a cell juste before and we don't have to span
               if (i % 2 == 0)
               {
                  indicator.setFullLine(true);
               }
            }
         }

         // Hands the built indicators to the base adapter, which clears the old data first when
         // clearCurrentData is true.
         addGBListIndicators(newIndicators, clearCurrentData);
      }

      @Override
      public GBRecyclerLayoutManagerType getLayoutManagerType()
      {
         return GBRecyclerLayoutManagerType.GRID_LAYOUT;
      }

      @Override
      public int getGBColumnsCount()
      {
         // Two columns matches the even or odd check in addListData that decides whether the last
         // cell spans the full line.
         return 2;
      }

   }
}
