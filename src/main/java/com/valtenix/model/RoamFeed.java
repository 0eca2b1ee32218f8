/*
 * Carries one roam post to list rows and, as a Parcelable, to other screens. The Parcel
 * constructor and writeToParcel must visit the fields in the same order and with the same types.
 * The four lists go through writeTypedList and createTypedArrayList, so RoamLike, RoamFeedComment
 * and Photo must each stay Parcelable with a CREATOR. Getters and setters share the same fields,
 * so every holder of the object sees a change made through a setter.
 */
package com.valtenix.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One post of the roam section, with its photos or videos, likes and comments. It is also a
 * profile list row (TYPE_FEED) and travels between screens as a Parcelable.
 */
public class RoamFeed implements IUserProfileItem, Parcelable {
    private int id;
    private int customer_id;
    private String avatar;
    private String nickname;
    private int sex;
    private String content;
    private String ctime;
    private String position;
    /**
     * Diamonds the feed has received from likes.
     */
    private int diamond;
    private int praise_num;
    /**
     * 1 when the current user has liked this feed.
     */
    private int if_praise;
    private List<RoamLike> praise;
    private List<RoamFeedComment> comment;
    private List<Photo> photos;
    private List<Photo> videos;

    public RoamFeed() {
    }

    /**
     * Order matches writeToParcel.
     */
    protected RoamFeed(Parcel in) {
        // Reads back in write order: the eleven scalar fields first, then praise, comment, photos
        // and videos. A new field must go at the same position in both methods, or every later
        // value is misread.
        id = in.readInt();
        customer_id = in.readInt();
        avatar = in.readString();
        nickname = in.readString();
        sex = in.readInt();
        content = in.readString();
        ctime = in.readString();
        position = in.readString();
        diamond = in.readInt();
        praise_num = in.readInt();
        if_praise = in.readInt();
        // A list written as null comes back as null, not as an empty list. Callers still need a
        // null check after unparcelling.
        praise = in.createTypedArrayList(RoamLike.CREATOR);
        comment = in.createTypedArrayList(RoamFeedComment.CREATOR);
        photos = in.createTypedArrayList(Photo.CREATOR);
        videos = in.createTypedArrayList(Photo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(customer_id);
        dest.writeString(avatar);
        dest.writeString(nickname);
        dest.writeInt(sex);
        dest.writeString(content);
        dest.writeString(ctime);
        dest.writeString(position);
        dest.writeInt(diamond);
        dest.writeInt(praise_num);
        dest.writeInt(if_praise);
        dest.writeTypedList(praise);
        dest.writeTypedList(comment);
        dest.writeTypedList(photos);
        dest.writeTypedList(videos);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RoamFeed> CREATOR = new Creator<RoamFeed>() {
        @Override
        public RoamFeed createFromParcel(Parcel in) {
            return new RoamFeed(in);
        }

        @Override
        public RoamFeed[] newArray(int size) {
            return new RoamFeed[size];
        }
    };

    /**
     * TYPE_FEED lets a profile list show this post beside Party and Roof rows, which return their
     * own types from the same interface.
     */
    @Override
    public int getItemType() {
        return TYPE_FEED;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCustomer_id() {
        return customer_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public String getContent() {
        return content;
    }

    public String getCtime() {
        return ctime;
    }

    public String getPosition() {
        return position;
    }

    public int getDiamond() {
        return diamond;
    }

    /**
     * id, diamond, praise_num, if_praise, praise and comment have setters, so the like and comment
     * state can be changed on the held object. Author, text and media fields have no setters.
     */
    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public int getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(int praise_num) {
        this.praise_num = praise_num;
    }

    /**
     * Returns the raw if_praise value; 1 means liked.
     */
    public int isIf_praise() {
        // The int is returned as is, so callers compare it with 1 rather than treat it as a
        // boolean.
        return if_praise;
    }

    public void setIf_praise(int if_praise) {
        this.if_praise = if_praise;
    }

    public List<RoamLike> getPraise() {
        return praise;
    }

    public void setPraise(List<RoamLike> praise) {
        this.praise = praise;
    }

    public List<RoamFeedComment> getComment() {
        return comment;
    }

    public void setComment(List<RoamFeedComment> comment) {
        this.comment = comment;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public List<Photo> getVideos() {
        return videos;
    }
}
