package com.obvizo.v2.core.data.content;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.obvizo.v2.core.common.utils.BitmapCache;
import com.obvizo.v2.core.data.models.GBPush;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's access to its images: from the network, from the settings' files and from the memory cache; and to the
 * customer's notifications.
 */
public interface IDataManager {

    interface PushsListener {
        void pushsRetrieved(PushsContainer container);

        void pushsNotRetrieved();
    }

    /**
     * A page of notifications: the page after it is nextPage, -1 when it was the last.
     */
    class PushsContainer {
        public boolean isLoadMore;
        public int nextPage;
        public List<GBPush> pushs = new ArrayList<>();
    }

    void loadItemImage(String url, ImageView target, Bitmap placeholder);

    void loadItemImage(String url, ImageView target, Bitmap placeholder, boolean animated, boolean cached, boolean asBackground);

    void loadItemImage(String url, ImageView target, Bitmap placeholder, boolean animated, boolean cached, boolean asBackground,
                       boolean scaled, DataManager.OnLoadItemImageListener listener);

    Bitmap getSettingsBitmap(String path);

    BitmapCache getBitmapCache();
}
