package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;

/**
 * An image of the settings, loaded from its URL.
 */
public class GBImageView extends AppCompatImageView {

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
        if (image != null) {
            String url = DataManager.instance().getItemsAbsoluteUrl(image.getImageUrl());
            DataManager.instance().loadItemImage(url, this, null, animated, true, false, false, null);
        }
    }
}
