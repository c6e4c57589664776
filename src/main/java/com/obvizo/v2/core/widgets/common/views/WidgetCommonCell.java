package com.obvizo.v2.core.widgets.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;

/**
 * The cell of a widget item: the widget's zone (background, padding), the cell's content in it, where subclasses
 * inflate their layout right after the constructor, and a border line on each side, hidden until shown.
 */
public abstract class WidgetCommonCell extends FrameLayout {

    protected ViewGroup mWidgetContent;
    protected ViewGroup mContent;

    private View mBorderLeft;
    private View mBorderTop;
    private View mBorderRight;
    private View mBorderBottom;

    public WidgetCommonCell(Context context) {
        super(context);
        init();
    }

    public WidgetCommonCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WidgetCommonCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mWidgetContent = new FrameLayout(getContext());
        addView(mWidgetContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mContent = new FrameLayout(getContext());
        mWidgetContent.addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        int width = Math.max(1, UiUtils.convertDpToPixel(1, getContext()));
        mBorderLeft = addBorder(width, LayoutParams.MATCH_PARENT, Gravity.START);
        mBorderTop = addBorder(LayoutParams.MATCH_PARENT, width, Gravity.TOP);
        mBorderRight = addBorder(width, LayoutParams.MATCH_PARENT, Gravity.END);
        mBorderBottom = addBorder(LayoutParams.MATCH_PARENT, width, Gravity.BOTTOM);
    }

    private View addBorder(int width, int height, int gravity) {
        View border = new View(getContext());
        border.setVisibility(GONE);
        addView(border, new LayoutParams(width, height, gravity));
        return border;
    }

    /**
     * Finds the views of the subclass's layout; called at the start of {@link #initUI}.
     */
    protected abstract void findViews();

    /**
     * Styles the cell: the widget's background, the cell's background and the borders' colour.
     */
    public void initUI(WidgetCommonBaseUIParameters uiParameters) {
        findViews();
        mWidgetContent.setBackgroundColor(uiParameters.mWidgetBackgroundColor);
        mContent.setBackgroundColor(uiParameters.mCellBackgroundColor);
        for (View border : new View[]{mBorderLeft, mBorderTop, mBorderRight, mBorderBottom}) {
            border.setBackgroundColor(uiParameters.mBorderColor);
        }
    }

    public void showBorders(boolean left, boolean top, boolean right, boolean bottom) {
        mBorderLeft.setVisibility(left ? VISIBLE : GONE);
        mBorderTop.setVisibility(top ? VISIBLE : GONE);
        mBorderRight.setVisibility(right ? VISIBLE : GONE);
        mBorderBottom.setVisibility(bottom ? VISIBLE : GONE);
    }

    /**
     * The cell's own content, where the subclass's layout is.
     */
    public ViewGroup getContent() {
        return mContent;
    }

    /**
     * The widget's zone around the content.
     */
    public ViewGroup getWidgetContent() {
        return mWidgetContent;
    }
}
