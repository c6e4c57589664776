/*
 * Hooks a list to a GBBaseRecyclerAdapter: setting such an adapter first installs the layout
 * manager that adapter builds, linear or grid, so the list needs no separate layout setup. A pager
 * snap helper can be attached or removed on demand, so that a fling settles on a single cell.
 */
package com.obvizo.recyclerindicator;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list that takes its layout from its {@link GBBaseRecyclerAdapter}; it can page horizontally, one cell at a time.
 */
public class GBRecyclerView extends RecyclerView {

    public enum SwipeHorizontalEffect {
        NONE, PAGER_EFFECT
    }

    private PagerSnapHelper mPagerSnapHelper;

    public GBRecyclerView(Context context) {
        super(context);
    }

    public GBRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setGBAdapter(GBBaseRecyclerAdapter adapter) {
        setAdapter(adapter);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Other adapters keep whatever layout manager the list already has. The manager is set
        // before the adapter, so a grid's span lookup, which reads the adapter's indicators, is in
        // place before the items are laid out.
        if (adapter instanceof GBBaseRecyclerAdapter) {
            setLayoutManager(((GBBaseRecyclerAdapter) adapter).createLayoutManager(getContext()));
        }
        super.setAdapter(adapter);
    }

    public void setSwipeHorizontalEffect(SwipeHorizontalEffect effect) {
        if (effect == SwipeHorizontalEffect.PAGER_EFFECT) {
            // The helper is kept so that a second PAGER_EFFECT call doesn't attach another one;
            // NONE detaches it and drops it.
            if (mPagerSnapHelper == null) {
                mPagerSnapHelper = new PagerSnapHelper();
                mPagerSnapHelper.attachToRecyclerView(this);
            }
        } else if (mPagerSnapHelper != null) {
            mPagerSnapHelper.attachToRecyclerView(null);
            mPagerSnapHelper = null;
        }
    }
}
