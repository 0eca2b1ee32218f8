/*
 * Defines a custom instant-message content type that carries an image name, an optional extra
 * string, sender and mention info, and burn-after-read settings. The same state moves along two
 * paths. encode() and the byte[] constructor turn it into and out of UTF-8 JSON for the message
 * body. writeToParcel and the Parcel constructor, reached through CREATOR, copy it between Android
 * components. Each pair must agree with itself: the JSON pair on key names, the Parcel pair on
 * field order.
 */
package com.valtenix.util_pack.rongyun.self_bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.valtenix.util_pack.system.LogUtil;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tag string identifies this type in message payloads. Flag NONE, unlike the tags on the
 * sibling types, means the SDK neither stores these messages nor counts them as unread.
 */
@MessageTag(value = "WD:canStartAppHaHa", flag = MessageTag.NONE)
public class MsgStartApp extends MessageContent {

    /**
     * Rebuilds a message from the bytes encode() produced. The fields are read in order inside one
     * try block, so a JSONException at any step, such as a non-boolean isBurnAfterRead, leaves
     * every later field at its default.
     */
    public MsgStartApp(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
            LogUtil.i("znh_fighteveryday", jsonStr);
        } catch (UnsupportedEncodingException e) {
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // optString yields an empty string when the key is absent, so imageName is never null
            // after decoding, even if it was null when encoded.
            setImageName(jsonObject.optString("imageName"));
            if (jsonObject.has("extra")) {
                setExtra(jsonObject.optString("extra"));
            }
            if (jsonObject.has("user")) {
                setUserInfo(this.parseJsonToUserInfo(jsonObject.getJSONObject("user")));
            }
            if (jsonObject.has("mentionedInfo")) {
                setMentionedInfo(this.parseJsonToMentionInfo(jsonObject.getJSONObject("mentionedInfo")));
            }
            if (jsonObject.has("isBurnAfterRead")) {
                setDestruct(jsonObject.getBoolean("isBurnAfterRead"));
            }
            if (jsonObject.has("burnDuration")) {
                setDestructTime(jsonObject.getLong("burnDuration"));
            }
        } catch (JSONException e) {
            LogUtil.e("znh", "JSONException" + e.getMessage());
        }

    }

    private String imageName;
    private String extra;


    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    /**
     * Builds the JSON body that the byte[] constructor reads back. imageName is always put, but a
     * null value removes the key, so a null name arrives as an empty string. extra is left out
     * when null or empty, and the two burn values are always written.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("imageName", imageName);
            if (!TextUtils.isEmpty(getExtra())) {
                jsonObject.put("extra", getExtra());
            }
            if (this.getJSONUserInfo() != null) {
                jsonObject.putOpt("user", this.getJSONUserInfo());
            }
            if (this.getJsonMentionInfo() != null) {
                jsonObject.putOpt("mentionedInfo", this.getJsonMentionInfo());
            }
            jsonObject.put("isBurnAfterRead", isDestruct());
            jsonObject.put("burnDuration", getDestructTime());
        } catch (JSONException e) {
            LogUtil.e("JSONException", e.getMessage());
        }
        try {
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
            // Null is returned only if UTF-8 is reported as unsupported.
            return null;
        }
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering either side
     * misaligns every value that follows.
     */
    public MsgStartApp(Parcel parcel) {
        setImageName(ParcelUtils.readFromParcel(parcel));
        setExtra(ParcelUtils.readFromParcel(parcel));
        setUserInfo(ParcelUtils.readFromParcel(parcel, UserInfo.class));
        setMentionedInfo(ParcelUtils.readFromParcel(parcel, MentionedInfo.class));
        // The burn flag travels as an int, so only 1 restores true.
        setDestruct((ParcelUtils.readIntFromParcel(parcel).intValue() == 1));
        setDestructTime(ParcelUtils.readLongFromParcel(parcel).longValue());
    }


    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel, and it
     * delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<MsgStartApp> CREATOR = new Creator<MsgStartApp>() {
        @Override
        public MsgStartApp createFromParcel(Parcel source) {
            return new MsgStartApp(source);
        }

        @Override
        public MsgStartApp[] newArray(int size) {
            return new MsgStartApp[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, imageName);
        ParcelUtils.writeToParcel(dest, extra);
        ParcelUtils.writeToParcel(dest, getUserInfo());
        ParcelUtils.writeToParcel(dest, getMentionedInfo());
        ParcelUtils.writeToParcel(dest, isDestruct() ? 1 : 0);
        ParcelUtils.writeToParcel(dest, getDestructTime());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
