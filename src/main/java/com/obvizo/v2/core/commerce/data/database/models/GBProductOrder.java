package com.obvizo.v2.core.commerce.data.database.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * The product of an ordered item, the {@code "product"} of each element of an order's
 * {@code "items"}.
 * <p>
 * JSON read: {@code {"title": "..."}}; other keys are ignored, a null JSON gives an empty title.
 */
public class GBProductOrder implements Parcelable {

    public String title;

    public GBProductOrder(JSONObject json) {
        if (json != null) {
            this.title = json.optString("title");
        }
    }

    protected GBProductOrder(Parcel in) {
        this.title = in.readString();
    }

    public static final Creator<GBProductOrder> CREATOR = new Creator<GBProductOrder>() {
        @Override
        public GBProductOrder createFromParcel(Parcel in) {
            return new GBProductOrder(in);
        }

        @Override
        public GBProductOrder[] newArray(int size) {
            return new GBProductOrder[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
    }
}
