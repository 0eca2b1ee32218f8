/*
 * Holds one roam notice as server data. status is the only field with a setter, so a notice can be
 * marked read locally. Besides the user who liked or commented, the notice carries the feed's
 * text, author, like count and media, so a row has the post's preview data in the same object.
 */
package com.valtenix.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * Notice about a roam feed: someone liked it (type_id 1), commented on it (2) or replied to a
 * comment (3). status 0 is unread.
 */
public class RoamFeedMessage implements MultiItemEntity {
    /**
     * These constants match type_id: 1 is a like and 2 is a comment. A reply notice has type_id 3,
     * and no constant is declared for that value here.
     */
    public static final int TYPE_LIKE = 1;
    public static final int TYPE_COMMENT = 2;

    private int id;
    private int type_id;
    private int status;
    private int dynamics_id;
    private String avatar;
    private String nickname;
    private int sex;
    private String ctime;
    private String comment_content;
    private String dynamics_content;
    private String dynamics_nickname;
    private String reply_nickname;
    private int praise_num;
    /**
     * This class is not Parcelable, so unlike RoamFeed it cannot be written into a Parcel together
     * with these lists.
     */
    private List<Photo> photos;
    private List<Photo> videos;

    /**
     * All messages share view type 1.
     */
    @Override
    public int getItemType() {
        return 1;
    }

    public int getId() {
        return id;
    }

    public int getType_id() {
        return type_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getDynamics_id() {
        return dynamics_id;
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

    public String getCtime() {
        return ctime;
    }

    public String getComment_content() {
        return comment_content;
    }

    public String getDynamics_content() {
        return dynamics_content;
    }

    public String getDynamics_nickname() {
        return dynamics_nickname;
    }

    public String getReply_nickname() {
        return reply_nickname;
    }

    public int getPraise_num() {
        return praise_num;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public List<Photo> getVideos() {
        return videos;
    }
}
