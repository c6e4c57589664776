/*
 * Draws a range selector whose two thumbs the user drags, keeping the range in mMin and mMax as
 * shares of the track from 0 to 1, with mMin never above mMax. A touch down picks the nearer
 * thumb, each move drags that thumb and redraws, and lifting the finger reports both shares to the
 * listener. xOf and shareOf map between shares and x pixels on the same inset track, so drawing
 * and touch agree.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obvizo.v2.core.common.utils.ui.UiUtils;

/**
 * A bar with two thumbs that select a range; it reports the thumbs' places as shares of the bar, from 0 to 1.
 */
public class RangeSeekBar<T extends Number> extends View {

    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mThumbRadius = UiUtils.convertDpToPixel(10);
    private float mMin = 0f;
    private float mMax = 1f;
    /**
     * Which thumb the current gesture moves; set on touch down and possibly switched during moves.
     */
    private boolean mDraggingMin;
    private OnRangeSeekBarChangeListener<T> mListener;

    public RangeSeekBar(Context context) {
        super(context);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Tall enough for a whole thumb plus vertical padding; the width is left to the parent's
        // spec.
        int height = resolveSize(Math.round(mThumbRadius * 2 + getPaddingTop() + getPaddingBottom()), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        // Only the selected segment and the thumbs change color when disabled; the full track is
        // always light gray.
        int color = isEnabled() ? Color.DKGRAY : Color.LTGRAY;
        mPaint.setColor(Color.LTGRAY);
        mPaint.setStrokeWidth(UiUtils.convertDpToPixel(2));
        canvas.drawLine(xOf(0f), y, xOf(1f), y, mPaint);
        mPaint.setColor(color);
        canvas.drawLine(xOf(mMin), y, xOf(mMax), y, mPaint);
        canvas.drawCircle(xOf(mMin), y, mThumbRadius, mPaint);
        canvas.drawCircle(xOf(mMax), y, mThumbRadius, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float share = shareOf(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A tie goes to the max thumb, e.g. both thumbs at 0.5 and a touch at 0.5.
                mDraggingMin = Math.abs(share - mMin) < Math.abs(share - mMax);
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // With both thumbs together, the drag's direction picks the thumb, so a drag
                // leftward from 0.5 moves mMin rather than sticking at mMax.
                if (mMin == mMax && share != mMin) {
                    mDraggingMin = share < mMin;
                }
                if (mDraggingMin) {
                    mMin = Math.min(share, mMax);
                } else {
                    mMax = Math.max(share, mMin);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // The listener hears only on release, not during moves.
                notifyChange();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @SuppressWarnings("unchecked")
    private void notifyChange() {
        if (mListener != null) {
            // The values handed over are Float objects whatever T is.
            mListener.onRangeSeekBarValuesChanged(this, (T) Float.valueOf(mMin), (T) Float.valueOf(mMax));
        }
    }

    private float xOf(float share) {
        // Inset by the thumb radius so thumbs at 0 and 1 stay whole; with width 300, no padding
        // and radius 30, share 0.5 gives 30 + 0.5 × 240 = 150.
        float start = getPaddingLeft() + mThumbRadius;
        float end = getWidth() - getPaddingRight() - mThumbRadius;
        return start + share * (end - start);
    }

    private float shareOf(float x) {
        float start = getPaddingLeft() + mThumbRadius;
        float end = getWidth() - getPaddingRight() - mThumbRadius;
        // Clamped to [0, 1]; with the same sizes, x 90 gives (90 − 30) / 240 = 0.25, and a track
        // with no length gives 0.
        return end > start ? Math.max(0f, Math.min(1f, (x - start) / (end - start))) : 0f;
    }
}
