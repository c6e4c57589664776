/*
 * Drives the product details screen from the repository data keyed by the product, copying its
 * LiveData into fields during initializeViewModel, which must run before the getters and actions.
 * When the user changes a dropdown, changeOptionSelection updates the selected value, recomputes
 * available values, either applies a matching product combination or resets the options after the
 * changed one, stores the list and requests the variant matching the selections. A variant already
 * held by the catalog list is shown at once while fresh details load. Add to cart sends the
 * currently loaded variant. The UI-initialized flag makes option changes before the screen is
 * ready a no-op.
 */
package com.obvizo.v2.core.commerce.data.viewmodels;

import android.app.Application;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.obvizo.v2.core.commerce.data.CommerceRepository;
import com.obvizo.v2.core.commerce.data.database.models.GBBag;
import com.obvizo.v2.core.commerce.data.database.models.GBCommerceBaseInfos;
import com.obvizo.v2.core.commerce.data.database.models.GBMedia;
import com.obvizo.v2.core.commerce.data.database.models.GBProduct;
import com.obvizo.v2.core.commerce.data.database.models.GBProductCombinations;
import com.obvizo.v2.core.commerce.data.database.models.GBVariant;
import com.obvizo.v2.core.commerce.data.repository.CatalogListRepositoryData;
import com.obvizo.v2.core.commerce.data.repository.CatalogProductDetailsRepositoryData;
import com.obvizo.v2.core.commerce.data.repository.CatalogProductDetailsRepositoryData.DropdownOptionDisplay;
import com.obvizo.v2.core.commerce.data.requests.BagAPIManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ViewModel for the ProductDetails View
 */
public class ProductDetailsViewModel extends AndroidViewModel {

    private static final String TAG = ProductDetailsViewModel.class.getSimpleName();

    private CatalogProductDetailsRepositoryData mRepositoryData;
    private LiveData<GBCommerceBaseInfos> mCommerceBaseInfosLiveData;

    private MutableLiveData<GBProduct> productDetailsLiveData;
    private MutableLiveData<GBVariant> variantDetailsLiveData;
    private MutableLiveData<Boolean> isLoadingLiveData;
    private MutableLiveData<Boolean> mIsAddingToCart;

    private MutableLiveData<String> mFailedLoadingProduct;

    private MutableLiveData<List<DropdownOptionDisplay>> mDisplayedOptions;
    private MutableLiveData<GBMedia> mSelectedMedia;
    private LiveData<Boolean> mIsAvailable;

    private String productId;
    private String variantId;

    private MutableLiveData<Boolean> mIsUIInitializedLive = new MutableLiveData<>();

    public ProductDetailsViewModel(Application application) {
        super(application);
        this.mIsUIInitializedLive.setValue(false);
        this.mIsAddingToCart = new MutableLiveData<>();
        // initializeViewModel replaces this object with the repository's instance, so observers of
        // getIsAddingToCart should attach after initialization.
        this.mIsAddingToCart.postValue(false);

        mCommerceBaseInfosLiveData = CommerceRepository.getInstance().getCommerceInfos();
    }

    /**
     * Initialize the view model
     *
     * @param productId product id
     * @param variantId variant id
     */
    public void initializeViewModel(String productId, String variantId) {
        this.productId = productId;
        this.variantId = variantId;

        // The repository data is found by a key derived from the product id, so every screen on
        // the same product shares its LiveData.
        mRepositoryData = CommerceRepository.getInstance().getProductDetailsRepositoryData(CatalogProductDetailsRepositoryData.getRepositoryKey(productId), false);
        mRepositoryData.initialize();

        CatalogListRepositoryData catalogListRepositoryData = CommerceRepository.getInstance().getCatalogListRepositoryData(this.productId, false);
        variantDetailsLiveData = mRepositoryData.getVariantDetails();
        productDetailsLiveData = mRepositoryData.getProductDetails();
        isLoadingLiveData = mRepositoryData.getIsLoading();

        mDisplayedOptions = mRepositoryData.getDisplayedOptions();
        mSelectedMedia = mRepositoryData.getSelectedMedia();
        mIsAvailable = mRepositoryData.getIsAvailable();

        mIsAddingToCart = mRepositoryData.getIsAddingToCart();
        mFailedLoadingProduct = mRepositoryData.getFailedLoadingProduct();

        // If the catalog list already holds the requested variant, it is selected at once so the
        // screen has content while loadVariantDetails fetches full details.
        GBVariant requestDetailsVariant = catalogListRepositoryData.getVariantDetailsById(variantId);
        if(requestDetailsVariant != null){
            mRepositoryData.selectVariant(requestDetailsVariant);
        }

        CommerceRepository.getInstance().loadVariantDetails(this.productId, variantId);
    }

    /**
     * Launch add to cart request
     */
    public void addToCartVariant() {
        // The busy flag is raised first and dropped again only when no variant is loaded; the
        // request always uses quantity 1 with an ADD action.
        mIsAddingToCart.postValue(true);

        if (variantDetailsLiveData != null && variantDetailsLiveData.getValue() != null) {
            CommerceRepository.getInstance().addToCartRequest(variantDetailsLiveData.getValue(), 1, BagAPIManager.BagActionType.ADD);
        } else {
            mIsAddingToCart.postValue(false);
        }
    }

