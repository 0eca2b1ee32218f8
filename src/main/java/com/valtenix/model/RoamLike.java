/*
 * Holds one user who liked a feed. RoamFeed writes its praise list with writeTypedList and
 * rebuilds it through this CREATOR, so the field order here is part of the feed's parcel format.
 */
package com.valtenix.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One user who liked a roam feed.
 */
public class RoamLike implements Parcelable {
    private int customer_id;
    private String nickname;
    private String avatar;

    public RoamLike() {
    }

    protected RoamLike(Parcel in) {
        // Order is customer_id, nickname, avatar, the same as in writeToParcel. Changing one side
        // alone shifts the strings that follow.
        customer_id = in.readInt();
        nickname = in.readString();
        avatar = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(customer_id);
        dest.writeString(nickname);
        dest.writeString(avatar);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RoamLike> CREATOR = new Creator<RoamLike>() {
        @Override
        public RoamLike createFromParcel(Parcel in) {
            return new RoamLike(in);
        }

        @Override
        public RoamLike[] newArray(int size) {
            return new RoamLike[size];
        }
    };

    public int getCustomer_id() {
        return customer_id;
    }

    /**
     * The setters let a like entry be built on the device and placed in a list handed to
     * RoamFeed.setPraise.
     */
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
}
