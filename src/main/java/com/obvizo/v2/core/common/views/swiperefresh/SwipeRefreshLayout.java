/*
 * Wraps an inflated list, its first child, and adds two hidden 32 dp spinners: one centred at the
 * top, one at the bottom. A downward drag taken while the list can't scroll up, then released more
 * than 64 dp below the touch-down, shows the top spinner and calls onRefresh. Scroll events call
 * onLoadMore once the list can't scroll further down. The flags stay set until the owner clears
 * them; refreshing blocks both requests, loading more blocks only another load.
 */
package com.obvizo.v2.core.common.views.swiperefresh;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Wraps a list: pulling the list down from its top asks for a refresh, reaching its end asks for the next page.
 * A spinner shows at the top while refreshing and at the bottom while loading more.
 */
public class SwipeRefreshLayout extends FrameLayout {

    public interface Callbacks {
        void onRefresh();

        void onLoadMore();
    }

    private static final int PULL_THRESHOLD_DP = 64;

    /**
     * Null when the layout has no children, which disables both gestures.
     */
    private View mTarget;
    private ProgressBar mRefreshSpinner;
    private ProgressBar mLoadMoreSpinner;
    private Callbacks mCallbacks;
    private boolean mRefreshEnabled = true;
    private boolean mLoadMoreEnabled = true;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    /**
     * The last touch-down's y, the reference for both the slop test and the pull distance.
     */
    private float mDownY;
    private final int mTouchSlop;

    public SwipeRefreshLayout(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Target and spinners are set only here, so the layout must be inflated from XML. Child 0
        // is read before the spinners are added, so it is the inflated list, and the spinners,
        // added last, draw above it.
        if (getChildCount() > 0) {
            mTarget = getChildAt(0);
            listenToTargetEnd();
        }
        mRefreshSpinner = addSpinner(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        mLoadMoreSpinner = addSpinner(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Colours the spinners; the title and template have no part in this layout.
     */
    public void initUI(String title, SettingsConstants.CategoryTemplate template, int pullToRefreshColor, int textColor) {
        // 0 keeps a spinner's default tint; the load-more spinner takes the text colour.
        if (pullToRefreshColor != 0) {
            mRefreshSpinner.setIndeterminateTintList(ColorStateList.valueOf(pullToRefreshColor));
        }
        if (textColor != 0) {
            mLoadMoreSpinner.setIndeterminateTintList(ColorStateList.valueOf(textColor));
        }
    }

    public void setCallbacks(Callbacks callbacks) {
        mCallbacks = callbacks;
    }

    public void setRefreshing(boolean refreshing) {
        // The owner calls this with false when its refresh ends; until then no pull starts and no
        // load-more is asked.
        mRefreshing = refreshing;
        mRefreshSpinner.setVisibility(refreshing ? VISIBLE : GONE);
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void setLoadingMore(boolean loadingMore) {
        // Cleared by the owner once the page arrives; until then further scroll events don't ask
        // again.
        mLoadingMore = loadingMore;
        mLoadMoreSpinner.setVisibility(loadingMore ? VISIBLE : GONE);
    }

    public boolean isLoadingMore() {
        return mLoadingMore;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
    }

    public void setRefreshEnabled(boolean enabled) {
        mRefreshEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Only records the start; the down event stays with the child, so taps and ordinary
        // scrolls reach it.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = event.getY();
            return false;
        }
        // Takes the gesture only for a downward move beyond the touch slop while the list is at
        // its top; e.g. with an 8 px slop, a move from y=100 to 109 is taken, to 108 is not.
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && canPull()
                && event.getY() - mDownY > mTouchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claims the down event only when a pull could start, so the following moves and
                // the release come here.
                return canPull();
            case MotionEvent.ACTION_MOVE:
                return true;
            case MotionEvent.ACTION_UP:
                // Measured from the down point recorded in onInterceptTouchEvent; e.g. a release
                // 70 dp lower refreshes, 50 dp lower does nothing.
                if (canPull() && event.getY() - mDownY > UiUtils.convertDpToPixel(PULL_THRESHOLD_DP, getContext())) {
                    // The spinner is shown before the callback, so a callback that at once calls
                    // setRefreshing(false) leaves it hidden.
                    setRefreshing(true);
                    if (mCallbacks != null) {
                        mCallbacks.onRefresh();
                    }
                }
                // Returns true even when the pull fell short, so the release is not passed on.
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private boolean canPull() {
        // canScrollVertically(-1) being false means the list is at its top.
        return mRefreshEnabled && !mRefreshing && mTarget != null && !mTarget.canScrollVertically(-1);
    }

    private void onTargetScrolled(int dy) {
        // Only downward scrolls count, and canScrollVertically(1) being false means the end is
        // reached; a refresh in progress holds this back.
        if (dy > 0 && mLoadMoreEnabled && !mLoadingMore && !mRefreshing && !mTarget.canScrollVertically(1)) {
            setLoadingMore(true);
            if (mCallbacks != null) {
                mCallbacks.onLoadMore();
            }
        }
    }

    private void listenToTargetEnd() {
        // A RecyclerView takes several scroll listeners, but AbsListView.setOnScrollListener
        // replaces any listener set before it.
        if (mTarget instanceof RecyclerView) {
            ((RecyclerView) mTarget).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    onTargetScrolled(dy);
                }
            });
        } else if (mTarget instanceof AbsListView) {
            ((AbsListView) mTarget).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // An empty list never asks; e.g. first 15, visible 5, total 20 reaches the
                    // end, and 1 is passed so the downward check in onTargetScrolled holds.
                    if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                        onTargetScrolled(1);
                    }
                }
            });
        }
    }

    private ProgressBar addSpinner(int gravity) {
        ProgressBar spinner = new ProgressBar(getContext());
        spinner.setIndeterminate(true);
        int size = UiUtils.convertDpToPixel(32, getContext());
        LayoutParams params = new LayoutParams(size, size, gravity);
        int margin = UiUtils.convertDpToPixel(8, getContext());
        params.setMargins(margin, margin, margin, margin);
        // Hidden until setRefreshing or setLoadingMore shows it.
        spinner.setVisibility(GONE);
        addView(spinner, params);
        return spinner;
    }
}
