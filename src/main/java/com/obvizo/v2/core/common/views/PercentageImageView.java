/*
 * Replaces the measured height with the measured width times a ratio, but only while the mode is
 * on; otherwise the parent's measurement stands. Both setters call requestLayout, so a change
 * shows at the next measure pass.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image whose height follows its width: height = width x ratio, when enabled.
 */
public class PercentageImageView extends AppCompatImageView {

    private boolean mPercentageEnabled;
    /**
     * Defaults to 1, so turning the mode on without setting a ratio gives a square.
     */
    private float mVerticalRatio = 1f;

    public PercentageImageView(Context context) {
        super(context);
    }

    public PercentageImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentageImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPercentageEnabled(boolean enabled) {
        mPercentageEnabled = enabled;
        requestLayout();
    }

    public void setVerticalPercentageRatio(float ratio) {
        mVerticalRatio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mPercentageEnabled) {
            int width = getMeasuredWidth();
            // The incoming height spec is ignored here; e.g. width 301 and ratio 0.5 give 150.5,
            // which Math.round makes 151.
            setMeasuredDimension(width, Math.round(width * mVerticalRatio));
        }
    }
}
