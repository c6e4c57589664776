package com.obvizo.v2.core.common.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The images in memory, by id and size; the least recently used go first once an eighth of the app's memory is taken.
 */
public class BitmapCache {

    private final LruCache<String, Bitmap> mCache;

    public BitmapCache() {
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        mCache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return Math.max(1, bitmap.getByteCount() / 1024);
            }
        };
    }

    public Bitmap getBitmapFromMemCache(String id, int width, int height) {
        return id == null ? null : mCache.get(key(id, width, height));
    }

    public void addBitmapToCache(String id, Bitmap bitmap, int width, int height) {
        if (id != null && bitmap != null) {
            mCache.put(key(id, width, height), bitmap);
        }
    }

    private static String key(String id, int width, int height) {
        return id + "@" + width + "x" + height;
    }
}
