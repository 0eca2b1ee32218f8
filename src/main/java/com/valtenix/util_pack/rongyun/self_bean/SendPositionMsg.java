/*
 * Defines a custom RongCloud IM message, tagged WD:SendPositionMsg with the ISCOUNTED flag, that
 * carries a position invitation: ids of inviter, invitee and position, the position's address and
 * coordinates, and the inviter's greeting, title, distance and location. The message travels in
 * two forms. encode() writes a UTF-8 JSON object that the byte[] constructor reads back by the
 * same keys. writeToParcel() writes a fixed sequence that the Parcel constructor, reached through
 * CREATOR, reads back in the same order. Both forms also carry extra, the sender UserInfo,
 * MentionedInfo and the burn-after-read flag and duration.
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

@MessageTag(value = "WD:SendPositionMsg", flag = MessageTag.ISCOUNTED)
public class SendPositionMsg extends MessageContent {
    /**
     * All twelve position strings start as empty strings, so a payload that lacks a key leaves
     * that field as "" rather than null.
     */
    private String customer_id = "";    //邀请人id
    private String target_id = "";  //被邀请人id
    private String position_id = "";  //职位id
    private String address = "";
    private String lat = "";
    private String lon = "";

    private String sender_msg = "";    //服务号邀请问候语
    private String title = "";  //服务号title
    private String distance = "";    //邀请人与职位的距离（只有距离）
    private String sender_lat = "";    //邀请人纬度
    private String sender_lon = "";    //邀请人经度
    private String sender_address = "";    //邀请人所在位置名

    /**
     * Decodes the payload written by encode(). Each key is copied only when present, so a missing
     * key keeps the "" default. A JSONException, such as invalid JSON or "user" not holding an
     * object, is logged and ends parsing at that point, so the keys after it keep their defaults.
     */
    public SendPositionMsg(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");

            LogUtil.i("znh_chat_SendPositionMsg", jsonStr);
        } catch (UnsupportedEncodingException e) {
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            if (jsonObj.has("customer_id")) {
                customer_id = jsonObj.optString("customer_id");
            }

            if (jsonObj.has("target_id")) {
                target_id = jsonObj.optString("target_id");
            }

            if (jsonObj.has("position_id")) {
                position_id = jsonObj.optString("position_id");
            }

            if (jsonObj.has("address")) {
                address = jsonObj.optString("address");
            }

            if (jsonObj.has("lat")) {
                lat = jsonObj.optString("lat");
            }

            if (jsonObj.has("lon")) {
                lon = jsonObj.optString("lon");
            }

            if (jsonObj.has("sender_msg")) {
                sender_msg = jsonObj.optString("sender_msg");
            }

            if (jsonObj.has("title")) {
                title = jsonObj.optString("title");
            }

            if (jsonObj.has("distance")) {
                distance = jsonObj.optString("distance");
            }

            if (jsonObj.has("sender_lat")) {
                sender_lat = jsonObj.optString("sender_lat");
            }

            if (jsonObj.has("sender_lon")) {
                sender_lon = jsonObj.optString("sender_lon");
            }

            if (jsonObj.has("sender_address")) {
                sender_address = jsonObj.optString("sender_address");
            }

            // extra is set only when the key exists, so decoding a payload whose extra was empty
            // at encode time leaves this field null.
            if (jsonObj.has("extra")) {
                setExtra(jsonObj.optString("extra"));
            }

            if (jsonObj.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }

            if (jsonObj.has("mentionedInfo")) {
                setMentionedInfo(parseJsonToMentionInfo(jsonObj.getJSONObject("mentionedInfo")));
            }

            // getBoolean and getLong throw JSONException when the value has the wrong type, which
            // skips the remaining keys through the catch below.
            if (jsonObj.has("isBurnAfterRead")) {
                setDestruct(jsonObj.getBoolean("isBurnAfterRead"));
            }


            if (jsonObj.has("burnDuration")) {
                setDestructTime(jsonObj.getLong("burnDuration"));
            }
        } catch (JSONException e) {
            LogUtil.e("znh", "JSONException" + e.getMessage());
        }
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getSender_lat() {
        return sender_lat;
    }

    public void setSender_lat(String sender_lat) {
        this.sender_lat = sender_lat;
    }

    public String getSender_lon() {
        return sender_lon;
    }

    public void setSender_lon(String sender_lon) {
        this.sender_lon = sender_lon;
    }

    public String getSender_address() {
        return sender_address;
    }

    public void setSender_address(String sender_address) {
        this.sender_address = sender_address;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public String getTarget_id() {
        return target_id;
    }

    public void setTarget_id(String target_id) {
        this.target_id = target_id;
    }

    public String getPosition_id() {
        return position_id;
    }

    public void setPosition_id(String position_id) {
        this.position_id = position_id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSender_msg() {
        return sender_msg;
    }

    public void setSender_msg(String sender_msg) {
        this.sender_msg = sender_msg;
    }

    /**
     * extra has no initializer, unlike the strings above, so it stays null until a decoder or
     * setExtra fills it.
     */
    private String extra;

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Serializes the message as a UTF-8 JSON object under the keys the byte[] constructor reads.
     * The twelve position fields are written every time, but one set to null through its setter
     * drops its key, since JSONObject.put with a null value removes the mapping. extra goes in
     * only when non-empty, user and mentionedInfo only when present, and the burn flag and
     * duration always.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("customer_id", customer_id);
            jsonObj.put("target_id", target_id);
            jsonObj.put("position_id", position_id);
            jsonObj.put("address", address);
            jsonObj.put("lat", lat);
            jsonObj.put("lon", lon);
            jsonObj.put("sender_msg", sender_msg);
            jsonObj.put("title", title);
            jsonObj.put("distance", distance);
            jsonObj.put("sender_lat", sender_lat);
            jsonObj.put("sender_lon", sender_lon);
            jsonObj.put("sender_address", sender_address);

            if (!TextUtils.isEmpty(getExtra())) {
                jsonObj.put("extra", getExtra());
            }

            if (getJSONUserInfo() != null) {
                jsonObj.putOpt("user", this.getJSONUserInfo());
            }

            if (getJsonMentionInfo() != null) {
                jsonObj.putOpt("mentionedInfo", this.getJsonMentionInfo());
            }

            jsonObj.put("isBurnAfterRead", isDestruct());
            jsonObj.put("burnDuration", getDestructTime());
        } catch (JSONException e) {
            LogUtil.e("JSONException", e.getMessage());
        }

        // A JSON error above is only logged, so whatever keys were already put are still encoded
        // and returned.
        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Rebuilds the message from a Parcel. Every read must stay at the same position as its write
     * in writeToParcel, because the values carry no keys and any reorder would shift each value
     * into the wrong field.
     */
    public SendPositionMsg(Parcel in) {
        customer_id = ParcelUtils.readFromParcel(in);
        target_id = ParcelUtils.readFromParcel(in);
        position_id = ParcelUtils.readFromParcel(in);
        address = ParcelUtils.readFromParcel(in);

        lat = ParcelUtils.readFromParcel(in);
        lon = ParcelUtils.readFromParcel(in);

        sender_msg = ParcelUtils.readFromParcel(in);
        title = ParcelUtils.readFromParcel(in);

        distance = ParcelUtils.readFromParcel(in);
        sender_lat = ParcelUtils.readFromParcel(in);
        sender_lon = ParcelUtils.readFromParcel(in);
        sender_address = ParcelUtils.readFromParcel(in);

        extra = ParcelUtils.readFromParcel(in);

        this.setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        this.setMentionedInfo(ParcelUtils.readFromParcel(in, MentionedInfo.class));

        // The destruct flag travels as an int, and only 1 reads back as true, matching the 1 or 0
        // written by writeToParcel.
        this.setDestruct(ParcelUtils.readIntFromParcel(in) == 1);
        this.setDestructTime(ParcelUtils.readLongFromParcel(in));
    }


    /**
     * Writes thirteen strings, then UserInfo and MentionedInfo, then the destruct flag as 1 or 0
     * and the destruct time as a long. A new field must be added at the same position in the
     * Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        ParcelUtils.writeToParcel(dest, customer_id);
        ParcelUtils.writeToParcel(dest, target_id);
        ParcelUtils.writeToParcel(dest, position_id);
        ParcelUtils.writeToParcel(dest, address);

        ParcelUtils.writeToParcel(dest, lat);
        ParcelUtils.writeToParcel(dest, lon);

        ParcelUtils.writeToParcel(dest, sender_msg);
        ParcelUtils.writeToParcel(dest, title);

        ParcelUtils.writeToParcel(dest, distance);
        ParcelUtils.writeToParcel(dest, sender_lat);
        ParcelUtils.writeToParcel(dest, sender_lon);
        ParcelUtils.writeToParcel(dest, sender_address);

        ParcelUtils.writeToParcel(dest, extra);

        ParcelUtils.writeToParcel(dest, this.getUserInfo());
        ParcelUtils.writeToParcel(dest, this.getMentionedInfo());

        ParcelUtils.writeToParcel(dest, isDestruct() ? 1 : 0);
        ParcelUtils.writeToParcel(dest, getDestructTime());
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Parcelable factory that rebuilds the message through the Parcel constructor; newArray only
     * allocates an empty typed array.
     */
    public static final Parcelable.Creator<SendPositionMsg> CREATOR = new Parcelable.Creator<SendPositionMsg>() {

        @Override
        public SendPositionMsg createFromParcel(Parcel source) {
            return new SendPositionMsg(source);
        }

        @Override
        public SendPositionMsg[] newArray(int size) {
            return new SendPositionMsg[size];
        }
    };

    /**
     * Offers position_id as the single searchable word, so message search matches on the position
     * id and not on the address or greeting text.
     */
    @Override
    public List<String> getSearchableWord() {
        List<String> words = new ArrayList<>();
        words.add(position_id);

        return words;
    }
}
