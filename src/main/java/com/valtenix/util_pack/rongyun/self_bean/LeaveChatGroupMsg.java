package com.valtenix.util_pack.rongyun.self_bean;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

/**
 * Notice that a member left (or was removed from) a group: the fields of NotificationMessage,
 * where to_user_id is the member and sender_msg the text shown. Stored, not counted as unread.
 */
@MessageTag(value = "WD:LeaveGroupMsg", flag = MessageTag.ISPERSISTED)
public class LeaveChatGroupMsg extends NotificationMessage {

    public LeaveChatGroupMsg(Parcel in) {
        super(in);
    }

    public LeaveChatGroupMsg(byte[] data) {
        super(data);
    }

    public static final Parcelable.Creator<LeaveChatGroupMsg> CREATOR = new Parcelable.Creator<LeaveChatGroupMsg>() {
        @Override
        public LeaveChatGroupMsg createFromParcel(Parcel source) {
            return new LeaveChatGroupMsg(source);
        }

        @Override
        public LeaveChatGroupMsg[] newArray(int size) {
            return new LeaveChatGroupMsg[size];
        }
    };
}
