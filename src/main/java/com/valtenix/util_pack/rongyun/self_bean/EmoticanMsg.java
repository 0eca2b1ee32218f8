package com.valtenix.util_pack.rongyun.self_bean;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

/**
 * A sticker from the text-emoticon panel: the fields of MsgStartApp, where imageName is the
 * 1-based number of the sticker in ApplicationWork.dataListEmoticonTxt.
 */
@MessageTag(value = "WD:EmoticonMsg", flag = MessageTag.ISCOUNTED)
public class EmoticanMsg extends MsgStartApp {

    public EmoticanMsg(Parcel in) {
        super(in);
    }

    public EmoticanMsg(byte[] data) {
        super(data);
    }

    public static final Parcelable.Creator<EmoticanMsg> CREATOR = new Parcelable.Creator<EmoticanMsg>() {
        @Override
        public EmoticanMsg createFromParcel(Parcel source) {
            return new EmoticanMsg(source);
        }

        @Override
        public EmoticanMsg[] newArray(int size) {
            return new EmoticanMsg[size];
        }
    };
}
