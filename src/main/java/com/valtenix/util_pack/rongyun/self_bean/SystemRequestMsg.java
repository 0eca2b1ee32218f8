/*
 * Carries a join request in two forms: JSON bytes, read by the byte[] constructor and written by
 * encode, and a Parcel, read by the Parcel constructor and written by writeToParcel. Each pair
 * must agree on keys or order, or a round trip loses or shifts fields. Besides its own strings,
 * both forms carry the user info, mentioned info and burn-after-read flag and duration held by
 * MessageContent. The class has getters only, so its fields change nowhere but in the two
 * constructors.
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
 * Request from an applicant to join a group (circle, roof or party), sent by the server to the
 * group owner: who applies (sender_id, name, avatar, sex), which group (group_id) and the texts.
 */
@MessageTag(value = "WD:SystemRequestMsg", flag = MessageTag.ISCOUNTED)
public class SystemRequestMsg extends MessageContent {
    private String title;
    private String content;
    private String sender_id;
    private String name;
    private String avatar;
    private String sex;
    private String group_id;
    /**
     * Has no getter; it stays null unless the JSON has an "extra" key or the parcel carries a
     * value, and is only passed on by encode and writeToParcel.
     */
    private String extra;

    /**
     * Reads in the order writeToParcel writes: title, content, sender_id, name, avatar, sex,
     * group_id, then extra, user info, mentioned info, destruct flag and destruct time.
     */
    public SystemRequestMsg(Parcel in) {
        title = ParcelUtils.readFromParcel(in);
        content = ParcelUtils.readFromParcel(in);
        sender_id = ParcelUtils.readFromParcel(in);
        name = ParcelUtils.readFromParcel(in);
        avatar = ParcelUtils.readFromParcel(in);
        sex = ParcelUtils.readFromParcel(in);
        group_id = ParcelUtils.readFromParcel(in);
        extra = ParcelUtils.readFromParcel(in);
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        setMentionedInfo(ParcelUtils.readFromParcel(in, MentionedInfo.class));
        // writeToParcel stores the flag as 1 or 0, so any other int read here means not
        // destructed.
        setDestruct(ParcelUtils.readIntFromParcel(in) == 1);
        setDestructTime(ParcelUtils.readLongFromParcel(in));
    }

    /**
     * Decodes bytes from encode() or from the server. Each field key goes through optString, so a
     * missing key yields "". Optional keys are applied only when present.
     */
    public SystemRequestMsg(byte[] data) {
        String jsonStr = null;
        try {
            // If this step throws, jsonStr stays null and the JSONObject step below has no text to
            // parse.
            jsonStr = new String(data, "UTF-8");
            LogUtil.i("znh_chat_systemrequestmsg", jsonStr);
        } catch (UnsupportedEncodingException e) {
        }
        try {
            // Example: {"title":"Join","sender_id":"7"} gives title "Join" and sender_id "7",
            // makes content, name, avatar, sex and group_id "", leaves extra null and the destruct
            // state untouched.
            JSONObject jsonObject = new JSONObject(jsonStr);
            title = jsonObject.optString("title");
            content = jsonObject.optString("content");
            sender_id = jsonObject.optString("sender_id");
            name = jsonObject.optString("name");
            avatar = jsonObject.optString("avatar");
            sex = jsonObject.optString("sex");
            group_id = jsonObject.optString("group_id");
            if (jsonObject.has("extra")) {
                extra = jsonObject.optString("extra");
            }
            if (jsonObject.has("user")) {
                // getJSONObject throws when "user" is not an object; title through group_id are
                // already set by then, but mentioned info and the destruct values are skipped.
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
            // A parse failure is only logged, so the message is still built, with whatever fields
            // were set before the failure.
            LogUtil.e("znh", "JSONException" + e.getMessage());
        }
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getSender_id() {
        return sender_id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSex() {
        return sex;
    }

    public String getGroup_id() {
        return group_id;
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            // put() with a null value drops the key; the decoder then sets "".
            jsonObject.put("title", title);
            jsonObject.put("content", content);
            jsonObject.put("sender_id", sender_id);
            jsonObject.put("name", name);
            jsonObject.put("avatar", avatar);
            jsonObject.put("sex", sex);
            jsonObject.put("group_id", group_id);
            // extra is written only when non-empty, so an empty extra comes back as null.
            if (!TextUtils.isEmpty(extra)) {
                jsonObject.put("extra", extra);
            }
            // The null check keeps "user" out of the JSON, so the decoder's has("user") test skips
            // it rather than parsing an empty value.
            if (this.getJSONUserInfo() != null) {
                jsonObject.putOpt("user", this.getJSONUserInfo());
            }
            if (this.getJsonMentionInfo() != null) {
                jsonObject.putOpt("mentionedInfo", this.getJsonMentionInfo());
            }
            // Both destruct keys are written every time, so bytes from encode always restore the
            // flag and the time, even when they are false and 0.
            jsonObject.put("isBurnAfterRead", isDestruct());
            jsonObject.put("burnDuration", getDestructTime());
        } catch (JSONException e) {
            // The keys put before the failure are kept, and the partly filled object is still
            // turned into bytes below.
            LogUtil.e("JSONException", e.getMessage());
        }
        try {
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only when the UTF-8 conversion throws; callers then get null instead of bytes.
        return null;
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must stay identical to SystemRequestMsg(Parcel).
        ParcelUtils.writeToParcel(dest, title);
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, sender_id);
        ParcelUtils.writeToParcel(dest, name);
        ParcelUtils.writeToParcel(dest, avatar);
        ParcelUtils.writeToParcel(dest, sex);
        ParcelUtils.writeToParcel(dest, group_id);
        ParcelUtils.writeToParcel(dest, extra);
        ParcelUtils.writeToParcel(dest, getUserInfo());
        ParcelUtils.writeToParcel(dest, getMentionedInfo());
        ParcelUtils.writeToParcel(dest, isDestruct() ? 1 : 0);
        ParcelUtils.writeToParcel(dest, getDestructTime());
    }

    /**
     * Android rebuilds messages from a Parcel through this field, which calls the Parcel
     * constructor, so the read order there must match writeToParcel.
     */
    public static final Parcelable.Creator<SystemRequestMsg> CREATOR = new Parcelable.Creator<SystemRequestMsg>() {
        @Override
        public SystemRequestMsg createFromParcel(Parcel source) {
            return new SystemRequestMsg(source);
        }

        @Override
        public SystemRequestMsg[] newArray(int size) {
            return new SystemRequestMsg[size];
        }
    };
}
