package com.obvizo.recyclerindicator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A list of indicators: each indicator makes, styles and binds its cell. Indicators of one class share a view type,
 * unless they refuse reuse; in a grid, each indicator takes the share of the row given by its view width.
 *
 * @param <T> the data that subclasses turn into indicators in {@link #addListData(List, boolean)}
 */
public abstract class GBBaseRecyclerAdapter<T> extends RecyclerView.Adapter<GBRecyclerViewHolder> {

    public enum GBRecyclerLayoutManagerType {
        LINEAR_LAYOUT, GRID_LAYOUT
    }

    public interface OnClickRecyclerAdapterViewListener {
        void onItemClick(View view, GBRecyclerViewIndicator indicator, int position);
    }

    protected String mSectionId;

    private final GBBaseAdapterConfigs mConfigs;
    private final List<GBRecyclerViewIndicator> mIndicators = new ArrayList<>();
    // view type of each indicator class, or of each indicator that refuses reuse
    private final Map<Object, Integer> mViewTypes = new HashMap<>();
    // an indicator that makes the cells of each view type
    private final Map<Integer, GBRecyclerViewIndicator> mViewTypeMakers = new HashMap<>();
    private final Map<Class<?>, BaseUIParameters> mUIParameters = new HashMap<>();
    private int mNextViewType = 0;
    private OnClickRecyclerAdapterViewListener mOnClickListener;

    public GBBaseRecyclerAdapter(Context context, String sectionId) {
        this(context, new GBBaseAdapterConfigs.Builder().build(), sectionId);
    }

    /**
     * @param context unused: cells are made in the context of the list that shows them
     */
    public GBBaseRecyclerAdapter(Context context, GBBaseAdapterConfigs configs, String sectionId) {
        mConfigs = configs;
        mSectionId = sectionId;
    }

    /**
     * Turns the data into indicators and gives them to {@link #addGBListIndicators(List, boolean)}.
     */
    public abstract void addListData(List<T> data, boolean refresh);

    public abstract GBRecyclerLayoutManagerType getLayoutManagerType();

    public abstract int getGBColumnsCount();

    /**
     * Shows the indicators: in place of the current ones when refresh is true, after them otherwise.
     */
    public synchronized void addGBListIndicators(List<GBRecyclerViewIndicator> indicators, boolean refresh) {
        if (refresh) {
            mIndicators.clear();
            mIndicators.addAll(indicators);
            forgetUnusedViewTypes();
            notifyDataSetChanged();
        } else {
            int start = mIndicators.size();
            mIndicators.addAll(indicators);
            notifyItemRangeInserted(start, indicators.size());
        }
    }

    public void removeListIndicatorsAtIndex(int index, boolean notify) {
        if (index < 0 || index >= mIndicators.size()) {
            return;
        }
        mIndicators.remove(index);
        if (notify) {
            notifyItemRemoved(index);
            // the cells after it bind their new position
            notifyItemRangeChanged(index, mIndicators.size() - index);
        }
    }

    public GBRecyclerViewIndicator getGBRecycleViewIndicator(int position) {
        return mIndicators.get(position);
    }

    public int getGBItemsCount() {
        return mIndicators.size();
    }

    public void setOnClickRecyclerAdapterViewListener(OnClickRecyclerAdapterViewListener listener) {
        mOnClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return mIndicators.size();
    }

    @Override
    public int getItemViewType(int position) {
        GBRecyclerViewIndicator indicator = mIndicators.get(position);
        Object key = indicator.isViewAllowedReuse() ? indicator.getClass() : indicator;
        Integer viewType = mViewTypes.get(key);
        if (viewType == null) {
            viewType = mNextViewType++;
            mViewTypes.put(key, viewType);
        }
        mViewTypeMakers.put(viewType, indicator);
        return viewType;
    }

    @SuppressWarnings("unchecked")
    @Override
    public GBRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        GBRecyclerViewIndicator indicator = mViewTypeMakers.get(viewType);
        View view = indicator.getViewCell(parent.getContext(), parent);
        if (view.getLayoutParams() == null) {
            boolean horizontal = mConfigs.getLayoutManagerOrientation() == RecyclerView.HORIZONTAL;
            view.setLayoutParams(new RecyclerView.LayoutParams(
                    horizontal ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT,
                    horizontal ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        GBRecyclerViewHolder holder = new GBRecyclerViewHolder(view);
        indicator.initCell(holder, getUIParameters(indicator));
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(final GBRecyclerViewHolder holder, int position) {
        final GBRecyclerViewIndicator indicator = mIndicators.get(position);
        if (mOnClickListener != null) {
            // set before binding, so that a cell's own click listener wins
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int clicked = holder.getAdapterPosition();
                    if (clicked != RecyclerView.NO_POSITION && mOnClickListener != null) {
                        mOnClickListener.onItemClick(v, mIndicators.get(clicked), clicked);
                    }
                }
            });
        }
        indicator.refreshCell(holder, this, getUIParameters(indicator), position, getColumn(position));
    }

    /**
     * The layout manager of the list: linear or a grid of {@link #getGBColumnsCount()} columns, in the configured orientation.
     */
    RecyclerView.LayoutManager createLayoutManager(Context context) {
        int orientation = mConfigs.getLayoutManagerOrientation();
        if (getLayoutManagerType() != GBRecyclerLayoutManagerType.GRID_LAYOUT) {
            return new LinearLayoutManager(context, orientation, false);
        }
        GridLayoutManager manager = new GridLayoutManager(context, Math.max(1, getGBColumnsCount()), orientation, false);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return spanOf(mIndicators.get(position));
            }
        });
        return manager;
    }

    private int spanOf(GBRecyclerViewIndicator indicator) {
        int columns = Math.max(1, getGBColumnsCount());
        return Math.max(1, Math.min(columns, Math.round(indicator.getViewWidth() * columns)));
    }

    /**
     * The first column that the indicator takes in its grid row: an indicator that doesn't fit in what is left of a row starts the next one.
     */
    private int getColumn(int position) {
        if (getLayoutManagerType() != GBRecyclerLayoutManagerType.GRID_LAYOUT) {
            return 0;
        }
        int columns = Math.max(1, getGBColumnsCount());
        int column = 0;
        for (int i = 0; i <= position; i++) {
            int span = spanOf(mIndicators.get(i));
            if (column + span > columns) {
                column = 0;
            }
            if (i == position) {
                break;
            }
            column = (column + span) % columns;
        }
        return column;
    }

    private BaseUIParameters getUIParameters(GBRecyclerViewIndicator indicator) {
        BaseUIParameters parameters = mUIParameters.get(indicator.getClass());
        if (parameters == null) {
            parameters = indicator.getUIParameters(mSectionId);
            mUIParameters.put(indicator.getClass(), parameters);
        }
        return parameters;
    }

    /**
     * Drops the view types of the indicators that refused reuse and are no longer in the list.
     */
    private void forgetUnusedViewTypes() {
        List<Object> unused = new ArrayList<>();
        for (Object key : mViewTypes.keySet()) {
            if (!(key instanceof Class) && !mIndicators.contains(key)) {
                unused.add(key);
            }
        }
        for (Object key : unused) {
            mViewTypeMakers.remove(mViewTypes.remove(key));
        }
    }
}
