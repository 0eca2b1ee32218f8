/*
 * Defines a custom RongCloud IM message, tagged WD:SubmitChallengeMsg with the ISCOUNTED flag,
 * that carries a posted challenge: greeting text, title, question, answer cover and video, fight
 * type and detail ids, like count, creator id and notice id. encode() writes these as a UTF-8 JSON
 * object that the byte[] constructor parses back. writeToParcel() writes them in a fixed order
 * that the Parcel constructor, reached through CREATOR, reads in the same order. Both forms also
 * carry extra, the sender UserInfo, MentionedInfo and the burn-after-read settings.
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

@MessageTag(value = "WD:SubmitChallengeMsg", flag = MessageTag.ISCOUNTED)
public class SubmitChallengeMsg extends MessageContent {
    /**
     * These fields have no initializers. The byte[] constructor sets each challenge field to ""
     * when its key is missing, while the Parcel constructor takes whatever writeToParcel wrote.
     */
    private String sender_msg;    //服务号发布的挑战内容
    private String title;
    private String question;
    private String extra;

    private String answer_cover;
    private String answer_video;
    private String fight_type_id;
    private String likeNum;
    private String fight_detail_id;
    private String creator_id;
    private String notice_id;

    public String getCreator_id() {
        return creator_id;
    }

    public void setCreator_id(String creator_id) {
        this.creator_id = creator_id;
    }

    public String getSender_msg() {
        return sender_msg;
    }

    public void setSender_msg(String sender_msg) {
        this.sender_msg = sender_msg;
    }
    public String getFight_type_id() {
        return fight_type_id;
    }

    public void setFight_type_id(String fight_type_id) {
        this.fight_type_id = fight_type_id;
    }

    public String getFight_detail_id() {
        return fight_detail_id;
    }

    public void setFight_detail_id(String fight_detail_id) {
        this.fight_detail_id = fight_detail_id;
    }

    public String getNotice_id() {
        return notice_id;
    }

    public void setNotice_id(String notice_id) {
        this.notice_id = notice_id;
    }

    public String getAnswer_cover() {
        return answer_cover;
    }

    public void setAnswer_cover(String answer_cover) {
        this.answer_cover = answer_cover;
    }

    public String getAnswer_video() {
        return answer_video;
    }

    public void setAnswer_video(String answer_video) {
        this.answer_video = answer_video;
    }

    /**
     * getFightType and setFightType are a second pair of accessors on fight_type_id, the same
     * field that getFight_type_id and setFight_type_id use.
     */
    public String getFightType() {
        return fight_type_id;
    }

    public void setFightType(String fight_type_id) {
        this.fight_type_id = fight_type_id;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Builds the JSON payload. fight_type_id is written under the key "fight_type", which the
     * byte[] constructor reaches through its fallback. A null field drops its key, since
     * JSONObject.put with a null value removes the mapping, and the decoder then turns it into "".
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("sender_msg", sender_msg);
            jsonObj.put("title", title);
            jsonObj.put("question", question);
            jsonObj.put("answer_cover", answer_cover);
            jsonObj.put("answer_video", answer_video);
            jsonObj.put("fight_type", fight_type_id);
            jsonObj.put("likeNum", likeNum);
            jsonObj.put("fight_detail_id", fight_detail_id);
            jsonObj.put("creator_id", creator_id);
            jsonObj.put("notice_id", notice_id);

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

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Parses the payload with optString, which yields "" for a missing key, so every challenge
     * field is non-null after a successful parse. If "user" or "mentionedInfo" is not a JSON
     * object, or the burn values have the wrong type, the JSONException is logged and the keys
     * after it are skipped.
     */
    public SubmitChallengeMsg(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");

            LogUtil.i("znh_chat_SubmitChallengeMsg", jsonStr);
        } catch (UnsupportedEncodingException e) {
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            sender_msg = jsonObj.optString("sender_msg");
            title = jsonObj.optString("title");
            question = jsonObj.optString("question");
            answer_cover = jsonObj.optString("answer_cover");
            answer_video = jsonObj.optString("answer_video");
            // Prefers "fight_type_id" and falls back to "fight_type", the key encode() writes.
            // Example: {"fight_type":"3"} gives optString("fight_type_id", "3"), so the field
            // becomes "3"; with neither key it becomes "".
            fight_type_id = jsonObj.optString("fight_type_id", jsonObj.optString("fight_type"));
            likeNum = jsonObj.optString("likeNum");
            fight_detail_id = jsonObj.optString("fight_detail_id");
            creator_id = jsonObj.optString("creator_id");
            notice_id = jsonObj.optString("notice_id");

            // extra is set only when present, so it stays null after decoding a payload that was
            // encoded with an empty extra.
            if (jsonObj.has("extra")) {
                setExtra(jsonObj.optString("extra"));
            }

            if (jsonObj.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }

            if (jsonObj.has("mentionedInfo")) {
                setMentionedInfo(parseJsonToMentionInfo(jsonObj.getJSONObject("mentionedInfo")));
            }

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


    /**
     * Reads eleven strings, then UserInfo, MentionedInfo, the destruct flag as an int and the
     * destruct time as a long, in exactly the order writeToParcel writes them. Any reorder on one
     * side shifts values into the wrong fields.
     */
    public SubmitChallengeMsg(Parcel in) {
        sender_msg = ParcelUtils.readFromParcel(in);
        title = ParcelUtils.readFromParcel(in);
        question = ParcelUtils.readFromParcel(in);

        answer_cover = ParcelUtils.readFromParcel(in);
        answer_video = ParcelUtils.readFromParcel(in);
        fight_type_id = ParcelUtils.readFromParcel(in);

        likeNum = ParcelUtils.readFromParcel(in);
        fight_detail_id = ParcelUtils.readFromParcel(in);
        creator_id = ParcelUtils.readFromParcel(in);
        notice_id = ParcelUtils.readFromParcel(in);

        extra = ParcelUtils.readFromParcel(in);

        this.setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        this.setMentionedInfo(ParcelUtils.readFromParcel(in, MentionedInfo.class));

        this.setDestruct(ParcelUtils.readIntFromParcel(in) == 1);
        this.setDestructTime(ParcelUtils.readLongFromParcel(in));
    }


    /**
     * Mirrors the Parcel constructor's read order, so a new field must be added at the same
     * position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, sender_msg);
        ParcelUtils.writeToParcel(dest, title);
        ParcelUtils.writeToParcel(dest, question);

        ParcelUtils.writeToParcel(dest, answer_cover);
        ParcelUtils.writeToParcel(dest, answer_video);
        ParcelUtils.writeToParcel(dest, fight_type_id);

        ParcelUtils.writeToParcel(dest, likeNum);
        ParcelUtils.writeToParcel(dest, fight_detail_id);
        ParcelUtils.writeToParcel(dest, creator_id);
        ParcelUtils.writeToParcel(dest, notice_id);

        ParcelUtils.writeToParcel(dest, extra);

        ParcelUtils.writeToParcel(dest, this.getUserInfo());
        ParcelUtils.writeToParcel(dest, this.getMentionedInfo());

        // Stores the destruct flag as 1 or 0; the Parcel constructor reads it back as true only
        // when it equals 1.
        ParcelUtils.writeToParcel(dest, isDestruct() ? 1 : 0);
        ParcelUtils.writeToParcel(dest, getDestructTime());
    }

    /**
     * Parcelable factory that rebuilds messages through the Parcel constructor.
     */
    public static final Parcelable.Creator<SubmitChallengeMsg> CREATOR = new Parcelable.Creator<SubmitChallengeMsg>() {

        @Override
        public SubmitChallengeMsg createFromParcel(Parcel source) {
            return new SubmitChallengeMsg(source);
        }

        @Override
        public SubmitChallengeMsg[] newArray(int size) {
            return new SubmitChallengeMsg[size];
        }
    };

    /**
     * No file descriptors are written into the parcel, so this returns 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Offers notice_id as the single searchable word for message search.
     */
    @Override
    public List<String> getSearchableWord() {
        List<String> words = new ArrayList<>();
        words.add(notice_id);

        return words;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }
}
