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
 * Truth-or-dare card: supertruth_id names the question on the server, title is its text, money the
 * reward and question_type the kind of question. Opening the card is recorded in extra.
 */
@MessageTag(value = "WD:SuperTruthMsg", flag = MessageTag.ISCOUNTED)
public class SuperTruthMsg extends MessageContent {
    private String supertruth_id;
    private String title;
    private String money;
    private String question_type;
    private String extra;

    /**
     * Only supertruth_id is offered to the message search.
     */
    @Override
    public List<String> getSearchableWord() {
        List<String> searchableWord = new ArrayList<>();
        searchableWord.add(supertruth_id);
        return searchableWord;
    }

    /**
     * Reads in the order writeToParcel writes: supertruth_id, title, money, question_type, then
     * extra, user info, mentioned info, destruct flag and destruct time.
     */
    public SuperTruthMsg(Parcel in) {
        supertruth_id = ParcelUtils.readFromParcel(in);
        title = ParcelUtils.readFromParcel(in);
        money = ParcelUtils.readFromParcel(in);
        question_type = ParcelUtils.readFromParcel(in);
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
    public SuperTruthMsg(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
            LogUtil.i("znh_chat_supertruthmsg", jsonStr);
        } catch (UnsupportedEncodingException e) {
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            supertruth_id = jsonObject.optString("supertruth_id");
            title = jsonObject.optString("title");
            money = jsonObject.optString("money");
            question_type = jsonObject.optString("question_type");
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

    public String getSupertruth_id() {
        return supertruth_id;
    }

    public String getTitle() {
        return title;
    }

    public String getMoney() {
        return money;
    }

    public String getExtra() {
        return extra;
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            // put() with a null value drops the key; the decoder then sets "".
            jsonObject.put("supertruth_id", supertruth_id);
            jsonObject.put("title", title);
            jsonObject.put("money", money);
            jsonObject.put("question_type", question_type);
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
        // This order must stay identical to SuperTruthMsg(Parcel).
        ParcelUtils.writeToParcel(dest, supertruth_id);
        ParcelUtils.writeToParcel(dest, title);
        ParcelUtils.writeToParcel(dest, money);
        ParcelUtils.writeToParcel(dest, question_type);
        ParcelUtils.writeToParcel(dest, extra);
        ParcelUtils.writeToParcel(dest, getUserInfo());
        ParcelUtils.writeToParcel(dest, getMentionedInfo());
        ParcelUtils.writeToParcel(dest, isDestruct() ? 1 : 0);
        ParcelUtils.writeToParcel(dest, getDestructTime());
    }

    public static final Parcelable.Creator<SuperTruthMsg> CREATOR = new Parcelable.Creator<SuperTruthMsg>() {
        @Override
        public SuperTruthMsg createFromParcel(Parcel source) {
            return new SuperTruthMsg(source);
        }

        @Override
        public SuperTruthMsg[] newArray(int size) {
            return new SuperTruthMsg[size];
        }
    };
}
