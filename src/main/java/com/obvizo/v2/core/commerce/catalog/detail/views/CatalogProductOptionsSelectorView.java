/*
 * A RelativeLayout inflates a dropdown layout and wraps a spinner that shows one product option's
 * values. Callers must call initUI first, which creates the adapter and sets the banner
 * background, and then refreshAdapter with a DropdownOptionDisplay to load the values and the
 * selection, because refreshAdapter uses that adapter. The inner adapter draws the collapsed
 * spinner as a title plus the selected value, and draws each dropdown row with selected or
 * available styling. Values missing from the available list are disabled. CatalogOptionsUIParams
 * supplies fixed row colors and reads section design settings for the dropdown tint, banner
 * background and alignment.
 */
package com.obvizo.v2.core.commerce.catalog.detail.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import androidx.appcompat.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.v2.core.commerce.data.repository.CatalogProductDetailsRepositoryData;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.data.DesignSettings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

public class CatalogProductOptionsSelectorView extends RelativeLayout
{
   private AppCompatSpinner   mOptionSpinner;
   private SpinnerArrayAdapter mSpinnerAdapter;

   public CatalogProductOptionsSelectorView(final Context context)
   {
      super(context);
      // Every constructor inflates the same layout, so the spinner is found no matter how the view
      // is created.
      initializeLayout(context);
   }

   public CatalogProductOptionsSelectorView(final Context context, AttributeSet attrs)
   {
      super(context, attrs);
      initializeLayout(context);
   }

   public CatalogProductOptionsSelectorView(final Context context, AttributeSet attrs, int defStyleAttr)
   {
      super(context, attrs, defStyleAttr);
      initializeLayout(context);
   }

   private void initializeLayout(Context context)
   {
      LayoutInflater.from(context).inflate(R.layout.catalog_product_option_dropdown, this, true);
      mOptionSpinner = findViewById(com.obvizo.v2.R.id.option_spinner);
   }

   public void initUI(final CatalogProductOptionsSelectorView.CatalogOptionsUIParams uiParams)
   {
      // Each call replaces the adapter with a new, empty one, so the spinner shows no items until
      // refreshAdapter runs again.
      mSpinnerAdapter = new SpinnerArrayAdapter(getContext(), uiParams);
      mOptionSpinner.setAdapter(mSpinnerAdapter);
      setBackgroundColor(uiParams.bannerBackgroundColor);
   }

   public void refreshAdapter(CatalogProductDetailsRepositoryData.DropdownOptionDisplay dropdownOptionDisplay)
   {
      mSpinnerAdapter.setDropdownOptionDisplay(dropdownOptionDisplay);
      // The spinner selection comes from the display's index, but the collapsed view's text comes
      // from the display's selected value.
      int selectionOption = dropdownOptionDisplay.getSelectedIndex();
      mOptionSpinner.setSelection(selectionOption);
   }

   public AppCompatSpinner getOptionSpinner()
   {
      return mOptionSpinner;
   }

   /**
    * Spinner adapter classic android (arrayadapter)
    * Define the style of the displayed spinner and the one in the drop down
    */
   public class SpinnerArrayAdapter extends ArrayAdapter<String>
   {
      private CatalogProductDetailsRepositoryData.DropdownOptionDisplay dropdownOptionDisplay;
      private String                      selectionValue;
      private List<String>                listValues;
      private List<String>                listAvailableValues;
      private CatalogOptionsUIParams      uiParams;

      public SpinnerArrayAdapter(Context context, CatalogOptionsUIParams uiParams)
      {
         // The layout passed here is only a fallback, because getView and getDropDownView below
         // inflate their own layouts.
         super(context, R.layout.catalog_product_dropdown_default);
         setDropDownViewResource(R.layout.catalog_product_dropdown_option);
         // getCount returns 0 until setDropdownOptionDisplay runs; listAvailableValues and
         // selectionValue stay null until then.
         listValues = new ArrayList<>();
         this.uiParams = uiParams;
      }

