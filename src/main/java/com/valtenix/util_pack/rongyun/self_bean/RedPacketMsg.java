/*
 * Defines a counted message type that carries ten string fields, such as give_redbag_id, money and
 * password, plus an optional extra string, sender and mention info, and burn-after-read settings.
 * encode() writes them to UTF-8 JSON, and the byte[] constructor reads them back. writeToParcel
 * and the Parcel constructor copy the same fifteen values in one fixed order and are reached
 * through CREATOR. getSearchableWord exposes give_redbag_id to the SDK's message search.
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
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ISCOUNTED stores these messages and counts them toward unread totals.
 */
@MessageTag(value = "WD:RedPacketMsg", flag = MessageTag.ISCOUNTED)
public class RedPacketMsg extends MessageContent {
    /**
     * Six string fields start as empty strings, while title, password, sender_msg and extra start
     * null. encode() drops any field that is null from the JSON.
     */
    private String target_id = "";
    private String group_id = "";
    private String give_redbag_id = "";
    private String redbag_type_id = "";
    private String remark = "";
    private String money = "";
    private String title;
    private String password;
    private String sender_msg;
    private String notice_id = "";
    private String extra;

    /**
     * Only give_redbag_id is offered for search, so the other fields, including title and remark,
     * are not matched.
     */
    @Override
    public List<String> getSearchableWord() {
        List<String> searchableWord = new ArrayList<>();
        searchableWord.add(give_redbag_id);
        return searchableWord;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    /**
     * Reads fifteen values in exactly the order writeToParcel writes them. That order differs from
     * the order the fields are declared in: password comes fifth, before remark. Any change must
     * be made on both sides.
     */
    public RedPacketMsg(Parcel in) {
        target_id = ParcelUtils.readFromParcel(in);
        group_id = ParcelUtils.readFromParcel(in);
        give_redbag_id = ParcelUtils.readFromParcel(in);
        redbag_type_id = ParcelUtils.readFromParcel(in);
        password = ParcelUtils.readFromParcel(in);
        remark = ParcelUtils.readFromParcel(in);
        money = ParcelUtils.readFromParcel(in);
        sender_msg = ParcelUtils.readFromParcel(in);
        title = ParcelUtils.readFromParcel(in);
        notice_id = ParcelUtils.readFromParcel(in);

        extra = ParcelUtils.readFromParcel(in);
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        setMentionedInfo(ParcelUtils.readFromParcel(in, MentionedInfo.class));
        // The burn flag travels as an int, and the Integer read back is unboxed before the
        // comparison, so only 1 restores true.
        setDestruct((ParcelUtils.readIntFromParcel(in) == 1));
        setDestructTime(ParcelUtils.readLongFromParcel(in));
    }

    /**
     * Rebuilds a message from the bytes encode() produced. The ten string fields use optString
     * without a has() check, so a missing key becomes an empty string instead of null. For
     * example, a message whose title was null encodes without a title key and decodes with title
     * "". The remaining keys are guarded. A JSONException at a guarded step, such as a non-boolean
     * isBurnAfterRead, leaves burnDuration unset.
     */
    public RedPacketMsg(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
            LogUtil.i("znh_chat_RedPacketmsg", jsonStr);
        } catch (UnsupportedEncodingException e) {
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            setTarget_id(jsonObject.optString("target_id"));
            setGroup_id(jsonObject.optString("group_id"));
            setGive_redbag_id(jsonObject.optString("give_redbag_id"));
            setRedbag_type_id(jsonObject.optString("redbag_type_id"));
            setPassword(jsonObject.optString("password"));
            setRemark(jsonObject.optString("remark"));
            setMoney(jsonObject.optString("money"));
            setSender_msg(jsonObject.optString("sender_msg"));
            setTitle(jsonObject.optString("title"));
            setNotice_id(jsonObject.optString("notice_id"));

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

    public String getTarget_id() {
        return target_id;
    }

    public void setTarget_id(String target_id) {
        this.target_id = target_id;
    }

    public String getGive_redbag_id() {
        return give_redbag_id;
    }

    public void setGive_redbag_id(String give_redbag_id) {
        this.give_redbag_id = give_redbag_id;
    }

    public String getRedbag_type_id() {
        return redbag_type_id;
    }

    public void setRedbag_type_id(String redbag_type_id) {
        this.redbag_type_id = redbag_type_id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSender_msg() {
        return sender_msg;
    }

    public void setSender_msg(String sender_msg) {
        this.sender_msg = sender_msg;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * All ten string fields are put unconditionally, but JSONObject drops a key whose value is
     * null. extra goes in only when non-empty, user and mentionedInfo only when present, and the
     * burn flag and duration always.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("target_id", target_id);
            jsonObject.put("group_id", group_id);
            jsonObject.put("give_redbag_id", give_redbag_id);
            jsonObject.put("redbag_type_id", redbag_type_id);
            jsonObject.put("password", password);
            jsonObject.put("remark", remark);
            jsonObject.put("money", money);
            jsonObject.put("sender_msg", sender_msg);
            jsonObject.put("title", title);
            jsonObject.put("notice_id", notice_id);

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
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only when UTF-8 is reported as unsupported.
        return null;
    }

    public String getNotice_id() {
        return notice_id;
    }

    public void setNotice_id(String notice_id) {
        this.notice_id = notice_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the format the Parcel constructor depends on: the ten strings, then extra,
     * user, mentioned info, the burn flag as 1 or 0, and the burn duration.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, target_id);
        ParcelUtils.writeToParcel(dest, group_id);
        ParcelUtils.writeToParcel(dest, give_redbag_id);
        ParcelUtils.writeToParcel(dest, redbag_type_id);
        ParcelUtils.writeToParcel(dest, password);
        ParcelUtils.writeToParcel(dest, remark);
        ParcelUtils.writeToParcel(dest, money);
        ParcelUtils.writeToParcel(dest, sender_msg);
        ParcelUtils.writeToParcel(dest, title);
        ParcelUtils.writeToParcel(dest, notice_id);

        ParcelUtils.writeToParcel(dest, extra);
        ParcelUtils.writeToParcel(dest, getUserInfo());
        ParcelUtils.writeToParcel(dest, getMentionedInfo());
        ParcelUtils.writeToParcel(dest, isDestruct() ? 1 : 0);
        ParcelUtils.writeToParcel(dest, getDestructTime());
    }

    /**
     * Android uses this static CREATOR field to rebuild instances from a Parcel, and it delegates
     * to the Parcel constructor.
     */
    public static final Parcelable.Creator<RedPacketMsg> CREATOR = new Parcelable.Creator<RedPacketMsg>() {
        @Override
        public RedPacketMsg createFromParcel(Parcel source) {
            return new RedPacketMsg(source);
        }

        @Override
        public RedPacketMsg[] newArray(int size) {
            return new RedPacketMsg[size];
        }
    };

}
