/*
 * Image view that chooses its own scale type each time a bitmap is set, by comparing the
 * drawable's intrinsic size (passed through UiUtils.convertDpToPixel) with the view's measured
 * size. setImageBitmap registers the view as its own pre-draw listener. The next onPreDraw that
 * finds a drawable and a positive height unregisters it, picks a scale type from the current
 * display mode, and cancels that frame if the type changes. The display mode is read only inside
 * onPreDraw, so setDisplayMode affects only a listener that is still registered or a later
 * setImageBitmap.
 */
package com.obvizo.v2.core.commerce.catalog.detail.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.data.SettingsConstants;

public class GBProductSlideshowImageView extends AppCompatImageView implements ViewTreeObserver.OnPreDrawListener
{
    /**
     * Starts as COVER; a mode other than COVER or CONTAIN leaves scaleType null in onPreDraw, so
     * the current scale type is kept.
     */
    private SettingsConstants.DisplayMode displayMode = SettingsConstants.DisplayMode.COVER;

    public GBProductSlideshowImageView(final Context context)
    {
        super(context);
    }

    public GBProductSlideshowImageView(final Context context, @Nullable final AttributeSet attrs)
    {
        super(context, attrs);
    }

    public GBProductSlideshowImageView(final Context context, @Nullable final AttributeSet attrs,
                                       final int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageBitmap(final Bitmap bm)
    {
        // Removing before adding keeps a single registration when several bitmaps are set before
        // the next draw; without it the listener would be added again on each call.
        getViewTreeObserver().removeOnPreDrawListener(this);
        getViewTreeObserver().addOnPreDrawListener(this);
        super.setImageBitmap(bm);
    }

    @Override
    public boolean onPreDraw()
    {
        // Returning true lets this frame draw and keeps the listener registered, so the check is
        // retried on a later pre-draw once layout has given the view a height.
        if (getDrawable() == null || getHeight() <= 0)
        {
            return true;
        }

        getViewTreeObserver().removeOnPreDrawListener(this);

        final Rect initialImage = new Rect(0, 0, UiUtils.convertDpToPixel(getDrawable().getIntrinsicWidth()),
                                           UiUtils.convertDpToPixel(getDrawable().getIntrinsicHeight()));
        final Rect container = new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight());

        ImageView.ScaleType scaleType = null;
        switch (displayMode)
        {
            case COVER:
                scaleType = retrieveScaleTypeForCoverMode(initialImage, container);
                break;

            case CONTAIN:
                scaleType = retrieveScaleTypeForContainMode(initialImage, container);
                break;
        }

        // Returning false cancels the current draw so the next frame uses the new scale type; the
        // listener is already removed, so this happens at most once per bitmap.
        if (scaleType != null && scaleType != getScaleType())
        {
            setScaleType(scaleType);
            invalidate();
            return false;
        }

        return true;
    }

    public void setDisplayMode(SettingsConstants.DisplayMode displayMode)
    {
        this.displayMode = displayMode;
    }

    /**
     * CENTER when the container is strictly larger in both dimensions, CENTER_CROP when the image
     * is at least as large in both, FIT_CENTER when the sizes are mixed; e.g. container 1080x600
     * with image 800x900 has 600<=900 but 1080>800, so FIT_CENTER.
     */
    public ScaleType retrieveScaleTypeForCoverMode(final Rect initialImage, final Rect container)
    {
        ScaleType scaleType = ScaleType.FIT_CENTER;

        if (container.height() > initialImage.height() && container.width() > initialImage.width())
        {
            scaleType = ScaleType.CENTER;
        }
        else if (container.height() <= initialImage.height() && container.width() <= initialImage.width()){
            scaleType = ScaleType.CENTER_CROP;
        }

        return scaleType;
    }

    /**
     * CENTER only when the container is strictly larger in both dimensions; the other two branches
     * both give FIT_CENTER.
     */
    public ScaleType retrieveScaleTypeForContainMode(final Rect initialImage, final Rect container)
    {
        ScaleType scaleType;

        if (container.height() > initialImage.height() && container.width() > initialImage.width())
        {
            scaleType = ScaleType.CENTER;
        }
        else if (container.height() <= initialImage.height() && container.width() <= initialImage.width()){
            scaleType = ScaleType.FIT_CENTER;
        }
        else
        {
            scaleType = ScaleType.FIT_CENTER;
        }

        return scaleType;
    }
}
