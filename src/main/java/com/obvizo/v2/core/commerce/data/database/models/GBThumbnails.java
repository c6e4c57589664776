/*
 * Holds one image URL set per thumbnail shape (square, portrait, landscape, original ratio), built
 * from the matching keys of a JSON object, and returns the URL for a requested shape and size.
 */
package com.obvizo.v2.core.commerce.data.database.models;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.data.SettingsConstants;

import java.io.Serializable;

import org.json.JSONObject;

public class GBThumbnails implements Serializable {

    public GBImageURL square;

    public GBImageURL portrait;

    public GBImageURL landscape;

    public GBImageURL originals;

    private static final long serialVersionUID = -2422187773672610306L;

    /**
     * Leaves all four shapes null, so getThumbnailUrl returns empty strings for them.
     */
    public GBThumbnails() {
    }

    public GBThumbnails(JSONObject obj) {
        // A null object leaves all four fields null.
        if(obj != null) {
            this.square = new GBImageURL(obj.optJSONObject("square"));
            this.portrait = new GBImageURL(obj.optJSONObject("portrait"));
            this.landscape = new GBImageURL(obj.optJSONObject("landscape"));
            this.originals = new GBImageURL(obj.optJSONObject("originals"));
        }
    }


    /**
     * Each listed shape passes the size choice to its GBImageURL and returns an empty string when
     * that shape was never set; an enum value not listed here returns null instead.
     */
    public String getThumbnailUrl(SettingsConstants.ThumbFormat thumbFormat, CommonConstants.ImageSize imageFormat) {
        switch (thumbFormat) {
            case PORTRAIT:
                return (portrait != null) ? portrait.getImageUrl(imageFormat) : "";
            case SQUARE:
                return (square != null) ? square.getImageUrl(imageFormat) : "";
            case WIDE:
                return (landscape != null) ? landscape.getImageUrl(imageFormat) : "";
            case ORIGINAL_RATIO:
                return (originals != null) ? originals.getImageUrl(imageFormat) : "";
            default:
                return null;
        }
    }

}
