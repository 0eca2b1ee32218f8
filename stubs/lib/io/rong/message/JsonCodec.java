/* Stand-in for RongCloud IMLib: JSON helpers shared by the built-in message contents of io.rong.message. */
package io.rong.message;

import android.text.TextUtils;

import io.rong.common.RLog;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

final class JsonCodec {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private JsonCodec() {
    }

    /**
     * The JSON object in data; an empty object when data is empty or not JSON.
     */
    static JSONObject read(byte[] data) {
        if (data == null || data.length == 0) {
            return new JSONObject();
        }
        try {
            return new JSONObject(new String(data, UTF8));
        } catch (JSONException e) {
            RLog.e("JsonCodec", "bad message content: " + e.getMessage());
            return new JSONObject();
        }
    }

    /**
     * Adds extra (when non-empty), sender info, mention and burn-after-read keys and returns the
     * UTF-8 bytes.
     */
    static byte[] write(JSONObject json, MessageContent content, String extra) {
        try {
            if (!TextUtils.isEmpty(extra)) {
                json.put("extra", extra);
            }
            if (content.getJSONUserInfo() != null) {
                json.putOpt("user", content.getJSONUserInfo());
            }
            if (content.getJsonMentionInfo() != null) {
                json.putOpt("mentionedInfo", content.getJsonMentionInfo());
            }
            json.put("isBurnAfterRead", content.isDestruct());
            json.put("burnDuration", content.getDestructTime());
        } catch (JSONException e) {
            RLog.e("JsonCodec", e.getMessage());
        }
        return json.toString().getBytes(UTF8);
    }

    /**
     * Reads back the shared keys that write() added; returns the extra or null.
     */
    static String readCommon(JSONObject json, MessageContent content) {
        try {
            if (json.has("user")) {
                content.setUserInfo(content.parseJsonToUserInfo(json.getJSONObject("user")));
            }
            if (json.has("mentionedInfo")) {
                content.setMentionedInfo(content.parseJsonToMentionInfo(json.getJSONObject("mentionedInfo")));
            }
            content.setDestruct(json.optBoolean("isBurnAfterRead", false));
            content.setDestructTime(json.optLong("burnDuration", 0));
        } catch (JSONException e) {
            RLog.e("JsonCodec", e.getMessage());
        }
        return json.has("extra") ? json.optString("extra") : null;
    }

    static String optString(JSONObject json, String key) {
        return json.has(key) && !json.isNull(key) ? json.optString(key) : null;
    }
}
