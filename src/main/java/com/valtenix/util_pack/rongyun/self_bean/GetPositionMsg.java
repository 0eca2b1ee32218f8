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
 * Asks the receiver to share their location (position_id) for the reward in money; sender_msg is
 * the text shown on the card.
 */
@MessageTag(value = "WD:GetPositionMsg", flag = MessageTag.ISCOUNTED)
public class GetPositionMsg extends MessageContent {
    private String position_id;
    private String money;
    private String sender_msg;
    private String extra;

    /**
     * Reads in the order writeToParcel writes: position_id, money, sender_msg, then extra, user
     * info, mentioned info, destruct flag and destruct time.
     */
    public GetPositionMsg(Parcel in) {
        position_id = ParcelUtils.readFromParcel(in);
        money = ParcelUtils.readFromParcel(in);
        sender_msg = ParcelUtils.readFromParcel(in);
        extra = ParcelUtils.readFromParcel(in);
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        setMentionedInfo(ParcelUtils.readFromParcel(in, MentionedInfo.class));
        setDestruct(ParcelUtils.readIntFromParcel(in) == 1);
        setDestructTime(ParcelUtils.readLongFromParcel(in));
    }

    /**
     * Decodes bytes from encode() or from the server. Each field key goes through optString, so a
     * missing key yields "". Optional keys are applied only when present.
     */
    public GetPositionMsg(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
            LogUtil.i("znh_chat_getpositionmsg", jsonStr);
        } catch (UnsupportedEncodingException e) {
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            position_id = jsonObject.optString("position_id");
            money = jsonObject.optString("money");
            sender_msg = jsonObject.optString("sender_msg");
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

    public String getPosition_id() {
        return position_id;
    }

    public String getMoney() {
        return money;
    }

    public String getSender_msg() {
        return sender_msg;
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            // put() with a null value drops the key; the decoder then sets "".
            jsonObject.put("position_id", position_id);
            jsonObject.put("money", money);
            jsonObject.put("sender_msg", sender_msg);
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
        // This order must stay identical to GetPositionMsg(Parcel).
        ParcelUtils.writeToParcel(dest, position_id);
        ParcelUtils.writeToParcel(dest, money);
        ParcelUtils.writeToParcel(dest, sender_msg);
        ParcelUtils.writeToParcel(dest, extra);
        ParcelUtils.writeToParcel(dest, getUserInfo());
        ParcelUtils.writeToParcel(dest, getMentionedInfo());
        ParcelUtils.writeToParcel(dest, isDestruct() ? 1 : 0);
        ParcelUtils.writeToParcel(dest, getDestructTime());
    }

    public static final Parcelable.Creator<GetPositionMsg> CREATOR = new Parcelable.Creator<GetPositionMsg>() {
        @Override
        public GetPositionMsg createFromParcel(Parcel source) {
            return new GetPositionMsg(source);
        }

        @Override
        public GetPositionMsg[] newArray(int size) {
            return new GetPositionMsg[size];
        }
    };
}
