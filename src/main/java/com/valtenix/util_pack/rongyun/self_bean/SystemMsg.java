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
 * System notice about a group (invitation, join request, result) sent by the server: the fields
 * of CallBackMsg (title, sender_id, group_id, housetop_id, remark, message, sender_msg ...) plus
 * create_id, the group creator. Only the object name differs from CallBackMsg.
 */
@MessageTag(value = "WD:SystemMsg", flag = MessageTag.ISCOUNTED)
public class SystemMsg extends CallBackMsg {
    private String create_id;

    /**
     * CallBackMsg's fields come first, then create_id, as writeToParcel writes them.
     */
    public SystemMsg(Parcel in) {
        super(in);
        create_id = ParcelUtils.readFromParcel(in);
    }

    /**
     * CallBackMsg decodes its own keys; a missing "create_id" key yields "".
     */
    public SystemMsg(byte[] data) {
        super(data);
        try {
            create_id = new JSONObject(new String(data, "UTF-8")).optString("create_id");
        } catch (JSONException | UnsupportedEncodingException e) {
            LogUtil.e("znh", "JSONException" + e.getMessage());
        }
    }

    public String getCreate_id() {
        return create_id;
    }

    /**
     * CallBackMsg's JSON with "create_id" added (dropped when null).
     */
    @Override
    public byte[] encode() {
        byte[] base = super.encode();
        if (base == null) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(new String(base, "UTF-8"));
            jsonObject.put("create_id", create_id);
            return jsonObject.toString().getBytes("UTF-8");
        } catch (JSONException | UnsupportedEncodingException e) {
            LogUtil.e("JSONException", e.getMessage());
            return base;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        ParcelUtils.writeToParcel(dest, create_id);
    }

    public static final Parcelable.Creator<SystemMsg> CREATOR = new Parcelable.Creator<SystemMsg>() {
        @Override
        public SystemMsg createFromParcel(Parcel source) {
            return new SystemMsg(source);
        }

        @Override
        public SystemMsg[] newArray(int size) {
            return new SystemMsg[size];
        }
    };
}
