package com.obvizo.v2.core.commerce.data.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.obvizo.v2.core.commerce.data.database.models.GBOrder;

import java.util.ArrayList;
import java.util.List;

public class OrderListRepositoryData extends AbsBaseRepositoryData<List<GBOrder>> {
    /**
     * Current page on which we are for loading orders
     */
    private int currentPage;

    /**
     * Are there is more GBOrders to load
     */
    private boolean hasMorePages;

    /**
     * Live status to notify that we are loading
     */
    private MutableLiveData<Boolean> isLoading;

    private MutableLiveData<List<GBOrder>> ordersList;

    /**
     * Instantiates a new Gb order repository data.
     *
     * @param repositoryName the repository name
     */
    public OrderListRepositoryData(String repositoryName) {
        super(repositoryName);

        // Initialize current page
        resetRespositoryImpl();

        // We expect to have more GBOrders until the API tells us no more
        hasMorePages = true;

        isLoading = new MutableLiveData<>();
        isLoading.setValue(false);

        ordersList = new MutableLiveData<>();

        data.observeForever(new Observer<List<List<GBOrder>>>() {
            @Override
            public void onChanged(List<List<GBOrder>> lists) {
                List<GBOrder> allOrders = new ArrayList<>();

                for (List<GBOrder> listData : getListData()) {
                    if (listData != null)
                        allOrders.addAll(listData);
                }

                ordersList.postValue(allOrders);
            }
        });
    }

    /**
     * Add all GBOrders received from the API
     * @param orders The GBOrders fetched from the API
     * @param currentPage The current or new page in which we must set the GBOrders
     * @param addHeader Whether the repository must be reset before adding the GBOrders
     */
    public void addLoadedOrders(List<GBOrder> orders, int currentPage, boolean addHeader) {
        // Reset the repository to avoid duplicates
        if (addHeader)
            resetRepository();

        setCurrentPage(currentPage);

        setDataOnIndex(currentPage, orders);
    }

    /**
     * Set the current page whenever we add more GBOrders
     * @param currentPage The current page of the GBOrders list
     */
    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    /*
     *
     * Getters/Setters
     *
     */

    public boolean hasMorePages() {
        return hasMorePages;
    }

    public void setHasMorePages(boolean hasMorePages) {
        this.hasMorePages = hasMorePages;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public LiveData<List<GBOrder>> getOrders() {
        return ordersList;
    }

    @Override
    protected void resetRespositoryImpl() {
        currentPage = 0;
    }

    public void setIsLoading(boolean isLoading) {
        this.isLoading.postValue(isLoading);
    }

    public LiveData<Boolean> getIsLoading() {
        return isLoading;
    }
}
