/* Stand-in for RongCloud IMLib (io.rong.message.RecallNotificationMessage): "RC:RcNtf", replaces a recalled message and tells the other side which one (by server id) to replace. */
package io.rong.message;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON: {"operatorId", "recallTime", "originalObjectName", "originalMessageUId"}.
 */
@MessageTag(value = "RC:RcNtf", flag = MessageTag.ISPERSISTED)
public class RecallNotificationMessage extends MessageContent {
    private String operatorId;
    private long recallTime;
    private String originalObjectName;
    private String originalMessageUId;

    public RecallNotificationMessage(String operatorId, long recallTime, String originalObjectName, String originalMessageUId) {
        this.operatorId = operatorId;
        this.recallTime = recallTime;
        this.originalObjectName = originalObjectName;
        this.originalMessageUId = originalMessageUId;
    }

    public RecallNotificationMessage(byte[] data) {
        JSONObject json = JsonCodec.read(data);
        operatorId = json.optString("operatorId");
        recallTime = json.optLong("recallTime");
        originalObjectName = json.optString("originalObjectName");
        originalMessageUId = JsonCodec.optString(json, "originalMessageUId");
    }

    public RecallNotificationMessage(Parcel in) {
        operatorId = ParcelUtils.readFromParcel(in);
        recallTime = ParcelUtils.readLongFromParcel(in);
        originalObjectName = ParcelUtils.readFromParcel(in);
        originalMessageUId = ParcelUtils.readFromParcel(in);
    }

    public String getOriginalMessageUId() {
        return originalMessageUId;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("operatorId", operatorId);
            json.put("recallTime", recallTime);
            json.put("originalObjectName", originalObjectName);
            json.put("originalMessageUId", originalMessageUId);
        } catch (JSONException e) {
            // plain values
        }
        return JsonCodec.write(json, this, null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, operatorId);
        ParcelUtils.writeToParcel(dest, recallTime);
        ParcelUtils.writeToParcel(dest, originalObjectName);
        ParcelUtils.writeToParcel(dest, originalMessageUId);
    }

    public static final Creator<RecallNotificationMessage> CREATOR = new Creator<RecallNotificationMessage>() {
        @Override
        public RecallNotificationMessage createFromParcel(Parcel source) {
            return new RecallNotificationMessage(source);
        }

        @Override
        public RecallNotificationMessage[] newArray(int size) {
            return new RecallNotificationMessage[size];
        }
    };
}
