/*
 * Keeps the inherited dots in step with a RecyclerView. The dot count is read from the adapter
 * when the list is attached and again on each change it reports. Once a scroll settles, the
 * adapter position of the child spanning the list's horizontal centre goes to onPageShown.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Dots that follow a paging list: one dot per cell, the shown cell's dot marked.
 */
public class RecyclerPagerIndicatorDots extends PagerBaseIndicatorDots {

    public RecyclerPagerIndicatorDots(Context context) {
        super(context);
    }

    public RecyclerPagerIndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerPagerIndicatorDots(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRecyclerView(final RecyclerView recyclerView, IndicatorDotDesignType designType, int onColor, int offColor) {
        setColors(onColor, offColor);
        final RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // With no adapter set yet, no count is set and no observer registered; the scroll listener
        // is still added.
        if (adapter != null) {
            setDotsCount(adapter.getItemCount());
            // Only the callbacks that can change the item count are overridden, and each reads the
            // whole count again rather than adding or subtracting itemCount.
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    setDotsCount(adapter.getItemCount());
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    setDotsCount(adapter.getItemCount());
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    setDotsCount(adapter.getItemCount());
                }
            });
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView list, int newState) {
                // Waiting for idle gives one update per settled scroll, not one per frame of a
                // fling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int position = getCenteredPosition(list);
                    // NO_POSITION comes back when no child spans the centre, e.g. in a gap between
                    // cells; the dots then stay as they were.
                    if (position != RecyclerView.NO_POSITION) {
                        onPageShown(position);
                    }
                }
            }
        });
    }

    /**
     * Uses only the horizontal centre, so it suits horizontal lists; e.g. a 1080 px wide list has
     * its centre at 540.
     */
    private static int getCenteredPosition(RecyclerView list) {
        int center = list.getWidth() / 2;
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // Both bounds are inclusive, so a child whose edge lies exactly on the centre counts,
            // and the first such child in child order wins.
            if (child.getLeft() <= center && child.getRight() >= center) {
                return list.getChildAdapterPosition(child);
            }
        }
        return RecyclerView.NO_POSITION;
    }
}
