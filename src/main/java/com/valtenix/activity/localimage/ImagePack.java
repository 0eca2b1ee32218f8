/*
 * Carries the options for a media picker between screens as a Parcelable: the items already
 * picked, whether images and videos are offered, the maximum selection count, and flags for
 * automatic compression, picking a video thumbnail and picking content for a challenge.
 * writeToParcel and the Parcel constructor must read and write the same fields in the same order,
 * or every field after the first mismatch is read incorrectly.
 */
package com.valtenix.activity.localimage;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 选择图片时需要的配置信息
 *
 */
public class ImagePack implements Parcelable {

    /**
     * the picked items
     */
    private ArrayList<ImageBean> picked;

    /**
     * whether show the image selector
     */
    private boolean showImage;

    /**
     * whether show the video selector
     */
    private boolean showVideo;

    /**
     * max count of items that can be selected
     */
    private int maxCount;

    /**
     * should auto compress
     */
    private boolean autoCompress;
    /**
     * pick video thumbnail
     */
    private boolean pickThumbnail;
    /**
     * 是否挑选用来参与挑战的内容
     */
    private boolean forChallenge;

    /**
     * curData is stored by reference, so later changes the caller makes to that list are visible
     * through getPicked.
     */
    public ImagePack(ArrayList<ImageBean> curData, boolean showImage, boolean showVideo, int maxCount,
                     boolean autoCompress, boolean pickThumbnail, boolean forChallenge) {
        this.picked = curData;
        this.showImage = showImage;
        this.showVideo = showVideo;
        this.maxCount = maxCount;
        this.autoCompress = autoCompress;
        this.pickThumbnail = pickThumbnail;
        this.forChallenge = forChallenge;
    }

    /**
     * Leaves picked null, all flags false and maxCount 0 until the setters are called.
     */
    public ImagePack() {
    }

    protected ImagePack(Parcel in) {
        // Reads fields in the exact order writeToParcel writes them; each boolean is one byte, and
        // any nonzero byte reads as true.
        picked = in.createTypedArrayList(ImageBean.CREATOR);
        showImage = in.readByte() != 0;
        showVideo = in.readByte() != 0;
        maxCount = in.readInt();
        autoCompress = in.readByte() != 0;
        pickThumbnail = in.readByte() != 0;
        forChallenge = in.readByte() != 0;
    }

    public static final Creator<ImagePack> CREATOR = new Creator<ImagePack>() {
        @Override
        public ImagePack createFromParcel(Parcel in) {
            return new ImagePack(in);
        }

        @Override
        public ImagePack[] newArray(int size) {
            return new ImagePack[size];
        }
    };

    public ArrayList<ImageBean> getPicked() {
        return picked;
    }

    public void setPicked(ArrayList<ImageBean> picked) {
        this.picked = picked;
    }

    public boolean isShowImage() {
        return showImage;
    }

    public void setShowImage(boolean showImage) {
        this.showImage = showImage;
    }

    public boolean isShowVideo() {
        return showVideo;
    }

    public void setShowVideo(boolean showVideo) {
        this.showVideo = showVideo;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public boolean isAutoCompress() {
        return autoCompress;
    }

    public void setAutoCompress(boolean autoCompress) {
        this.autoCompress = autoCompress;
    }

    public boolean isPickThumbnail() {
        return pickThumbnail;
    }

    public void setPickThumbnail(boolean pickThumbnail) {
        this.pickThumbnail = pickThumbnail;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null picked list is written as a missing list and read back as null by
        // createTypedArrayList.
        dest.writeTypedList(picked);
        dest.writeByte((byte) (showImage ? 1 : 0));
        dest.writeByte((byte) (showVideo ? 1 : 0));
        dest.writeInt(maxCount);
        dest.writeByte((byte) (autoCompress ? 1 : 0));
        dest.writeByte((byte) (pickThumbnail ? 1 : 0));
        dest.writeByte((byte) (forChallenge ? 1 : 0));
    }

    public boolean isForChallenge() {
        return forChallenge;
    }

    public void setForChallenge(boolean forChallenge) {
        this.forChallenge = forChallenge;
    }
}
