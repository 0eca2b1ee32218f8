/*
 * Defines a custom IM message type, tagged "RC:RcNtf", that carries a notification payload of ids,
 * a title, a remark and text. It has two routes in and out. The byte[] constructor and encode turn
 * it into and from a UTF-8 JSON object. The Parcel constructor and writeToParcel copy it between
 * processes through ParcelUtils, and CREATOR calls that constructor. Both routes also carry the
 * base class's extra, user, mention and burn-after-read fields. The Parcel read order must match
 * the write order exactly.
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
 * 自定义消息
 */
@MessageTag(value = "RC:RcNtf", flag = MessageTag.ISCOUNTED)
public class CallBackMsg extends MessageContent {

    /**
     * Custom fields are all strings. After decoding JSON, a missing key becomes "" because
     * optString is used.
     */
    private String title;//title
    /**
     * Has no accessor; it is read and written only inside this class's constructors and encoders.
     */
    private String master_id;
    private String sender_id;//发送者id
    private String target_id;
    private String housetop_id;//帖子ID
    /**
     * Also sent as a JSON key and parcel slot, in the position it holds in both orders.
     */
    private String remark;/*需要修改的操作类型【 join_group_request：加群申请； private_chat_request：加好友申请
            add_new_group：新群组； rename_group：群组改名； on_top：消息置顶； cancel_on_top：取消置顶
            change_level：成员等级改变； remove_chat：删除会话；single_chat:单聊】*/
    private String group_id;//发送群聊的id groupid
    private String message;
    private String sender_msg;

    private String extra;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSender_id() {
        return sender_id;
    }

    public void setSender_id(String sender_id) {
        this.sender_id = sender_id;
    }

    public String getTarget_id() {
        return target_id;
    }

