package com.obvizo.recyclerindicator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * One row of a list: it wraps its data, makes its cell, styles a new cell once and binds it at each display.
 *
 * @param <V> the cell
 * @param <T> the data
 * @param <U> the style of the cells, built once per list
 */
public abstract class GBRecyclerViewIndicator<V extends View, T, U extends BaseUIParameters> {

    private final T mObjectData;
    private float mViewWidth = 1f;

    public GBRecyclerViewIndicator(T objectData) {
        mObjectData = objectData;
    }

    public T getObjectData() {
        return mObjectData;
    }

    public abstract V getViewCell(Context context, ViewGroup parent);

    public abstract void initCell(GBRecyclerViewHolder<V> holder, U uiParameters);

    /**
     * Binds the cell to the data.
     *
     * @param column the cell's column in its grid row, 0 in a linear list
     */
    public abstract void refreshCell(GBRecyclerViewHolder<V> holder, GBBaseRecyclerAdapter adapter, U uiParameters, int position, int column);

    public abstract U getUIParameters(String sectionId);

    /**
     * Whether the cell may be reused for another indicator of the same class; if not, the indicator gets a view type of its own.
     */
    public boolean isViewAllowedReuse() {
        return true;
    }

    /**
     * The share of a grid row that the cell takes: 1 is the whole row, 0.5 half of it.
     */
    public void setViewWidth(float viewWidth) {
        mViewWidth = viewWidth;
    }

    public float getViewWidth() {
        return mViewWidth;
    }
}
