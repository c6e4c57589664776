package com.obvizo.v2.core.data.focalpoint.data;

import org.json.JSONObject;

/**
 * An image of the settings with its focal point: {"id", "data" (the image, base64), "focal_point": {"x", "y"}},
 * the point to keep in view when the image is cropped, in percent of its width and height.
 */
public class GBFocalPointImage {

    private final JSONObject mJson;

    public GBFocalPointImage(JSONObject json) {
        mJson = json != null ? json : new JSONObject();
    }

    public String getImageId() {
        return mJson.optString("id");
    }

    public String getImageData() {
        return mJson.optString("data");
    }

    public float getFocalPointXPercent() {
        return focalPoint("x");
    }

    public float getFocalPointYPercent() {
        return focalPoint("y");
    }

    public JSONObject getJson() {
        return mJson;
    }

    /**
     * A coordinate of the focal point; the image's centre when it has none.
     */
    private float focalPoint(String coordinate) {
        JSONObject focalPoint = mJson.optJSONObject("focal_point");
        return focalPoint != null ? (float) focalPoint.optDouble(coordinate, 50) : 50;
    }
}
