package com.obvizo.v2.core.data.content;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.obvizo.v2.core.common.utils.BitmapCache;

/**
 * The app's access to its images: from the network, from the settings' files and from the memory cache.
 */
public interface IDataManager {

    void loadItemImage(String url, ImageView target, Bitmap placeholder);

    void loadItemImage(String url, ImageView target, Bitmap placeholder, boolean animated, boolean cached, boolean asBackground);

    void loadItemImage(String url, ImageView target, Bitmap placeholder, boolean animated, boolean cached, boolean asBackground,
                       boolean scaled, DataManager.OnLoadItemImageListener listener);

    Bitmap getSettingsBitmap(String path);

    BitmapCache getBitmapCache();
}
