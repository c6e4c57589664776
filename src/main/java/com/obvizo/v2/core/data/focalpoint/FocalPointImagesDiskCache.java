/*
 * Keeps focal-point images on the device so they need not be fetched again. Each image's JSON goes
 * into a subfolder of the app's files folder, named by the constructor argument, in a file named
 * after the URL-encoded image id. filterListImagesToLoad reports which ids have no file yet,
 * saveGBFocalPointImage writes one and getFocalPointImageByImageId reads one back. All three reach
 * the file through the same private path builder, so an id maps to one file in each.
 */
package com.obvizo.v2.core.data.focalpoint;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.focalpoint.data.GBFocalPointImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The focal-point images kept on the device, one JSON file per image id in a folder of the app's files.
 */
public class FocalPointImagesDiskCache {

    private static final String TAG = FocalPointImagesDiskCache.class.getSimpleName();

    private final String mDirName;

    public FocalPointImagesDiskCache(String dirName) {
        mDirName = dirName;
    }

    /**
     * The ids of the images not kept yet.
     */
    public Set<String> filterListImagesToLoad(Set<String> imageIds) {
        Set<String> toLoad = new LinkedHashSet<>();
        for (String imageId : imageIds) {
            // Only the file's presence is checked, so a file that exists but can't be read still
            // counts as kept.
            if (!file(imageId).exists()) {
                toLoad.add(imageId);
            }
        }
        return toLoad;
    }

    public void saveGBFocalPointImage(GBFocalPointImage image) {
        File file = file(image.getImageId());
        // Creates the subfolder on the first save; if that fails, opening the stream fails and is
        // logged below.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(image.getJson().toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            GBLog.e(TAG, "Can't keep image " + image.getImageId(), e);
        }
    }

    /**
     * The kept image, without its data unless withData; null when it isn't kept.
     */
    public GBFocalPointImage getFocalPointImageByImageId(String imageId, boolean withData) {
        File file = file(imageId);
        if (!file.exists()) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(Utils.getTextFromStream(new FileInputStream(file)));
            if (!withData) {
                // Dropping "data" gives callers an image whose getImageData is empty, like an API
                // answer with data=0.
                json.remove("data");
            }
            return new GBFocalPointImage(json);
        } catch (IOException | JSONException e) {
            GBLog.e(TAG, "Can't read image " + imageId, e);
            return null;
        }
    }

    private File file(String imageId) {
        try {
            // URL-encoding keeps an id with path characters in one file name, e.g. "a/b" becomes
            // "a%2Fb".
            return new File(new File(GBApplication.getAppContext().getFilesDir(), mDirName), URLEncoder.encode(imageId, "UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
