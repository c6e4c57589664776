/*
 * Clips the inherited drawing to a rounded rectangle covering the whole view. The rectangle is
 * rebuilt on every draw from the current size, so the corners follow any resize. A radius of 0 or
 * less draws just as the parent does.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * An image with round corners; the radius is a share of half the image's smaller side: 0 square, 1 a circle.
 */
public class RoundedImageView extends GBImageView {

    /**
     * Reused across draws and reset before each use, so onDraw allocates no path.
     */
    private final Path mClip = new Path();
    private float mImageRadius;

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageRadius(float imageRadius) {
        mImageRadius = imageRadius;
        invalidate();
    }

    public float getImageRadius() {
        return mImageRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mImageRadius > 0) {
            // Values above 1 are capped at 1; e.g. 200 x 100 px with 0.5 gives 100 / 2 x 0.5 = 25
            // px corners, and 1 gives 50 px, fully rounding the two short sides.
            float radius = Math.min(getWidth(), getHeight()) / 2f * Math.min(1f, mImageRadius);
            mClip.reset();
            mClip.addRoundRect(0, 0, getWidth(), getHeight(), radius, radius, Path.Direction.CW);
            // save and restore keep the clip from reaching anything drawn on the canvas after this
            // view.
            canvas.save();
            canvas.clipPath(mClip);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
