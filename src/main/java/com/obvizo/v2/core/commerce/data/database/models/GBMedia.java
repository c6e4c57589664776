/*
 * Describes one media item attached to a product, read from JSON, and chooses the URL to load for
 * it. getMediaUrl prefers the thumbnail URL for the requested format and size and falls back to
 * image_file. compareTo orders items by position, so sorting a list puts them in display order.
 */
package com.obvizo.v2.core.commerce.data.database.models;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.data.SettingsConstants;

import org.json.JSONObject;

public class GBMedia extends AbsCommerceBaseModel implements Comparable<GBMedia> {

    private static final long serialVersionUID = -5984514618955750963L;

    public String content;
    public String media_type;
    public String caption;
    public String focal_point;
    public String extra_attribs;
    public String image_file;
    public int product_id;
    public int position;
    public GBThumbnails thumbnails;
    public String created_at;
    public String created_by;
    public String updated_at;
    public String updated_by;

    public GBMedia() {
        super();
    }

    public GBMedia(JSONObject jsonObject) {
        super(jsonObject);
        // A null object still goes to the superclass, but here it leaves every field null or zero.
        if (jsonObject != null) {
            this.content = jsonObject.optString("content");
            this.media_type = jsonObject.optString("media_type");
            this.caption = jsonObject.optString("caption");
            this.focal_point = jsonObject.optString("focal_point");
            this.extra_attribs = jsonObject.optString("extra_attribs");
            this.image_file = jsonObject.optString("image_file");
            this.product_id = jsonObject.optInt("product_id");
            this.position = jsonObject.optInt("position");
            // thumbnails is created even when the key is absent, so after this constructor it is
            // never null and the fallback in getMediaUrl covers a missing URL.
            this.thumbnails = new GBThumbnails(jsonObject.optJSONObject("thumbnails"));
            this.created_at = jsonObject.optString("created_at");
            this.created_by = jsonObject.optString("created_by");
            this.updated_at = jsonObject.optString("updated_at");
            this.updated_by = jsonObject.optString("updated_by");
        }
    }

    public String getMediaUrl(SettingsConstants.ThumbFormat thumbFormat, CommonConstants.ImageSize imageSize) {
        // When thumbnails is null, as after the no-argument constructor, the result is image_file.
        String mediaUrl = image_file;
        if (thumbnails != null) {
            mediaUrl = thumbnails.getThumbnailUrl(thumbFormat, imageSize);
            if (!Utils.isStringValid(mediaUrl)) {
                mediaUrl = image_file;
            }
        }
        return mediaUrl;
    }

    @Override
    public int compareTo(GBMedia media) {
        // Sorting ascends by position: positions 1 and 4 give -3, so position 1 comes first.
        return this.position - media.position;
    }
}
