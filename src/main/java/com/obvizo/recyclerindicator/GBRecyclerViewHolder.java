package com.obvizo.recyclerindicator;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The holder of a cell made by an indicator.
 */
public class GBRecyclerViewHolder<V extends View> extends RecyclerView.ViewHolder {

    private final V mView;

    public GBRecyclerViewHolder(V view) {
        super(view);
        mView = view;
    }

    public V getView() {
        return mView;
    }
}
