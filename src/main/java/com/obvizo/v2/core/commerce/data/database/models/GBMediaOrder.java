/*
 * Carries the media of an ordered item, read from JSON and passed between Android components as a
 * Parcelable. The Parcel constructor has to read fields in the same order writeToParcel writes
 * them, and thumbnails travels as a Serializable. getMediaUrl uses the same thumbnail-first rule
 * with image_file as the fallback.
 */
package com.obvizo.v2.core.commerce.data.database.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.data.SettingsConstants;

import org.json.JSONObject;

public class GBMediaOrder implements Parcelable {

    public GBThumbnails thumbnails;
    public String content;
    public String caption;
    public String focal_point;
    public String image_file;

    public GBMediaOrder() {
    }

    /**
     * jsonObject must be non-null, because nothing here checks it before reading.
     */
    public GBMediaOrder(JSONObject jsonObject) {
        this.thumbnails = new GBThumbnails(jsonObject.optJSONObject("thumbnails"));
        this.content = jsonObject.optString("content");
        this.caption = jsonObject.optString("caption");
        this.focal_point = jsonObject.optString("focal_point");
        // This field is read from the "image_path" key, not from "image_file".
        this.image_file = jsonObject.optString("image_path");
    }

    protected GBMediaOrder(Parcel in) {
        // The cast works only because writeToParcel stores a GBThumbnails object through
        // writeSerializable.
        thumbnails = (GBThumbnails) in.readSerializable();
        content = in.readString();
        caption = in.readString();
        focal_point = in.readString();
        image_file = in.readString();
    }

    /**
     * Android calls this creator to rebuild instances from a Parcel, singly or as arrays.
     */
    public static final Creator<GBMediaOrder> CREATOR = new Creator<GBMediaOrder>() {
        @Override
        public GBMediaOrder createFromParcel(Parcel in) {
            return new GBMediaOrder(in);
        }

        @Override
        public GBMediaOrder[] newArray(int size) {
            return new GBMediaOrder[size];
        }
    };

    public String getMediaUrl(SettingsConstants.ThumbFormat thumbFormat, CommonConstants.ImageSize imageSize) {
        String mediaUrl = image_file;
        // A non-null thumbnails object wins unless its URL fails Utils.isStringValid, in which
        // case image_file is used.
        if (thumbnails != null) {
            mediaUrl = thumbnails.getThumbnailUrl(thumbFormat, imageSize);
            if (!Utils.isStringValid(mediaUrl)) {
                mediaUrl = image_file;
            }
        }
        return mediaUrl;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Changing this order or adding a field requires the same change in the Parcel
        // constructor.
        parcel.writeSerializable(thumbnails);
        parcel.writeString(content);
        parcel.writeString(caption);
        parcel.writeString(focal_point);
        parcel.writeString(image_file);
    }

    @Override
    public int describeContents() {
        // 0 is returned because no file descriptors are written.
        return 0;
    }
}
