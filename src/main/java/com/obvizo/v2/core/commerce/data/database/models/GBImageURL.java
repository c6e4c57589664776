package com.obvizo.v2.core.commerce.data.database.models;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The URLs of one thumbnail format of a media, one size each.
 * <p>
 * GBThumbnails reads a media's {@code "thumbnails"} as
 * {@code {"square": {..}, "portrait": {..}, "landscape": {..}, "originals": {..}}} and builds one
 * GBImageURL from each of those objects (null when missing). The JSON of one format read here:
 * {@code {"large": "<url>", "medium": "<url>", "small": "<url>", "original": "<url>"}}, where
 * large is the image scaled to the full screen width, medium to half of it, small to a quarter,
 * and original is the image unscaled. All keys are optional.
 */
public class GBImageURL implements Serializable {

    private static final long serialVersionUID = 5211658063744869043L;

    private String large;
    private String medium;
    private String small;
    private String original;

    public GBImageURL(JSONObject json) {
        if (json != null) {
            this.large = Utils.retrieveStringValueFromJsonObject(json, "large", "");
            this.medium = Utils.retrieveStringValueFromJsonObject(json, "medium", "");
            this.small = Utils.retrieveStringValueFromJsonObject(json, "small", "");
            this.original = Utils.retrieveStringValueFromJsonObject(json, "original", "");
        }
    }

    /**
     * @param imageSize The width the image is shown at.
     * @return The URL for that size; when the format has none, the original's; "" when neither
     * is known (callers then fall back to the media's own file).
     */
    public String getImageUrl(CommonConstants.ImageSize imageSize) {
        String url;
        switch (imageSize) {
            case FULLSCREEN_WIDTH:
                url = large;
                break;
            case HALFSCREEN_WIDTH:
                url = medium;
                break;
            case QUARTERSCREEN_WIDTH:
                url = small;
                break;
            default:
                url = original;
                break;
        }
        if (!Utils.isStringValid(url)) {
            url = original;
        }
        return Utils.isStringValid(url) ? url : "";
    }
}
