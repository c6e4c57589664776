/*
 * Every constructor builds the same two children: a full-width content frame and a bottom-pinned
 * divider, hidden until asked for. initUI styles the cell from a parameter object or from single
 * values. It sets an optional frame around the cell, the divider's colour and visibility, and the
 * content's background. showDivider and showBorders only toggle the divider.
 */
package com.obvizo.v2.core.common.views.cells;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.data.SettingsConstants;

/**
 * A list cell: subclasses inflate their content into mContent; a divider may line the cell's bottom and a border frame it.
 */
public class CommonCell2 extends FrameLayout {

    protected ViewGroup mContent;
    protected View mBottomBorder;

    public CommonCell2(Context context) {
        super(context);
        init();
    }

    public CommonCell2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommonCell2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mContent = new FrameLayout(getContext());
        // WRAP_CONTENT lets the content set the cell's height; the divider, added after it, draws
        // over the content's bottom 1 dp instead of adding space below.
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mBottomBorder = new View(getContext());
        LayoutParams borderParams = new LayoutParams(LayoutParams.MATCH_PARENT, UiUtils.convertDpToPixel(1, getContext()));
        borderParams.gravity = Gravity.BOTTOM;
        addView(mBottomBorder, borderParams);
        // Hidden by default; only initUI, showDivider or showBorders makes it visible.
        mBottomBorder.setVisibility(GONE);
    }

    public void initUI(CommonListCellBaseUIParameters uiParameters) {
        initUI(uiParameters.mBorderColor, uiParameters.mDividerType, uiParameters.mDividerColor, uiParameters.mSectionId, uiParameters.mCellBackgroundColor);
    }

    /**
     * @param borderColor the frame's colour; -1 or 0 for none
     */
    public void initUI(int borderColor, SettingsConstants.SeparatorType dividerType, int dividerColor, String sectionId, int cellBackgroundColor) {
        // -1 and 0 both mean no frame; with a colour, 1 dp padding on every side keeps the content
        // inside the frame. A later call without a colour leaves an earlier frame and padding in
        // place.
        if (borderColor != -1 && borderColor != 0) {
            setBackground(UiUtils.generateBackgroundBorder(getContext(), borderColor));
            int border = UiUtils.convertDpToPixel(1, getContext());
            setPadding(border, border, border, border);
        }
        // The colour is set even when the divider stays hidden, so a later showDivider(true) shows
        // it in this colour.
        mBottomBorder.setBackgroundColor(dividerColor);
        // A null type is treated like NONE.
        showDivider(dividerType != null && dividerType != SettingsConstants.SeparatorType.NONE);
        // 0 counts as no colour and leaves the content transparent.
        mContent.setBackgroundColor(cellBackgroundColor != 0 ? cellBackgroundColor : Color.TRANSPARENT);
    }

    public void showDivider(boolean show) {
        mBottomBorder.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * The cell's sides to line: it has only a bottom divider, so the other sides show nothing.
     */
    public void showBorders(boolean left, boolean top, boolean right, boolean bottom) {
        showDivider(bottom);
    }
}
