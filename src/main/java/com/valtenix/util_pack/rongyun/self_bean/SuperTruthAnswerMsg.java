/*
 * Defines a custom RongCloud IM message, tagged WD:SuperTruthAnswerMsg with the ISCOUNTED flag,
 * that carries eight strings: sender, target, group, supertruth_id and notice ids, plus a
 * question, greeting text and title. encode() writes them as a UTF-8 JSON object that the byte[]
 * constructor reads back by key. writeToParcel() writes them in a fixed order that the Parcel
 * constructor, reached through CREATOR, reads back. Unlike the other two message types, neither
 * form carries extra, UserInfo, MentionedInfo or burn-after-read settings.
 */
package com.valtenix.util_pack.rongyun.self_bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.valtenix.util_pack.system.LogUtil;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "WD:SuperTruthAnswerMsg", flag = MessageTag.ISCOUNTED)
public class SuperTruthAnswerMsg extends MessageContent {
    private String sender_id;
    private String target_id;
    private String group_id;
    private String supertruth_id;
    private String question;
    private String sender_msg;
    private String title;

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

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getSupertruth_id() {
        return supertruth_id;
    }

    public void setSupertruth_id(String supertruth_id) {
        this.supertruth_id = supertruth_id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getSender_msg() {
        return sender_msg;
    }

    public void setSender_msg(String sender_msg) {
        this.sender_msg = sender_msg;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNotice_id() {
        return notice_id;
    }

    public void setNotice_id(String notice_id) {
        this.notice_id = notice_id;
    }

    /**
     * Declared after its accessors, but it is serialized last in both forms, right after title.
     */
    private String notice_id;

    /**
     * Writes all eight fields. One left null drops its key, because JSONObject.put with a null
     * value removes the mapping, and decoding then gives "" for it.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("sender_id", sender_id);
            jsonObj.put("target_id", target_id);
            jsonObj.put("group_id", group_id);
            jsonObj.put("supertruth_id", supertruth_id);
            jsonObj.put("question", question);
            jsonObj.put("sender_msg", sender_msg);
            jsonObj.put("title", title);
            jsonObj.put("notice_id", notice_id);
        } catch (JSONException e) {
            LogUtil.e("JSONException", e.getMessage());
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads each key with optString, so a missing key yields "" and no field stays null after a
     * successful parse. A malformed payload only logs the JSONException and leaves every field
     * null, since none has an initializer.
     */
    public SuperTruthAnswerMsg(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");

            LogUtil.i("znh_chat_SuperAnswerMsg", jsonStr);
        } catch (UnsupportedEncodingException e) {
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            sender_id = jsonObj.optString("sender_id");
            target_id = jsonObj.optString("target_id");
            group_id = jsonObj.optString("group_id");
            supertruth_id = jsonObj.optString("supertruth_id");
            question = jsonObj.optString("question");
            sender_msg = jsonObj.optString("sender_msg");
            title = jsonObj.optString("title");
            notice_id = jsonObj.optString("notice_id");
        } catch (JSONException e) {
            LogUtil.e("znh", "JSONException" + e.getMessage());
        }
    }

    /**
     * Reads the eight strings in exactly the order writeToParcel writes them. The values carry no
     * keys, so both lists must change together.
     */
    public SuperTruthAnswerMsg(Parcel in) {
        sender_id = ParcelUtils.readFromParcel(in);
        target_id = ParcelUtils.readFromParcel(in);
        group_id = ParcelUtils.readFromParcel(in);
        supertruth_id = ParcelUtils.readFromParcel(in);

        question = ParcelUtils.readFromParcel(in);
        sender_msg = ParcelUtils.readFromParcel(in);
        title = ParcelUtils.readFromParcel(in);
        notice_id = ParcelUtils.readFromParcel(in);
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, sender_id);
        ParcelUtils.writeToParcel(dest, target_id);
        ParcelUtils.writeToParcel(dest, group_id);
        ParcelUtils.writeToParcel(dest, supertruth_id);
        ParcelUtils.writeToParcel(dest, question);
        ParcelUtils.writeToParcel(dest, sender_msg);
        ParcelUtils.writeToParcel(dest, title);
        ParcelUtils.writeToParcel(dest, notice_id);
    }

    /**
     * Parcelable factory that rebuilds messages through the Parcel constructor.
     */
    public static final Parcelable.Creator<SuperTruthAnswerMsg> CREATOR = new Parcelable.Creator<SuperTruthAnswerMsg>() {

        @Override
        public SuperTruthAnswerMsg createFromParcel(Parcel source) {
            return new SuperTruthAnswerMsg(source);
        }

        @Override
        public SuperTruthAnswerMsg[] newArray(int size) {
            return new SuperTruthAnswerMsg[size];
        }
    };


    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
