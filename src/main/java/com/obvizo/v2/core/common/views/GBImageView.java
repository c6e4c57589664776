package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.focalpoint.FocalPointImagesManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;

/**
 * An image of the settings: its focal-point image kept on the device, cropped to the view's size around its focal
 * point; loaded from its URL when none is kept.
 */
public class GBImageView extends AppCompatImageView {

    // the id of the kept focal-point image shown, cropped again when the view's size changes
    private String mFocalPointImageId;

    public GBImageView(Context context) {
        super(context);
    }

    public GBImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Loads the image; animated fades it in.
     */
    public void setGBSettingsImage(GBSettingsImage image, boolean animated) {
        setImageBitmap(null);
        mFocalPointImageId = null;
        if (image != null && FocalPointImagesManager.getInstance().getFocalPointImage(image.getImageUrl(), false) != null) {
            mFocalPointImageId = image.getImageUrl();
            showFocalPointImage();
        } else if (image != null) {
            String url = DataManager.instance().getItemsAbsoluteUrl(image.getImageUrl());
            DataManager.instance().loadItemImage(url, this, null, animated, true, false, false, null);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        showFocalPointImage();
    }

    private void showFocalPointImage() {
        if (mFocalPointImageId != null && getWidth() > 0 && getHeight() > 0) {
            setImageBitmap(FocalPointImagesManager.getInstance().getFocalPointBitmap(mFocalPointImageId, getWidth(), getHeight()));
        }
    }
}
