/*
 * Challenge entry that is both a profile list row and a Parcelable value, carrying a type code, an
 * id, a money string, a question and an isMy flag. Its list view type is always
 * TYPE_SIMPLE_CHALLENGE whatever the type field holds. The type field holds TYPE_FRIEND,
 * TYPE_OFFER or any int a caller sets.
 */
package com.valtenix.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SimpleChallenge implements Parcelable, IUserProfileItem {
    /**
     * These are values for the type field, not view types. Numerically they overlap
     * IUserProfileItem's codes 1 and 2, so keep the two uses apart.
     */
    public static final int TYPE_FRIEND = 1;
    public static final int TYPE_OFFER = 2;

    private boolean isMy;
    private int type;
    private int truth_id;
    private String money;
    private String question;

    /**
     * Sets only the flag and the type; truth_id stays 0, and money and question stay null until
     * their setters run.
     */
    public SimpleChallenge(boolean isMy, int type) {
        this.type = type;
        this.isMy = isMy;
    }

    public SimpleChallenge() {
    }

    /**
     * Order is type, truth_id, money, question, isMy, matching writeToParcel.
     */
    public SimpleChallenge(Parcel in) {
        type = in.readInt();
        truth_id = in.readInt();
        money = in.readString();
        question = in.readString();
        isMy = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(truth_id);
        dest.writeString(money);
        dest.writeString(question);
        // isMy travels as one byte, 1 or 0, and any nonzero byte reads back as true.
        dest.writeByte((byte) (isMy ? 1 : 0));
    }

    public static final Creator<SimpleChallenge> CREATOR = new Creator<SimpleChallenge>() {
        @Override
        public SimpleChallenge createFromParcel(Parcel in) {
            return new SimpleChallenge(in);
        }

        @Override
        public SimpleChallenge[] newArray(int size) {
            return new SimpleChallenge[size];
        }
    };

    public int getTruth_id() {
        return truth_id;
    }

    public void setTruth_id(int truth_id) {
        this.truth_id = truth_id;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isMy() {
        return isMy;
    }

    public void setMy(boolean my) {
        isMy = my;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getItemType() {
        return TYPE_SIMPLE_CHALLENGE;
    }
}
