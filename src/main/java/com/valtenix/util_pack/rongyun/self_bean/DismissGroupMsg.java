package com.valtenix.util_pack.rongyun.self_bean;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

/**
 * Notice that the group was dissolved: the fields of NotificationMessage, sender_msg being the
 * text shown. Stored, not counted as unread.
 */
@MessageTag(value = "WD:DismissGroupMsg", flag = MessageTag.ISPERSISTED)
public class DismissGroupMsg extends NotificationMessage {

    public DismissGroupMsg(Parcel in) {
        super(in);
    }

    public DismissGroupMsg(byte[] data) {
        super(data);
    }

    public static final Parcelable.Creator<DismissGroupMsg> CREATOR = new Parcelable.Creator<DismissGroupMsg>() {
        @Override
        public DismissGroupMsg createFromParcel(Parcel source) {
            return new DismissGroupMsg(source);
        }

        @Override
        public DismissGroupMsg[] newArray(int size) {
            return new DismissGroupMsg[size];
        }
    };
}
