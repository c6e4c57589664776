/*
 * Holds a single cell height as LiveData that starts at zero and only grows, so observers see the
 * tallest height reported so far.
 */
package com.obvizo.v2.core.widgets.commerce.catalog.data;

import android.app.Application;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * View model used to get max cell height
 */
public class WidgetCatalogCellViewModel extends AndroidViewModel {
    private static final String TAG = "WidgetCatalogCellViewModel";

    // LiveData fields
    private MutableLiveData<Integer> mCellHeightLiveData = new MutableLiveData<>();

    public WidgetCatalogCellViewModel(Application application) {
        super(application);
        // Init value to zero
        mCellHeightLiveData.setValue(0);
    }

    /**
     * Values not above the stored one are ignored. For example, with 120 stored, 90 is dropped,
     * while 150 replaces it and notifies observers. As with any LiveData setValue call, this must
     * run on the main thread.
     */
    public void setCellHeight(int cellHeight)
    {
        if (mCellHeightLiveData != null &&
                mCellHeightLiveData.getValue() != null &&
                mCellHeightLiveData.getValue() < cellHeight)
            mCellHeightLiveData.setValue(cellHeight);
    }

    public LiveData<Integer> getCellHeightLiveData()
    {
        return mCellHeightLiveData;
    }

    public int getCellHeight()
    {
        // Falls back to 0 when no value is set.
        if (mCellHeightLiveData != null && mCellHeightLiveData.getValue() != null)
            return mCellHeightLiveData.getValue();
        else
            return 0;
    }
}
