/*
 * Holds one comment or reply of a roam feed, both for list rows and for parcelling inside
 * RoamFeed, which rebuilds its comment list through this class's CREATOR. Every field except
 * dynamics_id and parent_id has a getter and a setter; those two have setters only. This lets a
 * comment be assembled locally, field by field, before it is shown. The Parcel constructor and
 * writeToParcel keep one fixed field order.
 */
package com.valtenix.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Comment on a roam feed. parent_id is 0 for a top-level comment, otherwise the id of the comment
 * it replies to, whose author is reply_nickname.
 */
public class RoamFeedComment implements Parcelable, MultiItemEntity {
    private int id;
    private int dynamics_id;
    private int parent_id;
    private int customer_id;
    private String nickname;
    private String avatar;
    private int sex;
    private String content;
    private String ctime;
    private String reply_nickname;

    public RoamFeedComment() {
    }

    protected RoamFeedComment(Parcel in) {
        // Order is id, dynamics_id, parent_id, customer_id, nickname, avatar, sex, content, ctime,
        // reply_nickname. Ints and strings are interleaved, so changing the order on one side
        // alone shifts every following value.
        id = in.readInt();
        dynamics_id = in.readInt();
        parent_id = in.readInt();
        customer_id = in.readInt();
        nickname = in.readString();
        avatar = in.readString();
        sex = in.readInt();
        content = in.readString();
        ctime = in.readString();
        reply_nickname = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(dynamics_id);
        dest.writeInt(parent_id);
        dest.writeInt(customer_id);
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeInt(sex);
        dest.writeString(content);
        dest.writeString(ctime);
        dest.writeString(reply_nickname);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RoamFeedComment> CREATOR = new Creator<RoamFeedComment>() {
        @Override
        public RoamFeedComment createFromParcel(Parcel in) {
            return new RoamFeedComment(in);
        }

        @Override
        public RoamFeedComment[] newArray(int size) {
            return new RoamFeedComment[size];
        }
    };

    /**
     * All comments share view type 1.
     */
    @Override
    public int getItemType() {
        // The constant makes no distinction between top-level comments and replies. That
        // difference is carried by parent_id and reply_nickname.
        return 1;
    }

    public int getId() {
        return id;
    }

    /**
     * setId takes an int, the same type as RoamCommentFeedResult.getId, so a locally built comment
     * can carry the id the server returned for it.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setDynamics_id(int dynamics_id) {
        this.dynamics_id = dynamics_id;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public int getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(int customer_id) {
        this.customer_id = customer_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getReply_nickname() {
        return reply_nickname;
    }

    public void setReply_nickname(String reply_nickname) {
        this.reply_nickname = reply_nickname;
    }
}
