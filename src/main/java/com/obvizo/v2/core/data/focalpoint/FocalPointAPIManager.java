package com.obvizo.v2.core.data.focalpoint;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.focalpoint.data.GBFocalPointImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * The settings' focal-point images on the shop's API: GET .../focalpoint/{w}/images/?ids=<ids, comma-separated>&data=<1|0>
 * answers a JSON array of the known ones, {"id", "data"?, "focal_point": {"x", "y"}}, "data" left out when data=0.
 */
public class FocalPointAPIManager {

    private static final String TAG = FocalPointAPIManager.class.getSimpleName();
    private static final String IMAGES_URL = "https://commerce.api.example/commerceapi/v1/front/focalpoint/";

    public interface ApiRequestListener<T> {
        void onRequestResponse(T data);
    }

    /**
     * Loads the images off the main thread; the listener hears back on the main thread, with none when they can't be had.
     *
     * @param metadataOnly the ids and focal points without the images' data
     */
    public static void getImagesWithData(String webzineId, boolean metadataOnly, List<String> imageIds,
                                         final ApiRequestListener<List<GBFocalPointImage>> listener) {
        final String url = IMAGES_URL + webzineId + "/images/";
        final Map<String, String> params = new HashMap<>();
        params.put("ids", TextUtils.join(",", imageIds));
        params.put("data", metadataOnly ? "0" : "1");
        GBThreadPoolExecutor.instance().execute(new Runnable() {
            @Override
            public void run() {
                final List<GBFocalPointImage> images = new ArrayList<>();
                HttpResult result = GBNetworkManager.instance().get(url, params);
                try {
                    if (!result.is2XX()) {
                        throw new IllegalStateException("HTTP " + result.getHTTPCode());
                    }
                    JSONArray array = new JSONArray(Utils.getTextFromStream(result.getDownloadStream()));
                    for (int i = 0; i < array.length(); i++) {
                        images.add(new GBFocalPointImage(array.getJSONObject(i)));
                    }
                } catch (Exception e) {
                    GBLog.w(TAG, "No focal-point images: " + e.getMessage());
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRequestResponse(images);
                    }
                });
            }
        });
    }
}
