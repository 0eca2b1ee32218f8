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
 * Daily-task reminder sent by the server to a group. It carries no fields of its own: the chat
 * refreshes the daily task from the server when it arrives.
 */
@MessageTag(value = "WD:FightEveryday", flag = MessageTag.ISCOUNTED)
public class FightEveryday extends MessageContent {
    private String extra;

    /**
     * Reads in the order writeToParcel writes: no own fields, then extra, user info, mentioned
     * info, destruct flag and destruct time.
     */
    public FightEveryday(Parcel in) {
        extra = ParcelUtils.readFromParcel(in);
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        setMentionedInfo(ParcelUtils.readFromParcel(in, MentionedInfo.class));
        setDestruct(ParcelUtils.readIntFromParcel(in) == 1);
        setDestructTime(ParcelUtils.readLongFromParcel(in));
    }

    /**
     * Decodes bytes from encode() or from the server. The message has no fields of its own.
     * Optional keys are applied only when present.
     */
    public FightEveryday(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
            LogUtil.i("znh_chat_fighteveryday", jsonStr);
        } catch (UnsupportedEncodingException e) {
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("extra")) {
                extra = jsonObject.optString("extra");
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

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            // extra is written only when non-empty, so an empty extra comes back as null.
            if (!TextUtils.isEmpty(extra)) {
                jsonObject.put("extra", extra);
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
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must stay identical to FightEveryday(Parcel).
        ParcelUtils.writeToParcel(dest, extra);
        ParcelUtils.writeToParcel(dest, getUserInfo());
        ParcelUtils.writeToParcel(dest, getMentionedInfo());
        ParcelUtils.writeToParcel(dest, isDestruct() ? 1 : 0);
        ParcelUtils.writeToParcel(dest, getDestructTime());
    }

    public static final Parcelable.Creator<FightEveryday> CREATOR = new Parcelable.Creator<FightEveryday>() {
        @Override
        public FightEveryday createFromParcel(Parcel source) {
            return new FightEveryday(source);
        }

        @Override
        public FightEveryday[] newArray(int size) {
            return new FightEveryday[size];
        }
    };
}