    public void setTarget_id(String target_id) {
        this.target_id = target_id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSender_msg() {
        return sender_msg;
    }

    public void setSender_msg(String sender_msg) {
        this.sender_msg = sender_msg;
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them: nine custom strings, then extra,
     * user, mention info, the destruct int and the destruct time. Adding or moving a field on one
     * side only shifts every later read.
     */
    public CallBackMsg(Parcel in) {

        setTitle(ParcelUtils.readFromParcel(in));
        master_id = ParcelUtils.readFromParcel(in);
        setSender_id(ParcelUtils.readFromParcel(in));
        setTarget_id(ParcelUtils.readFromParcel(in));
        setHousetop_id(ParcelUtils.readFromParcel(in));
        setRemark(ParcelUtils.readFromParcel(in));
        setGroup_id(ParcelUtils.readFromParcel(in));
        setMessage(ParcelUtils.readFromParcel(in));
        setSender_msg(ParcelUtils.readFromParcel(in));

        setExtra(ParcelUtils.readFromParcel(in));
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        setMentionedInfo(ParcelUtils.readFromParcel(in, MentionedInfo.class));
        setDestruct(ParcelUtils.readIntFromParcel(in) == 1);
        setDestructTime(ParcelUtils.readLongFromParcel(in));

    }

    /**
     * The Parcelable framework looks up this public static field by name to rebuild instances from
     * a Parcel.
     */
    public static final Parcelable.Creator<CallBackMsg> CREATOR = new Parcelable.Creator<CallBackMsg>() {

        @Override
        public CallBackMsg createFromParcel(Parcel source) {
            return new CallBackMsg(source);
        }

        @Override
        public CallBackMsg[] newArray(int size) {
            return new CallBackMsg[size];
        }
    };

    /**
     * Fields stay null if the JSON cannot be parsed. If parsing fails partway, fields set before
     * the failing key keep their values, and the error is only logged.
     */
    public CallBackMsg(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
            LogUtil.i("znh_chat_callback", jsonStr);
        } catch (UnsupportedEncodingException e) {
        }
        try {
            // A key sent as JSON null, or left out, comes back from optString as "". So a null
            // title that is encoded and then decoded becomes "".
            JSONObject jsonObj = new JSONObject(jsonStr);
            setTitle(jsonObj.optString("title"));
            master_id = jsonObj.optString("master_id");
            setSender_id(jsonObj.optString("sender_id"));
            setTarget_id(jsonObj.optString("target_id"));
            setHousetop_id(jsonObj.optString("housetop_id"));
            setRemark(jsonObj.optString("remark"));
            setGroup_id(jsonObj.optString("group_id"));
            setMessage(jsonObj.optString("message"));
            setSender_msg(jsonObj.optString("sender_msg"));

            // Optional base-class fields are set only when the key is present, so their defaults
            // stay in place otherwise.
            if (jsonObj.has("extra"))
                setExtra(jsonObj.optString("extra"));
            if (jsonObj.has("user"))
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            if (jsonObj.has("mentionedInfo"))
                setMentionedInfo(parseJsonToMentionInfo(jsonObj.getJSONObject("mentionedInfo")));
            // getBoolean and getLong throw if the value has the wrong type. The catch below then
            // skips any later keys.
            if (jsonObj.has("isBurnAfterRead"))
                setDestruct(jsonObj.getBoolean("isBurnAfterRead"));
            if (jsonObj.has("burnDuration"))
                setDestructTime(jsonObj.getLong("burnDuration"));
        } catch (JSONException e) {
            LogUtil.e("znh", "JSONException" + e.getMessage());
        }
    }

    /**
     * Writes each custom field with put. With org.json, a null value removes the key, so null
     * fields are left out of the payload rather than sent as null.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("title", title);
            jsonObj.put("master_id", master_id);
            jsonObj.put("sender_id", sender_id);
            jsonObj.put("target_id", target_id);
            jsonObj.put("housetop_id", housetop_id);
            jsonObj.put("remark", remark);
            jsonObj.put("group_id", group_id);
            jsonObj.put("message", message);
            jsonObj.put("sender_msg", sender_msg);

            // extra is sent only when it is non-empty. user and mentionedInfo are sent only when
            // the base class can build them.
            if (!TextUtils.isEmpty(getExtra()))
                jsonObj.put("extra", getExtra());

            if (getJSONUserInfo() != null)
                jsonObj.putOpt("user", this.getJSONUserInfo());

            if (getJsonMentionInfo() != null)
                jsonObj.putOpt("mentionedInfo", this.getJsonMentionInfo());


            // Always sent, so a default instance still carries false and the current destruct
            // time.
            jsonObj.put("isBurnAfterRead", isDestruct());
            jsonObj.put("burnDuration", getDestructTime());

        } catch (JSONException e) {
            LogUtil.e("JSONException", e.getMessage());
        }

        try {
            // A JSON error above is only logged, and whatever keys were already put are still
            // encoded.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only if UTF-8 encoding throws; callers then receive null.
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        ParcelUtils.writeToParcel(dest, title);
        ParcelUtils.writeToParcel(dest, master_id);
        ParcelUtils.writeToParcel(dest, sender_id);
        ParcelUtils.writeToParcel(dest, target_id);
        ParcelUtils.writeToParcel(dest, housetop_id);
        ParcelUtils.writeToParcel(dest, remark);
        ParcelUtils.writeToParcel(dest, group_id);
        ParcelUtils.writeToParcel(dest, message);
        ParcelUtils.writeToParcel(dest, sender_msg);

        ParcelUtils.writeToParcel(dest, extra);
        ParcelUtils.writeToParcel(dest, this.getUserInfo());
        ParcelUtils.writeToParcel(dest, getMentionedInfo());
        // The boolean is stored as 1 or 0 to match readIntFromParcel(in) == 1 in the Parcel
        // constructor.
        ParcelUtils.writeToParcel(dest, isDestruct() ? 1 : 0);
        ParcelUtils.writeToParcel(dest, getDestructTime());

    }

    public String getExtra() {

        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }


    /**
     * The search word list has exactly one entry, housetop_id, which can be null or "".
     */
    @Override
    public List<String> getSearchableWord() {
        List<String> wordList = new ArrayList<>();
        wordList.add(housetop_id);
        return wordList;
    }

    public String getHousetop_id() {
        return housetop_id;
    }

    public void setHousetop_id(String housetop_id) {
        this.housetop_id = housetop_id;
    }
}
