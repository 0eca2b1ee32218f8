/*
 * Mutable holder for a fight id, a fight type and a daily-challenge flag that can be passed
 * between Android components in a Parcel. It starts empty and is filled through setters. The
 * Parcel constructor and writeToParcel must read and write the three fields in the same order.
 */
package com.valtenix.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ChallengeParam implements Parcelable {
    private String fightId;
    private int fightType;
    private boolean forDailyChallenge;

    public ChallengeParam() {
    }

    /**
     * Reads string, int, byte in exactly the order writeToParcel writes them; reordering either
     * side shifts every later value.
     */
    protected ChallengeParam(Parcel in) {
        fightId = in.readString();
        fightType = in.readInt();
        forDailyChallenge = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fightId);
        dest.writeInt(fightType);
        // The flag travels as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        dest.writeByte((byte) (forDailyChallenge ? 1 : 0));
    }

    public static final Creator<ChallengeParam> CREATOR = new Creator<ChallengeParam>() {
        @Override
        public ChallengeParam createFromParcel(Parcel in) {
            return new ChallengeParam(in);
        }

        @Override
        public ChallengeParam[] newArray(int size) {
            return new ChallengeParam[size];
        }
    };

    public String getFightId() {
        return fightId;
    }

    public void setFightId(String fightId) {
        this.fightId = fightId;
    }

    public int getFightType() {
        return fightType;
    }

    public void setFightType(int fightType) {
        this.fightType = fightType;
    }

    public boolean isForDailyChallenge() {
        return forDailyChallenge;
    }

    public void setForDailyChallenge(boolean forDailyChallenge) {
        this.forDailyChallenge = forDailyChallenge;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
