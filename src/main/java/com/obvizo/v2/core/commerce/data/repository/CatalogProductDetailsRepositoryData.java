/*
 * Holds the live state of a product detail screen: the chosen variant, its product and media,
 * availability, loading and add-to-cart flags, a failure message, and the dropdown rows built from
 * the product's options. selectVariant is the main entry point; it posts product, media and
 * availability, and builds dropdown rows only when none are shown yet. Rows come either from the
 * variant's own option values or, when the variant is null, from the rows already displayed. The
 * values each row may offer come from the product's combinations, filtered by the selections made
 * in the rows before it. Dropdown rows are written on the main thread, while most other fields are
 * updated through postValue.
 */
package com.obvizo.v2.core.commerce.data.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import android.os.Handler;
import android.os.Looper;

import com.obvizo.v2.core.commerce.data.database.models.GBMedia;
import com.obvizo.v2.core.commerce.data.database.models.GBProduct;
import com.obvizo.v2.core.commerce.data.database.models.GBProductCombinations;
import com.obvizo.v2.core.commerce.data.database.models.GBProductOption;
import com.obvizo.v2.core.commerce.data.database.models.GBVariant;
import com.obvizo.v2.core.commerce.data.database.models.GBVariantOption;
import com.obvizo.v2.core.commerce.data.database.models.GBVariantSelectedOption;
import com.obvizo.v2.core.common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The inherited list of variants is not filled here; resetRepository only clears it before calling
 * resetRespositoryImpl.
 */
public class CatalogProductDetailsRepositoryData extends AbsBaseRepositoryData<GBVariant>{

    private MutableLiveData<GBVariant> mVariantDetails;
    private MutableLiveData<GBProduct> mProductDetails;
    private MutableLiveData<List<DropdownOptionDisplay>> mDisplayedOptions;
    private MutableLiveData<Boolean> mIsLoading;
    private MutableLiveData<GBMedia> mSelectedMedia;
    private MutableLiveData<Boolean> mIsAvailable;
    private MutableLiveData<Boolean> mIsAddingToCart;
    private MutableLiveData<String> mFailedLoadingProduct;

    public CatalogProductDetailsRepositoryData(String key) {
        super(key);
        mVariantDetails = new MutableLiveData<>();
        mProductDetails = new MutableLiveData<>();
        mDisplayedOptions = new MutableLiveData<>();
        // postValue applies its value later on the main thread, so getValue returns null until
        // then; selectVariant therefore treats null rows the same as empty ones.
        mDisplayedOptions.postValue(new ArrayList<>());
        mIsLoading = new MutableLiveData<>();
        mIsLoading.postValue(false);
        mSelectedMedia = new MutableLiveData<>();
        mIsAvailable = new MutableLiveData<>();
        mIsAvailable.postValue(false);
        mIsAddingToCart = new MutableLiveData<>();
        mIsAddingToCart.postValue(false);
        mFailedLoadingProduct = new MutableLiveData<>();
    }

    @Override
    protected void resetRespositoryImpl() {
        // Resetting selects no variant. That marks the product unavailable, clears loading, and
        // rebuilds the rows from the current product only if none are shown.
        selectVariant(null);
    }

    public void initialize(){
        // setValue must run on the main thread. Nulling the rows makes the next selectVariant
        // build them again.
        mDisplayedOptions.setValue(null);
    }

    public void selectVariant(GBVariant variant){

        if(variant != null){
            mProductDetails.postValue(variant.product);
            mSelectedMedia.postValue(variant.media);

            // Existing rows are kept as they are, so a later variant does not replace the
            // dropdowns already on screen.
            if(mDisplayedOptions.getValue() == null || mDisplayedOptions.getValue().isEmpty()){
                setDisplayedOptions(generateListOptionsDisplay(variant));
            }

            mIsAvailable.postValue(true);
        }else{
            if(mDisplayedOptions.getValue() == null || mDisplayedOptions.getValue().isEmpty()){
                // The rows are rebuilt from whatever product was last applied. postValue is
                // asynchronous, so this can still be an earlier product or null; null yields an
                // empty list.
                setDisplayedOptions(generateListOptionsDisplayFromProduct(mProductDetails.getValue()));
            }

            mIsAvailable.postValue(false);
        }

        mIsLoading.postValue(false);
        // The variant is posted last, after product, media, availability and loading.
        mVariantDetails.postValue(variant);
    }

