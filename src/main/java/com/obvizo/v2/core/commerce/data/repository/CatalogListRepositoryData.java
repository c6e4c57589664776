/*
 * Keeps a paged catalog of variants: each loaded page is stored through setDataOnIndex using its
 * page number, and an observer registered in the constructor flattens every stored page into one
 * list exposed by getVariants. Callers add pages with addLoadedVariants, which can first clear
 * earlier pages, and track loading state, total count, filters and available option values through
 * separate LiveData holders.
 */
package com.obvizo.v2.core.commerce.data.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.obvizo.v2.core.commerce.data.database.models.GBVariant;
import com.obvizo.v2.core.commerce.data.requests.data.CommerceFilters;
import com.obvizo.v2.core.common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Repository for the catalog list, storing the loaded variants page by page.
 */
public class CatalogListRepositoryData extends AbsBaseRepositoryData<List<GBVariant>> {

    private boolean hasMorePages;
    private MutableLiveData<List<GBVariant>> variantsList;
    private MutableLiveData<Integer> totalVariants;
    private MutableLiveData<CommerceFilters> catalogFilters;
    private int currentPage;
    private MutableLiveData<Boolean> isLoading;
    private MutableLiveData<Map<String, List<String>>> mapAvailableOptionValues;

    public CatalogListRepositoryData(String key) {
        super(key);
        // This runs before the fields below are created, and here it only zeroes currentPage.
        resetRespositoryImpl();
        hasMorePages = true;
        isLoading = new MutableLiveData<>();
        // LiveData.setValue must be called on the main thread, so the constructor must run there.
        isLoading.setValue(false);
        variantsList = new MutableLiveData<>();
        totalVariants = new MutableLiveData<>();
        catalogFilters = new MutableLiveData<>();
        mapAvailableOptionValues = new MutableLiveData<>();
        // postValue delivers the empty map later on the main thread, so right after construction
        // this holder may still read as null.
        mapAvailableOptionValues.postValue(new HashMap<>());
        totalVariants.setValue(0);

        /*
        Register ourselves, and add the variants found in the list data to the
        variantsList.
         */
        data.observeForever(new Observer<List<List<GBVariant>>>() {
            @Override
            public void onChanged(List<List<GBVariant>> productsList) {
                List<GBVariant> mergedVariantList = new ArrayList<>();


                // Reads getListData rather than the callback argument; null page entries are
                // skipped, so a missing page adds nothing to the merged list.
                for (List<GBVariant> variants : getListData()) {
                    if(variants!=null) mergedVariantList.addAll(variants);
                }

                // Because this posts, getVariants().getValue() can still return the previous
                // merged list immediately after a page is added.
                variantsList.postValue(mergedVariantList);
            }
        });
    }

    /**
     * Scans the merged list with a case-insensitive id match and returns null for an invalid id,
     * an unset list, or no match.
     */
    public GBVariant getVariantDetailsById(String variantId){
        if(Utils.isStringValid(variantId)){
            List<GBVariant> variants = getVariants().getValue();
            if(variants != null){
                for(GBVariant variant : variants){
                    if(variant.getId().equalsIgnoreCase(variantId)){
                        return variant;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Sets the total amount of variants found after loading products
     * @param totalVariants - total amount of variants found after service call
     */
    public void setTotalVariants(int totalVariants) {
        this.totalVariants.postValue(totalVariants);
    }

    /**
     * With shouldResetList true, earlier pages are cleared first, so adding page 0 leaves only
     * that page instead of appending to old results.
     */
    public void addLoadedVariants(List<GBVariant> variants, int page, boolean shouldResetList){
        if(shouldResetList){
            resetRepository();
        }

        setCurrentPage(page);
        setDataOnIndex(page, variants);
    }

    public void setCurrentPage(int currentPage){
        this.currentPage = currentPage;
    }

    public boolean hasMorePages() {
        return hasMorePages;
    }

    public void setHasMorePages(boolean hasMorePages) {
        this.hasMorePages = hasMorePages;
    }

    public int getCurrentPage(){
        return currentPage;
    }
    public LiveData<List<GBVariant>> getVariants() {
        return variantsList;
    }

    @Override
    protected void resetRespositoryImpl() {
        currentPage = 0;
    }

    public void setIsLoading(boolean isLoading){
        this.isLoading.postValue(isLoading);
    }

    public LiveData<Boolean> getIsLoading(){
        return isLoading;
    }

    public MutableLiveData<CommerceFilters> getCatalogFilters() {
        return catalogFilters;
    }

    public MutableLiveData<Map<String, List<String>>> getMapAvailableOptionValues() {
        return mapAvailableOptionValues;
    }

    /**
     * Replaces the whole map rather than merging into the current one.
     */
    public void postOptionValues(Map<String,List<String>> values) {
        mapAvailableOptionValues.postValue(values);
    }
}
