package com.obvizo.v2.core.commerce.data.repository;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

/**
 * An MVVM repository that is used to store data (for example List<GBProduct>).
 * The variations will be made within the subclasses
 * of this class and exposed as LiveData.
 */
public abstract class AbsBaseRepositoryData<T> {

    private static final String TAG = AbsBaseRepositoryData.class.getSimpleName();
    private String key;
    protected MutableLiveData<List<T>> data;

    public AbsBaseRepositoryData(String key){
        this.key = key;
        data = new MutableLiveData<List<T>>(new ArrayList<T>());
    }

    public List<T> getListData(){
        return data.getValue();
    }

    protected void setDataOnIndex(int index, T value) {
        List<T> currentValue = data.getValue();

        if(currentValue == null){
            return;
        }

        if(currentValue.size() > index){
            currentValue.set(index, value);
        } else {
            currentValue.add(value);
        }
        updateLivedataWithNewData(currentValue);
    }


    /**
     * Clears the data of the repository (and can be overriden if needed)
     */
    public AbsBaseRepositoryData<T> resetRepository(){
        List<T> currentData = data.getValue();

        if(currentData != null){
            currentData.clear();
            updateLivedataWithNewData(currentData);
        }

        resetRespositoryImpl();
        return this;
    }

    private void updateLivedataWithNewData(List<T> value){
        // postValue instead of setValue, so the LiveData can also be
        // updated from background threads
        data.postValue(value);
    }

    protected abstract void resetRespositoryImpl();
}