    /**
     * Converts each displayed row, in row order, into a selected option. Order matters because the
     * first entry is treated as the main option when availability is computed.
     */
    private List<GBVariantSelectedOption> getCurrentSelectedOptionsFromDropdown(){

        List<DropdownOptionDisplay> dropdownsDisplayed = mDisplayedOptions.getValue();

        List<GBVariantSelectedOption> currentSelection = new ArrayList<>();

        if(dropdownsDisplayed != null && dropdownsDisplayed.size() > 0){
            for(DropdownOptionDisplay optionDisplay : dropdownsDisplayed){
                currentSelection.add(optionDisplay.exportToGBVariantSelectedOption());
            }
        }

        return currentSelection;
    }

    /**
     * Rebuilds rows from the rows currently displayed, not from the product's option list. When no
     * rows are shown, the result is empty even for a non-null product.
     */
    public List<DropdownOptionDisplay> generateListOptionsDisplayFromProduct(GBProduct product){
        List<DropdownOptionDisplay> dropdownOptionDisplayList = new ArrayList<>();
        if(product == null){
            return dropdownOptionDisplayList;
        }

        List<GBVariantSelectedOption> currentSelectedOptionsFromDropdown = getCurrentSelectedOptionsFromDropdown();
        Map<String, GBProductOption> mapProductOptions = product.mapOptions;

        Map<String, List<String>> valuesAvailableForEachOptions = getAvailableValuesForEachOptionsBySelectedVariants(product, currentSelectedOptionsFromDropdown);

        for(GBVariantSelectedOption gbVariantSelectedOption : currentSelectedOptionsFromDropdown){
            GBProductOption gbProductOption = mapProductOptions.get(gbVariantSelectedOption.option.id);

            DropdownOptionDisplay dropdownOptionDisplay = new DropdownOptionDisplay(gbVariantSelectedOption.option.id);
            dropdownOptionDisplay.setValues(gbProductOption.getValues());
            dropdownOptionDisplay.setAvailableValues(valuesAvailableForEachOptions.get(gbVariantSelectedOption.option.id));
            dropdownOptionDisplay.setSelectedValue(gbVariantSelectedOption.label);
            dropdownOptionDisplay.setTitle(gbVariantSelectedOption.option.getName());

            dropdownOptionDisplayList.add(dropdownOptionDisplay);

        }

        return dropdownOptionDisplayList;
    }

    /**
     * Recomputes available values only for the rows after the one whose id matches optionId
     * (ignoring case), and mutates and returns the same list. For rows Color, Size, Material and
     * optionId "color", only Size and Material change. If no id matches, nothing changes.
     * Availability is read from the displayed rows, not from the passed list.
     */
    public List<DropdownOptionDisplay> updateListOptionsAvailableValues(List<DropdownOptionDisplay> dropdownOptionDisplays, String optionId)
    {
        List<GBVariantSelectedOption> currentSelectedOptionsFromDropdown = getCurrentSelectedOptionsFromDropdown();
        Map<String, List<String>> valuesAvailableForEachOptions = getAvailableValuesForEachOptionsBySelectedVariants(this.getProductDetails().getValue(), currentSelectedOptionsFromDropdown);

        boolean passed=false;
        for ( DropdownOptionDisplay dropdownOptionDisplay:dropdownOptionDisplays)
        {
            if(passed)
            {
                dropdownOptionDisplay.setAvailableValues(valuesAvailableForEachOptions.get(dropdownOptionDisplay.getId()));

            }
            else
            {
                if(dropdownOptionDisplay.getId().equalsIgnoreCase(optionId))
                {
                    passed=true;
                }
            }
        }
        return dropdownOptionDisplays;
    }

    /**
     * Builds one row per option value of the variant, in the variant's order. Options missing from
     * the product's option map are skipped.
     */
    public List<DropdownOptionDisplay> generateListOptionsDisplay(GBVariant variant){

        List<DropdownOptionDisplay> dropdownOptionDisplayList = new ArrayList<>();

        Map<String, GBProductOption> mapProductOptions = variant.product.mapOptions;

        Map<String, List<String>> valuesAvailableForEachOptions = getAvailableValuesForEachOptions(variant);

        for(GBVariantSelectedOption gbVariantSelectedOption : variant.option_values){
            GBProductOption gbProductOption = mapProductOptions.get(gbVariantSelectedOption.option.id);

            if(gbProductOption == null){
                continue;
            }

            DropdownOptionDisplay dropdownOptionDisplay = new DropdownOptionDisplay(gbVariantSelectedOption.option.id);
            dropdownOptionDisplay.setValues(gbProductOption.getValues());
            dropdownOptionDisplay.setAvailableValues(valuesAvailableForEachOptions.get(gbVariantSelectedOption.option.id));
            dropdownOptionDisplay.setSelectedValue(gbVariantSelectedOption.label);
            dropdownOptionDisplay.setTitle(gbVariantSelectedOption.option.getName());

            dropdownOptionDisplayList.add(dropdownOptionDisplay);

        }

        return dropdownOptionDisplayList;
    }

