/*
 * Backs the orders list screen for one section, paging orders through the CommerceRepository
 * singleton. initialize must run first: it binds the section's OrderListRepositoryData once, and
 * the getters and paging use that object. Loads always go through loadOrders, with page 1 for a
 * reload and the next page for loadMore.
 */
package com.obvizo.v2.core.commerce.data.viewmodels;

import android.app.Application;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.obvizo.v2.core.commerce.data.CommerceRepository;
import com.obvizo.v2.core.commerce.data.database.models.GBCommerceBaseInfos;
import com.obvizo.v2.core.commerce.data.database.models.GBOrder;
import com.obvizo.v2.core.commerce.data.repository.OrderListRepositoryData;

import java.util.List;

/**
 * View Model for the Orders list View
 */
public class OrderViewModel extends AndroidViewModel {

    private String sectionId;
    private OrderListRepositoryData mOrderListRepositoryData;

    /**
     * Guards the one-time binding; later initialize calls keep the first section id.
     */
    private boolean isInitialized = false;

    public OrderViewModel(Application application) {
        super(application);
    }

    public void initialize(String sectionId, int orderType) {
        if (!isInitialized) {
            this.isInitialized = true;
            this.sectionId = sectionId;
            mOrderListRepositoryData = CommerceRepository.getInstance().getOrderRepositoryData(this.sectionId, false);

            // No order repository for the section yet, so it falls back to the generic repository
            // data and requests page 1.
            if (mOrderListRepositoryData == null) {
                mOrderListRepositoryData = (OrderListRepositoryData) CommerceRepository.getInstance().getRepositoryData(this.sectionId);
                reloadList(orderType);
            }
        }

        // Outside the guard, so every call requests page 1 again; a first call that hit the
        // fallback requests it twice.
        CommerceRepository.getInstance().loadOrders(this.sectionId, 1, orderType, true);
    }

    /**
     * Needs initialize first; before that the repository field is null.
     */
    public LiveData<List<GBOrder>> getOrdersList() {
        return mOrderListRepositoryData.getOrders();
    }

    public boolean hasMorePages() {
        return mOrderListRepositoryData.hasMorePages();
    }

    public OrderListRepositoryData getCatalogListRepository() {
        return mOrderListRepositoryData;
    }

    public LiveData<GBCommerceBaseInfos> getCommerceBaseInfos() {
        return CommerceRepository.getInstance().getCommerceInfos();
    }

    public void reloadList(int orderType) {
        CommerceRepository.getInstance().loadOrders(this.sectionId, 1, orderType, true);
    }

    public void loadMore(int orderType) {
        if (mOrderListRepositoryData.hasMorePages()) {
            // Page numbers are 1-based here: with current page 2 this requests page 3, passing
            // false where reloads pass true.
            int nextPage = mOrderListRepositoryData.getCurrentPage() + 1;
            CommerceRepository.getInstance().loadOrders(this.sectionId, nextPage, orderType, false);
        }
    }

}
