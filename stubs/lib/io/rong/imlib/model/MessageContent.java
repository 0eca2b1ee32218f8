/* Stand-in for RongCloud IMLib (io.rong.imlib.model.MessageContent): base of every message body; encode() gives the JSON carried by the relay and the (byte[]) constructor of each subclass reads it back. */
package io.rong.imlib.model;

import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses carry a {@link io.rong.imlib.MessageTag}, implement encode() and a public (byte[])
 * constructor, and are Parcelable. The fields kept here (sender info, mentions, burn-after-read)
 * are shared by all message types; subclasses put them into their JSON with the helpers below.
 */
public abstract class MessageContent implements Parcelable {
    private UserInfo userInfo;
    private MentionedInfo mentionedInfo;
    private boolean destruct;
    private long destructTime;

    protected MessageContent() {
    }

    /**
     * The JSON form of this content, UTF-8 encoded.
     */
    public abstract byte[] encode();

    /**
     * Words under which the message can be found by a search; null when it is not searchable.
     */
    public List<String> getSearchableWord() {
        return null;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public MentionedInfo getMentionedInfo() {
        return mentionedInfo;
    }

    public void setMentionedInfo(MentionedInfo mentionedInfo) {
        this.mentionedInfo = mentionedInfo;
    }

    public boolean isDestruct() {
        return destruct;
    }

    public void setDestruct(boolean destruct) {
        this.destruct = destruct;
    }

    public long getDestructTime() {
        return destructTime;
    }

    public void setDestructTime(long destructTime) {
        this.destructTime = destructTime;
    }

    /**
     * {"id","name","portrait","extra"} of the attached sender info, or null when none is attached.
     */
    public JSONObject getJSONUserInfo() {
        if (userInfo == null || userInfo.getUserId() == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("id", userInfo.getUserId());
            if (!TextUtils.isEmpty(userInfo.getName())) {
                json.put("name", userInfo.getName());
            }
            if (userInfo.getPortraitUri() != null) {
                json.put("portrait", userInfo.getPortraitUri().toString());
            }
            if (!TextUtils.isEmpty(userInfo.getExtra())) {
                json.put("extra", userInfo.getExtra());
            }
        } catch (JSONException e) {
            return null;
        }
        return json;
    }

    public UserInfo parseJsonToUserInfo(JSONObject json) {
        String id = json.optString("id");
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        String portrait = json.optString("portrait");
        UserInfo info = new UserInfo(id, json.optString("name"), TextUtils.isEmpty(portrait) ? null : Uri.parse(portrait));
        if (json.has("extra")) {
            info.setExtra(json.optString("extra"));
        }
        return info;
    }

    /**
     * {"type": 0|1|2, "userIdList": [...], "mentionedContent"} of the mention, or null when none.
     */
    public JSONObject getJsonMentionInfo() {
        if (mentionedInfo == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("type", mentionedInfo.getType().ordinal());
            json.put("userIdList", new JSONArray(mentionedInfo.getMentionedUserIdList()));
            if (mentionedInfo.getMentionedContent() != null) {
                json.put("mentionedContent", mentionedInfo.getMentionedContent());
            }
        } catch (JSONException e) {
            return null;
        }
        return json;
    }

    public MentionedInfo parseJsonToMentionInfo(JSONObject json) {
        int type = json.optInt("type", 0);
        MentionedInfo.MentionedType[] types = MentionedInfo.MentionedType.values();
        List<String> ids = new ArrayList<>();
        JSONArray array = json.optJSONArray("userIdList");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                ids.add(array.optString(i));
            }
        }
        return new MentionedInfo(type >= 0 && type < types.length ? types[type] : MentionedInfo.MentionedType.NONE,
                ids, json.has("mentionedContent") ? json.optString("mentionedContent") : null);
    }

    /**
     * {"isBurnAfterRead": destruct, "burnDuration": destructTime}.
     */
    public JSONObject getJSONDestructInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("isBurnAfterRead", destruct);
            json.put("burnDuration", destructTime);
        } catch (JSONException e) {
            // both values are plain primitives
        }
        return json;
    }
}