      public void setDropdownOptionDisplay(CatalogProductDetailsRepositoryData.DropdownOptionDisplay dropdownOptionDisplay)
      {
         this.dropdownOptionDisplay = dropdownOptionDisplay;
         selectionValue = this.dropdownOptionDisplay.getSelectedValue();
         listValues = this.dropdownOptionDisplay.getValues();
         listAvailableValues = this.dropdownOptionDisplay.getAvailableValues();

         // This makes the spinner query the count and rebuild its views from the new lists.
         notifyDataSetChanged();
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent)
      {
         View view = convertView;
         // Tinting happens only when a view is first inflated, because a recycled convertView
         // already carries these colors.
         if (view == null)
         {
            //getView is displaying the main layout when not dropped down, so we have to use the default
            view = LayoutInflater.from(getContext()).inflate(R.layout.catalog_product_dropdown_default, null, false);

            ((TextView)view.findViewById(com.obvizo.v2.R.id.dropdown_title)).setTextColor(uiParams.dropdownColor);
            ((TextView)view.findViewById(com.obvizo.v2.R.id.dropdown_value_selection)).setTextColor(uiParams.dropdownColor);
            view.findViewById(com.obvizo.v2.R.id.bottom_line).setBackgroundColor(uiParams.dropdownColor);
            ((ImageView) view.findViewById(com.obvizo.v2.R.id.dropdown_arrow)).setColorFilter(uiParams.dropdownColor, PorterDuff.Mode.MULTIPLY);
         }

         // The same title and selected value are shown whatever the position, since the collapsed
         // spinner always shows the current choice.
         if (dropdownOptionDisplay != null)
         {
            ((GBTextView) view.findViewById(com.obvizo.v2.R.id.dropdown_title)).setText(dropdownOptionDisplay.getTitleToUppercase());
            ((GBTextView) view.findViewById(com.obvizo.v2.R.id.dropdown_value_selection)).setText(selectionValue);
         }

         return view;
      }

      @Override
      public View getDropDownView(int position, View convertView, ViewGroup parent)
      {
         View view = convertView;
         if (view == null)
         {
            view = LayoutInflater.from(getContext()).inflate(R.layout.catalog_product_dropdown_option, null, false);
         }
         // The comparison ignores case, so "Red" matches "RED". The selected row uses the selected
         // color whatever its availability. Other rows use the default color at full opacity when
         // available, or at 30% opacity when disabled.
         boolean isSelected = selectionValue.equalsIgnoreCase(getItem(position));
         ((GBTextView)view.findViewById(com.obvizo.v2.R.id.tv_title)).setText(getItem(position));
         ((GBTextView)view.findViewById(com.obvizo.v2.R.id.tv_title)).setTextColor(isSelected ? uiParams.selectedTextColor : UiUtils.addOpacity(uiParams.defaultTextColor, this.isEnabled(position) ? 1.0f : 0.3f));
         // Row backgrounds are set on every call because recycled rows may hold the other state's
         // color.
         view.setBackgroundColor(isSelected ? uiParams.selectedBackgroundColor : uiParams.defaultBackgroundColor);
         return view;
      }

      @Override
      public boolean isEnabled(int position)
      {
         String value = getItem(position);
         // This is a linear, case-insensitive scan. With values [S, M, L] and available [s, l],
         // position 1 ("M") returns false, so that row cannot be picked.
         for (String availableValue : listAvailableValues)
         {
            if (availableValue.equalsIgnoreCase(value))
               return true;
         }
         return false;
      }

      @Override
      public String getItem(int position)
      {
         // Items read straight from the display's value list, so position must be less than its
         // size.
         return listValues.get(position);
      }

      @Override
      public int getCount()
      {
         return listValues.size();
      }
   }

   /**
    * This class holds the colors and alignment shared by the view and its adapter, filled for one
    * section by generateParameters.
    */
   public static class CatalogOptionsUIParams extends CommonListCellBaseUIParameters
   {
      public int  selectedBackgroundColor;
      public int  selectedTextColor;
      public int  defaultBackgroundColor;
      public int  defaultTextColor;
      public int  bannerBackgroundColor;
      public SettingsConstants.HorizontalAlign horizontalAlign;
      public int dropdownColor;

      @Override
      public CatalogOptionsUIParams generateParameters(final String idSection)
      {
         // The base parameters for the section are filled first, and then the fields below are
         // set.
         super.generateParameters(idSection);
         // The four row colors are fixed constants and do not vary by section.
         selectedBackgroundColor = Color.parseColor("#E0E0E0");
         selectedTextColor = Color.parseColor("#3F51B5");
         defaultBackgroundColor = Color.parseColor("#FFFFFF");
         defaultTextColor = Color.parseColor("#000000");

         // These three values come from the section's design settings for the product-details
         // design type.
         dropdownColor = DesignSettings.getGbsettingsSectionsDesignDropdowncolor(idSection, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS);
         bannerBackgroundColor = DesignSettings.getGbsettingsSectionsDesignBannerBackgroundColor(idSection, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS);
         horizontalAlign = DesignSettings.getGbsettingsSectionsDesignHorizontalAlign(idSection, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS);

         // Returning this lets a caller build and pass the parameters in one expression.
         return this;
      }
   }
}
