/*
 * Defines a persisted notification message type that holds sender text, message text, a target
 * user id, an optional extra string and sender user info. encode() writes only the non-empty
 * fields as UTF-8 JSON, and the byte[] constructor sets only the keys it finds, so absent values
 * stay null. writeToParcel and the Parcel constructor copy the same five values in a fixed order,
 * with CREATOR linking the Parcel constructor to Android. obtain and the String constructor build
 * a message that holds only text.
 */
package com.valtenix.util_pack.rongyun.self_bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.valtenix.util_pack.system.LogUtil;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ISPERSISTED keeps these messages in local storage without counting them toward unread totals.
 */
@MessageTag(value = "WD:InfoNtf", flag = MessageTag.ISPERSISTED)
public class NotificationMessage extends MessageContent {



    private String sender_msg;
    private String message;
    private String to_user_id;
    /**
     * Declared protected rather than private, so subclasses can read and write it directly.
     */
    protected String extra;

    public String getSender_msg() {
        return sender_msg;
    }

    public void setSender_msg(String sender_msg) {
        this.sender_msg = sender_msg;
    }

    public String getTo_user_id() {
        return to_user_id;
    }
    public void setTo_user_id(String to_user_id) {
        this.to_user_id = to_user_id;
    }


    /**
     * Each string key is written only when it is non-empty, so an empty string does not survive a
     * round trip. For example, setMessage("") encodes no message key, and decoding then leaves
     * message null. Sender user info is added only when the base class returns a JSON form of it.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            if (!TextUtils.isEmpty(getSender_msg()))
                jsonObj.put("sender_msg", getSender_msg());
            if (!TextUtils.isEmpty(getMessage()))
                jsonObj.put("message", getMessage());
            if (!TextUtils.isEmpty(getTo_user_id()))
                jsonObj.put("to_user_id", getTo_user_id());
            if (!TextUtils.isEmpty(getExtra())) {
                jsonObj.put("extra", getExtra());
            }
            if (this.getJSONUserInfo() != null) {
                jsonObj.putOpt("user", this.getJSONUserInfo());
            }
        } catch (JSONException e) {
            RLog.e("InformationNotificationMessage", "JSONException " + e.getMessage());
        }
        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e("InformationNotificationMessage", "UnsupportedEncodingException", e);
        }
        return null;
    }

    /**
     * Leaves every field null; obtain fills in the message afterwards.
     */
    protected NotificationMessage() {
    }

    /**
     * 创建带有消息内容的通知消息。
     *
     * @param message 消息内容。
     *
     * @return NotificationMessage。
     */
    public static NotificationMessage obtain(String message) {
        NotificationMessage notificationMessage = new NotificationMessage();

        notificationMessage.setMessage(message);
        return notificationMessage;
    }

    /**
     * Unlike in the sibling types, every key here is guarded by has(), so a missing key leaves its
     * field null rather than turning it into an empty string. A JSONException, such as a user
     * value that is not an object, is logged, and the fields set before it are kept.
     */
    public NotificationMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");

            LogUtil.i("znh_kkk",jsonStr);
        } catch (UnsupportedEncodingException e) {
            RLog.e("InformationNotificationMessage", "UnsupportedEncodingException", e);
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("sender_msg")) {
                setSender_msg(jsonObj.optString("sender_msg"));
            }
            if (jsonObj.has("message")) {
                setMessage(jsonObj.optString("message"));
            }
            if (jsonObj.has("to_user_id")) {
                setTo_user_id(jsonObj.optString("to_user_id"));
            }
            if (jsonObj.has("extra")) {
                setExtra(jsonObj.optString("extra"));
            }
            if (jsonObj.has("user")) {
                setUserInfo(this.parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }
        } catch (JSONException e) {
            RLog.e("InformationNotificationMessage", "JSONException " + e.getMessage());
        }
    }

    /**
     * Writes five values in the order the Parcel constructor reads them. This class carries no
     * mention or burn-after-read data in either the parcel or the JSON.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, getSender_msg());
        ParcelUtils.writeToParcel(dest, getMessage());
        ParcelUtils.writeToParcel(dest, getTo_user_id());
        ParcelUtils.writeToParcel(dest, getExtra());
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    /**
     * Must read in the same order that writeToParcel writes: sender_msg, message, to_user_id,
     * extra, then user.
     */
    public NotificationMessage(Parcel in) {
        setSender_msg(ParcelUtils.readFromParcel(in));
        setMessage(ParcelUtils.readFromParcel(in));
        setTo_user_id(ParcelUtils.readFromParcel(in));
        setExtra(ParcelUtils.readFromParcel(in));
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    /**
     * Builds the same object as obtain(message).
     */
    public NotificationMessage(String message) {
        setMessage(message);
    }

    /**
     * Android uses this static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Creator<NotificationMessage> CREATOR = new Creator<NotificationMessage>() {

        @Override
        public NotificationMessage createFromParcel(Parcel source) {
            return new NotificationMessage(source);
        }

        @Override
        public NotificationMessage[] newArray(int size) {
            return new NotificationMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

}