    /**
     * Launch variant details request with current options dropdowns values
     */
    public void updateVariantDetailsByOptionSelection() {
        CommerceRepository.getInstance().loadVariantDetailsByOptionSelection(this.productId, mRepositoryData.getDisplayedOptions().getValue());
    }

    /**
     * Update options combinations on the dropdowns
     * @param optionId changed option id
     * @param optionValue changed option value
     */
    public void changeOptionSelection(String optionId, String optionValue){
        // Option events arriving before setIsUIInitialized(true) are ignored, so the initial
        // population of the dropdowns does not trigger requests.
        if(!isUIInitialized()){
            return;
        }

        List<DropdownOptionDisplay> currentOptionsDisplayed = mRepositoryData.getDisplayedOptions().getValue();

        boolean hasButtonOptionChanged = false;

        if (currentOptionsDisplayed != null && !currentOptionsDisplayed.isEmpty()){
            for (DropdownOptionDisplay o : currentOptionsDisplayed) {
                // Ids and values are compared case-insensitively; picking the value already
                // selected leaves the flag false, so nothing is recomputed or requested.
                if(o.getId().equalsIgnoreCase(optionId)){
                    if(!optionValue.equalsIgnoreCase(o.getSelectedValue())){
                        o.setSelectedValue(optionValue);
                        hasButtonOptionChanged = true;
                    }
                }
            }
        }

        if(hasButtonOptionChanged){

            // Available values are recomputed from the new selection before looking for a
            // combination.
            currentOptionsDisplayed = mRepositoryData.updateListOptionsAvailableValues(currentOptionsDisplayed, optionId);

            GBProductCombinations.GBProductCombination combination = getCombinationFromOptionSelected(currentOptionsDisplayed, optionId);

            if(combination != null){
                currentOptionsDisplayed = selectOptionsFromProductCombination(currentOptionsDisplayed, combination);
            }else if(!isCurrentCombinationValid()){
                boolean isChild = false;
                for(DropdownOptionDisplay o : currentOptionsDisplayed){
                    if(isChild){
                        if( !o.getAvailableValues().isEmpty() ){
                            o.setSelectedValue(o.getAvailableValues().get(0));
                        }
                    }else{
                        if(o.getId().equalsIgnoreCase(optionId)){
                            isChild = true;
                        }
                    }
                }
            }

            // Recomputed again because the combination or the reset may have changed selected
            // values.
            List<DropdownOptionDisplay> updatedList = mRepositoryData.updateListOptionsAvailableValues(currentOptionsDisplayed, optionId);

            mRepositoryData.setDisplayedOptions(updatedList);
            updateVariantDetailsByOptionSelection();
        }
    }

    /**
     * Select current combination options values
     * @param listOptions dropdown options
     * @param combination product combination to apply
     * @return updated list of dropdown options values
     */
    private List<DropdownOptionDisplay> selectOptionsFromProductCombination(List<DropdownOptionDisplay> listOptions, GBProductCombinations.GBProductCombination combination){
        for ( DropdownOptionDisplay optionDisplay : listOptions) {
            // Lookup is by exact option id; an option missing from the combination's map ends up
            // with a null selected value.
            optionDisplay.setSelectedValue( combination.getOptionidToValueMap().get(optionDisplay.getId()) );
        }
        return listOptions;
    }

    /**
     * Get product combination filtered by the current options values
     * @param listOptions all dropdown options values
     * @param optionId current option id
     * @return combination found
     */
    private GBProductCombinations.GBProductCombination getCombinationFromOptionSelected(List<DropdownOptionDisplay> listOptions, String optionId){
        GBProductCombinations combinations = getProductCombinations();

        // The map holds the options from the first up to and including the changed one; with
        // Color, Size, Material and Size changed, it holds Color and Size.
        Map<String, String> selectedOptions = new HashMap<>();

        for ( DropdownOptionDisplay optionDisplay : listOptions) {
            selectedOptions.put(optionDisplay.getId(), optionDisplay.getSelectedValue());
            if(optionDisplay.getId().equalsIgnoreCase(optionId)){
                break;
            }
        }

        GBProductCombinations.GBProductCombination combination = combinations.getFirstCombinationMatchOptionSelection(selectedOptions);

        // Fallback keeps only the first option and the changed one; with Material changed, the
        // lookup uses Color and Material and ignores Size.
        if(combination == null){
            selectedOptions.clear();
            selectedOptions.put(listOptions.get(0).getId(), listOptions.get(0).getSelectedValue());

            for ( DropdownOptionDisplay optionDisplay : listOptions) {
                if(optionDisplay.getId().equalsIgnoreCase(optionId)){
                    selectedOptions.put(optionDisplay.getId(), optionDisplay.getSelectedValue());

                    break;
                }
            }

            combination = combinations.getFirstCombinationMatchOptionSelection(selectedOptions);
        }

        return combination;
    }

