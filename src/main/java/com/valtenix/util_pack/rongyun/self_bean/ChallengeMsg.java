/*
 * Defines the custom IM message type "WD:ChallengeMsg", which carries a challenge event: its title
 * code, money, question, fight ids and the sender's notice id. It uses the same two encodings as
 * CallBackMsg. The byte[] constructor and encode handle UTF-8 JSON, and the Parcel constructor and
 * writeToParcel handle ParcelUtils, with CREATOR calling that constructor. After the six custom
 * strings, both encodings carry the base class's extra, user, mention and burn-after-read data.
 * The parcel read and write orders must stay in step.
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
 * 挑战类
 */
@MessageTag(value = "WD:ChallengeMsg", flag = MessageTag.ISCOUNTED)
public class ChallengeMsg extends MessageContent {

    /**
     * As decoded, every custom field is a string, and a key missing from the JSON becomes "".
     * money is text, not a number.
     */
    private String title;//事件类型 【发起挑战，回复挑战】发起挑战传入：ox    同意挑战传入：ok    拒绝挑战：no
    private String money;//挑战金额
    private String question;//挑战内容
    private String fight_id;//挑战ID
    private String fight_type_id; //挑战类型
    private String notice_id;  //发送者通知ID

    private String extra;


    /**
     * Only notice_id is offered for search, so the list always has one element, which may be null
     * or "".
     */
    @Override
    public List<String> getSearchableWord() {
        List<String> wordList = new ArrayList<>();
        wordList.add(notice_id);
        return wordList;
    }

    public String getFight_type_id() {
        return fight_type_id;
    }

    public void setFight_type_id(String fight_type_id) {
        this.fight_type_id = fight_type_id;
    }

    public String getFight_id() {
        return fight_id;
    }

    public void setFight_id(String fight_id) {
        this.fight_id = fight_id;
    }

    /**
     * Reads the six custom strings in title, money, question, fight_id, fight_type_id, notice_id
     * order, then extra and the base fields, mirroring writeToParcel. Any change to one side needs
     * the same change on the other.
     */
    public ChallengeMsg(Parcel in) {
        setTitle(ParcelUtils.readFromParcel(in));
        setMoney(ParcelUtils.readFromParcel(in));
        setQuestion(ParcelUtils.readFromParcel(in));
        setFight_id(ParcelUtils.readFromParcel(in));
        setFight_type_id(ParcelUtils.readFromParcel(in));
        setNotice_id(ParcelUtils.readFromParcel(in));

        setExtra(ParcelUtils.readFromParcel(in));
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        setMentionedInfo(ParcelUtils.readFromParcel(in, MentionedInfo.class));
        setDestruct(ParcelUtils.readIntFromParcel(in) == 1);
        setDestructTime(ParcelUtils.readLongFromParcel(in));

    }

    /**
     * The Parcelable framework finds this public static field by name when it rebuilds a
     * ChallengeMsg from a Parcel.
     */
    public static final Parcelable.Creator<ChallengeMsg> CREATOR = new Parcelable.Creator<ChallengeMsg>() {

        @Override
        public ChallengeMsg createFromParcel(Parcel source) {
            return new ChallengeMsg(source);
        }

        @Override
        public ChallengeMsg[] newArray(int size) {
            return new ChallengeMsg[size];
        }
    };

    /**
     * If parsing fails, fields set before the bad key keep their values and later ones stay null;
     * the JSONException is only logged.
     */
    public ChallengeMsg(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
            LogUtil.i("znh_chat_ChallengeMsg", jsonStr);
        } catch (UnsupportedEncodingException e) {
        }
        try {
            // optString turns a missing or JSON-null key into "". A challenge sent with no money
            // key therefore decodes with money equal to "".
            JSONObject jsonObj = new JSONObject(jsonStr);
            setTitle(jsonObj.optString("title"));
            setMoney(jsonObj.optString("money"));
            setQuestion(jsonObj.optString("question"));
            setFight_id(jsonObj.optString("fight_id"));
            setFight_type_id(jsonObj.optString("fight_type_id"));
            setNotice_id(jsonObj.optString("notice_id"));

            if (jsonObj.has("extra"))
                setExtra(jsonObj.optString("extra"));
            if (jsonObj.has("user"))
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            if (jsonObj.has("mentionedInfo"))
                setMentionedInfo(parseJsonToMentionInfo(jsonObj.getJSONObject("mentionedInfo")));
            // getBoolean and getLong throw on a wrong type. The catch then stops before any later
            // key, so burnDuration is skipped if isBurnAfterRead is bad.
            if (jsonObj.has("isBurnAfterRead"))
                setDestruct(jsonObj.getBoolean("isBurnAfterRead"));
            if (jsonObj.has("burnDuration"))
                setDestructTime(jsonObj.getLong("burnDuration"));
        } catch (JSONException e) {
            LogUtil.e("znh", "JSONException" + e.getMessage());
        }
    }


    /**
     * org.json drops a key whose value is null, so null custom fields are omitted and the receiver
     * decodes them as "".
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("title", title);
            jsonObj.put("money", money);
            jsonObj.put("question", question);
            jsonObj.put("fight_id", fight_id);
            jsonObj.put("fight_type_id", fight_type_id);
            jsonObj.put("notice_id", notice_id);
            // extra goes out only when non-empty, while the burn flag and duration below are
            // always written.
            if (!TextUtils.isEmpty(getExtra()))
                jsonObj.put("extra", getExtra());

            if (getJSONUserInfo() != null)
                jsonObj.putOpt("user", this.getJSONUserInfo());

            if (getJsonMentionInfo() != null)
                jsonObj.putOpt("mentionedInfo", this.getJsonMentionInfo());


            jsonObj.put("isBurnAfterRead", isDestruct());
            jsonObj.put("burnDuration", getDestructTime());

        } catch (JSONException e) {
            LogUtil.e("JSONException", e.getMessage());
        }

        try {
            // Returns null only if UTF-8 encoding throws. After a JSON error, the keys already
            // added are still returned.
            return jsonObj.toString().getBytes("UTF-8");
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

        ParcelUtils.writeToParcel(dest, title);
        ParcelUtils.writeToParcel(dest, money);
        ParcelUtils.writeToParcel(dest, question);
        ParcelUtils.writeToParcel(dest, fight_id);
        ParcelUtils.writeToParcel(dest, fight_type_id);
        ParcelUtils.writeToParcel(dest, notice_id);
        ParcelUtils.writeToParcel(dest, extra);

        ParcelUtils.writeToParcel(dest, this.getUserInfo());
        ParcelUtils.writeToParcel(dest, getMentionedInfo());
        // Stored as 1 or 0, and read back with readIntFromParcel(in) == 1.
        ParcelUtils.writeToParcel(dest, isDestruct() ? 1 : 0);
        ParcelUtils.writeToParcel(dest, getDestructTime());

    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getExtra() {
        return extra;
    }

    public String getNotice_id() {
        return notice_id;
    }

    public void setNotice_id(String notice_id) {
        this.notice_id = notice_id;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
