/*
 * Carries one picked or local media item between screens as a Parcelable, together with its
 * compression and upload state. writeToParcel and the Parcel constructor form one contract: they
 * list the same fields in the same order with matching read and write calls, and CREATOR rebuilds
 * beans through that constructor. If a field is added to one side only, or the order drifts, every
 * field after that point is read into the wrong slot. equals and hashCode look only at path, so
 * mime, size, upload status and server fields play no part when beans are matched in lists or
 * sets.
 */
package com.valtenix.activity.localimage;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picked or local media item (image or video). A positive duration marks a video. Two beans
 * are equal when their paths are equal, so a bean read back from an Intent still matches the one
 * in a picked list.
 */
public class ImageBean implements Parcelable {
    private String path;
    private String mime;
    private Integer folderId;
    private String folderName;
    /**
     * Video length in ms; 0 for images.
     */
    private long duration;
    /**
     * MediaStore DATE_TAKEN in ms, used to sort images and videos together.
     */
    private long dateToken;
    private long size;
    private int width;
    private int height;
    private String compressPath;
    private boolean hasCompressed;
    private String videoThumbnail;
    /**
     * Upload state: 0 not uploaded, 1 uploading, 2 error, 3 done.
     */
    private int status;
    private String serverId;
    private String uploadKey;
    private String pathOssUrl;
    private String videoThumbnailOssUrl;
    private String fightId;
    private String fightDetailId;

    /**
     * Leaves every field at its Java default: null strings, a null folderId, zero sizes and
     * duration, hasCompressed false, and status 0 (not uploaded).
     */
    public ImageBean() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected ImageBean(Parcel in) {
        path = in.readString();
        mime = in.readString();
        // folderId may be null, so it travels as a flag byte and the value.
        folderId = in.readByte() != 0 ? in.readInt() : null;
        folderName = in.readString();
        duration = in.readLong();
        dateToken = in.readLong();
        size = in.readLong();
        width = in.readInt();
        height = in.readInt();
        compressPath = in.readString();
        // Any nonzero byte reads as true, while writeToParcel writes only 1 or 0.
        hasCompressed = in.readByte() != 0;
        videoThumbnail = in.readString();
        status = in.readInt();
        serverId = in.readString();
        uploadKey = in.readString();
        pathOssUrl = in.readString();
        videoThumbnailOssUrl = in.readString();
        fightId = in.readString();
        fightDetailId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is what the Parcel constructor reads back; a new field must be added at
        // the same position on both sides.
        dest.writeString(path);
        dest.writeString(mime);
        // Writes a flag byte of 1 followed by the int, or a 0 byte alone; writing a bare int would
        // fail on unboxing a null folderId.
        if (folderId != null) {
            dest.writeByte((byte) 1);
            dest.writeInt(folderId);
        } else {
            dest.writeByte((byte) 0);
        }
        dest.writeString(folderName);
        dest.writeLong(duration);
        dest.writeLong(dateToken);
        dest.writeLong(size);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(compressPath);
        // A boolean travels as one byte, 1 for true and 0 for false, matching the readByte() != 0
        // test on the reading side.
        dest.writeByte((byte) (hasCompressed ? 1 : 0));
        dest.writeString(videoThumbnail);
        dest.writeInt(status);
        dest.writeString(serverId);
        dest.writeString(uploadKey);
        dest.writeString(pathOssUrl);
        dest.writeString(videoThumbnailOssUrl);
        dest.writeString(fightId);
        dest.writeString(fightDetailId);
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel carries no file descriptors, which holds here since
        // only strings and numbers are written.
        return 0;
    }

    public static final Creator<ImageBean> CREATOR = new Creator<ImageBean>() {
        @Override
        public ImageBean createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, so read order is kept in one place.
            return new ImageBean(in);
        }

        @Override
        public ImageBean[] newArray(int size) {
            // Returns an array of nulls of the requested size, which the Parcel code fills when it
            // reads typed arrays of beans.
            return new ImageBean[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Instances of subclasses pass this test too and are then compared by path alone.
        if (!(o instanceof ImageBean)) {
            return false;
        }
        String other = ((ImageBean) o).path;
        // Two beans whose paths are both null count as equal; a bean with a path never equals one
        // without.
        return path != null ? path.equals(other) : other == null;
    }

    @Override
    public int hashCode() {
        // Null paths hash to 0, which keeps hashCode in line with equals treating null paths as
        // equal. Because the hash depends on path, setPath must not be called while the bean is a
        // key in a hash-based set or map, or it can no longer be found there.
        return path != null ? path.hashCode() : 0;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMime() {
        return mime;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }

    public Integer getFolderId() {
        return folderId;
    }

    public void setFolderId(Integer folderId) {
        this.folderId = folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDateToken() {
        return dateToken;
    }

    public void setDateToken(long dateToken) {
        this.dateToken = dateToken;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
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

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public boolean isHasCompressed() {
        return hasCompressed;
    }

    public void setHasCompressed(boolean hasCompressed) {
        this.hasCompressed = hasCompressed;
    }

    public String getVideoThumbnail() {
        return videoThumbnail;
    }

    public void setVideoThumbnail(String videoThumbnail) {
        this.videoThumbnail = videoThumbnail;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    /**
     * Key of the UploadFileService task for this bean; matched against the task's key.
     */
    public String getUploadKey() {
        return uploadKey;
    }

    public void setUploadKey(String uploadKey) {
        this.uploadKey = uploadKey;
    }

    public String getPathOssUrl() {
        return pathOssUrl;
    }

    public void setPathOssUrl(String pathOssUrl) {
        this.pathOssUrl = pathOssUrl;
    }

    public String getVideoThumbnailOssUrl() {
        return videoThumbnailOssUrl;
    }

    public void setVideoThumbnailOssUrl(String videoThumbnailOssUrl) {
        this.videoThumbnailOssUrl = videoThumbnailOssUrl;
    }

    public String getFightId() {
        return fightId;
    }

    public void setFightId(String fightId) {
        this.fightId = fightId;
    }

    public String getFightDetailId() {
        return fightDetailId;
    }

    public void setFightDetailId(String fightDetailId) {
        this.fightDetailId = fightDetailId;
    }
}
