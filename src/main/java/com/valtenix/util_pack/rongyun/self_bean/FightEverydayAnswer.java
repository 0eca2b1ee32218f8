package com.valtenix.util_pack.rongyun.self_bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.valtenix.util_pack.system.LogUtil;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A member's video answer to the group's daily task: the fields of SubmitChallengeMsg (title,
 * question, answer_video, answer_cover, sender_msg ...) plus fight_everyday_id, the daily task.
 */
@MessageTag(value = "WD:FightEverydayAnswer", flag = MessageTag.ISCOUNTED)
public class FightEverydayAnswer extends SubmitChallengeMsg {
    private String fight_everyday_id;

    /**
     * SubmitChallengeMsg's fields come first, then fight_everyday_id, as writeToParcel writes them.
     */
    public FightEverydayAnswer(Parcel in) {
        super(in);
        fight_everyday_id = ParcelUtils.readFromParcel(in);
    }

    /**
     * SubmitChallengeMsg decodes its own keys; a missing "fight_everyday_id" key yields "".
     */
    public FightEverydayAnswer(byte[] data) {
        super(data);
        try {
            fight_everyday_id = new JSONObject(new String(data, "UTF-8")).optString("fight_everyday_id");
        } catch (JSONException | UnsupportedEncodingException e) {
            LogUtil.e("znh", "JSONException" + e.getMessage());
        }
    }

    public String getFight_everyday_id() {
        return fight_everyday_id;
    }

    /**
     * SubmitChallengeMsg's JSON with "fight_everyday_id" added (dropped when null).
     */
    @Override
    public byte[] encode() {
        byte[] base = super.encode();
        if (base == null) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(new String(base, "UTF-8"));
            jsonObject.put("fight_everyday_id", fight_everyday_id);
            return jsonObject.toString().getBytes("UTF-8");
        } catch (JSONException | UnsupportedEncodingException e) {
            LogUtil.e("JSONException", e.getMessage());
            return base;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        ParcelUtils.writeToParcel(dest, fight_everyday_id);
    }

    public static final Parcelable.Creator<FightEverydayAnswer> CREATOR = new Parcelable.Creator<FightEverydayAnswer>() {
        @Override
        public FightEverydayAnswer createFromParcel(Parcel source) {
            return new FightEverydayAnswer(source);
        }

        @Override
        public FightEverydayAnswer[] newArray(int size) {
            return new FightEverydayAnswer[size];
        }
    };
}
