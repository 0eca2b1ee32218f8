package com.valtenix.util_pack.rongyun.self_bean;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

/**
 * Sent by the server when a daily-task answer was reviewed. Like FightEveryday it carries no fields
 * of its own (the chat refreshes the daily task from the server when it arrives); only its object
 * name differs.
 */
@MessageTag(value = "WD:FightEverydayAuditing", flag = MessageTag.ISCOUNTED)
public class FightEverydayAuditing extends FightEveryday {

    public FightEverydayAuditing(Parcel in) {
        super(in);
    }

    public FightEverydayAuditing(byte[] data) {
        super(data);
    }

    public static final Parcelable.Creator<FightEverydayAuditing> CREATOR = new Parcelable.Creator<FightEverydayAuditing>() {
        @Override
        public FightEverydayAuditing createFromParcel(Parcel source) {
            return new FightEverydayAuditing(source);
        }

        @Override
        public FightEverydayAuditing[] newArray(int size) {
            return new FightEverydayAuditing[size];
        }
    };
}