    /**
     * Computes, for each option of the product, the values still available
     * given the options selected before it
     * @param product - product of choice
     * @param currentSelectedOptions - current variant selected options
     * @return - list of option ids to available values
     */
    private Map<String, List<String>> getAvailableValuesForEachOptionsBySelectedVariants(GBProduct product, List<GBVariantSelectedOption> currentSelectedOptions){
        // The first selected option is the main option, and every one of its values stays
        // available. Every other product option starts with an empty list, which is then replaced
        // by the values found in combinations matching the earlier selections. An empty selection
        // yields an empty map.
        Map<String, List<String>> optionidToAvailableValues = new HashMap<>();

        if(currentSelectedOptions.size()>0)
        {
            //Get the first selected option
            String mainOptionId = currentSelectedOptions.get(0).option.id;
            for(GBProductOption option : product.options){
                if(!option.id.equalsIgnoreCase(mainOptionId))
                {
                    optionidToAvailableValues.put(option.id,new ArrayList<>());
                }else
                {
                    // A copy of the main option's full value list, so later edits leave the
                    // product's own list untouched.
                    optionidToAvailableValues.put(mainOptionId,new ArrayList<>(product.mapOptions.get(mainOptionId).getValues()));
                }
            }



            //Iterate all the options
            for(GBVariantSelectedOption optionToconsider : currentSelectedOptions){

                if(!optionToconsider.option.getId().equalsIgnoreCase(mainOptionId))
                {
                    List<String> availableValuesList = new ArrayList<String>();

                    //Build the list of selected values of options that are before the selected option
                    //so for option "Color" then the list will be empty,
                    //but for option "Size", then the list will contain the "Color" selected value
                    List<GBVariantSelectedOption>  beforeOptions = new ArrayList<>();
                    // Collects the selections that come before this one, in list order, comparing
                    // ids case-sensitively. For Color=Red, Size=M, Material=Cotton, the Material
                    // pass gets [Color=Red, Size=M].
                    for(GBVariantSelectedOption previousoption:currentSelectedOptions)
                    {
                        if(previousoption.option.getId().equals(optionToconsider.option.id)){ break;}
                        beforeOptions.add(previousoption);
                    }
                    List<GBProductCombinations.GBProductCombination> listCombination = product.combinations.getCombinationsForOptionsSelection(beforeOptions);

                    if(listCombination !=null)
                    {
                        for (GBProductCombinations.GBProductCombination combination:listCombination)
                        {
                            // Adds one value per combination returned, so a value can repeat. With
                            // Red/M/Cotton and Red/M/Wool both matching [Color=Red], Size gets [M,
                            // M].
                            availableValuesList.add(combination.getOptionidToValueMap().get(optionToconsider.option.id));
                        }

                        // When no combinations are returned, the option keeps the empty list set
                        // in the first loop.
                        optionidToAvailableValues.put(optionToconsider.option.getId(),availableValuesList);
                    }
                }


            }
        }




        return optionidToAvailableValues;
    }

    private Map<String, List<String>> getAvailableValuesForEachOptions(GBVariant variant){
        Map<String, List<String>> optionidToAvailableValues = new HashMap<>();

        // A null variant or one without option values gives an empty map, so every row's available
        // values become null.
        if(variant == null || variant.option_values.size() <= 0){
            return optionidToAvailableValues;
        }

        return getAvailableValuesForEachOptionsBySelectedVariants(variant.product, variant.option_values);
    }



          ///////////////////////////////////////////////////////////////////////////////
         //                                                                           //
        //       Setter / getters / subclass                                         //
       //                                                                           //
      ///////////////////////////////////////////////////////////////////////////////


    public void notifyFailedLoadingProductLoading(String failReason){
        mFailedLoadingProduct.postValue(failReason);
    }
    public MutableLiveData<GBVariant> getVariantDetails() {
        return mVariantDetails;
    }

    public MutableLiveData<GBProduct> getProductDetails() {
        return mProductDetails;
    }