    /**
     * Validate all options selection to be sure that they match an existing product combination
     * @return <code>true</code> if it's ok, <code>false</code> otherwise
     */
    public boolean isCurrentCombinationValid(){
        GBProduct product = this.getProductDetailsLiveData().getValue();
        List<DropdownOptionDisplay> optionsDisplayed = mRepositoryData.getDisplayedOptions().getValue();

        // Nothing to validate counts as valid: no loaded product, no combinations or no displayed
        // options all return true.
        if(product == null || product.combinations.getListCombinations().isEmpty() || optionsDisplayed == null || optionsDisplayed.isEmpty()){
            return true;
        }

        // A combination matches when each displayed option's selected value equals the
        // combination's value for that id, ignoring case; the first full match returns true.
        for(GBProductCombinations.GBProductCombination combination : product.combinations.getListCombinations()){

            boolean isValidCombination = true;

            for (DropdownOptionDisplay optionDisplay : optionsDisplayed){
                String combinationOptionValue = combination.getOptionidToValueMap().get(optionDisplay.getId());

                if (!combinationOptionValue.equalsIgnoreCase(optionDisplay.getSelectedValue())) {
                    isValidCombination = false;
                    break;
                }
            }

            if(isValidCombination){
                return true;
            }

        }

        return false;
    }

    /**
     * Retrieve an option dropdown from its id
     * @param optionId option id
     * @return the matching option, or null if none
     */
    public DropdownOptionDisplay getDropdownOptionValue(String optionId){

        // Reads the list set during initializeViewModel, so it returns null before that list has a
        // value or when no id matches ignoring case.
        List<DropdownOptionDisplay> displayedOptions = this.getDisplayedOptions().getValue();

        if(displayedOptions != null && !displayedOptions.isEmpty()){
            for(DropdownOptionDisplay option : displayedOptions){
                if(option.getId().equalsIgnoreCase(optionId)){
                    return option;
                }
            }
        }

        return null;
    }

    /**
     * mDisplayedOptions getter
     * @return mDisplayedOptions
     */
    public LiveData<List<DropdownOptionDisplay>> getDisplayedOptions(){
        return mDisplayedOptions;
    }

    /**
     * variantDetailsLiveData getter
     * @return variantDetailsLiveData
     */
    public MutableLiveData<GBVariant> getVariantDetailsLiveData() {
        return variantDetailsLiveData;
    }

    /**
     * isLoadingLiveData getter
     * @return isLoadingLiveData
     */
    public MutableLiveData<Boolean> getIsLoadingLiveData() {
        return isLoadingLiveData;
    }

    /**
     * mCommerceBaseInfosLiveData getter
     * @return mCommerceBaseInfosLiveData
     */
    public LiveData<GBCommerceBaseInfos> getCommerceBaseInfosLiveData() {
        return mCommerceBaseInfosLiveData;
    }

    /**
     * Retrieve the commerce product
     */
    public LiveData<GBProduct> getProductDetailsLiveData() {
        return productDetailsLiveData;
    }

    /**
     * mSelectedMedia getter
     * @return mSelectedMedia
     */
    public MutableLiveData<GBMedia> getSelectedMedia() {
        return mSelectedMedia;
    }

    /**
     * mIsAvailable getter
     * @return mIsAvailable
     */
    public LiveData<Boolean> getIsAvailable() {
        return mIsAvailable;
    }

    /**
     * mIsAddingToCart getter
     * @return mIsAddingToCart
     */
    public LiveData<Boolean> getIsAddingToCart() {
        return mIsAddingToCart;
    }

    /**
     * Retrieve all product variants combinations options
     */
    public GBProductCombinations getProductCombinations(){
        GBProduct product = getProductDetailsLiveData().getValue();
        // Null until the product details have loaded.
        return product != null ? product.combinations : null;
    }

    /**
     * Retrieve the current variant id
     */
    public String getVariantId(){
        // The loaded variant's id wins; before it arrives, the id passed to initializeViewModel is
        // returned.
        return (variantDetailsLiveData.getValue() != null) ? variantDetailsLiveData.getValue().id : variantId;
    }

    public boolean hasMoreStock(){
        // Stock is checked only when both a bag and a loaded variant exist; otherwise the method
        // returns true.
        GBBag cart = CommerceRepository.getInstance().getBagRepository().getGbBagLive().getValue();

        if(cart != null && getVariantDetailsLiveData().getValue() != null){
            GBVariant variant = getVariantDetailsLiveData().getValue();

            return variant.hasStock();
        }

        return true;
    }

    /**
     * mIsUIInitializedLive getter
     */
    public boolean isUIInitialized() {
        // The constructor stores false, so this stays false until the screen calls
        // setIsUIInitialized.
        return mIsUIInitializedLive.getValue();
    }

    /**
     * Allow to set if the UI is initialized or not
     * @param isUIInitialized whether the UI is initialized
     */
    public void setIsUIInitialized(boolean isUIInitialized) {
        this.mIsUIInitializedLive.setValue(isUIInitialized);
    }

    /**
     * mFailedLoadingProduct getter
     */
    public MutableLiveData<String> getFailedLoadingProduct(){
        return mFailedLoadingProduct;
    }

}
