package com.valtenix.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.valtenix.util_pack.system.NumberUtils;

/**
 * One photo or video of a roam feed. A non-empty cover marks a video. width and height arrive as
 * text and are read back as ints; 0 means unknown.
 */
public class Photo implements Parcelable {
    private String path;
    private String url;
    private String cover;
    private String width;
    private String height;

    public Photo() {
    }

    /**
     * Order is path, url, cover, width, height, matching writeToParcel.
     */
    protected Photo(Parcel in) {
        path = in.readString();
        url = in.readString();
        cover = in.readString();
        width = in.readString();
        height = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(url);
        dest.writeString(cover);
        dest.writeString(width);
        dest.writeString(height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    public String getCover() {
        return cover;
    }

    public int getWidth() {
        return NumberUtils.getSafeInt(width);
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public int getHeight() {
        return NumberUtils.getSafeInt(height);
    }

    public void setHeight(String height) {
        this.height = height;
    }

    /**
     * Width divided by height, so a view of width w gets height w / ratio. 1 when the height is
     * unknown.
     */
    public float getRatio() {
        int h = getHeight();
        return h > 0 ? (float) getWidth() / h : 1f;
    }
}
