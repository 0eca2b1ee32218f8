/*
 * Carries one upload job from the caller to UploadFileService inside an Intent as a Parcelable.
 * The type code decides which fields the service reads: width and height for images and videos,
 * videoThumbnail for videos, mineType for all. The parcel constructor reads fields in exactly the
 * order writeToParcel writes them, so a new field has to be added to both in the same position.
 */
package com.valtenix.service;

import android.os.Parcel;
import android.os.Parcelable;

public class UploadTask implements Parcelable {
    /**
     * The service compares type against these three codes; a value matching none of them builds no
     * request.
     */
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    public static final int TYPE_AVATAR = 3;
    /**
     * 1=图片，2=视频，3=头像
     */
    private int type;
    /**
     * 需要上传的文件路径
     */
    private String filePath;

    /**
     * 上传的key
     */
    private String key;

    /**
     * Dimensions stay 0 unless set, and are sent as form fields for image and video uploads.
     */
    private int width;
    private int height;
    /**
     * Path of the video's thumbnail image; a video task without it is reported as failed before
     * any request.
     */
    private String videoThumbnail;
    /**
     * MIME type of the main file; null or empty lets the service fall back to image/jpeg or
     * video/mp4 by type.
     */
    private String mineType;

    public UploadTask() {
    }

    /**
     * Leaves width and height at 0 and videoThumbnail null.
     */
    public UploadTask(int type, String filePath, String mineType, String key) {
        this.type = type;
        this.mineType = mineType;
        this.filePath = filePath;
        this.key = key;
    }

    /**
     * Sets a thumbnail path but leaves width and height at 0.
     */
    public UploadTask(int type, String filePath, String videoThumbnail, String mineType, String key) {
        this.type = type;
        this.mineType = mineType;
        this.filePath = filePath;
        this.key = key;
        this.videoThumbnail = videoThumbnail;
    }

    public UploadTask(int type, String filePath, String mineType, String key, int width, int height) {
        this.type = type;
        this.mineType = mineType;
        this.filePath = filePath;
        this.key = key;
        this.width = width;
        this.height = height;
    }

    public UploadTask(int type, String filePath, String videoThumbnail, String mineType, String key, int width, int height) {
        this.type = type;
        this.mineType = mineType;
        this.filePath = filePath;
        this.key = key;
        this.width = width;
        this.height = height;
        this.videoThumbnail = videoThumbnail;
    }

    /**
     * Reads type, filePath, key, width, height, videoThumbnail, mineType in the same order
     * writeToParcel writes them; any mismatch shifts every later field.
     */
    protected UploadTask(Parcel in) {
        type = in.readInt();
        filePath = in.readString();
        key = in.readString();
        width=in.readInt();
        height=in.readInt();
        videoThumbnail=in.readString();
        mineType=in.readString();
    }

    /**
     * Parcelable needs this public CREATOR so getParcelableExtra can rebuild the task on the
     * service side.
     */
    public static final Creator<UploadTask> CREATOR = new Creator<UploadTask>() {
        @Override
        public UploadTask createFromParcel(Parcel in) {
            return new UploadTask(in);
        }

        @Override
        public UploadTask[] newArray(int size) {
            return new UploadTask[size];
        }
    };

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getMineType() {
        return mineType;
    }

    public void setMineType(String mineType) {
        this.mineType = mineType;
    }

    public String getVideoThumbnail() {
        return videoThumbnail;
    }

    public void setVideoThumbnail(String videoThumbnail) {
        this.videoThumbnail = videoThumbnail;
    }

    @Override
    public int describeContents() {
        // The task holds no file descriptors, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the contract the parcel constructor reads back.
        dest.writeInt(type);
        dest.writeString(filePath);
        dest.writeString(key);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(videoThumbnail);
        dest.writeString(mineType);
    }
}
