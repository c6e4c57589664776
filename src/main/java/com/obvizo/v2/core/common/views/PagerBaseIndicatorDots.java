/*
 * A centred horizontal row of equal dots, one child view per page. Each dot's background is
 * rebuilt whenever the selection, colours, size or count changes. Subclasses drive it:
 * setDotsCount builds the row, setColors recolours it, and onPageShown marks a page and tells the
 * listener. The selected index lives in mSelected and is clamped when the count shrinks. The row
 * is hidden with one page or none.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.obvizo.v2.core.common.utils.ui.UiUtils;

/**
 * A row of dots, one per page, the current page's dot marked.
 */
public class PagerBaseIndicatorDots extends LinearLayout {

    public enum IndicatorDotDesignType {
        /** every dot a ring of the off colour; the current one a ring of the on colour with a dot inside */
        DESIGN_EMPTY_RING_INSIDE_DOT
    }

    public interface OnPageChanged {
        void onPageChanged(int position);
    }

    /**
     * Default of 8 dp in pixels, used for each dot's width, height and side margins.
     */
    private int mDotSize = UiUtils.convertDpToPixel(8);
    private int mOnColor = Color.BLACK;
    private int mOffColor = Color.GRAY;
    /**
     * Not range-checked; an index outside the row leaves every dot unmarked.
     */
    private int mSelected = 0;
    private OnPageChanged mOnPageChanged;

    public PagerBaseIndicatorDots(Context context) {
        super(context);
        init();
    }

    public PagerBaseIndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PagerBaseIndicatorDots(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setDotsSize(int size) {
        mDotSize = size;
        // Rebuilds the row at the current count so the new size takes effect; the selection is
        // kept.
        setDotsCount(getChildCount());
    }

    public void setOnPageChanged(OnPageChanged onPageChanged) {
        mOnPageChanged = onPageChanged;
    }

    public int getCurrentDotSelectionPosition() {
        return mSelected;
    }

    /**
     * Marks the dot without telling the listener, unlike onPageShown.
     */
    public void selectOnDotPageSelected(int position) {
        mSelected = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackground(createDot(i == position));
        }
    }

    protected void setColors(int onColor, int offColor) {
        mOnColor = onColor;
        mOffColor = offColor;
        selectOnDotPageSelected(mSelected);
    }

    protected void setDotsCount(int count) {
        removeAllViews();
        for (int i = 0; i < count; i++) {
            LayoutParams params = new LayoutParams(mDotSize, mDotSize);
            // Half a dot of margin on each side puts one dot's width between neighbours: for 8 px
            // dots, 4 + 4 = 8 px.
            params.setMargins(mDotSize / 2, 0, mDotSize / 2, 0);
            addView(new View(getContext()), params);
        }
        // A single page or none needs no indicator, so the row is hidden.
        setVisibility(count > 1 ? VISIBLE : GONE);
        // Clamps the selection into the new row: selected 5 with count 3 gives 2, and count 0
        // gives 0.
        selectOnDotPageSelected(Math.min(mSelected, Math.max(0, count - 1)));
    }

    /**
     * Called when the shown page changes: marks its dot and tells the listener.
     */
    protected void onPageShown(int position) {
        // Showing the already selected page does nothing, so the listener never hears the same
        // position twice in a row.
        if (position != mSelected) {
            selectOnDotPageSelected(position);
            if (mOnPageChanged != null) {
                mOnPageChanged.onPageChanged(position);
            }
        }
    }

    private Drawable createDot(boolean selected) {
        GradientDrawable ring = new GradientDrawable();
        ring.setShape(GradientDrawable.OVAL);
        // The ring's stroke is an eighth of the dot, but at least 1 px: 8 px gives 1, 24 gives 3.
        ring.setStroke(Math.max(1, mDotSize / 8), selected ? mOnColor : mOffColor);
        if (!selected) {
            return ring;
        }
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(mOnColor);
        LayerDrawable marked = new LayerDrawable(new Drawable[]{ring, dot});
        // The inner dot is inset a quarter on each side, so it spans half the ring: 4 px inside an
        // 8 px dot.
        int inset = mDotSize / 4;
        marked.setLayerInset(1, inset, inset, inset, inset);
        return marked;
    }
}