    public MutableLiveData<Boolean> getIsLoading() {
        return mIsLoading;
    }

    /**
     * For example, a product id of 42 gives the key "productid:42".
     */
    public static String getRepositoryKey(String productId){
        return "productid:"+productId;
    }

    public MutableLiveData<List<DropdownOptionDisplay>> getDisplayedOptions() {
        return mDisplayedOptions;
    }

    public void setDisplayedOptions(final List<DropdownOptionDisplay> displayedOptions) {
        // Posting to the main looper lets any thread call this, because setValue itself requires
        // the main thread. Until the Runnable runs, getDisplayedOptions().getValue() still shows
        // the old rows.
        Handler ha=new Handler(Looper.getMainLooper());
        ha.post(new Runnable() {

            @Override
            public void run() {
                mDisplayedOptions.setValue(displayedOptions);
            }
        });

    }

    public MutableLiveData<GBMedia> getSelectedMedia() {
        return mSelectedMedia;
    }

    public LiveData<Boolean> getIsAvailable(){
        return mIsAvailable;
    }

    public void setIsAddingToCartValue(boolean isAddingToCart) {
        mIsAddingToCart.postValue(isAddingToCart);
    }

    public MutableLiveData<Boolean> getIsAddingToCart(){
        return mIsAddingToCart;
    }

    public MutableLiveData<String> getFailedLoadingProduct(){
        return mFailedLoadingProduct;
    }

    /**
     * Class for the UI easiness
     */
    public static class DropdownOptionDisplay{
        /**
         * Option id, used to look up available values and compared case-insensitively in
         * updateListOptionsAvailableValues.
         */
        private String id;
        private String title;
        /**
         * Every value of the option, in product order; getSelectedIndex returns positions in this
         * list.
         */
        private List<String> values;
        /**
         * The subset that can be chosen given the selections in earlier rows; it may be null when
         * nothing was computed for this option.
         */
        private List<String> availableValues;
        private String selectedValue;

        public DropdownOptionDisplay(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public List<String> getValues() {
            return values;
        }

        public void setValues(List<String> values) {
            this.values = values;
        }

        public List<String> getAvailableValues() {
            return availableValues;
        }

        public void setAvailableValues(List<String> availableValues) {
            this.availableValues = availableValues;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Upper-cases only the first character, so "size" becomes "Size". When Utils.isStringValid
         * rejects the title, the result is an empty string.
         */
        public String getTitleToUppercase() {
            StringBuilder sb = new StringBuilder();
            if(Utils.isStringValid(title))
            {
                sb.append(title.substring(0,1).toUpperCase());
                if (title.length()>1)
                {
                    sb.append(title.substring(1));
                }
            }
            return sb.toString();
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSelectedValue() {
            return selectedValue;
        }

        public void setSelectedValue(String selectedValue) {
            this.selectedValue = selectedValue;
        }

        /**
         * Returns a position in values, not in availableValues. If the selected value is not
         * available, the first available value is used instead. For values [S, M, L], available
         * [M, L] and selected S, it returns 1. It returns 0 when nothing is available, the
         * selection is invalid, or nothing matches.
         */
        public int getSelectedIndex(){
            String currentSelectedValue = getSelectedValue();

            if(getAvailableValues() == null || getAvailableValues().isEmpty()){
                return 0;
            }

            if(Utils.isStringValid(currentSelectedValue)){
                if(!getAvailableValues().contains(currentSelectedValue)){
                    currentSelectedValue = getAvailableValues().get(0);
                }

                for(int i = 0; i < getValues().size(); i++){
                    if(getValues().get(i).equalsIgnoreCase(currentSelectedValue)){
                        return i;
                    }
                }
            }

            return 0;
        }

        /**
         * Builds a fresh selected option from this row. The title becomes the option name, and the
         * selected value becomes the label.
         */
        public GBVariantSelectedOption exportToGBVariantSelectedOption(){
            GBVariantSelectedOption selectedOption = new GBVariantSelectedOption();
            selectedOption.setLabel(getSelectedValue());
            GBVariantOption variantOption = new GBVariantOption();
            variantOption.setName(getTitle());
            // List.indexOf gives the selected value's position in values, or -1 when it is absent
            // or no value is selected; unlike getSelectedIndex, it is case-sensitive and has no
            // fallback.
            variantOption.setPosition(this.values.indexOf(selectedValue));
            variantOption.setId(this.id);
            selectedOption.setOption(variantOption);
            return  selectedOption;
        }
    }


}
