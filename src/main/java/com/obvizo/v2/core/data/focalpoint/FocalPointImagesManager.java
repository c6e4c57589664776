/*
 * Keeps base64 focal-point images on disk and serves them as bitmaps cropped around their focal
 * point. Image data arrives either from a settings JSON, whose image ids not yet on disk are
 * fetched through FocalPointAPIManager, or from a JSON array string; both paths end in the disk
 * cache. Bitmap reads check the shared memory bitmap cache first, then decode and crop the disk
 * copy and store the result in memory. A single lazily created instance owns both caches until
 * reset drops it.
 */
package com.obvizo.v2.core.data.focalpoint;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.BitmapCache;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.focalpoint.data.GBFocalPointImage;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class FocalPointImagesManager {

    private static final String TAG = FocalPointImagesManager.class.getSimpleName();

    /**
     * Created on the first getInstance call and cleared by reset, so the next getInstance builds
     * new cache objects.
     */
    private static FocalPointImagesManager instance;

    private FocalPointImagesDiskCache diskCache;
    private BitmapCache memCache;

    public static FocalPointImagesManager getInstance() {
        if (instance == null) {
            instance = new FocalPointImagesManager();
        }
        return instance;
    }

    private FocalPointImagesManager() {
        // Disk storage sits in a "focalimages" directory under the application's sandbox prefix.
        this.diskCache = new FocalPointImagesDiskCache(GBApplication.getSandboxDirPrefix() + "focalimages");
        // The memory cache is the application-wide bitmap cache from DataManager, so its entries
        // are shared with other users of that cache.
        this.memCache = DataManager.instance().getBitmapCache();
    }

    public void fetchSettingsImageIds(final JsonNode settingsNod) {
        try {
            // A settings node without "idWebzine" requests the images under webzine id "0".
            String webzineId = Settings.getString(settingsNod, "idWebzine", "0");
            Set<String> imageIds = Settings.getFocalPointImageIdsFromJson(settingsNod);

            // Only ids the disk cache reports as still needing a load are requested, so an image
            // already stored is not downloaded again.
            Set<String> remainingImageIds = diskCache.filterListImagesToLoad(imageIds);
            if (!remainingImageIds.isEmpty()) {
                List<String> remainingImageIdsList = new ArrayList<>(remainingImageIds);
                preLoadImagesData(webzineId, remainingImageIdsList);
            }
        } catch (Exception e) {
            // Any failure while reading settings or starting the request is logged and not
            // rethrown.
            GBLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Each element of the JSON array becomes a GBFocalPointImage and is written to disk with no
     * network request; an invalid string is ignored, and a parse error is logged.
     */
    public void preloadFromJsondata(String jsonData) {
        GBLog.d(TAG, "preloadFromJsondata: " + jsonData);
        if (Utils.isStringValid(jsonData)) {
            try {
                JSONArray dataArray = new JSONArray(jsonData);
                if (dataArray != null && dataArray.length() > 0) {
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject dataElement = dataArray.optJSONObject(i);
                        GBFocalPointImage currentFocalPointImage = new GBFocalPointImage(dataElement);
                        saveImageData(currentFocalPointImage);
                    }
                }
            } catch (Exception e) {
                GBLog.e(TAG, e.getMessage(), e);
            }
        }
    }

    private void preLoadImagesData(final String webzineId, final List<String> remainingImageIdsList) {
        FocalPointAPIManager.getImagesWithData(webzineId, false, remainingImageIdsList, new FocalPointAPIManager.ApiRequestListener<List<GBFocalPointImage>>() {
            @Override
            public void onRequestResponse(List<GBFocalPointImage> data) {
                // A null or empty response list leaves the disk cache unchanged.
                if (data != null && !data.isEmpty()) {
                    for (GBFocalPointImage currentFocalPointImageData : data) {
                        saveImageData(currentFocalPointImageData);
                    }
                }
            }
        });
    }

    private void saveImageData(GBFocalPointImage focalPointImage) {
        diskCache.saveGBFocalPointImage(focalPointImage);
    }

    public GBFocalPointImage getFocalPointImage(final String imageId, final boolean returnData) {
        return diskCache.getFocalPointImageByImageId(imageId, returnData);
    }

    /**
     * Returns the memory-cached crop for this id and size if present; otherwise builds it from the
     * disk copy, and returns null when that copy has no image data or the crop fails.
     */
    public Bitmap getFocalPointBitmap(final String imageId, int viewWidth, int viewHeight) {
        Bitmap bitmap = memCache.getBitmapFromMemCache(imageId, viewWidth, viewHeight);

        if (bitmap == null) {
            GBFocalPointImage focalPointImage = getFocalPointImage(imageId, true);

            if (Utils.isStringValid(focalPointImage.getImageData())) {
                // The stored image data is base64 text and has to be decoded to bytes before
                // BitmapFactory can read it.
                byte[] decodedImage = Base64.decode(focalPointImage.getImageData(), Base64.DEFAULT);
                Bitmap decodedBitmap = BitmapFactory.decodeByteArray(decodedImage, 0, decodedImage.length);

                // Non-positive sizes fall back to the decoded image size
                if (viewWidth <= 0) {
                    viewWidth = decodedBitmap.getWidth();
                }
                if (viewHeight <= 0) {
                    viewHeight = decodedBitmap.getHeight();
                }

                // The crop is anchored on the focal-point percentages; for example, an 800x600
                // image requested at 0x300 is cropped to 800x300.
                Bitmap croppedBitmap = UiUtils.cropAnchorBitmap(decodedBitmap, focalPointImage.getFocalPointXPercent(), focalPointImage.getFocalPointYPercent(), viewWidth, viewHeight);
                if (croppedBitmap != null) {
                    // Only a successful crop is cached, so a failed crop is retried on the next
                    // call.
                    memCache.addBitmapToCache(imageId, croppedBitmap, viewWidth, viewHeight);
                    bitmap = croppedBitmap;
                }
            }
        }
        return bitmap;
    }

    public static void reset() {
        instance = null;
    }
}
