/*
 * Keeps the product list state for one catalog section and exposes the repository's LiveData for
 * variants, filters, available option values and shared commerce infos. initialize must run before
 * any getter or load method that reads the repository data. The first call fixes the section id
 * and either reuses existing list data or fetches the section's repository data and loads page
 * one. Every page request, whether a reload, a filter reset or the next page, goes to
 * CommerceRepository.loadProducts with the section id and the current filters.
 */
package com.obvizo.v2.core.commerce.data.viewmodels;

import android.app.Application;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.obvizo.v2.core.commerce.data.CommerceRepository;
import com.obvizo.v2.core.commerce.data.database.models.GBCommerceBaseInfos;
import com.obvizo.v2.core.commerce.data.database.models.GBVariant;
import com.obvizo.v2.core.commerce.data.repository.CatalogListRepositoryData;
import com.obvizo.v2.core.commerce.data.requests.data.CommerceFilters;

import java.util.List;
import java.util.Map;

/**
 * View Model for the Catalog list View
 */
public class CatalogViewModel extends AndroidViewModel {

    private String sectionId;
    private CatalogListRepositoryData mCatalogListRepositoryData;
    private MutableLiveData<CommerceFilters> mCatalogFilters;

    private LiveData<GBCommerceBaseInfos> mCommerceBaseInfosLiveData;

    /**
     * Only the first initialize call does any work, so the section id from that call stays for the
     * ViewModel's life.
     */
    private boolean isInitialized = false;

    private LiveData<Map<String, List<String>>> mMapAvailableOptionValues;

    private MutableLiveData<Boolean> mIsFiltersDisabled = new MutableLiveData<>();

    public CatalogViewModel(Application application) {
        super(application);
        // Filters start disabled, so initialize skips loading option values; nothing in this class
        // sets it to false, but callers can, through the mutable getter.
        mIsFiltersDisabled.setValue(true);

        mCommerceBaseInfosLiveData = CommerceRepository.getInstance().getCommerceInfos();
    }

    public void initialize(String sectionId) {

        if (!isInitialized) {

            this.isInitialized = true;

            this.sectionId = sectionId;

            mCatalogListRepositoryData = CommerceRepository.getInstance().getCatalogListRepositoryData(this.sectionId, false);

            // Without existing list data, the section's repository data is taken instead and page
            // one is requested; mCatalogFilters is still null here, so reloadList sends null
            // filters.
            if (mCatalogListRepositoryData == null) {
                mCatalogListRepositoryData = (CatalogListRepositoryData) CommerceRepository.getInstance().getRepositoryData(this.sectionId);
                reloadList(false);
            }

            mCatalogFilters = mCatalogListRepositoryData.getCatalogFilters();

            // The filters LiveData belongs to the repository data, so a value set earlier for this
            // section is kept and only an empty one is seeded.
            if (mCatalogFilters.getValue() == null) {
                // Create the catalog list filter
                mCatalogFilters.setValue(new CommerceFilters(this.sectionId));
            }

            mMapAvailableOptionValues = mCatalogListRepositoryData.getMapAvailableOptionValues();

            if (!mIsFiltersDisabled.getValue()) {
                CommerceRepository.getInstance().loadOptionValues(this.sectionId);
            }
        }

    }

    public CatalogListRepositoryData getCatalogListRepository() {
        return mCatalogListRepositoryData;
    }

    public MutableLiveData<Boolean> getmIsFiltersDisabled() {
        return mIsFiltersDisabled;
    }

    public LiveData<List<GBVariant>> getVariantsList() {
        return mCatalogListRepositoryData.getVariants();
    }

    public MutableLiveData<CommerceFilters> getCatalogFilters() {
        return mCatalogFilters;
    }

    public LiveData<GBCommerceBaseInfos> getCommerceBaseInfos() {
        return mCommerceBaseInfosLiveData;
    }

    public boolean hasMorePages() {
        return mCatalogListRepositoryData.hasMorePages();
    }

    public void cleanFilters() {
        CommerceFilters filter = new CommerceFilters(this.sectionId);
        // postValue applies asynchronously, so the new filter object is passed to loadProducts
        // directly rather than read back from mCatalogFilters.
        mCatalogFilters.postValue(filter);

        CommerceRepository.getInstance().loadProducts(this.sectionId, 1, filter, true, true);
    }

    public void reloadList(boolean cleanList) {
        // A reload always starts from page one, whatever page the list had reached.
        int nextPage = 1;

        // Filters are not set yet when the list is reloaded during initialization
        CommerceFilters filters = mCatalogFilters != null ? mCatalogFilters.getValue() : null;
        CommerceRepository.getInstance().loadProducts(this.sectionId, nextPage, filters, true, cleanList);
    }

    public void loadMore() {
        if (mCatalogListRepositoryData.hasMorePages()) {
            // For example, with current page 2 this requests page 3, reusing the current filters;
            // nothing is requested once hasMorePages is false.
            int nextPage = mCatalogListRepositoryData.getCurrentPage() + 1;
            CommerceRepository.getInstance().loadProducts(this.sectionId, nextPage, mCatalogFilters.getValue(), false, false);
        }
    }

}
